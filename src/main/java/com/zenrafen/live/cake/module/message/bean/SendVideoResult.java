package com.zenrafen.live.cake.module.message.bean;

public class SendVideoResult {
    private int success;
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
