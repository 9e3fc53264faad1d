package com.zenrafen.live.cake.model.bean;

public class EventSilenceBean {
    private String username;
    private String nickname;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public EventSilenceBean(String username, String nickname) {
        this.username = username;
        this.nickname = nickname;
    }
}
