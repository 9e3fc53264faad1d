package com.zenrafen.live.cake.model.bean;

public class MessageBean {
    private RongJsonBean message;
    private String timestamp;

    public RongJsonBean getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
