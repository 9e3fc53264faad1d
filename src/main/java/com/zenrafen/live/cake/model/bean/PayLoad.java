package com.zenrafen.live.cake.model.bean;

import com.zenrafen.live.cake.common.socketio.socketbean.SocketInvite;

import java.io.Serializable;

/**
 * A push to this user (FCM data, the checkPushToken poll or a socket invite). name is the user it is
 * for, username the user or room owner it comes from.
 */
public class PayLoad implements Serializable {
    private int status;
    private int system;
    private int type;
    private String room;
    private String username;
    private String name;
    private String icon;
    private String msg;
    private int ppvideo;
    private String system_icon;
    private int system_show;

    public int getStatus() {
        return status;
    }

    public int getSystem() {
        return system;
    }

    public int getType() {
        return type;
    }

    public String getRoom() {
        return room;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPpvideo() {
        return ppvideo;
    }

    public String getSystem_icon() {
        return system_icon;
    }

    public int getSystem_show() {
        return system_show;
    }

    public static PayLoad setPayLoad(SocketInvite socketInvite) {
        return socketInvite.getData();
    }

    /**
     * The call partner for an incoming call push.
     */
    public GetRoomBean toRoomBean() {
        GetRoomBean bean = new GetRoomBean();
        bean.setName(username);
        bean.setIcon(icon);
        bean.setRoom(room);
        bean.setRecording_flag(0);
        bean.setTimeout(new String[]{});
        return bean;
    }
}
