package com.zenrafen.live.cake.utils;

import android.util.Log;

import com.zenrafen.live.cake.common.App;

/**
 * The app's log. Lines are written only while App.isDebuggable is set (a debuggable build).
 */
public class Mlog {
    private static final String TAG = "cake";

    public static void log(String msg) {
        if (App.isDebuggable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        log(msg);
    }

    /** Logs at the android.util.Log priority given (3 = DEBUG ... 6 = ERROR). */
    public static void logError(int priority, String msg) {
        if (App.isDebuggable) {
            Log.println(priority, TAG, String.valueOf(msg));
        }
    }
}
