package com.zenrafen.live.cake.model.bean;

public class VideoMessgeInfo {
    private int success;
    private MessageData message;

    public int getSuccess() {
        return success;
    }

    public MessageData getMessage() {
        return message;
    }

    public static class MessageData {
        private byte[] data;

        public byte[] getData() {
            return data;
        }
    }
}
