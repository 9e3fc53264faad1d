/*
 * Wraps one Socket.IO client as a process-wide singleton that connects and disconnects,
 * authenticates on each connect, remembers the chat room to rejoin and keeps a registry of command
 * listeners. The socket comes from outside through setSocket; connect, addListener and emit do
 * nothing while it is null, and joinRoom then only records the room. listenerMap keeps one
 * listener per command, and a disconnect or connect error clears the whole registry, so listeners
 * must be added again. Reconnection is not done here: after those events the class waits five
 * seconds and may post EventType.ConnectSocket for a subscriber to act on.
 */
package com.zenrafen.live.cake.common.socketio;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketIM {
    private Socket socket;
    /**
     * volatile together with the double-checked lock in getInstance lets other threads see a fully
     * built instance.
     */
    private static volatile SocketIM instance;
    /**
     * Static and keyed by command name, so it outlives any socket swapped in through setSocket; at
     * most one listener per command is kept.
     */
    private static Map<String, Emitter.Listener> listenerMap = new HashMap<>();
    private static List<Handler> handlerList = new ArrayList<>();
    private static List<Handler> pendingHandlerList = new ArrayList<>();
    private Handler mainHandler;
    /**
     * Kept even while no socket exists, so connectListener can rejoin it after every connect; an
     * empty string means no room.
     */
    public String roomName = "";

    private SocketIM(){
        // Handler bound to the main looper, used to run the connect-error callback on the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }
    public static SocketIM getInstance(){
        if(instance == null){
            synchronized (SocketIM.class){
                if(instance == null){
                    instance = new SocketIM();
                }
            }
        }
        return instance;
    }
    /**
     * Listeners registered on a previous socket are not moved to the new one.
     */
    public void setSocket(Socket socket){
        this.socket = socket;
    }
    public Socket getSocket(){
        return socket;
    }
    /**
     * Starts the connection and attaches the six lifecycle listeners; calling it twice on one
     * socket attaches each of them a second time.
     */
    public void connect(){
        if(socket != null){
            Mlog.log("socket开始连接...");
            socket.connect();
            socket.on("connect", connectListener);
            socket.on("disconnect", disconnectListener);
            socket.on("connect_error", connectErrorListener);
            socket.on("connect_timeout", connectTimeoutListener);
            socket.on("authentication", onlineStatusListener);
            socket.on("error", sendErrorListener);
        }
    }
    /**
     * Detaches only the lifecycle listeners; command listeners held in listenerMap stay
     * registered.
     */
    public void disconnect(){
        if(socket != null){
            socket.disconnect();
            socket.off("connect", connectListener);
            socket.off("disconnect", disconnectListener);
            socket.off("connect_error", connectErrorListener);
            socket.off("connect_timeout", connectTimeoutListener);
            socket.off("authentication", onlineStatusListener);
            socket.off("error", sendErrorListener);
        }

    }
    /**
     * The old "chat_room" listener is removed first because addListener ignores a command already
     * present, so LiveKit.chatSocketListener is attached afresh.
     */
    public void joinRoom(String room){
        if(socket != null){
            if(listenerMap.containsKey("chat_room")){
                removeListener("chat_room");
            }
            socket.emit("join", SocketJsonUtil.roomJson(room));
            addListener("chat_room", LiveKit.chatSocketListener);
            Mlog.log("joinRoom---success--" + room);
        }
        // Set even when the socket is null, so the room is joined once a connection is made.
        roomName = room;
        Mlog.log("********************joinRoom:" + room);
    }
    /**
     * With no socket nothing is sent and roomName keeps its value, so the next connect would still
     * rejoin it.
     */
    public void leaveRoom(){
        if(socket != null){
            socket.emit("quit", SocketJsonUtil.emptyJson());
            removeListener("chat_room");
            roomName = "";
        }
    }
    /**
     * Ignores a command that already has a listener, even when the new listener differs; call
     * removeListener first to replace one.
     */
    public void addListener(String command, Emitter.Listener listener){
        if(listenerMap.get(command) != null || socket == null){
            return;
        }
        Mlog.log("开始监听-----------" + command);
        socket.on(command, listener);
        listenerMap.put(command, listener);
    }
    public void removeListener(String command){
        if(listenerMap.get(command) == null) return;
        Mlog.log("取消监听------------" + command);
        socket.off(command, listenerMap.get(command));
        listenerMap.remove(command);
    }
    /**
     * Any exception while detaching is swallowed, and in that case listenerMap is left uncleared.
     */
    public void removeAllListeners(){
        try {
            for(String command : listenerMap.keySet()){
                Mlog.log("取消所有监听----------" + command);
                socket.off(command, listenerMap.get(command));
            }
            listenerMap.clear();
        }catch (Exception e){

        }

    }
    /**
     * args must hold at least one element, since args[0] is logged before the emit.
     */
    public void emit(String command, Object...args){
        if(socket != null){
            Mlog.log("socket消息发出------" + args[0]);
            socket.emit(command, args);
        }
    }
    /**
     * Runs on every successful connect: sends the login fields on "authentication", announces
     * "isOnline", then rejoins roomName if one is set.
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Mlog.log("socket连接成功");
            JSONObject loginMsg = new JSONObject();
            // The country name is rendered in US English while country_code is the locale's own
            // code, so a locale for France gives "France" and "FR".
            Locale mLocale = App.getAppContext().getResources().getConfiguration().locale;
            try {
                loginMsg.put("username", App.getLoginUser().getUsername());
                Mlog.log("username----------" + App.getLoginUser().getUsername());
                loginMsg.put("password", "YOUR_SOCKET_PASSWORD");
                loginMsg.put("type", "1");
                loginMsg.put("nickname", App.getLoginUser().getNickname());
                loginMsg.put("gender", App.getLoginUser().getGender());
                loginMsg.put("avatar", App.getLoginUser().getImageUrl());
                loginMsg.put("country", mLocale.getDisplayCountry(Locale.US));
                loginMsg.put("country_code", mLocale.getCountry());
                loginMsg.put("diamond", App.getLoginUser().getDiamonds());
                loginMsg.put("APP_VERSION", ParamUtil.appVersion);
                loginMsg.put("platform", ParamUtil.platform);
                loginMsg.put("online_status", LocalUserInfo.getUserInfo().getOnline_sataus());
                loginMsg.put("online_gift_amount", LocalUserInfo.getUserInfo().getOnline_gift_amount());
                loginMsg.put("uuid", ParamUtil.getInstallUuid());
                loginMsg.put("devicename", Build.MODEL);
            } catch (JSONException e){
                e.printStackTrace();
            }
            // the login message carries the password, so only the user is logged
            Mlog.log("socket---loginMsg--" + loginMsg.optString("username"));
            socket.emit("authentication", loginMsg);
            socket.emit("isOnline", "1");
            if(!TextUtils.isEmpty(roomName)){
                joinRoom(roomName);
            }
        }
    };
    /**
     * Clears the whole listener registry on any disconnect, so command listeners must be added
     * again after reconnecting.
     */
    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            Mlog.log("socket断开" + args[0].toString());
            if (!TextUtils.isEmpty(roomName)) {
                removeListener("chat_room");
            }
            removeAllListeners();
            try {
                // Blocks the thread delivering the disconnect event for five seconds before
                // deciding whether to ask for a reconnect.
                Thread.currentThread().sleep(5 * 1000);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            // No reconnect is requested when the server closed the connection itself, or when
            // App.socketReconnectWanted is not 1.
            if (!args[0].toString().equals("io server disconnect") && App.socketReconnectWanted==1) {
                EventBus.getDefault().post(new EventType.ConnectSocket());
            }

        }
    };
    /**
     * Clears the listener registry, hands the error to the registered callback on the main thread,
     * then waits five seconds before the reconnect check.
     */
    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            Mlog.log("socket连接错误" + args[0].toString());
            removeAllListeners();
            if(mainHandler != null){
                // The callback field is read when the runnable runs, so a callback cleared in
                // between is not called.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(connectErrorCallback != null){
                            connectErrorCallback.onConnectError(args);
                        }
                    }
                });
            }
            try {
                Thread.currentThread().sleep(5 * 1000);
            }catch (InterruptedException e){
                e.printStackTrace();
            }

            // Only errors whose text mentions EngineIOException request a reconnect, and again
            // only when App.socketReconnectWanted is 1.
            if (args[0].toString().contains("EngineIOException") && App.socketReconnectWanted==1) {
                EventBus.getDefault().post(new EventType.ConnectSocket());
            }

        }
    };
    private Emitter.Listener connectTimeoutListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Mlog.log("socket连接超时" + args[0].toString());
        }
    };
    private Emitter.Listener onlineStatusListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Mlog.log("socket服务器知道你已经上线");
        }
    };
    private Emitter.Listener sendErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Mlog.log("socket发送消息错误" + args[0].toString());
        }
    };
    /**
     * Holds a single callback; setOnConnectErrorListener replaces any earlier one and
     * clearOnConnectErrorListener drops it.
     */
    private onConnectErrorListener connectErrorCallback;

    public void setOnConnectErrorListener(onConnectErrorListener callback){
        this.connectErrorCallback = callback;
    }

    public void clearOnConnectErrorListener(){
        this.connectErrorCallback = null;
    }

    public interface onConnectErrorListener{
        void onConnectError(Object...args);
    }
}
