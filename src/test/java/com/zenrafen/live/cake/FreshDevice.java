package com.zenrafen.live.cake;

import android.os.Looper;

import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.socketio.SocketIM;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import io.agora.rtc.RtcEngine;
import io.rong.imlib.RongIMClient;
import io.socket.client.Socket;

import java.lang.reflect.Field;

/**
 * Each test's app starts on a fresh device, as a new install in a new process: what the app keeps
 * in static fields for its process (the socket and its listeners, the IM connection, the video
 * engine, the preferences it opened) is let go before the test's app is created.
 */
public class FreshDevice implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() == null) {
            return; // a new sandbox: nothing has run in it yet
        }
        try {
            Field instance = SocketIM.class.getDeclaredField("instance");
            instance.setAccessible(true);
            SocketIM socketIM = (SocketIM) instance.get(null);
            Socket socket = socketIM == null ? null : socketIM.getSocket();
            if (socket != null) {
                socketIM.removeAllListeners();
                socket.off();
                socket.close();
                socketIM.setSocket(null);
            }
            Field preferences = LocalUserInfo.class.getDeclaredField("preferences");
            preferences.setAccessible(true);
            preferences.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        RongIMClient.getInstance().logout();
        RtcEngine.destroy();
    }
}
