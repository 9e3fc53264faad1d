package com.zenrafen.live.cake.module.message.bean;

import com.zenrafen.live.cake.model.bean.ChatUserInfo;

public class MessageInfo implements ChatUserInfo {
    private String username;
    private String nickname;

    public MessageInfo(String username, String nickname) {
        this.username = username;
        this.nickname = nickname;
    }

    @Override
    public String getChatSingleUsername() {
        return username;
    }

    @Override
    public String getChatSingleNickname() {
        return nickname;
    }
}
