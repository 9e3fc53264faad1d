package com.zenrafen.live.cake.module.message.bean;

public class Check2pStatus {
    private JsonBean json;

    public JsonBean getJson() {
        return json;
    }

    public static class JsonBean {
        private String room;

        public String getRoom() {
            return room;
        }
    }
}
