package com.zenrafen.live.cake.model.greendaobean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenrafen.live.cake.utils.RongJsonUtil;

/**
 * One private chat message stored for the local user (selfname) with partner username. read is 0
 * until the local user has seen it, sender is 0 for the user's own messages and 1 for received
 * ones, read2 becomes 1 when the partner has read it.
 */
public class MessageGreen implements MultiItemEntity {
    private Long id;
    private String uid;
    private long date;
    private String selfname;
    private String username;
    private String nickname;
    private String avatar;
    private int gender;
    private String message;
    private String image;
    private int type;
    private int read;
    private int sender;
    private int read2;
    private int videoTime;

    public MessageGreen(Long id, String uid, long date, String selfname, String username,
            String nickname, String avatar, int gender, String message, String image, int type,
            int read, int sender, int read2, int videoTime) {
        this.id = id;
        this.uid = uid;
        this.date = date;
        this.selfname = selfname;
        this.username = username;
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
        this.message = message;
        this.image = image;
        this.type = type;
        this.read = read;
        this.sender = sender;
        this.read2 = read2;
        this.videoTime = videoTime;
    }

    public MessageGreen(Long id, String uid, long date, String selfname, String username,
            String nickname, String avatar, int gender, String message, String image, int type,
            int read, int sender, int read2) {
        this(id, uid, date, selfname, username, nickname, avatar, gender, message, image, type,
                read, sender, read2, 0);
    }

    public MessageGreen() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getSelfname() {
        return selfname;
    }

    public void setSelfname(String selfname) {
        this.selfname = selfname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public int getRead2() {
        return read2;
    }

    public void setRead2(int read2) {
        this.read2 = read2;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    /**
     * The chat row kind (not stored): 0/1 text received/sent, 2/3 image received/sent, 4 gift
     * sent, 7 gift received, 5 desc, tip or notice, 6/8 video sent/received, 9/10 premium video
     * sent/received, 12/13 expired video sent/received, -1 hidden kinds, 11 any other kind.
     */
    @Override
    public int getItemType() {
        boolean sent = sender == 0;
        switch (type) {
            case RongJsonUtil.TYPE_TEXT:
                return sent ? 1 : 0;
            case RongJsonUtil.TYPE_IMAGE:
            case RongJsonUtil.TYPE_PHOTO:
            case RongJsonUtil.TYPE_IMAGE_VIEWED:
            case RongJsonUtil.TYPE_PICTURE:
                return sent ? 3 : 2;
            case RongJsonUtil.TYPE_GIFT:
                return sent ? 4 : 7;
            case RongJsonUtil.TYPE_DESC:
            case RongJsonUtil.TYPE_TIP:
            case RongJsonUtil.TYPE_NOTICE:
                return 5;
            case RongJsonUtil.TYPE_VIDEO:
            case RongJsonUtil.TYPE_PAID_VIDEO:
            case RongJsonUtil.TYPE_SHARED_VIDEO:
            case RongJsonUtil.TYPE_SHARED_PAID_VIDEO:
            case RongJsonUtil.TYPE_VIDEO_UNLOCKED:
                return sent ? 6 : 8;
            case RongJsonUtil.TYPE_SHARED_PREMIUM_VIDEO:
            case RongJsonUtil.TYPE_PREMIUM_VIDEO:
            case RongJsonUtil.TYPE_PREMIUM_VIDEO_OPEN:
            case RongJsonUtil.TYPE_PREMIUM_VIDEO_LOCKED:
            case RongJsonUtil.TYPE_PREMIUM_VIDEO_UNLOCKED:
                return sent ? 9 : 10;
            case RongJsonUtil.TYPE_VIDEO_INVALID:
                return sent ? 12 : 13;
            case RongJsonUtil.SHOW_HIDDEN:
            case RongJsonUtil.SHOW_HIDDEN_NOTICE:
                return -1;
            default:
                return 11;
        }
    }
}
