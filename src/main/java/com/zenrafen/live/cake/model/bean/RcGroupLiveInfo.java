package com.zenrafen.live.cake.model.bean;

public class RcGroupLiveInfo {
    private int success;
    private InfoBean info;

    public int getSuccess() {
        return success;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String username;
        private String nickname;
        private String image;
        private int diamonds;
        private int role;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImage() {
            return image;
        }

        public int getDiamonds() {
            return diamonds;
        }

        public int getRole() {
            return role;
        }
    }
}
