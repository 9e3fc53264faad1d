package com.zenrafen.live.cake.model.bean;

public class SimpleFriend {
    private String username;
    private String nickname;
    private String image;
    private int diamondsSent;
    private boolean checked;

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

    public void setImage(String image) {
        this.image = image;
    }

    public int getDiamondsSent() {
        return diamondsSent;
    }

    public void setDiamondsSent(int diamondsSent) {
        this.diamondsSent = diamondsSent;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
