package com.zenrafen.live.cake.model.bean;

public class TopVideosBean {
    private String username;
    private String nickname;
    private String image;
    private int gender;
    private int iffollow;
    private int vidCount;
    private int tot;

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

    public int getIffollow() {
        return iffollow;
    }

    public void setIffollow(int iffollow) {
        this.iffollow = iffollow;
    }

    public int getVidCount() {
        return vidCount;
    }

    public int getTot() {
        return tot;
    }
}
