package com.zenrafen.live.cake.model.bean;

public class BlockedBean {
    private String username;
    private String nickname;
    private int type;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public int getType() {
        return type;
    }
}
