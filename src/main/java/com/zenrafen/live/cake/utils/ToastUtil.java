/*
 * Shows messages through one shared Toast, built from the application context on first use.
 */
package com.zenrafen.live.cake.utils;

import android.widget.Toast;

import com.zenrafen.live.cake.common.App;

public class ToastUtil {
    public static Toast toast;

    /**
     * Shows a toast, reusing a single instance.
     */
    public static void showToast(final String str, int duration) {
        // Later calls reuse it, setting duration and text before each show().
        if (toast == null) {
            toast = Toast.makeText(App.getAppContext(), str, duration);
        }
        toast.setDuration(duration);
        toast.setText(str);
        toast.show();
    }
}
