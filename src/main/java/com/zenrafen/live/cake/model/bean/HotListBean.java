package com.zenrafen.live.cake.model.bean;

public class HotListBean {
    private String username;
    private String nickname;
    private String image;
    private int gender;
    private int diamonds;
    private boolean isOnline;
    private int online_gift_amount;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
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

    public boolean isIsOnline() {
        return isOnline;
    }

    public int getOnline_gift_amount() {
        return online_gift_amount;
    }
}
