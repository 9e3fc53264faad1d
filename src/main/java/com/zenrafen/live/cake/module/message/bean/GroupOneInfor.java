package com.zenrafen.live.cake.module.message.bean;

public class GroupOneInfor {
    private int success;
    private GroupInfoBean groupInfo;

    public int getSuccess() {
        return success;
    }

    public GroupInfoBean getGroupInfo() {
        return groupInfo;
    }

    public static class GroupInfoBean {
        private String groupName;
        private String icon;
        private int can_message;
        private int can_live;
        private int live_cnt;
        private int status;
        private int status2;

        public String getGroupName() {
            return groupName;
        }

        public String getIcon() {
            return icon;
        }

        public int getCan_message() {
            return can_message;
        }

        public int getCan_live() {
            return can_live;
        }

        public int getLive_cnt() {
            return live_cnt;
        }

        public int getStatus() {
            return status;
        }

        public int getStatus2() {
            return status2;
        }
    }
}
