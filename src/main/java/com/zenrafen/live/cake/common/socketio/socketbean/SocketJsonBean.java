package com.zenrafen.live.cake.common.socketio.socketbean;

import com.zenrafen.live.cake.model.bean.RongJsonBean;

/**
 * A private or chat-room message from the socket: who sent it and the IM message.
 */
public class SocketJsonBean {
    private String from;
    private RongJsonBean message;

    public String getFrom() {
        return from;
    }

    public RongJsonBean getMessage() {
        return message;
    }
}
