package com.zenrafen.live.cake.model.bean;

public class TokenBean {
    private int code;
    private String token;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
