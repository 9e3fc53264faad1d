package com.zenrafen.live.cake.model.bean;

public class FansAndCakersBean {
    private String username;
    private int iffollow;
    private int type;

    public String getUsername() {
        return username;
    }

    public int getIffollow() {
        return iffollow;
    }

    public void setIffollow(int iffollow) {
        this.iffollow = iffollow;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
