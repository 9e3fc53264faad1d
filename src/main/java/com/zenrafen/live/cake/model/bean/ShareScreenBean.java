package com.zenrafen.live.cake.model.bean;

public class ShareScreenBean {
    private int success;
    private int token;
    private int diamond;
    private String alertmsg;
    private String message;

    public int getSuccess() {
        return success;
    }

    public int getToken() {
        return token;
    }

    public int getDiamond() {
        return diamond;
    }

    public String getAlertmsg() {
        return alertmsg;
    }

    public String getMessage() {
        return message;
    }
}
