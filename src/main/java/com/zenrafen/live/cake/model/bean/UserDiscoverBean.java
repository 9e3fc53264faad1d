package com.zenrafen.live.cake.model.bean;

public class UserDiscoverBean {
    private String username;
    private boolean isOnline;
    private boolean friend;

    public String getUsername() {
        return username;
    }

    public boolean isIsOnline() {
        return isOnline;
    }

    public boolean isFriend() {
        return friend;
    }
}
