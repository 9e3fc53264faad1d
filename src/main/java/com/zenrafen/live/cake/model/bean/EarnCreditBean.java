package com.zenrafen.live.cake.model.bean;

public class EarnCreditBean {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
