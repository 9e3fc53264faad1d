package com.zenrafen.live.cake.model.bean;

public class MessReceiveGiftBean {
    private int success;
    private int amount;
    private int token;
    private int diamond;
    private String message;

    public int getSuccess() {
        return success;
    }

    public int getAmount() {
        return amount;
    }

    public int getToken() {
        return token;
    }

    public int getDiamond() {
        return diamond;
    }

    public String getMessage() {
        return message;
    }
}
