package com.zenrafen.live.cake.model.bean;

import java.util.List;

public class LiverBean {
    private RoomBean room;
    private List<DiamondsBean> diamonds;

    public RoomBean getRoom() {
        return room;
    }

    public List<DiamondsBean> getDiamonds() {
        return diamonds;
    }

    public static class RoomBean {
        private String talker_username1;
        private String talker_username2;
        private String agora_uid1;
        private String agora_uid2;

        public String getTalker_username1() {
            return talker_username1;
        }

        public String getTalker_username2() {
            return talker_username2;
        }

        public String getAgora_uid1() {
            return agora_uid1;
        }

        public String getAgora_uid2() {
            return agora_uid2;
        }
    }

    public static class DiamondsBean {
        private String username;
        private long uid;
        private String nickname;
        private String icon;
        private int diamonds;

        public String getUsername() {
            return username;
        }

        public long getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIcon() {
            return icon;
        }

        public int getDiamonds() {
            return diamonds;
        }
    }
}
