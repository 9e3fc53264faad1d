package com.zenrafen.live.cake.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Tells a screen when its soft keyboard shows or hides.
 */
public class KeyBoardShowListener {
    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public KeyBoardShowListener(Context context) {
    }

    public void setKeyboardListener(final OnKeyboardVisibilityListener listener, Activity activity) {
        KeyboardUtils.registerSoftInputChangedListener(activity, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                listener.onVisibilityChanged(height > 0);
            }
        });
    }
}
