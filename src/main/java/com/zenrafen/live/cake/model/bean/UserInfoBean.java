package com.zenrafen.live.cake.model.bean;

public class UserInfoBean implements ChatUserInfo {
    private String username;
    private String nickname;
    private String image;
    private int gender;
    private int diamonds;
    private int senddiamonds;
    private int following;
    private int follower;
    private int iffollow;
    private int ifblock;
    private int msg_charge;
    private int giftBoxAmount;
    private String alertMsg;
    private String blockMsg;
    private int charge_amount;
    private String uniq_id;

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

    public String getImage() {
        return image;
    }

    public int getGender() {
        return gender;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getSenddiamonds() {
        return senddiamonds;
    }

    public void setSenddiamonds(int senddiamonds) {
        this.senddiamonds = senddiamonds;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public int getIffollow() {
        return iffollow;
    }

    public void setIffollow(int iffollow) {
        this.iffollow = iffollow;
    }

    public int getIfblock() {
        return ifblock;
    }

    public void setIfblock(int ifblock) {
        this.ifblock = ifblock;
    }

    public int getMsg_charge() {
        return msg_charge;
    }

    public void setMsg_charge(int msg_charge) {
        this.msg_charge = msg_charge;
    }

    public int getGiftBoxAmount() {
        return giftBoxAmount;
    }

    public void setGiftBoxAmount(int giftBoxAmount) {
        this.giftBoxAmount = giftBoxAmount;
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public String getBlockMsg() {
        return blockMsg;
    }

    public void setBlockMsg(String blockMsg) {
        this.blockMsg = blockMsg;
    }

    public int getCharge_amount() {
        return charge_amount;
    }

    public void setCharge_amount(int charge_amount) {
        this.charge_amount = charge_amount;
    }

    public String getUniq_id() {
        return uniq_id;
    }

    @Override
    public String getChatSingleUsername() {
        return username;
    }

    @Override
    public String getChatSingleNickname() {
        return nickname;
    }
}
