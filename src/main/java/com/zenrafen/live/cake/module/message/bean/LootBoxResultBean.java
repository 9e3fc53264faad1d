package com.zenrafen.live.cake.module.message.bean;

import java.util.List;

public class LootBoxResultBean {
    private int success;
    private List<UserListBean> userList;

    public int getSuccess() {
        return success;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public static class UserListBean {
        private String username;
        private int amount;

        public String getUsername() {
            return username;
        }

        public int getAmount() {
            return amount;
        }
    }
}
