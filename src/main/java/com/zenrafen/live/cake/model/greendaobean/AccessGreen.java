package com.zenrafen.live.cake.model.greendaobean;

/**
 * Plain data holder pairing a selfname with a roomId. All three fields are null after the
 * no-argument constructor.
 */
public class AccessGreen {
    private Long id;
    private String selfname;
    private String roomId;

    public AccessGreen(Long id, String selfname, String roomId) {
        this.id = id;
        this.selfname = selfname;
        this.roomId = roomId;
    }

    public AccessGreen() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSelfname() {
        return selfname;
    }

    public void setSelfname(String selfname) {
        this.selfname = selfname;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
