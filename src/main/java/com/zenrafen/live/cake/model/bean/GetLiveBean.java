package com.zenrafen.live.cake.model.bean;

public class GetLiveBean {
    private int status;
    private String room_no;
    private BaseUserBean broadcast;

    public int getStatus() {
        return status;
    }

    public String getRoom_no() {
        return room_no;
    }

    public BaseUserBean getBroadcast() {
        return broadcast;
    }
}
