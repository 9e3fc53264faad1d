package com.zenrafen.live.cake.model.bean;

public class SecurityCodeBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
