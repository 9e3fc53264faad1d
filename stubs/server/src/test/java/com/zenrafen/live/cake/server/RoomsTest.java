package com.zenrafen.live.cake.server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RoomsTest extends Http {

    @Test
    public void broadcastGetsARoomTalkerSlotWatchersAndCloses() throws Exception {
        String host = user("live"), viewer = user("live");
        String hh = signup(host);
        signup(viewer);
        assertTrue(post("request-live", "username", host).getInt("status") >= 0);
        JSONObject live = post("get-live", "username", host, "mode", "get");
        assertEquals(1, live.getInt("status"));
        String no = live.getString("room_no");
        assertEquals(1, post("update-live", "no", no, "username", host, "aid", "3000000000").getInt("status"));
        assertEquals(3000000000L, post("check-live", "no", no).getLong("longUid1"));
        assertEquals(host, post("show-live", "no", no).getJSONObject("room").getString("talker_username1"));
        assertEquals(1, post("go-watch", "no", no, "username", viewer).getInt("status"));
        JSONArray watchers = post("list-watch", "no", no).getJSONArray("watchers");
        assertEquals(viewer, watchers.getJSONObject(0).getString("username"));
        assertEquals(1, post("getLiveList", "username", viewer).getJSONArray("live").length() > 0 ? 1 : 0);
        post("remove-live", "username", no);
        assertEquals(1, post("get-live", "username", host).getInt("status"));
        post("remove-live", "username", no, "hs2", hh);
        assertEquals(-2, post("get-live", "username", host).getInt("status"));
        assertEquals(-1, post("go-watch", "no", no, "username", viewer).getInt("status"));
    }

    @Test
    public void secretPartyLetsInOnlyGuestsWhoPayOnce() throws Exception {
        String host = user("party"), guest = user("party"), stranger = user("party");
        signup(host);
        String hg = signup(guest);
        signup(stranger);
        JSONObject room = post("request-security", "u1", host, "ids", guest + ",", "t", "party", "access", 25, "p", 0);
        String no = room.getString("room");
        assertEquals(-1, post("query-security-live", "username", stranger, "room", no).getInt("status"));
        assertEquals(-1, post("go-watch", "no", no, "username", guest).getInt("status"));
        assertEquals(25, post("query-security-live", "username", guest, "room", no).getInt("minCost"));
        assertEquals(25, post("query-security-live", "username", host, "room", no, "hs2", hg).getInt("minCost"));
        assertEquals(0, post("checkPrivatePartyCost", "username", guest, "username_2", host, "roomno", no).getInt("success"));
        assertEquals(1, post("privatePartyCost", "username", guest, "username_2", host, "roomno", no, "hs2", hg).getInt("success"));
        assertEquals(1, post("checkPrivatePartyCost", "username", guest, "username_2", host, "roomno", no).getInt("success"));
        assertEquals(1, post("go-watch", "no", no, "username", guest).getInt("status"));
        assertEquals(Db.START_TOKENS - 25, post("getTokens", "username", guest).getInt("amount"));
        assertEquals(25, post("getTokens", "username", host).getInt("amount_1"));
    }

    @Test
    public void liveGiftGoesToTheHostOnClaimAndIntoTheTop3() throws Exception {
        String host = user("gift"), fan = user("gift");
        String hh = signup(host), hf = signup(fan);
        post("request-live", "username", host);
        String no = post("get-live", "username", host).getString("room_no");
        JSONObject sent = post("sendGift_combo", "roomno", no, "username", fan, "username_2", host, "amount", 40, "type", 2,
                "combo", 0, "hs2", hf);
        assertEquals(Db.START_TOKENS - 40, sent.getInt("tokens"));
        assertEquals(0, post("getTokens", "username", host).getInt("amount_1"));
        post("receiveLiveGift", "roomno", no, "username", host, "uuid", sent.getString("uuid"), "hs2", hh);
        assertEquals(40, post("beat-live", "no", no, "username", host).getInt("diamonds"));
        JSONObject top = post("getLiveTop3", "roomNo", no);
        assertEquals(fan, top.getJSONArray("list").getJSONObject(0).getString("username"));
        assertEquals(40, top.getInt("sum"));
    }
}
