/*
 * Routes chat traffic reported by LiveKit into the local GreenDao store and out to the UI over
 * EventBus. LiveKit posts to a shared Handler on a background HandlerThread: what 0 carries a
 * received payload, 1 a sent payload, and -1 a failed send. Each payload is parsed by
 * RongJsonUtil. Read receipts and chat-invite signals are acted on directly. Other payloads are
 * written as MessageGreen rows (private) or GroupGreen rows (structType "1") and announced through
 * the static dispatch methods. Failed sends wait in a locked list until an EventType.RongConnected
 * event, when ResendMsg sends them again.
 */
package com.zenrafen.live.cake.common.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.greendao.gen.GreenDaoManager;
import com.greendao.gen.GroupGreenDao;
import com.greendao.gen.MessageGreenDao;
import com.greendao.gen.RelationGreenDao;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.EventMessRefresh;
import com.zenrafen.live.cake.model.bean.EventRead2;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.module.message.activity.MasterChatActivity;
import com.zenrafen.live.cake.module.message.bean.ChatReSendBean;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.RongJsonUtil;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 消息接收上下文
 */
public class ReceiveMessWorker {

    /**
     * Process-wide single instance, created lazily by getInstance.
     */
    private static ReceiveMessWorker instance;
    private HandlerThread handlerThread;
    /**
     * Static so the static dispatch methods can schedule delayed posts on it; it is assigned only
     * in the constructor, so those methods need getInstance to have run first.
     */
    public static Handler handler;
    /**
     * Holds the result of the latest read-receipt query; each receipt replaces the whole list.
     */
    private List<MessageGreen> unreadMessages = new ArrayList<>();
    private String userName;
    private String nickName;
    private String imageUrl;
    private String gender;
    private CommonPresenter presenter;
    private MessageGreenDao messageDao;
    private GroupGreenDao groupDao;

    /**
     * Failed sends waiting for a reconnect; filled on the handler thread and drained on an
     * EventBus background thread, so every access locks on the list itself.
     */
    private List<ChatReSendBean> pendingResends = new ArrayList<>();
    private RelationGreenDao relationDao;

    /**
     * Order matters here: the thread is started before its looper is taken, user fields and DAOs
     * are set before the handler exists, and the handler is given to LiveKit last, so no message
     * arrives before the state it reads is ready.
     */
    private ReceiveMessWorker(Context context) {
        EventBus.getDefault().register(this);
        handlerThread = new HandlerThread("chathandlerthread");
        // HandlerThread.getLooper waits for a started thread, so start must come before the
        // Handler below is built.
        handlerThread.start();
        if (presenter == null) {
            presenter = new CommonPresenter();
        }
        loadUserInfo();
        messageDao = GreenDaoManager.getInstance().getDaoSession().getMessageGreenDao();
        relationDao = GreenDaoManager.getInstance().getDaoSession().getRelationGreenDao();
        groupDao = GreenDaoManager.getInstance().getDaoSession().getGroupGreenDao();
        // All database writes and EventBus posts for received messages run on this one background
        // thread, one message at a time.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the what codes 0, 1 and -1 are handled; any other code falls through and is
                // ignored.
                switch (msg.what) {
                    case 1: // 发送成功
                        String sendMsg;
                        // A MessageContent payload is read as a TextMessage's content; any other
                        // payload must already be the raw JSON string.
                        if (msg.obj instanceof MessageContent) {
                            sendMsg = ((TextMessage) msg.obj).getContent();
                        } else {
                            sendMsg = (String) msg.obj;
                        }
                        Mlog.log("消息送出 : " + sendMsg);
                        RongJsonBean sendRongBean = RongJsonUtil.parse(sendMsg);
                        // Of sent messages, only group-structured ones of the video reward type
                        // are stored; every other sent message is only logged here.
                        if (sendRongBean.getStructType().equals("1")) {
                            long timestamp;
                            if (TextUtils.isEmpty(sendRongBean.getTimestamp())) {
                                timestamp = System.currentTimeMillis();
                            } else {
                                timestamp = Long.parseLong(sendRongBean.getTimestamp());
                            }
                            if (sendRongBean.getType().equals(RongJsonUtil.TYPE_VIDEO_REWARD)) {
                                // Passes 0 and 1 in the places where saveGroupMessage puts
                                // send_succeed and incoming, so this stored reward is marked as
                                // incoming even though the current user sent it.
                                GroupGreen groupGreen = new GroupGreen(null, timestamp, userName, sendRongBean.getUsername(), sendRongBean.getNickname(),
                                        sendRongBean.getAvatar(), Integer.parseInt(sendRongBean.getGender()), sendRongBean.getMessage(),
                                        sendRongBean.getImage(), Integer.parseInt(sendRongBean.getType()), 0, 1, 0, Integer.valueOf(sendRongBean.getDuration()), sendRongBean.getGroupId(), sendRongBean.getGroupName(), sendRongBean.getAmount(), sendRongBean.getGroupIcon());
                                groupDao.insert(groupGreen);
                                dispatchGroupMessage(groupGreen);
                            }
                        }
                        break;
                    case -1: // 发送失败，重连后重发
                        // The failed message is queued first, then a reconnect is started;
                        // ResendMsg sends it again once the connection event arrives.
                        ChatReSendBean chatReSendBean = (ChatReSendBean) msg.obj;
                        synchronized (pendingResends) {
                            pendingResends.add(chatReSendBean);
                        }
                        LiveKit.reconnect();
                        break;

                    case 0: // 收到数据
                        String message;
                        if (msg.obj instanceof MessageContent) {
                            message = ((TextMessage) msg.obj).getContent();
                        } else {
                            message = (String) msg.obj;
                        }
                        // Parsed before the type checks below, because all four branches need the
                        // bean.
                        final RongJsonBean rongBean = RongJsonUtil.parse(message);
                        Mlog.log(Thread.currentThread() + "消息到达 : " + message);
                        // Read receipt: every unread row from that sender, except the excluded
                        // type, is flagged as read for the current user.
                        if (rongBean.getType().equals(RongJsonUtil.TYPE_READ2)) {
                            //标记已读2的消息
                            unreadMessages.clear();
                            QueryBuilder<MessageGreen> queryBuilder = messageDao.queryBuilder();
                            // Matches rows owned by the current user whose username is the
                            // receipt's sender, whose type is not TYPE_READ2_EXCLUDED and whose
                            // Read2 flag is still 0.
                            queryBuilder.where(MessageGreenDao.Properties.Selfname.eq(userName), MessageGreenDao.Properties.Username.eq(rongBean.getUsername())
                                    , MessageGreenDao.Properties.Type.notEq(RongJsonUtil.TYPE_READ2_EXCLUDED), MessageGreenDao.Properties.Read2.eq(0));
                            unreadMessages = queryBuilder.list();

                            // Each row is changed and written back one at a time; if none match,
                            // nothing is written, but the event below is still posted.
                            for (int i = 0; i < unreadMessages.size(); i++) {
                                unreadMessages.get(i).setRead2(1);
                                messageDao.update(unreadMessages.get(i));
                            }
                            // Posted only after every update, so listeners reloading the chat see
                            // the new read flags.
                            EventBus.getDefault().post(new EventRead2());
                        } else if (rongBean.getType().equals(RongJsonUtil.TYPE_MASTER_CHAT_OPEN)) {//打开主播聊天页
                            // Started from the application context rather than an Activity, which
                            // is why FLAG_ACTIVITY_NEW_TASK is set; the whole parsed bean goes
                            // along as an extra.
                            Intent intent1 = new Intent(context, MasterChatActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("UseR_bEan", rongBean);
                            App.getAppContext().startActivity(intent1);
                        } else if (rongBean.getType().equals(RongJsonUtil.TYPE_MASTER_CHAT_ACCEPT) || rongBean.getType().equals(RongJsonUtil.TYPE_MASTER_CHAT_REFUSE)) {

                            // Accept and refuse replies are not stored; the bean is forwarded as
                            // is for listeners to handle.
                            EventBus.getDefault().post(new EventType.MasterChat(rongBean));
                        } else {
                            // Everything else is stored: structType "1" goes to the group table,
                            // any other value to the private message table, both with send_succeed
                            // 0.
                            if (rongBean.getStructType().equals("1")) {
                                saveGroupMessage(rongBean, 0);
                            } else {
                                saveIncomingMessage(rongBean, 0);
                            }
                        }
                        break;
                }
            }
        };
        LiveKit.addServiceHandler(handler);
    }

    /**
     * Double-checked creation under the class lock; the context given on the first call is the one
     * the instance keeps.
     */
    public static ReceiveMessWorker getInstance(Context context) {
        if (instance == null) {
            synchronized (ReceiveMessWorker.class) {
                if (instance == null) {
                    instance = new ReceiveMessWorker(context);
                }
            }
        }
        return instance;
    }

    //读取当前用户信息
    public void loadUserInfo() {
        // Caches the current user's fields; userName decides incoming versus own and is the owner
        // key of every stored row, so calling this again picks up a changed login. gender is kept
        // as a String.
        userName = LocalUserInfo.getUserInfo().getUsername();
        nickName = LocalUserInfo.getUserInfo().getNickname();
        imageUrl = LocalUserInfo.getUserInfo().getImageUrl();
        gender = String.valueOf(LocalUserInfo.getUserInfo().getGender());
    }

    /**
     * Runs off the main thread on each connection event; with nothing queued it only logs a count
     * of 0.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void ResendMsg(EventType.RongConnected rongConnected) {
        List<ChatReSendBean> resends;
        synchronized (pendingResends) {
            // Copies then clears under the lock, so sends that fail while this loop runs are
            // queued for the next connection and never lost or sent twice.
            resends = new ArrayList<>(pendingResends);
            pendingResends.clear();
        }
        Mlog.log(Thread.currentThread() + ":连接成功知道了" + resends.size());
        for (int i = 0; i < resends.size(); i++) {
            ChatReSendBean bean = resends.get(i);
            // Each queued payload is read as a TextMessage for logging before it is sent.
            MessageContent msg = bean.getMsgCount();
            Mlog.log("重发：" + ((TextMessage)msg).getContent());
            // strcutType "1" is sent as a group message to the stored chat username; any other
            // value goes as a private message.
            if (bean.getStrcutType().equals("1")) {
                LiveKit.sendSpecialGroupMessage(msg, bean.getChatusername());
            } else {
                LiveKit.sendToUser(msg, bean.getChatusername());
            }
        }
    }

    /**
     * 存入消息
     */
    public void saveIncomingMessage(RongJsonBean bean, int send_succeed) {
        int incoming;
        // The substitution runs before incoming is computed, so an admin message shows as coming
        // from the system account and is never treated as the user's own.
        if (bean.getUsername().equals(App.adminEmail)) {
            bean.setUsername(App.systemEmail);
            bean.setNickname("Cake TV");
        }
        // 0 means the current user sent it (an echo of their own message), 1 means someone else
        // did; own rows are stored against the recipient's to_ fields.
        incoming = bean.getUsername().equals(userName) ? 0 : 1;

        long timestamp;
        // A missing or empty timestamp becomes the local clock; otherwise it must be a decimal
        // string, for example "12345" becomes 12345L, and a non-numeric value throws.
        if (TextUtils.isEmpty(bean.getTimestamp())) {
            timestamp = System.currentTimeMillis();
        } else {
            timestamp = Long.parseLong(bean.getTimestamp());
        }
        if (bean.getType().equals(RongJsonUtil.TYPE_GIFT_UNOPENED)) {
            Mlog.log("没打开的礼物消息--------------" + bean.toString());
            // Unopened gifts are stored only when received; the user's own gift echo is dropped
            // without a row or an event.
            if (incoming != 0) {
                GreenDaoUtil.updateRelation(userName, bean.getUsername(), "2");
                MessageGreen messageGreen = new MessageGreen(null, bean.getUid(), timestamp, userName,
                        bean.getUsername(), bean.getNickname(), bean.getAvatar(), Integer.parseInt(bean.getGender()),
                        bean.getMessage(), "0", Integer.parseInt(bean.getType())
                        , send_succeed, incoming, 0);
                messageDao.insert(messageGreen);
                dispatchMessage(messageGreen);
            }
        } else if (bean.getType().equals(RongJsonUtil.TYPE_GIFT_OPENED)) {
            Mlog.log("打开的礼物消息--------------");
            if (incoming != 0) {
                // Opened gifts store the amount in the message column, not the message text, and
                // the image column is "0".
                MessageGreen messageGreen = new MessageGreen(null, bean.getUid(), timestamp, userName,
                        bean.getUsername(), bean.getNickname(), bean.getAvatar(), Integer.parseInt(bean.getGender()),
                        bean.getAmount(), "0", Integer.parseInt(bean.getType())
                        , send_succeed, incoming, 0);
                messageDao.insert(messageGreen);
                dispatchMessage(messageGreen);
            }
        } else if (bean.getType().equals(RongJsonUtil.TYPE_IMAGE_URL)) {
            Mlog.log("图片传url消息-------------");
            MessageGreen messageGreen;
            // The user's own image is stored under the recipient with the local image type, which
            // keeps it apart from a received image of the same content.
            if (incoming == 0) {//本地
                GreenDaoUtil.updateRelation(userName, bean.getTo_username(), "2");
                messageGreen = new MessageGreen(null, bean.getUid(), timestamp, userName,
                        bean.getTo_username(), bean.getTo_nickname(), bean.getTo_avatar(), Integer.parseInt(bean.getGender()),
                        bean.getMessage(), bean.getImage(), RongJsonUtil.TYPE_IMAGE_URL_LOCAL, send_succeed, incoming, 0);
            } else {
                messageGreen = new MessageGreen(null, bean.getUid(), timestamp, userName,
                        bean.getUsername(), bean.getNickname(), bean.getAvatar(), Integer.parseInt(bean.getGender()),
                        bean.getMessage(), bean.getImage(), Integer.parseInt(bean.getType())
                        , send_succeed, incoming, 0);
            }
            messageDao.insert(messageGreen);
            dispatchMessage(messageGreen);
        } else if (bean.getType().equals(RongJsonUtil.TYPE_IMAGE_BASE64)) {//之前老版本的
            Mlog.log("之前老版本的图片传base64消息------------");
            MessageGreen messageGreen;
            if (incoming == 0) {//本地
                GreenDaoUtil.updateRelation(userName, bean.getTo_username(), "2");
                // Unlike the URL image branch above, the user's own base64 image keeps its
                // received type.
                messageGreen = new MessageGreen(null, bean.getUid(), timestamp, userName,
                        bean.getTo_username(), bean.getTo_nickname(), bean.getTo_avatar(), Integer.parseInt(bean.getGender()),
                        bean.getMessage(), bean.getImage(), Integer.parseInt(bean.getType())
                        , send_succeed, incoming, 0);
            } else {
                messageGreen = new MessageGreen(null, bean.getUid(), timestamp, userName,
                        bean.getUsername(), bean.getNickname(), bean.getAvatar(), Integer.parseInt(bean.getGender()),
                        bean.getMessage(), bean.getImage(), Integer.parseInt(bean.getType())
                        , send_succeed, incoming, 0);
            }
            messageDao.insert(messageGreen);
            dispatchMessage(messageGreen);
        } else if (bean.getType().equals(RongJsonUtil.TYPE_VIDEO_SHARE) || bean.getType().equals(RongJsonUtil.TYPE_VIDEO)
                || bean.getType().equals(RongJsonUtil.TYPE_VIDEO_REPLY) || bean.getType().equals(RongJsonUtil.TYPE_VIDEO_SHARE_IMAGE)
                || bean.getType().equals(RongJsonUtil.TYPE_VIDEO_SHARE_POSTER) || bean.getType().equals(RongJsonUtil.TYPE_VIDEO_PRIVATE) || bean.getType().equals(RongJsonUtil.TYPE_VIDEO_CHAT) || bean.getType().equals(RongJsonUtil.TYPE_VIDEO_CALL)) {// 视频
            Mlog.log(Thread.currentThread() + "视频消息--------------------");
            String videoUrl = bean.getMessage();
            // 封面图：视频地址换成 .jpg 后缀
            String poster = videoUrl.substring(0, videoUrl.lastIndexOf(".")) + ".jpg";

            if (bean.getType().equals(RongJsonUtil.TYPE_VIDEO_SHARE_IMAGE)) {
            } else if (bean.getType().equals(RongJsonUtil.TYPE_VIDEO_SHARE_POSTER)) {
            }

            String message;
            // Share types store "sender,url", for example sender "u1" and message "x.mp4" give
            // "u1,x.mp4", and also update the relation with the sharer.
            if (bean.getType().equals(RongJsonUtil.TYPE_VIDEO_SHARE) || bean.getType().equals(RongJsonUtil.TYPE_VIDEO_SHARE_IMAGE) || bean.getType().equals(RongJsonUtil.TYPE_VIDEO_SHARE_POSTER)) {
                message = bean.getUsername() + "," + bean.getMessage();
                GreenDaoUtil.updateRelation(userName, bean.getUsername(), "2");
            } else {
                message = bean.getMessage();
            }
            Mlog.log(bean.getDuration() + "视频Message为：" + message);
            MessageGreen messageGreen;
            if (incoming == 0) {//本地
                GreenDaoUtil.updateRelation(userName, bean.getTo_username(), "2");

                // Own videos become TYPE_VIDEO_LOCAL, or TYPE_VIDEO_PRIVATE_LOCAL for private
                // ones, whatever the received type was.
                int type = RongJsonUtil.TYPE_VIDEO_LOCAL;
                if (bean.getType().equals(RongJsonUtil.TYPE_VIDEO_PRIVATE)) {
                    type = RongJsonUtil.TYPE_VIDEO_PRIVATE_LOCAL;
                }
                messageGreen = new MessageGreen(null, bean.getUid(), timestamp, userName,
                        bean.getTo_username(), bean.getTo_nickname(), bean.getTo_avatar(), Integer.parseInt(bean.getGender()),
                        message, poster, type, send_succeed, incoming, 0, Integer.valueOf(bean.getDuration()));
            } else {
                messageGreen = new MessageGreen(null, bean.getUid(), timestamp, userName,
                        bean.getUsername(), bean.getNickname(), bean.getAvatar(), Integer.parseInt(bean.getGender()),
                        message, poster, Integer.parseInt(bean.getType())
                        , send_succeed, incoming, 0, Integer.valueOf(bean.getDuration()));
            }
            messageDao.insert(messageGreen);
            dispatchMessage(messageGreen);

            // Only video messages post this extra IncomingRefresh on top of the usual dispatch
            // events.
            EventBus.getDefault().post(new EventMessRefresh.IncomingRefresh());
        } else if (bean.getType().equals(RongJsonUtil.TYPE_PRIVATE_LIVE_INVITE)) {// 邀请私人直播
            Mlog.log("私人直播邀请消息---------" + userName);
            // Invites are stored only when show_secretParty is 1 and the user is a paying user;
            // otherwise they are dropped with no event. The room goes in the image column.
            if (LocalUserInfo.getUserInfo().getShow_secretParty() == 1 && LocalUserInfo.getUserInfo().isPayUser()) {
                MessageGreen messageGreen = new MessageGreen(null, bean.getUid(), timestamp, userName,
                        bean.getUsername(), bean.getNickname(), bean.getAvatar(), Integer.parseInt(bean.getGender()),
                        bean.getMessage(), bean.getRoom(), Integer.parseInt(bean.getType())
                        , send_succeed, incoming, 0);
                messageDao.insert(messageGreen);
                dispatchMessage(messageGreen);
            }
        } else if (bean.getType().equals(RongJsonUtil.TYPE_VIDEO_REWARD)) {
            Mlog.log("video获得打赏的消息------------");
            // Like the gift branches, rewards are stored only when received, and the relation with
            // the sender is updated first.
            if (incoming != 0) {
                GreenDaoUtil.updateRelation(userName, bean.getUsername(), "2");
                MessageGreen messageGreen = new MessageGreen(null, bean.getUid(), timestamp, userName,
                        bean.getUsername(), bean.getNickname(), bean.getAvatar(), Integer.parseInt(bean.getGender()),
                        bean.getMessage(), bean.getImage(), Integer.parseInt(bean.getType())
                        , send_succeed, incoming, 0);
                messageDao.insert(messageGreen);
                dispatchMessage(messageGreen);
            }
        } else {
            MessageGreen messageGreen;
            if (incoming == 0) {//本地
                GreenDaoUtil.updateRelation(userName, bean.getTo_username(), "2");
                // Fallback for the user's own messages: uid and image are stored as null, and
                // send_succeed is fixed at 1 and incoming at 0 whatever was passed in.
                messageGreen = new MessageGreen(null, null, timestamp, userName,
                        bean.getTo_username(), bean.getTo_nickname(), bean.getTo_avatar(), Integer.parseInt(bean.getGender()),
                        bean.getMessage(), null, Integer.parseInt(bean.getType())
                        , 1, 0, 0);
            } else {
                messageGreen = new MessageGreen(null, bean.getUid(), timestamp, userName,
                        bean.getUsername(), bean.getNickname(), bean.getAvatar(), Integer.parseInt(bean.getGender()),
                        bean.getMessage(), bean.getImage(), Integer.parseInt(bean.getType())
                        , send_succeed, incoming, 0);
            }
            Mlog.log("其他消息-------------");
            messageDao.insert(messageGreen);
            dispatchMessage(messageGreen);
        }
    }

    /**
     * 存入群消息
     */
    private void saveGroupMessage(RongJsonBean bean, int send_succeed) {
        // Maps one group payload by type; most types insert a GroupGreen row, but some only update
        // or delete stored rows. Duration must parse as an integer for every branch that builds a
        // row.
        int incoming = bean.getUsername().equals(userName) ? 0 : 1;
        long timestamp;
        if (TextUtils.isEmpty(bean.getTimestamp())) {
            timestamp = System.currentTimeMillis();
        } else {
            timestamp = Long.parseLong(bean.getTimestamp());
        }
        if (bean.getType().equals(RongJsonUtil.TYPE_GROUP_VIDEO_GIFT)) {
            GroupGreen groupGreen = new GroupGreen(null, timestamp, userName, bean.getUsername(), bean.getNickname(),
                    bean.getAvatar(), Integer.parseInt(bean.getGender()), bean.getMessage(),
                    bean.getImage(), Integer.parseInt(bean.getType()), send_succeed, incoming, 0, Integer.valueOf(bean.getDuration()),
                    bean.getGroupId(), bean.getGroupName(), bean.getAmount(), bean.getGroupIcon());

            groupDao.insert(groupGreen);
            dispatchGroupMessage(groupGreen);
        } else if (bean.getType().equals(RongJsonUtil.TYPE_GROUP_RECALL) || bean.getType().equals(RongJsonUtil.TYPE_GROUP_DELETE)) {
            // Recall and delete first remove the targeted stored message, then store the notice
            // itself, then ask the open group view to reload.
            GreenDaoUtil.deleteGroupMessage(bean.getGroupId(), bean.getUsername2());
            GroupGreen groupGreen = new GroupGreen(null, timestamp, userName, bean.getUsername(), bean.getNickname(),
                    bean.getAvatar(), Integer.parseInt(bean.getGender()), bean.getMessage(),
                    bean.getImage(), Integer.parseInt(bean.getType()), send_succeed, incoming, 0, Integer.valueOf(bean.getDuration()),
                    bean.getGroupId(), bean.getGroupName(), bean.getAmount(), bean.getGroupIcon());
            groupDao.insert(groupGreen);
            dispatchGroupMessage(groupGreen);
            EventBus.getDefault().post(new EventType.ReloadGroupMsg(bean.getGroupId()));

        } else if (bean.getType().equals(RongJsonUtil.TYPE_GROUP_APPLY_VIDEO_CALL)) {// 不存，只更新已有消息
            // Apply-video-call payloads write no new row: every matching stored request is given
            // the new message text, then the group is reloaded.
            List<GroupGreen> groupGreenList = GreenDaoUtil.findVideoCallApplyMessages(bean.getGroupId(), bean.getUrl(), bean.getUsername());
            for (int i = 0; i < groupGreenList.size(); i++) {
                GroupGreen groupGreen = groupGreenList.get(i);
                GreenDaoUtil.updateGroupMessage(groupGreen, bean.getMessage());
            }
            EventBus.getDefault().post(new EventType.ReloadGroupMsg(bean.getGroupId()));
        } else if (bean.getType().equals(RongJsonUtil.TYPE_GROUP_APPLY_VIDEO_CALL_ACCEPT)) {
            // Same pattern as the apply branch, but it matches through
            // findVideoCallAcceptMessages.
            List<GroupGreen> groupGreenList = GreenDaoUtil.findVideoCallAcceptMessages(bean.getGroupId(), bean.getUrl(), bean.getUsername());
            for (int i = 0; i < groupGreenList.size(); i++) {
                GroupGreen groupGreen = groupGreenList.get(i);
                GreenDaoUtil.updateGroupMessage(groupGreen, bean.getMessage());
            }
            EventBus.getDefault().post(new EventType.ReloadGroupMsg(bean.getGroupId()));
        } else if (bean.getType().equals(RongJsonUtil.TYPE_MASTER_IN)) {// 不处理
        } else if (bean.getType().equals(RongJsonUtil.TYPE_GROUP_VIDEO_GIFT_PLAY)) {
            // Gift-play rows start with image "0" and also store the gift and group data fields.
            GroupGreen groupGreen = new GroupGreen(null, timestamp, userName, bean.getUsername(), bean.getNickname(),
                    bean.getAvatar(), Integer.parseInt(bean.getGender()), bean.getMessage(),
                    "0", Integer.parseInt(bean.getType()), send_succeed, incoming, 0, Integer.valueOf(bean.getDuration()),
                    bean.getGroupId(), bean.getGroupName(), bean.getAmount(), bean.getGroupIcon(), bean.getGift(), bean.getGroupData2());
            groupDao.insert(groupGreen);
            dispatchGroupMessage(groupGreen);
        } else if (bean.getType().equals(RongJsonUtil.TYPE_GROUP_GIFT_UPDATE)) {// 更新已存的礼物消息，不新存

            String giftName = bean.getMessage();
            String giftUrl = bean.getGift();
            String groupId = bean.getGroupId();

            // Every stored gift row in this group with the same gift URL, owned by the current
            // user, gets the new name and image "1" (compare "0" on newly played gifts).
            List<GroupGreen> groupGreens = GreenDaoUtil.findGiftMessages(userName, groupId, giftUrl);
            for (int i = 0; i < groupGreens.size(); i++) {
                GroupGreen updateGroupGreen = groupGreens.get(i);
                updateGroupGreen.setMessage(giftName);
                updateGroupGreen.setImage("1");
                groupDao.update(groupGreens.get(i));
            }

            EventBus.getDefault().post(new EventType.ReloadGroupMsg(bean.getGroupId()));
            // This row is never inserted; it is only posted on EventBus, so no refresh or badge
            // event follows for it.
            GroupGreen groupGreen = new GroupGreen(null, timestamp, userName, bean.getUsername(), bean.getNickname(),
                    bean.getAvatar(), Integer.parseInt(bean.getGender()), bean.getMessage(),
                    "1", Integer.parseInt(bean.getType()), send_succeed, incoming, 0, Integer.valueOf(bean.getDuration()),
                    bean.getGroupId(), bean.getGroupName(), bean.getAmount(), bean.getGroupIcon(), bean.getGift(), bean.getGroupData2());
            EventBus.getDefault().post(groupGreen);
        } else if (bean.getType().equals(String.valueOf(RongJsonUtil.TYPE_GROUP_CUT_GIFT))) {
            // Cut-gift rows put desc where groupIcon goes and store cut in the last position.
            GroupGreen groupGreen = new GroupGreen(null, timestamp, userName, bean.getUsername(), bean.getNickname(),
                    bean.getAvatar(), Integer.parseInt(bean.getGender()), bean.getMessage(),
                    "0", Integer.parseInt(bean.getType()), send_succeed, incoming, 0, Integer.valueOf(bean.getDuration()),
                    bean.getGroupId(), bean.getGroupName(), bean.getAmount(), bean.getDesc(), bean.getGift(), bean.getCut());

            groupDao.insert(groupGreen);
            dispatchGroupMessage(groupGreen);
        } else if (bean.getType().equals(String.valueOf(RongJsonUtil.TYPE_GROUP_GIFT_TO))) {
            // Gift-to rows store the target user from getTo in the image column.
            GroupGreen groupGreen = new GroupGreen(null, timestamp, userName, bean.getUsername(), bean.getNickname(),
                    bean.getAvatar(), Integer.parseInt(bean.getGender()), bean.getMessage(),
                    bean.getTo(), Integer.parseInt(bean.getType()), send_succeed, incoming, 0, Integer.valueOf(bean.getDuration()),
                    bean.getGroupId(), bean.getGroupName(), bean.getAmount(), bean.getDesc(), bean.getGift(), bean.getCut());

            groupDao.insert(groupGreen);
            dispatchGroupMessage(groupGreen);
        } else {
            // Fallback for any other group type: a full row with gift and cut fields is inserted
            // and dispatched.
            GroupGreen groupGreen = new GroupGreen(null, timestamp, userName, bean.getUsername(), bean.getNickname(),
                    bean.getAvatar(), Integer.parseInt(bean.getGender()), bean.getMessage(),
                    bean.getImage(), Integer.parseInt(bean.getType()), send_succeed, incoming, 0, Integer.valueOf(bean.getDuration()),
                    bean.getGroupId(), bean.getGroupName(), bean.getAmount(), bean.getGroupIcon(), bean.getGift(), bean.getCut());
            Mlog.log("其他消息-------------");
            groupDao.insert(groupGreen);
            dispatchGroupMessage(groupGreen);
        }
    }

    /**
     * Posts the row itself for open chat views, then the list refresh and delayed badge events.
     */
    public static void dispatchGroupMessage(GroupGreen green) {
        EventBus.getDefault().post(green);
        dispatchGroupRefresh(green);
    }

    /**
     * The badge event fires 800 ms later on the handler thread; each call schedules its own, so
     * three quick messages bring three badge refreshes.
     */
    public static void dispatchGroupRefresh(final GroupGreen green) {
        EventBus.getDefault().post(new EventMessRefresh(green));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventMessRefresh.BadageRefresh());
            }
        }, 800);
    }

    /**
     * Private-message match for dispatchGroupMessage: the row first, then the refresh events.
     */
    public static void dispatchMessage(final MessageGreen green) {
        EventBus.getDefault().post(green);
        dispatchMessageRefresh(green);
    }

    /**
     * Same timing as dispatchGroupRefresh: an immediate EventMessRefresh for the row, then a
     * BadageRefresh 800 ms later on the shared handler.
     */
    public static void dispatchMessageRefresh(final MessageGreen green) {
        EventBus.getDefault().post(new EventMessRefresh(green));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventMessRefresh.BadageRefresh());
            }
        }, 800);
    }

}
