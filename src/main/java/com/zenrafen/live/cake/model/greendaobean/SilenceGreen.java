package com.zenrafen.live.cake.model.greendaobean;

/**
 * Records that username was silenced or kicked in room.
 */
public class SilenceGreen {
    private Long id;
    private String username;
    private String room;

    public SilenceGreen(Long id, String username, String room) {
        this.id = id;
        this.username = username;
        this.room = room;
    }

    public SilenceGreen() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
