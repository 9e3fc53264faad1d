package com.zenrafen.live.cake.common;

import android.os.HandlerThread;

import com.zenrafen.live.cake.common.service.ReceiveMessWorker;
import com.zenrafen.live.cake.common.socketio.SocketIM;
import com.zenrafen.live.cake.utils.GreenDaoUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.List;

import io.agora.rtc.RtcEngine;
import io.rong.imlib.RongIMClient;
import io.socket.client.Socket;

/**
 * The app as each test starts it (Robolectric takes Test + the application's name): on a fresh
 * device, as a new install in a new process. What the app keeps in static fields for its process
 * (the socket and its listeners, the event bus, the message worker and the handlers
 * that hear the IM, the IM connection, the video engine, the preferences it opened) is let go
 * before it starts; what a class takes at its first use in a process (LiveKit's block list table)
 * is taken from this start's database.
 */
public class TestApp extends App {
    private static boolean startedBefore;

    @Override
    public void onCreate() {
        if (startedBefore) {
            letGoOfTheEarlierStart();
        }
        startedBefore = true;
        super.onCreate();
        LiveKit.blockListDao = GreenDaoUtil.blockListDao;
    }

    private static void letGoOfTheEarlierStart() {
        try {
            SocketIM socketIM = (SocketIM) field(SocketIM.class, "instance").get(null);
            Socket socket = socketIM == null ? null : socketIM.getSocket();
            if (socket != null) {
                socketIM.removeAllListeners();
                socket.off();
                socket.close();
                socketIM.setSocket(null);
            }
            field(EventBus.class, "defaultInstance").set(null, null);
            Object worker = field(ReceiveMessWorker.class, "instance").get(null);
            if (worker != null) {
                ((HandlerThread) field(ReceiveMessWorker.class, "handlerThread").get(worker)).quit();
                field(ReceiveMessWorker.class, "instance").set(null, null);
            }
            ((List<?>) field(LiveKit.class, "handlers").get(null)).clear();
            ((List<?>) field(LiveKit.class, "serviceHandlers").get(null)).clear();
            field(LocalUserInfo.class, "preferences").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        RongIMClient.getInstance().logout();
        RtcEngine.destroy();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
