package com.zenrafen.live.cake.model.bean;

public class FollowSimpleBean {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
