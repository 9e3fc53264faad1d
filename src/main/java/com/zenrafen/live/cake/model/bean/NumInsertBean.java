package com.zenrafen.live.cake.model.bean;

public class NumInsertBean {
    private int success;

    public int getSuccess() {
        return success;
    }
}
