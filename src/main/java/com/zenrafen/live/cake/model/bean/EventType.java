package com.zenrafen.live.cake.model.bean;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.module.message.bean.SelfGroupSocket;

/**
 * EventBus events. Each carries what its posters pass in.
 */
public class EventType {
    public static class ChangUi {
    }

    public static class ChangeDiamonds {
        public final String username;
        public final int diamonds;

        public ChangeDiamonds(String username, int diamonds) {
            this.username = username;
            this.diamonds = diamonds;
        }
    }

    public static class ChangeMuteButtonStatus {
        public final int mute;
        public final boolean isHost;

        public ChangeMuteButtonStatus(int mute, boolean isHost) {
            this.mute = mute;
            this.isHost = isHost;
        }
    }

    public static class ChangePPNum {
    }

    public static class ChangeUserAuthor {
    }

    public static class CheckLiveSuccess {
        public final long uid;
        public final long trueUid1;
        public final long trueUid2;

        public CheckLiveSuccess(long uid, long trueUid1, long trueUid2) {
            this.uid = uid;
            this.trueUid1 = trueUid1;
            this.trueUid2 = trueUid2;
        }
    }

    public static class CheckedChange {
    }

    public static class CloseChatPart {
    }

    public static class CloseChatRoom {
    }

    public static class CloseRoom {
    }

    public static class CloseShowMedia {
    }

    public static class ConnectSocket {
    }

    public static class EventTop3 {
        public final RongJsonBean rongJsonBean;

        public EventTop3(RongJsonBean rongJsonBean) {
            this.rongJsonBean = rongJsonBean;
        }
    }

    public static class FollowStatus {
        private final String username;
        public final boolean isFollow;

        public FollowStatus(String username, boolean isFollow) {
            this.username = username;
            this.isFollow = isFollow;
        }

        public String getUsername() {
            return username;
        }
    }

    public static class GroupLiveStatus {
        public final String groupId;
        public final boolean isLive;

        public GroupLiveStatus(String groupId, boolean isLive) {
            this.groupId = groupId;
            this.isLive = isLive;
        }
    }

    public static class GroupShowMedia {
    }

    public static class GroupTop3 {
        public final SelfGroupSocket selfGroupSocket;

        public GroupTop3(SelfGroupSocket selfGroupSocket) {
            this.selfGroupSocket = selfGroupSocket;
        }
    }

    public static class GroupTopStatus {
    }

    public static class InitChatRoom {
        public final String roomNo;

        public InitChatRoom(String roomNo) {
            this.roomNo = roomNo;
        }
    }

    public static class ListGroupWatcher {
        public final String groupId;
        public final String watchersAmount;

        public ListGroupWatcher(String groupId, String watchersAmount) {
            this.groupId = groupId;
            this.watchersAmount = watchersAmount;
        }
    }

    public static class ListWatcher {
    }

    public static class LiveAdapterRemove {
        public final String username;
        public final String groupId;
        public final String nickname;

        public LiveAdapterRemove(String username, String groupId, String nickname) {
            this.username = username;
            this.groupId = groupId;
            this.nickname = nickname;
        }
    }

    public static class LiveKickOutMessage {
        public final String username;
        public final String message;

        public LiveKickOutMessage(String username, String message) {
            this.username = username;
            this.message = message;
        }
    }

    public static class LiveSetBouncerMessage {
        public final String username;
        public final String nickname;
        public final String msg;

        public LiveSetBouncerMessage(String username, String nickname, String msg) {
            this.username = username;
            this.nickname = nickname;
            this.msg = msg;
        }
    }

    public static class MasterChat {
        public final RongJsonBean rongJsonBean;

        public MasterChat(RongJsonBean rongJsonBean) {
            this.rongJsonBean = rongJsonBean;
        }
    }

    /**
     * Two-argument form: not the first status of the room.
     */
    public static class MuteStatus {
        public final int mute;
        public final boolean isHost;
        public final boolean isFirst;
        public final TypeBean typeBean;

        public MuteStatus(int mute, boolean isHost) {
            this(mute, isHost, false, null);
        }

        public MuteStatus(int mute, boolean isHost, boolean isFirst) {
            this(mute, isHost, isFirst, null);
        }

        public MuteStatus(int mute, boolean isHost, boolean isFirst, TypeBean typeBean) {
            this.mute = mute;
            this.isHost = isHost;
            this.isFirst = isFirst;
            this.typeBean = typeBean;
        }
    }

    public static class OpenPhoto {
        public final int position;

        public OpenPhoto(int position) {
            this.position = position;
        }
    }

    public static class PayPreminuVideo {
        public final MessageGreen messageGreen;
        public final int position;

        public PayPreminuVideo(MessageGreen messageGreen, int position) {
            this.messageGreen = messageGreen;
            this.position = position;
        }
    }

    public static class PayVideo {
        public final MessageGreen messageGreen;
        public final String videoUrl;
        public final String videoShareHost;
        public final int position;

        public PayVideo(MessageGreen messageGreen, String videoUrl, String videoShareHost, int position) {
            this.messageGreen = messageGreen;
            this.videoUrl = videoUrl;
            this.videoShareHost = videoShareHost;
            this.position = position;
        }
    }

    public static class Preview {
        public final int index;

        public Preview(int index) {
            this.index = index;
        }
    }

    public static class ReceiveMessGift {
        public final MessageGreen giftmsg;
        public final TextView leftmsg;

        public ReceiveMessGift(MessageGreen giftmsg, TextView leftmsg) {
            this.giftmsg = giftmsg;
            this.leftmsg = leftmsg;
        }
    }

    public static class RefreshBlockActivty {
        public final String username;

        public RefreshBlockActivty(String username) {
            this.username = username;
        }
    }

    public static class RefreshBlockMessage {
        public final String username;

        public RefreshBlockMessage(String username) {
            this.username = username;
        }
    }

    public static class RefreshList {
        public final String username;

        public RefreshList(String username) {
            this.username = username;
        }
    }

    public static class RefreshWatchList {
    }

    public static class ReloadGroupMsg {
        public final String groupId;

        public ReloadGroupMsg(String groupId) {
            this.groupId = groupId;
        }
    }

    public static class RongConnected {
    }

    public static class SelectFriend {
        public final FollowUserBean user;

        public SelectFriend(FollowUserBean user) {
            this.user = user;
        }
    }

    public static class SendMessGift {
        public final String amount;
        public final String type;

        public SendMessGift(String amount, String type) {
            this.amount = amount;
            this.type = type;
        }
    }

    public static class SendVideoMsg {
        public final String videoUrl;
        public final String type;
        public final Bitmap bitmap;
        public final int videoTime;

        public SendVideoMsg(String videoUrl, String type, Bitmap bitmap, int videoTime) {
            this.videoUrl = videoUrl;
            this.type = type;
            this.bitmap = bitmap;
            this.videoTime = videoTime;
        }
    }

    public static class SendVideoTip {
        public final String msg;
        public final String amount;
        public final String videoHost;

        public SendVideoTip(String msg, String amount, String videoHost) {
            this.msg = msg;
            this.amount = amount;
            this.videoHost = videoHost;
        }
    }

    public static class Sex {
        public final int sex;

        public Sex(int sex) {
            this.sex = sex;
        }
    }

    public static class StoryPlay {
        public final String storyId;
        public final int lockStatue;

        public StoryPlay(String storyId, int lockStatue) {
            this.storyId = storyId;
            this.lockStatue = lockStatue;
        }
    }

    public static class ToastMsg {
        public final int src;

        public ToastMsg(int src) {
            this.src = src;
        }
    }

    public static class UpdateMessage {
        public final long videoTime;

        public UpdateMessage(long videoTime) {
            this.videoTime = videoTime;
        }
    }

    public static class addWatchers {
    }

    public static class deleteSelfGroupMessage {
        public final String groupId;
        public final String message;

        public deleteSelfGroupMessage(String groupId, String message) {
            this.groupId = groupId;
            this.message = message;
        }
    }

    public static class filterSex {
        public final int sex;

        public filterSex(int sex) {
            this.sex = sex;
        }
    }

    public static class ifHideChat {
        public final boolean hide;

        public ifHideChat(boolean hide) {
            this.hide = hide;
        }
    }

    public static class toDeleteGroupInfo {
        public final String groupId;

        public toDeleteGroupInfo(String groupId) {
            this.groupId = groupId;
        }
    }
}
