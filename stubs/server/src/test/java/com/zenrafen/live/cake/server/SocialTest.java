package com.zenrafen.live.cake.server;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SocialTest extends Http {

    @Test
    public void followingBothWaysMakesFriends() throws Exception {
        String a = user("soc"), b = user("soc");
        signup(a);
        signup(b);
        post("follow", "username", a, "follow_username", b, "type", "1");
        assertEquals(1, post("checkIfFollow", "username", a, "username2", b).getInt("message"));
        post("follow", "username", b, "follow_username", a, "type", "1");
        assertEquals(2, post("checkIfFollow_new", "username", a, "username2", b).getInt("message"));
        assertEquals(1, list("getFollowList", "username", a, "type", "2001", "pageNo", 1, "pageSize", 30).length());
        JSONObject info = post("getUserInfo", "username", b, "username2", a);
        assertEquals(1, info.getInt("follower"));
        post("follow", "username", a, "follow_username", b, "type", "0");
        assertEquals(0, post("checkIfFollow", "username", a, "username2", b).getInt("message"));
    }

    @Test
    public void blockingDropsFollowsAndStopsFollowingBack() throws Exception {
        String a = user("blk"), b = user("blk");
        signup(a);
        signup(b);
        post("follow", "username", a, "follow_username", b, "type", "1");
        post("follow", "username", b, "follow_username", a, "type", "1");
        post("block", "username", a, "block_username", b, "type", "1");
        assertEquals(1, post("checkIfFollow_new", "username", b, "username2", a).getInt("ifblock"));
        assertEquals(0, post("checkIfFollow", "username", b, "username2", a).getInt("message"));
        assertEquals(0, post("follow", "username", b, "follow_username", a, "type", "1").getInt("success"));
        assertEquals(b, post("getBlockList", "username", a).getJSONArray("list").getJSONObject(0).getString("username"));
        post("block", "username", a, "block_username", b, "type", "0");
        assertEquals(1, post("follow", "username", b, "follow_username", a, "type", "1").getInt("success"));
    }

    @Test
    public void bouncersAreListedAndRecognised() throws Exception {
        String host = user("bnc"), helper = user("bnc");
        signup(host);
        signup(helper);
        assertEquals(0, post("followType", "username", helper, "username2", host).getInt("status"));
        assertEquals(1, post("editBouncer", "username", host, "username2", helper, "type", "1").getInt("success"));
        assertEquals(2, post("followType", "username", helper, "username2", host).getInt("status"));
        assertEquals(helper, list("getBouncerList", "username", host).getJSONObject(0).getString("username"));
        post("editBouncer", "username", host, "username2", helper, "type", "0");
        assertEquals(0, list("getBouncerList", "username", host).length());
    }

    @Test
    public void aRandomMatchPutsEachInTheOthersHistory() throws Exception {
        String a = user("mat"), b = user("mat");
        signup(a);
        signup(b);
        post("sendCallEveryone", "username", a, "type", "0");
        post("sendCallEveryone", "username", b, "type", "0");
        assertEquals(1, post("getCallEveryoneRoom", "username", a).getInt("status"));
        assertEquals(b, list("getNewHistory", "username", a).getJSONObject(0).getString("username"));
        assertEquals(a, list("getNewHistory", "username", b).getJSONObject(0).getString("username"));
    }
}
