package com.zenrafen.live.cake.module.message.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;

/**
 * One row of the message list. relationType is also the row's view type: 0 chat with a followed
 * user, 1 say-hi, 2 secret party, 4 private call, 5 group.
 */
public class MessageListBean implements MultiItemEntity {
    private int relationType;
    private String username;
    private String nickname;
    private String avatar;
    private String message;
    private long date;
    private String groupId;
    private String groupName;
    private String groupIcon;
    private int badageNum;
    private boolean live;

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMessage() {
        return message;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public int getBadageNum() {
        return badageNum;
    }

    public void setBadageNum(int badageNum) {
        this.badageNum = badageNum;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public MessageListBean(int relationType) {
        this.relationType = relationType;
    }

    public MessageListBean(int relationType, MessageGreen messageGreen, int badageNum) {
        this.relationType = relationType;
        this.badageNum = badageNum;
        updateMessage(messageGreen);
    }

    public MessageListBean(int relationType, GroupGreen groupGreen, int badageNum) {
        this.relationType = relationType;
        this.badageNum = badageNum;
        groupName = groupGreen.getGroupName();
        groupIcon = groupGreen.getGroupIcon();
        updateMessage(groupGreen);
    }

    public void updateMessage(MessageGreen messageGreen) {
        username = messageGreen.getUsername();
        nickname = messageGreen.getNickname();
        avatar = messageGreen.getAvatar();
        message = messageGreen.getMessage();
        date = messageGreen.getDate();
    }

    public void updateMessage(GroupGreen groupGreen) {
        groupId = groupGreen.getGroupId();
        message = groupGreen.getMessage();
        date = groupGreen.getDate();
    }

    @Override
    public int getItemType() {
        return relationType;
    }
}
