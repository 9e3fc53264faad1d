package com.zenrafen.live.cake.model.bean;

public class IntercationNew {
    private int success;

    public int getSuccess() {
        return success;
    }
}
