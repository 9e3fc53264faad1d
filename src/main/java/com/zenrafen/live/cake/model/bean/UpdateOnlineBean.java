package com.zenrafen.live.cake.model.bean;

public class UpdateOnlineBean {
    private String online_status;
    private int discoverCallCharge;

    public String getOnline_status() {
        return online_status;
    }

    public int getDiscoverCallCharge() {
        return discoverCallCharge;
    }
}
