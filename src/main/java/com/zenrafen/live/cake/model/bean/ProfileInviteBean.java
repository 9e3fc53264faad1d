package com.zenrafen.live.cake.model.bean;

import java.util.List;

public class ProfileInviteBean {
    private int inviteAmount;
    private List<Object> inviteList;

    public int getInviteAmount() {
        return inviteAmount;
    }

    public List<Object> getInviteList() {
        return inviteList;
    }
}
