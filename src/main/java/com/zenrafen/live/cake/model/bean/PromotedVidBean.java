package com.zenrafen.live.cake.model.bean;

public class PromotedVidBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
