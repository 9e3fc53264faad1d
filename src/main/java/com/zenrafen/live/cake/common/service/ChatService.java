/*
 * Declares a service with no behaviour of its own that refuses binding by returning null.
 */
package com.zenrafen.live.cake.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ChatService extends Service {
    public ChatService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
