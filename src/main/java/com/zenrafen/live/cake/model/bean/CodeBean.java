package com.zenrafen.live.cake.model.bean;

public class CodeBean {
    private int success;
    private String code;
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
