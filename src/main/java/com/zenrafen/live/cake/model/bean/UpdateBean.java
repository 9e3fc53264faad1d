package com.zenrafen.live.cake.model.bean;

public class UpdateBean {
    private int update;
    private String url;

    public int getUpdate() {
        return update;
    }

    public String getUrl() {
        return url;
    }
}
