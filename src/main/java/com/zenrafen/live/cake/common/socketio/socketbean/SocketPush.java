package com.zenrafen.live.cake.common.socketio.socketbean;

/**
 * The callee of a discovery call, handed to the call dialog.
 */
public class SocketPush {
    private String username;
    private String nickname;
    private int online_gift_amount;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOnline_gift_amount() {
        return online_gift_amount;
    }

    public static SocketPush getDiscoverCallInfo(String username, String nickname, int online_gift_amount) {
        SocketPush push = new SocketPush();
        push.username = username;
        push.nickname = nickname;
        push.online_gift_amount = online_gift_amount;
        return push;
    }
}
