package com.zenrafen.live.cake.model.bean;

/**
 * The two hosts of a live room, the big one first; user2 may be null.
 */
public class EventLiveHosts {
    private SimpleUserBean user1;
    private SimpleUserBean user2;

    public SimpleUserBean getUser1() {
        return user1;
    }

    public SimpleUserBean getUser2() {
        return user2;
    }

    public EventLiveHosts(SimpleUserBean user1, SimpleUserBean user2) {
        this.user1 = user1;
        this.user2 = user2;
    }

    public boolean CheckHasTwoUsers() {
        return user1 != null && user2 != null;
    }
}
