package com.zenrafen.live.cake.model.bean;

public class EventLiveFollowBean {
    private String followNickname;

    public String getFollowNickname() {
        return followNickname;
    }

    public EventLiveFollowBean(String followNickname) {
        this.followNickname = followNickname;
    }
}
