package com.zenrafen.live.cake.model.bean;

public class GoWatchBean {
    private int status;
    private String message;
    private int mute;
    private TypeBean type;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getMute() {
        return mute;
    }

    public TypeBean getType() {
        return type;
    }
}
