package com.zenrafen.live.cake.model.bean;

public class InviteRoomBean {
    private JsonBean json;

    public JsonBean getJson() {
        return json;
    }

    public static class JsonBean {
        private int mode;
        private String nickname;

        public int getMode() {
            return mode;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
