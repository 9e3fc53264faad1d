package com.zenrafen.live.cake.model.bean;

public class PlayVideoBean {
    private int success;
    private int tokens;
    private int amount;
    private String message;

    public int getSuccess() {
        return success;
    }

    public int getTokens() {
        return tokens;
    }

    public int getAmount() {
        return amount;
    }

    public String getMessage() {
        return message;
    }
}
