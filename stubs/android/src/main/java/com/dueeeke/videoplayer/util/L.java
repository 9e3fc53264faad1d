// Stand-in for DKPlayer 2.5 (not served): the player's log.
package com.dueeeke.videoplayer.util;

import android.util.Log;

public class L {
    private static final String TAG = "DKPlayer";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
