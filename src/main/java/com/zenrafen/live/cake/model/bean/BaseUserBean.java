package com.zenrafen.live.cake.model.bean;

public class BaseUserBean {
    private String icon;
    private String nickname;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
