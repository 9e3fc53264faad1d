package com.zenrafen.live.cake.model.bean;

public class SendGiftBean {
    private int success;
    private int tokens;
    private String uuid;
    private String message;

    public int getSuccess() {
        return success;
    }

    public int getTokens() {
        return tokens;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMessage() {
        return message;
    }
}
