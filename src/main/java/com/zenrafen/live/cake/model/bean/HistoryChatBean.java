package com.zenrafen.live.cake.model.bean;

public class HistoryChatBean {
    private String username;
    private String nickname;
    private String image;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }
}
