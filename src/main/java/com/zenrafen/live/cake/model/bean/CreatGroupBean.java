package com.zenrafen.live.cake.model.bean;

public class CreatGroupBean {
    private int success;
    private String groupId;
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMessage() {
        return message;
    }
}
