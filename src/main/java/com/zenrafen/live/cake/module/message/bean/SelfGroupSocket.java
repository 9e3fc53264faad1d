package com.zenrafen.live.cake.module.message.bean;

import java.util.List;

/**
 * A cmd-group-alert push (also the group top-3 reply).
 */
public class SelfGroupSocket {
    private String structType;
    private int type;
    private String username;
    private String message;
    private String groupId;
    private int status;
    private int sum;
    private List<ListBean> list;

    public String getStructType() {
        return structType;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getStatus() {
        return status;
    }

    public int getSum() {
        return sum;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String usernameX;
        private String avatar;
        private int diamond;

        public String getUsernameX() {
            return usernameX;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getDiamond() {
            return diamond;
        }
    }
}
