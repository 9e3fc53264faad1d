package com.zenrafen.live.cake.utils;

import android.app.Activity;

public class CheckRongConnection {
    private Activity activity;
    private static int retryCount = 0;


    public static void resetRetryCount() {
        retryCount = 0;
    }

    public void clearActivity(){
        this.activity = null;
    }
}
