package com.zenrafen.live.cake.module.message.bean;

public class VideoCheckResult {
    private int success;

    public int getSuccess() {
        return success;
    }
}
