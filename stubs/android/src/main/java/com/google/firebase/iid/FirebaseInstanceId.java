// Stand-in for Firebase Instance ID (no usable build served): answers a random token made once for
// this install (kept in the app's preferences once a context is known). No network.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    synchronized void attach(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String saved = preferences.getString("token", null);
        if (saved == null) {
            preferences.edit().putString("token", getToken()).apply();
        } else {
            token = saved;
        }
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
