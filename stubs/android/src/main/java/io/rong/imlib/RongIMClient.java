// Stand-in for the RongCloud IM client 2.x (not served): the app's calls, carried by the replacement
// server's IM relay (Socket.IO namespace /im at the cake.server setting, contract in tools/IM-RELAY.md).
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;

    private Socket socket;
    private String userId;

    public static void init(Context context, String appKey) {
    }

    /** The navigation and file servers are not used: the relay is at the cake.server setting. */
    public static void setServerInfo(String naviServer, String fileServer) {
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        INSTANCE.open(token, callback);
        return INSTANCE;
    }

    public void logout() {
        close();
    }

    private synchronized void close() {
        if (socket != null) {
            socket.off();
            socket.close();
            socket = null;
        }
        userId = null;
    }

    private synchronized void open(String token, final ConnectCallback callback) {
        close();
        String server = System.getProperty("cake.server");
        if (server == null || server.isEmpty()) {
            post(() -> { if (callback != null) callback.onError(ErrorCode.RC_CONN_SERVER_UNAVAILABLE); });
            return;
        }
        final Socket s;
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.query = "token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
            s = IO.socket(server.replaceAll("/+$", "") + "/im", options);
        } catch (Exception e) {
            post(() -> { if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE); });
            return;
        }
        socket = s;
        final boolean[] answered = {false};
        s.on("im-ready", args -> {
            final String id = ((JSONObject) args[0]).optString("userId");
            synchronized (this) {
                if (socket == s) {
                    userId = id;
                }
            }
            post(() -> {
                if (!answered[0]) {
                    answered[0] = true;
                    if (callback != null) callback.onSuccess(id);
                }
                status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            });
        });
        s.on("im-error", args -> {
            final int code = args.length > 0 && args[0] instanceof JSONObject ? ((JSONObject) args[0]).optInt("code", -1) : -1;
            drop(s);
            post(() -> {
                if (answered[0] || callback == null) {
                    return;
                }
                answered[0] = true;
                if (code == ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR.getValue()) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onError(ErrorCode.valueOf(code));
                }
            });
        });
        s.on("im-kicked", args -> {
            drop(s);
            post(() -> status(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT));
        });
        s.on(Socket.EVENT_CONNECT_ERROR, args -> post(() -> {
            // Before the first im-ready a failed connection is reported once and not retried.
            if (!answered[0]) {
                answered[0] = true;
                drop(s);
                if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            }
        }));
        s.on(Socket.EVENT_DISCONNECT, args -> {
            if (socket == s) {
                post(() -> status(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE));
            }
        });
        s.on("im-message", args -> deliver((JSONObject) args[0]));
        s.connect();
    }

    private synchronized void drop(Socket s) {
        s.off();
        s.close();
        if (socket == s) {
            socket = null;
            userId = null;
        }
    }

    private void deliver(JSONObject json) {
        final Conversation.ConversationType type;
        try {
            type = Conversation.ConversationType.valueOf(json.optString("type"));
        } catch (IllegalArgumentException e) {
            return;
        }
        final Message message = Message.obtain(json.optString("targetId"), type, TextMessage.obtain(json.optString("content")));
        message.setSenderUserId(json.optString("senderId"));
        message.setMessageId(json.optInt("messageId"));
        message.setSentTime(json.optLong("sentTime"));
        post(() -> {
            if (receiveListener != null) {
                receiveListener.onReceived(message, 0);
            }
        });
    }

    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("roomId", chatRoomId);
            json.put("count", defMessageCount);
        } catch (JSONException ignored) {
        }
        request("im-join", json, (code, reply) -> {
            if (callback == null) {
                return;
            }
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(ErrorCode.valueOf(code));
            }
        });
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("roomId", chatRoomId);
        } catch (JSONException ignored) {
        }
        request("im-quit", json, (code, reply) -> {
            if (callback == null) {
                return;
            }
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(ErrorCode.valueOf(code));
            }
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, final IRongCallback.ISendMessageCallback callback) {
        final Message message = Message.obtain(targetId, type, content);
        if (callback != null) {
            callback.onAttached(message);
        }
        send(message, pushContent, pushData, code -> {
            if (callback == null) {
                return;
            }
            if (code == 0) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, ErrorCode.valueOf(code));
            }
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback, resultCallback);
    }

    public void sendMessage(final Message message, String pushContent, String pushData, final SendMessageCallback callback,
                            ResultCallback<Message> resultCallback) {
        // resultCallback hears that the message was stored locally, before it goes out.
        if (resultCallback != null) {
            resultCallback.onSuccess(message);
        }
        send(message, pushContent, pushData, code -> {
            if (callback == null) {
                return;
            }
            if (code == 0) {
                callback.onSuccess(message.getMessageId());
            } else {
                callback.onError(message.getMessageId(), ErrorCode.valueOf(code));
            }
        });
    }

    private void send(final Message message, String pushContent, String pushData, final SendResult result) {
        message.setSenderUserId(userId);
        JSONObject json = new JSONObject();
        try {
            json.put("type", message.getConversationType().name());
            json.put("targetId", message.getTargetId());
            json.put("content", ((TextMessage) message.getContent()).getContent());
            json.put("pushContent", pushContent == null ? JSONObject.NULL : pushContent);
            json.put("pushData", pushData == null ? JSONObject.NULL : pushData);
        } catch (JSONException ignored) {
        }
        request("im-send", json, (code, reply) -> {
            if (code == 0) {
                message.setMessageId(reply.optInt("messageId"));
                message.setSentTime(reply.optLong("sentTime"));
            }
            result.done(code);
        });
    }

    /** Emits an event with an ack; the reply code (0 = success) is handed over on the main thread. */
    private void request(String event, JSONObject json, final Reply reply) {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        if (s == null) {
            post(() -> reply.done(ErrorCode.RC_NET_CHANNEL_INVALID.getValue(), new JSONObject()));
            return;
        }
        s.emit(event, new Object[]{json}, new Ack() {
            @Override
            public void call(Object... args) {
                final JSONObject answer = args.length > 0 && args[0] instanceof JSONObject ? (JSONObject) args[0] : new JSONObject();
                final int code = answer.optInt("code", ErrorCode.UNKNOWN.getValue());
                post(() -> reply.done(code, answer));
            }
        });
    }

    private static void status(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    private interface Reply {
        void done(int code, JSONObject reply);
    }

    private interface SendResult {
        void done(int code);
    }

    public enum ErrorCode {
        UNKNOWN(-1, "Unknown error."),
        REJECTED_BY_BLACKLIST(405, "Rejected by the target's blacklist."),
        NOT_IN_GROUP(22406, "Not in the group."),
        FORBIDDEN_IN_GROUP(22408, "Muted in the group."),
        NOT_IN_CHATROOM(23406, "Not in the chat room."),
        FORBIDDEN_IN_CHATROOM(23408, "Muted in the chat room."),
        KICKED_FROM_CHATROOM(23409, "Kicked out of the chat room."),
        RC_CHATROOM_NOT_EXIST(23410, "The chat room does not exist."),
        RC_NET_CHANNEL_INVALID(30001, "Not connected."),
        RC_NET_UNAVAILABLE(30002, "Network unavailable."),
        RC_CONN_SERVER_UNAVAILABLE(31003, "Server unavailable."),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "Token incorrect."),
        PARAMETER_ERROR(33003, "Parameter error.");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        public static ErrorCode valueOf(int code) {
            for (ErrorCode errorCode : values()) {
                if (errorCode.code == code) {
                    return errorCode;
                }
            }
            return UNKNOWN;
        }
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network unavailable."),
            CONNECTED(0, "Connect success."),
            KICKED_OFFLINE_BY_OTHER_CLIENT(4, "Logged in on another device, kicked offline.");

            private final int code;
            private final String msg;

            ConnectionStatus(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }
}
