package com.zenrafen.live.cake.model.bean;

import com.zenrafen.live.cake.common.dialog.NewGiftDialog;

import java.io.Serializable;

public class GroupUser extends NewGiftDialog.BaseGiftUser implements Serializable {
    private String username;
    private String nickname;
    private String avatar;
    private int type;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getGiftUserName() {
        return username;
    }

    @Override
    public String getGiftNickName() {
        return nickname;
    }

    @Override
    public String getGiftUserIcon() {
        return avatar;
    }
}
