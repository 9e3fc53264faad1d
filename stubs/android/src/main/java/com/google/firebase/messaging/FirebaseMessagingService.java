// Stand-in for Firebase Cloud Messaging (no usable build served): the service the app's push receiver
// extends. The host delivers a push as FCM does, a MESSAGING_EVENT intent with the data as extras,
// handed to onMessageReceived on a worker thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            final Bundle data = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            new Thread(() -> {
                onMessageReceived(new RemoteMessage(data));
                stopSelf(startId);
            }, "Firebase-Messaging-Intent-Handle").start();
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
