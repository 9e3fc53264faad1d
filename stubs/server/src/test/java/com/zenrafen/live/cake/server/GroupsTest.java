package com.zenrafen.live.cake.server;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GroupsTest extends Http {

    @Test
    public void onlyTheOwnerManagesAndMembersMayLeave() throws Exception {
        String owner = user("grp"), m1 = user("grp"), m2 = user("grp");
        signup(owner);
        signup(m1);
        signup(m2);
        String id = post("rc/createRcGroup2", "username", owner, "groupName", "Cakes", "usernames", m1 + "," + m2, "icon", "")
                .getString("groupId");
        assertEquals(3, post("rc/getRcGroupUsers", "groupId", id, "username", owner).getJSONArray("userList").length());
        assertEquals(0, post("rc/setRcGroupName", "username", m1, "groupId", id, "groupName", "Mine").getInt("success"));
        assertEquals(1, post("rc/setRcGroupName", "username", owner, "groupId", id, "groupName", "Pies").getInt("success"));
        assertEquals("Pies", post("rc/getRcGroupOne", "username", m1, "groupId", id).getJSONObject("groupInfo").getString("groupName"));
        post("rc/quitRcGroup", "usernames", owner, "username", m1, "groupId", id);
        post("rc/quitRcGroup", "usernames", m2, "username", owner, "groupId", id);
        JSONObject info = post("rc/getRcGroupOne", "username", m2, "groupId", id).getJSONObject("groupInfo");
        assertEquals(0, info.getInt("status2"));
        post("rc/quitRcGroup", "usernames", m1, "username", m1, "groupId", id);
        assertEquals(1, post("rc/getRcGroupUsers", "groupId", id, "username", owner).getJSONArray("userList").length());
    }

    @Test
    public void lootBoxSharesAddUpAndEachMemberClaimsOnce() throws Exception {
        String owner = user("box"), m1 = user("box"), m2 = user("box");
        String ho = signup(owner);
        signup(m1);
        signup(m2);
        String id = post("rc/createRcGroup2", "username", owner, "groupName", "Box", "usernames", m1 + "," + m2).getString("groupId");
        assertEquals(0, post("rc/sendLootBox", "username", owner, "message", "hi", "amount", 5, "cut", 2, "groupId", id, "hs2", ho)
                .getInt("success"));
        JSONObject sent = post("rc/sendLootBox", "username", owner, "message", "hi", "amount", 50, "cut", 2, "groupId", id, "hs2", ho);
        assertEquals(Db.START_TOKENS - 50, sent.getInt("tokens"));
        String box = sent.getString("boxId");
        int a = post("rc/getLootBox", "username", m1, "boxId", box, "groupId", id).getInt("amount");
        assertEquals(3, post("rc/getLootBox", "username", m1, "boxId", box, "groupId", id).getInt("success"));
        int b = post("rc/getLootBox", "username", m2, "boxId", box, "groupId", id).getInt("amount");
        assertEquals(50, a + b);
        assertEquals(2, post("rc/getLootBox", "username", owner, "boxId", box, "groupId", id).getInt("success"));
        JSONArray claims = post("rc/listLootBoxInfo", "username", owner, "boxId", box).getJSONArray("userList");
        assertEquals(2, claims.length());
        assertEquals(a, post("getTokens", "username", m1).getInt("amount_1"));
    }

    @Test
    public void goingLiveTellsTheOtherMembersOnly() throws Exception {
        String owner = user("glive"), m1 = user("glive");
        signup(owner);
        signup(m1);
        String id = post("rc/createRcGroup2", "username", owner, "groupName", "Live", "usernames", m1).getString("groupId");
        BlockingQueue<Object> toOwner = new LinkedBlockingQueue<>(), toMember = new LinkedBlockingQueue<>();
        Socket so = alerts(owner, toOwner), sm = alerts(m1, toMember);
        try {
            post("rc/joinRcGroupLive", "username", owner, "groupId", id);
            assertEquals(1, ((JSONObject) toMember.poll(5, TimeUnit.SECONDS)).getInt("status"));
            assertNull(toOwner.poll(1, TimeUnit.SECONDS));
        } finally {
            so.close();
            sm.close();
        }
    }

    /** An app socket signed in as the user, collecting its group alerts. */
    private static Socket alerts(String user, BlockingQueue<Object> got) throws Exception {
        IO.Options o = new IO.Options();
        o.forceNew = true;
        o.reconnection = false;
        Socket s = IO.socket(base(), o);
        BlockingQueue<Object> auth = new LinkedBlockingQueue<>();
        s.on("authentication", a -> auth.add(a[0]));
        s.on("cmd-group-alert", a -> got.add(a[0]));
        s.on(Socket.EVENT_CONNECT, a -> s.emit("authentication", new JSONObject().put("username", user).put("password", Realtime.SOCKET_PASSWORD)));
        s.connect();
        auth.poll(5, TimeUnit.SECONDS);
        return s;
    }
}
