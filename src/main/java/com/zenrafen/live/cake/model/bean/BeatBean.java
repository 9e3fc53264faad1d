package com.zenrafen.live.cake.model.bean;

public class BeatBean {
    private int diamonds;

    public int getDiamonds() {
        return diamonds;
    }
}
