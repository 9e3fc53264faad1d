package com.zenrafen.live.cake.common.socketio.socketbean;

import com.zenrafen.live.cake.model.bean.PayLoad;

public class SocketInvite {
    private PayLoad data;

    public PayLoad getData() {
        return data;
    }
}
