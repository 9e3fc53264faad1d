package com.zenrafen.live.cake.ui.Gallery;

import android.os.SystemClock;

/**
 * Guards against a second tap arriving before the first one's screen has opened.
 */
public class DoubleUtils {
    private static final long INTERVAL = 800;
    private static long lastClickTime;

    /**
     * True when the previous call was less than 800 ms ago. Every call counts as a click.
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
