package com.zenrafen.live.cake.model.bean;

public class ErrorBody {
    private int code;
    private String message;

    public ErrorBody(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
