package com.zenrafen.live.cake.common.socketio.socketbean;

public class SocketBouncer {
    private String username;
    private PayloadBean payload;

    public String getUsername() {
        return username;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public static class PayloadBean {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
