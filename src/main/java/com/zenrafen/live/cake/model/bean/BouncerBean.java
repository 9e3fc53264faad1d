package com.zenrafen.live.cake.model.bean;

public class BouncerBean {
    private String username;

    public String getUsername() {
        return username;
    }
}
