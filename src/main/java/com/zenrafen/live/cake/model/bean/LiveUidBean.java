package com.zenrafen.live.cake.model.bean;

/**
 * The Agora uids of the two talkers now on air.
 */
public class LiveUidBean {
    private long longUid1;
    private long longUid2;

    public long getLongUid1() {
        return longUid1;
    }

    public long getLongUid2() {
        return longUid2;
    }

    public boolean isContains(long uid) {
        return uid == longUid1 || uid == longUid2;
    }
}
