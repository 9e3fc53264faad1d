// Stand-in for Firebase Instance ID (no usable build served): the service the app's token receiver
// extends; it lets FirebaseInstanceId keep this install's token. The host announces a new token as
// FCM does, an INSTANCE_ID_EVENT intent, handed to onTokenRefresh on a worker thread.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.getInstance().attach(this);
    }

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
            new Thread(() -> {
                onTokenRefresh();
                stopSelf(startId);
            }, "Firebase-InstanceId-Intent-Handle").start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
