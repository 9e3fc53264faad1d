package com.zenrafen.live.cake.model.bean;

import java.util.List;

public class GroupUserInfo {
    private int success;
    private List<GroupUser> userList;

    public int getSuccess() {
        return success;
    }

    public List<GroupUser> getUserList() {
        return userList;
    }
}
