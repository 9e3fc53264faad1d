package com.zenrafen.live.cake.model.greendaobean;

/**
 * One group chat message stored for the local user (selfname). read is 0 until the message is seen,
 * sender is 0 for the user's own messages and 1 for received ones. Gift and loot-box messages carry
 * gift (the gift or box id) and cut, with image "0" until opened and "1" after.
 */
public class GroupGreen {
    private Long id;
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
    private Integer videoTime;
    private String groupId;
    private String groupName;
    private String giftAmount;
    private String groupIcon;
    private String gift;
    private String cut;

    public GroupGreen(Long id, long date, String selfname, String username, String nickname,
            String avatar, int gender, String message, String image, int type, int read, int sender,
            int read2, Integer videoTime, String groupId, String groupName, String giftAmount,
            String groupIcon, String gift, String cut) {
        this.id = id;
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
        this.groupId = groupId;
        this.groupName = groupName;
        this.giftAmount = giftAmount;
        this.groupIcon = groupIcon;
        this.gift = gift;
        this.cut = cut;
    }

    public GroupGreen(Long id, long date, String selfname, String username, String nickname,
            String avatar, int gender, String message, String image, int type, int read, int sender,
            int read2, Integer videoTime, String groupId, String groupName, String giftAmount,
            String groupIcon) {
        this(id, date, selfname, username, nickname, avatar, gender, message, image, type, read,
                sender, read2, videoTime, groupId, groupName, giftAmount, groupIcon, null, null);
    }

    public GroupGreen() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(Integer videoTime) {
        this.videoTime = videoTime;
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

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getCut() {
        return cut;
    }

    public void setCut(String cut) {
        this.cut = cut;
    }
}
