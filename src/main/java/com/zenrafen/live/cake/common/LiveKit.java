/*
 * Connects the app to the RongIMClient SDK and to a socket.io channel. It initializes the SDK and
 * keeps its connection alive, sends private, group and chat-room messages, and passes received or
 * failed messages on to two lists of Android Handlers. SDK messages come in through
 * receiveListener and socket events through privateSocketListener and chatSocketListener; private
 * and group traffic goes to serviceHandlers, chat-room traffic to handlers. All state is static
 * and shared: userId and currentUser feed block checks and outgoing messages, and joinChatRoom
 * sets the room that chat-room sends target. Send failures record lastErrorCode and
 * lastErrorMessage and post what=-1 with the SDK error value in arg1.
 */
package com.zenrafen.live.cake.common;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.greendao.gen.BlockListGreenDao;
import com.zenrafen.live.cake.api.LoginApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.service.ReceiveMessWorker;
import com.zenrafen.live.cake.common.socketio.SocketIM;
import com.zenrafen.live.cake.common.socketio.SocketJsonUtil;
import com.zenrafen.live.cake.common.socketio.socketbean.SocketJsonBean;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.model.bean.TokenBean;
import com.zenrafen.live.cake.model.greendaobean.BlockListGreen;
import com.zenrafen.live.cake.module.message.bean.ChatReSendBean;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.utils.CheckRongConnection;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.socket.client.Ack;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 所做的工作: 融云初始化 设置 userid
 */
public class LiveKit {
    /**
     * Raw value of the SDK ConnectionStatus, written by connectionListener on every change; in
     * this class it is only logged when a send fails.
     */
    public static int connectionStatus;//融云连接状态
    /**
     * Stored by setSendMessageListener; the send methods test it for null, but nothing is called
     * on it.
     */
    private static OnSendMessageListener sendMessageListener;
    /**
     * UserInfo attached to outgoing messages. sendMessage, sendGroupMessage and sendPrivateMessage
     * build it from the login user while it is null, and every reconnect outcome overwrites it.
     */
    private static UserInfo currentUser;
    private static String chatRoomId;
    /**
     * Local user's id. It is the Selfname key for block-list lookups and the sender field of
     * socket payloads, so setUserId must run before either is meaningful.
     */
    private static String userId;
    /**
     * Read from GreenDaoUtil once, when this class loads, so that DAO must already be created by
     * then.
     */
    public static BlockListGreenDao blockListDao = GreenDaoUtil.blockListDao;
    /**
     * Holds the rows from the most recent isBlocked query; it is written there and read nowhere in
     * this class.
     */
    private static List<BlockListGreen> blockList;

    /**
     * Receivers for chat-room events and chat-room send failures; every access synchronizes on the
     * list itself.
     */
    private static ArrayList<Handler> handlers = new ArrayList<>();
    /**
     * Receivers for private and group events and their send failures; unlike handlers, these
     * accesses take no lock.
     */
    private static ArrayList<Handler> serviceHandlers = new ArrayList<>();
    /**
     * Uids of private socket messages already dispatched, so a repeated delivery is dropped.
     * Entries are only added, never removed.
     */
    public static List<String> receivedUids = new ArrayList<>();

    /**
     * Queries for rows whose Selfname is the local userId and whose Blockusername is targetId. Any
     * matching row means blocked. For example, with userId "a", target "b" and one such row, the
     * list size is 1 and the result is true.
     */
    public static boolean isBlocked(String targetId) {
        boolean flag = false;
        QueryBuilder<BlockListGreen> queryBuilder = blockListDao.queryBuilder();
        queryBuilder.where(BlockListGreenDao.Properties.Selfname.eq(userId),BlockListGreenDao.Properties.Blockusername.eq(targetId));
        List<BlockListGreen> result;
        try {
            result = queryBuilder.list();
        } catch (IllegalArgumentException e) {
            return false;
        }
        blockList = result;
        if(result.size() > 0) {
            flag = true;
        }
        return flag;
    }

    public static int lastErrorCode;
    public static String lastErrorMessage;

    /**
     * Runs for every SDK message. The content is cast to TextMessage and parsed as the app's JSON.
     * Private and group messages go to serviceHandlers with what=0 and the raw MessageContent.
     * Chat-room messages go to handlers with the parsed RongJsonBean.
     */
    private static RongIMClient.OnReceiveMessageListener receiveListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int i) {
            // Assumes every incoming content is a TextMessage whose text is JSON that RongJsonUtil
            // can parse.
            String content = ((TextMessage) message.getContent()).getContent();
            Mlog.log("--融云接收--" + content);
            RongJsonBean rongJsonBean = RongJsonUtil.parseRongJson(content);
            String fromName = rongJsonBean.getUsername();
            //如果是私聊或群组
            if (Conversation.ConversationType.PRIVATE == message.getConversationType()
                    || Conversation.ConversationType.GROUP == message.getConversationType()) {
                // Read receipts and gift-received notices take the else branch and skip the block
                // check, so they reach the service handlers even from a blocked sender.
                Mlog.log(Thread.currentThread() + "--json:" + content);
                //如果不是特殊消息
                if ((!rongJsonBean.getType().equals(RongJsonUtil.TYPE_READ)) && (!rongJsonBean.getType().equals(RongJsonUtil.TYPE_READ2)) && (!rongJsonBean.getType().equals(RongJsonUtil.TYPE_GIFT_RECEIVED))) {
                    //如果是私聊
                    if (Conversation.ConversationType.PRIVATE == message.getConversationType()){
                        // The block check uses the username inside the JSON payload, not the SDK
                        // sender id. A regular private message from a blocked name is dropped
                        // without any notice.
                        boolean blocked = isBlocked(fromName);
                        if(!blocked) {
                            dispatchToServiceHandlers(0,message.getContent());
                        }
                        //如果是群组
                    } else if (Conversation.ConversationType.GROUP == message.getConversationType()){
                        // Group messages are never filtered by the block list.
                        dispatchToServiceHandlers(0,message.getContent());
                    }
                    //如果是私聊或群组的特殊消息
                } else {
                        dispatchToServiceHandlers(0,message.getContent());
                }
            }
            else if (Conversation.ConversationType.CHATROOM == message.getConversationType()) {
                    // Chat-room handlers get the parsed bean, not the MessageContent that the
                    // private and group path passes on.
                    Mlog.log(Thread.currentThread() + "--Roomjson:" + content);
                    LiveKit.dispatchToHandlers(0, rongJsonBean);
                }
            return true;
        }
    };

    /**
     * Handles private messages sent over socket.io. It acknowledges with "1" first when the last
     * argument is non-null, then parses args[0]. The message is dispatched only if its sender is
     * not blocked and its uid is new. The uid is recorded only after a dispatch, so a blocked
     * message's uid is never stored.
     */
    public static Emitter.Listener privateSocketListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Expects the socket to pass an Ack as the last argument. If it is something else, the
            // cast throws inside the try and the exception is only printed.
            if (args[args.length-1] != null){
                try {
                    ((Ack) args[args.length-1]).call("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            JSONObject json = (JSONObject) args[0];
            Mlog.log("privateSocket----------" + json);
            SocketJsonBean socketJsonBean = SocketJsonUtil.parseSocketJson(json.toString());
            boolean blocked = LiveKit.isBlocked(socketJsonBean.getFrom());
            String uid = socketJsonBean.getMessage().getUid();
            Mlog.log("privateSocket----uid------" + uid);
            // Example: two deliveries with uid "x". The first dispatches and stores "x"; the
            // second finds it in receivedUids and is skipped.
            if(!blocked && (!receivedUids.contains(uid))) {
                // Service handlers get the toString form of the inner message here, while
                // receiveListener passes a MessageContent object, so they must accept both kinds
                // of obj.
                LiveKit.dispatchToServiceHandlers(0, socketJsonBean.getMessage().toString());
                receivedUids.add(uid);
            }
        }
    };

    /**
     * Chat-room counterpart of privateSocketListener. After the ack, the inner message is parsed
     * into the same RongJsonBean shape the SDK path produces, so chat-room handlers see one format
     * whichever transport delivered it. No block or duplicate check applies here.
     */
    public static Emitter.Listener chatSocketListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args[args.length-1] != null){
                try {
                    ((Ack) args[args.length-1]).call("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            JSONObject json = (JSONObject) args[0];
            Mlog.log("joinRoom---chatSocket----------" + json);
            SocketJsonBean socketJsonBean = SocketJsonUtil.parseSocketJson(json.toString());
            RongJsonBean rongJsonBean = RongJsonUtil.parseRongJson(socketJsonBean.getMessage().toString());
            LiveKit.dispatchToHandlers(0,rongJsonBean);
        }
    };

    private static RongIMClient.ConnectionStatusListener connectionListener = new RongIMClient.ConnectionStatusListener() {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            // Stored before the switch, so connectionStatus is current even for values the switch
            // ignores.
            LiveKit.connectionStatus = connectionStatus.getValue();
            Mlog.log("融云连接状态：" + connectionStatus.getValue() + "---------信息：" + connectionStatus.getMessage());
            // Value 0 resets the CheckRongConnection retry counter and posts RongConnected on
            // EventBus. Value 4 calls reconnect, which fetches a fresh token. Other values are
            // only stored and logged.
            switch (connectionStatus.getValue()) {
                case 0:
                    Mlog.log(connectionStatus.getMessage());
                    CheckRongConnection.resetRetryCount();
                    EventBus.getDefault().post(new EventType.RongConnected());
                    break;
                case 4:
                    reconnect();
                    break;
            }
        }
    };

    /**
     * Navigation and upload hosts, used only by init when rongcloudSwitch is 2.
     */
    private static String naviServer = "navna02.cn.ronghub.com";
    private static String uploadServer = "up.qbox.me";

    /**
     * setServerInfo must run before RongIMClient.init, as its own log text says, and only happens
     * when rongcloudSwitch is 2. The listeners are registered after init.
     */
    public static void init(Context context, String appKey,int rongcloudSwitch) {
        App.imInitialized = true;
        if (rongcloudSwitch == 2){
            setServerInfo(naviServer,uploadServer);
        }
        RongIMClient.init(context,appKey);
        RongIMClient.setOnReceiveMessageListener(receiveListener);
        RongIMClient.setConnectionStatusListener(connectionListener);
    }

    /**
     * A null or empty naviServer is logged and then throws IllegalArgumentException before the SDK
     * is touched; uploadServer is passed on unchecked.
     */
    public static void setServerInfo(String naviServer,String uploadServer){
        if (TextUtils.isEmpty(naviServer)) {
            Mlog.log("setServerInfo naviServer should not be null.");
            throw new IllegalArgumentException("navServer should not be null.");
        }
        Mlog.log("init之前修改SDK 导航域名和文件服务器地址"+naviServer+"----------"+uploadServer);
        RongIMClient.setServerInfo(naviServer, uploadServer);
    }


    public static void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
    }
    public static void setUserId(String mUserId){
        userId = mUserId;
    }

    /**
     * Thin wrapper; the outcome arrives only through the callback, as in reconnect.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void logout() {
        RongIMClient.getInstance().logout();
    }

    public static void joinChatRoom(String roomId, int defMessageCount, RongIMClient.OperationCallback operationCallback) {
        // The room id is remembered so that quitChatRoom and the chat room send methods all
        // target the most recently joined room. Before any join it is null.
        chatRoomId = roomId;
        RongIMClient.getInstance().joinChatRoom(chatRoomId, defMessageCount, operationCallback);
    }

    /**
     * Leaves the room recorded by the last joinChatRoom.
     */
    public static void quitChatRoom(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().quitChatRoom(chatRoomId, callback);
    }

    /**
     * If currentUser is still null, it is built from the login user's username, nickname and image
     * URL, then attached to the content before doSendGroupMessage.
     */
    public static void sendGroupMessage(final MessageContent content, final String roomId) {
        if (currentUser == null) {
            Mlog.log("currentUser == null");
            String username = App.getLoginUser().getUsername();
            String nickname = App.getLoginUser().getNickname();
            String imageUrl = App.getLoginUser().getImageUrl();
            setCurrentUser(new UserInfo(username, nickname, Uri.parse(imageUrl)));
        }
        content.setUserInfo(currentUser);
        String originalContentJson = ((TextMessage) content).getContent();

        doSendGroupMessage(content,roomId);
    }

    /**
     * Echoes the message to serviceHandlers with what=1 before the SDK call, so local listeners
     * see it even if the send later fails. A failure then arrives as what=-1 with the error value
     * in arg1 and a ChatReSendBean that holds what is needed to send it again.
     */
    private static void doSendGroupMessage(final MessageContent content, final String roomId){
        //分发到自己的监听
        dispatchToServiceHandlers(1,content);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, roomId, content, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                // Relies on currentUser, which sendGroupMessage fills in before this method runs.
                Mlog.log("sendPrivateMessage----success--------------" + currentUser.getUserId() + "--------" + message.getContent());
                lastErrorMessage = "";
                lastErrorCode = 0;
                App.doNothing();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Mlog.log("connected  code = <" + connectionStatus + ">");
                Mlog.log("send error code = <" + errorCode.getValue() + "> send error message = <" + errorCode.getMessage() + ">");
                lastErrorMessage = errorCode.getMessage();
                lastErrorCode = errorCode.getValue();
                // Group failures build the bean with roomId, content and "1"; private failures use
                // the two-argument constructor with the peer id.
                ChatReSendBean re = new ChatReSendBean(roomId,content,"1");
                dispatchToServiceHandlersDetailed(-1, errorCode.getValue(), 0, re);
            }
        });
    }

    //特殊类型的群消息
    public static void sendSpecialGroupMessage(final MessageContent content, final String roomId) {
        // Sends only read, read2 and gift-received types, and only over the SDK transport; any
        // other type, or socket transport, is dropped without notice. There is no local echo and
        // no fallback for a null currentUser.
        content.setUserInfo(currentUser);
        String originalContentJson = ((TextMessage) content).getContent();
        RongJsonBean rongJsonBean = RongJsonUtil.parseRongJson(originalContentJson);
        String type = rongJsonBean.getType();
        if (((type.equals(RongJsonUtil.TYPE_READ)) || (type.equals(RongJsonUtil.TYPE_READ2))||(type.equals(RongJsonUtil.TYPE_GIFT_RECEIVED)))
                && App.imTransport == App.IM_VIA_SDK){
            sendGroupMessageWithResult(content, roomId);
        }
    }

    /**
     * 发送群消息
     * @param content
     * @param roomId
     */
    private static void sendGroupMessageWithResult(final MessageContent content, final String roomId){
        // Failure handling matches doSendGroupMessage. The second callback has empty bodies, so
        // only SendMessageCallback affects state.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, roomId, content, null, null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer integer) {
                        lastErrorMessage = "";
                        lastErrorCode = 0;

                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Mlog.log("connected  code = <" + connectionStatus + ">");
                        Mlog.log("send error code = <" + errorCode.getValue() + "> send error message = <" + errorCode.getMessage() + ">");
                        lastErrorMessage = errorCode.getMessage();
                        lastErrorCode = errorCode.getValue();
                        ChatReSendBean re = new ChatReSendBean(roomId,content,"1");
                        dispatchToServiceHandlersDetailed(-1, errorCode.getValue(), 0, re);
                    }
                },

                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
        });

    }

    /**
     * Fills currentUser from the login user if needed. Read, read2 and gift-received types are
     * sent straight away; any other type is sent only if the peer is not on the local block list.
     */
    public static void sendPrivateMessage(final MessageContent content, final String userId) {
        if (currentUser == null) {
            Mlog.log("currentUser == null");
            String username = App.getLoginUser().getUsername();
            String nickname = App.getLoginUser().getNickname();
            String imageUrl = App.getLoginUser().getImageUrl();
            setCurrentUser(new UserInfo(username, nickname, Uri.parse(imageUrl)));
        }
        content.setUserInfo(currentUser);
        Message message = Message.obtain(currentUser.getUserId(), Conversation.ConversationType.PRIVATE, content);
        if (sendMessageListener != null) {
        }
        String originalContentJson = ((TextMessage) content).getContent();
        RongJsonBean rongJsonBean = RongJsonUtil.parseRongJson(originalContentJson);
        //如果是特殊消息，直接发送
        if (rongJsonBean.getType().equals(RongJsonUtil.TYPE_READ) || rongJsonBean.getType().equals(RongJsonUtil.TYPE_READ2)
                || rongJsonBean.getType().equals(RongJsonUtil.TYPE_GIFT_RECEIVED)) {
            dispatchPrivateMessage(content, userId, originalContentJson);
        }
        //不是特殊消息时，对方不在黑名单中才发送
        else {
            // A blocked peer makes the call a silent no-op: no echo, no error, no handler message.
            boolean blocked = isBlocked(userId);
            if (!blocked) {
                dispatchPrivateMessage(content, userId, originalContentJson);
            }
        }
    }

    /**
     * The message goes through the SDK when imTransport equals IM_VIA_SDK, through the
     * socket "cmd" event when it equals IM_VIA_SOCKET, and is not sent at all otherwise. If both
     * comparisons would match, the SDK path wins.
     */
    private static void dispatchPrivateMessage(MessageContent content, String userId, String originalContentJson) {
        if (App.imTransport == App.IM_VIA_SDK) {
            sendPrivateMessageDirect(content, userId);
        } else if (App.imTransport == App.IM_VIA_SOCKET) {
            JSONObject json = null;
            try {
                // If the text is not valid JSON, the exception is printed, json stays null, and
                // the emit below still runs with it.
                json = new JSONObject(originalContentJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The payload carries the recipient id and the local LiveKit.userId as sender; the
            // parameter shadows the field, hence the qualified name.
            SocketIM.getInstance().emit("cmd", SocketJsonUtil.privateMessageJson(userId, LiveKit.userId, json));
        }
    }

    /**
     * Unlike the group path, there is no local echo. Only a failure reaches serviceHandlers, as
     * what=-1 with the error value in arg1 and a ChatReSendBean of the peer id and content.
     */
    private static void sendPrivateMessageDirect(final MessageContent content, final String userId) {
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, userId, content, null, null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer integer) {
                        Mlog.log("sendPrivateMessage----success--------------" + currentUser.getUserId() + "--------" + integer);
                        lastErrorMessage = "";
                        lastErrorCode = 0;
                        App.doNothing();
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Mlog.log("connected  code = <" + connectionStatus + ">");
                        Mlog.log("send error code = <" + errorCode.getValue() + "> send error message = <" + errorCode.getMessage() + ">");
                        lastErrorMessage = errorCode.getMessage();
                        lastErrorCode = errorCode.getValue();
                        ChatReSendBean re = new ChatReSendBean(userId, content);
                        dispatchToServiceHandlersDetailed(-1, errorCode.getValue(), 0, re);
                    }
                },

                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /**
     * Applies the same type and block rules as sendPrivateMessage but uses only the SDK transport:
     * with socket transport nothing is sent. It attaches currentUser as it is, without the
     * login-user fallback.
     */
    public static void sendToUser(final MessageContent content, final String userId) {
        content.setUserInfo(currentUser);
        Message message = Message.obtain(userId, Conversation.ConversationType.PRIVATE, content);
        String originalContentJson = ((TextMessage) content).getContent();
        RongJsonBean rongJsonBean = RongJsonUtil.parseRongJson(originalContentJson);
        if (rongJsonBean.getType().equals(RongJsonUtil.TYPE_READ) || rongJsonBean.getType().equals(RongJsonUtil.TYPE_READ2)
                || rongJsonBean.getType().equals(RongJsonUtil.TYPE_GIFT_RECEIVED)) {
            if (App.imTransport == App.IM_VIA_SDK)
                sendPrivateMessageWithResult(content,userId);
        } else {
            boolean blocked = isBlocked(userId);
            if (!blocked) {
                if (App.imTransport == App.IM_VIA_SDK)
                    sendPrivateMessageWithResult(content,userId);
            }
        }
    }

    /**
     * Same callbacks and failure dispatch as sendPrivateMessageDirect, minus the success log.
     */
    private static void sendPrivateMessageWithResult(final MessageContent content, final String userId){
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, userId, content, null, null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer integer) {
                        lastErrorMessage = "";
                        lastErrorCode = 0;
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Mlog.log("connected  code = <" + connectionStatus + ">");
                        Mlog.log("send error code = <" + errorCode.getValue() + "> send error message = <" + errorCode.getMessage() + ">");
                        lastErrorMessage = errorCode.getMessage();
                        lastErrorCode = errorCode.getValue();
                        ChatReSendBean re = new ChatReSendBean(userId, content);
                        dispatchToServiceHandlersDetailed(-1, errorCode.getValue(), 0, re);
                    }
                },


                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    public static void sendChatRoomMessage(MessageContent content) {
        // Type 1 picks the SDK branch of sendMessage; only 2 uses the socket.
        sendMessage(content, 1);
    }

    /**
     * Fills currentUser if needed, then echoes the parsed bean to chat-room handlers with what=1
     * before sending, whatever the type. Type 2 emits over the socket; any other value sends
     * through the SDK to chatRoomId.
     */
    public static void sendMessage(MessageContent content, int type) {
        if (currentUser == null) {
            String username = App.getLoginUser().getUsername();
            String nickname = App.getLoginUser().getNickname();
            String imageUrl = App.getLoginUser().getImageUrl();
            setCurrentUser(new UserInfo(username, nickname, Uri.parse(imageUrl)));
        }
        content.setUserInfo(currentUser);
        // Built from chatRoomId, so without an earlier joinChatRoom the target id is null; only
        // the SDK branch uses it.
        Message message = Message.obtain(chatRoomId, Conversation.ConversationType.CHATROOM, content);
        if (sendMessageListener != null) {
        }
        String originalContentJson = ((TextMessage) content).getContent();
        RongJsonBean rongJsonBean = RongJsonUtil.parseRongJson(originalContentJson);
        // 自己广播
        dispatchToHandlers(1, rongJsonBean);
        //使用socket发送聊天室消息
        if (type == 2){
            Mlog.log("socketio-----------------"+type);
            JSONObject json = null;
            try {
                // On a parse failure json stays null and is still emitted.
                json = new JSONObject(originalContentJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The room comes from the JSON payload itself, not from chatRoomId, and is passed in
            // two argument positions.
            SocketIM.getInstance().emit("cmd", SocketJsonUtil.chatRoomMessageJson(rongJsonBean.getRoom(), LiveKit.userId, json,rongJsonBean.getRoom()));

        } else {
            Mlog.log("Rongyun-----------------"+type);
            sendMessageObject(content,message);
        }
    }

    /**
     * A failure goes to chat-room handlers, not serviceHandlers, as what=-1 with the error value
     * in arg1 and the original content as obj.
     */
    private static void sendMessageObject(final MessageContent content, Message message){
        RongIMClient.getInstance().sendMessage(message, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                lastErrorMessage = "";
                lastErrorCode = 0;
                App.doNothing();
                Mlog.log("sendMessage----------success");

            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Mlog.log("connected  code = <" + connectionStatus + ">");
                Mlog.log("send error code = <" + errorCode.getValue() + "> send error message = <" + errorCode.getMessage() + ">");
                lastErrorMessage = errorCode.getMessage();
                lastErrorCode = errorCode.getValue();
                dispatchToHandlersDetailed(-1, errorCode.getValue(), 0, content);
            }
        },
        new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * Sends only when imTransport equals IM_VIA_SDK. There is no local echo and no fallback
     * for a null currentUser.
     */
    public static void sendChatRoomMessageIfValid(MessageContent content) {
        if (App.imTransport == App.IM_VIA_SDK) {
            content.setUserInfo(currentUser);
            Message message = Message.obtain(chatRoomId, Conversation.ConversationType.CHATROOM, content);
            sendMessageObject(content,message);
        }
    }

    /**
     * Adding a handler that is already registered does nothing, so each handler gets at most one
     * copy of each dispatch.
     */
    public static void addHandler(Handler handler) {
        synchronized (handlers) {
            if (!handlers.contains(handler)) {
                handlers.add(handler);
            }
        }
    }

    public static void removeHandler(Handler handler) {
        // Clears the handler's pending callbacks and messages before removing it, so queued
        // messages are not delivered to it after removal.
        handler.removeCallbacksAndMessages(null);
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    /**
     * 增加后台service部分
     * @param handler
     */
    public static void addServiceHandler(Handler handler){
        // Re-creates the list if it is null; a handler already present is not added again.
        if (serviceHandlers == null) {
            serviceHandlers = new ArrayList<>();
        }
        if (!serviceHandlers.contains(handler)){
            serviceHandlers.add(handler);
        }
        Mlog.log("------------------addServiceHandler-------------size="+serviceHandlers.size());
    }

    /**
     * If no service handler is registered, it first gets the ReceiveMessWorker instance and
     * registers its static handler, so an early message still reaches the worker. If that handler
     * is still null, the loop has nothing to post to and the message is lost.
     */
    public static void dispatchToServiceHandlers(int what, Object obj) {
        Mlog.log("serviceHandlerList:size=" + serviceHandlers.size());
        if (serviceHandlers.size() == 0) {
            ReceiveMessWorker.getInstance(App.getAppContext());
            if (ReceiveMessWorker.handler != null) {
                addServiceHandler(ReceiveMessWorker.handler);
            }
        }
        for (Handler handler : serviceHandlers) {
            // Each handler gets its own Message because an Android Message can be queued only
            // once; all of them share the same obj.
            android.os.Message message = android.os.Message.obtain();
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    /**
     * Unlike dispatchToServiceHandlers, there is no worker fallback: with no service handlers
     * registered, the failure is dropped.
     */
    public static void dispatchToServiceHandlersDetailed(int what, int arg1, int arg2, Object obj) {
        for (Handler handler : serviceHandlers) {
            android.os.Message message = android.os.Message.obtain();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    /**
     * Holds the list lock only while posting; sendMessage just queues, so each handler runs later
     * on its own looper.
     */
    public static void dispatchToHandlers(int what, Object obj) {
        synchronized (handlers) {
            for (Handler handler : handlers) {
                android.os.Message message = android.os.Message.obtain();
                message.what = what;
                message.obj = obj;
                handler.sendMessage(message);
            }
        }
    }

    public static void dispatchToHandlersDetailed(int what, int arg1, int arg2, Object obj) {
        synchronized (handlers) {
            for (Handler handler : handlers) {
                android.os.Message message = android.os.Message.obtain();
                message.what = what;
                message.arg1 = arg1;
                message.arg2 = arg2;
                message.obj = obj;
                handler.sendMessage(message);
            }
        }
    }


    /**
     * 重新获取融云 Token 然后连接融云服务器
     */
    public static void reconnect() {
        // Logs out of the SDK first, then requests a new token using the login user's username,
        // nickname and the install uuid.
        logout();
        String userId = App.getLoginUser().getUsername();
        String username = App.getLoginUser().getNickname();
        String imageUrl = App.getLoginUser().getImageUrl();
        // CommonPresenter.getScheduler decides which threads run the request and the callbacks.
        ServiceGenerator.createService(LoginApiService.class)
                .multiGet(userId, username, ParamUtil.getInstallUuid())
                .compose(CommonPresenter.getScheduler())
                .subscribe(new Subscriber<TokenBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed token request is only logged; nothing retries from here.
                        Mlog.log("重新获取Token失败");
                    }

                    @Override
                    public void onNext(TokenBean tokenBean) {
                       handleTokenResponse(tokenBean);
                    }

                    // Connects only when the response is non-null, its code is 200 and the token
                    // is non-empty; every other case logs a failure and stops.
                    public void handleTokenResponse(TokenBean tokenBean) {
                        Mlog.log("重新获取Token成功");
                        if (tokenBean != null) {
                            if (tokenBean.getCode() == 200) {
                                String token = tokenBean.getToken();
                                if (!TextUtils.isEmpty(token)) {
                                    // Success, error and token-incorrect all set currentUser from
                                    // the login user, so later sends carry that identity even when
                                    // the connection failed.
                                    LiveKit.connect(token, new RongIMClient.ConnectCallback() {
                                        @Override
                                        public void onSuccess(String connectedUserId) {
                                            // 不根据融云返回的 id ，而根据登录用户信息进行设置
                                            handleConnectSuccess(connectedUserId);
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                            LiveKit.setCurrentUser(new UserInfo(userId, username, Uri.parse(imageUrl)));
                                            Mlog.log("融云连接失败---" + errorCode);

                                        }

                                        @Override
                                        public void onTokenIncorrect() {
                                            Mlog.log("融云获取Token错误");
                                            LiveKit.setCurrentUser(new UserInfo(userId, username, Uri.parse(imageUrl)));
                                        }

                                        public void handleConnectSuccess(String connectedUserId) {
                                            LiveKit.setCurrentUser(new UserInfo(userId, username, Uri.parse(imageUrl)));
                                            Mlog.log("融云连接成功---" + connectedUserId);

                                        }
                                    });
                                }
                            } else {
                                Mlog.log("重新获取Token失败");
                            }
                        } else {
                            Mlog.log("重新获取Token失败");
                        }
                    }
                });
    }


    /**
     * Declares no methods; it serves only as the type of sendMessageListener.
     */
    public interface OnSendMessageListener {
    }

    public static void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }
}
