package com.zenrafen.live.cake.server;

import io.socket.client.Ack;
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

public class RealtimeTest extends Http {

    private static Socket open(String url, String event, BlockingQueue<Object> got) throws Exception {
        IO.Options o = new IO.Options();
        o.forceNew = true;
        o.reconnection = false;
        Socket s = IO.socket(url, o);
        s.on(event, a -> got.add(a[0]));
        s.connect();
        return s;
    }

    private static JSONObject ack(Socket s, String event, JSONObject data) throws Exception {
        BlockingQueue<Object> q = new LinkedBlockingQueue<>();
        s.emit(event, data, (Ack) a -> q.add(a[0]));
        return (JSONObject) q.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void appSocketRelaysPrivateMessagesUnlessBlocked() throws Exception {
        String a = user("sock"), b = user("sock");
        signup(a);
        signup(b);
        BlockingQueue<Object> authA = new LinkedBlockingQueue<>(), authB = new LinkedBlockingQueue<>(), inbox = new LinkedBlockingQueue<>();
        Socket sa = open(base(), "authentication", authA), sb = open(base(), "authentication", authB);
        sa.on("private_message", x -> inbox.add(x[0]));
        sa.on(Socket.EVENT_CONNECT, x -> sa.emit("authentication", new JSONObject().put("username", a).put("password", Realtime.SOCKET_PASSWORD)));
        sb.on(Socket.EVENT_CONNECT, x -> sb.emit("authentication", new JSONObject().put("username", b).put("password", Realtime.SOCKET_PASSWORD)));
        try {
            assertEquals(a, ((JSONObject) authA.poll(5, TimeUnit.SECONDS)).getString("username"));
            authB.poll(5, TimeUnit.SECONDS);
            JSONObject msg = new JSONObject().put("uid", "u1").put("type", "1").put("message", "hello");
            sb.emit("cmd", new JSONObject().put("command", "private_message").put("username", a).put("from", b).put("message", msg));
            JSONObject got = (JSONObject) inbox.poll(5, TimeUnit.SECONDS);
            assertEquals(b, got.getString("from"));
            assertEquals("hello", got.getJSONObject("message").getString("message"));
            assertEquals(1, post("getUserDiscoverInfo", "username", b, "username2", a).getBoolean("isOnline") ? 1 : 0);
            post("block", "username", a, "block_username", b, "type", "1");
            sb.emit("cmd", new JSONObject().put("command", "private_message").put("username", a).put("from", b).put("message", msg));
            assertNull(inbox.poll(1, TimeUnit.SECONDS));
        } finally {
            sa.close();
            sb.close();
        }
    }

    @Test
    public void anAdminPushesTheUsersMessagesRelationsAndBlocksToItsSocket() throws Exception {
        String admin = user("pdb"), a = user("pdb"), b = user("pdb"), c = user("pdb");
        System.setProperty("cake.admins", admin);
        String hs2 = signup(admin);
        System.clearProperty("cake.admins");
        String hs2a = signup(a);
        signup(b);
        signup(c);
        post("block", "username", a, "block_username", c, "type", "1");
        assertEquals("The user is not online", post("sendPushDb", "u2", admin, "hs2", hs2, "username", a).getString("message"));
        BlockingQueue<Object> auth = new LinkedBlockingQueue<>(), pushed = new LinkedBlockingQueue<>();
        Socket sa = open(base(), "authentication", auth);
        sa.on("system_pushDb", x -> pushed.add(x[0]));
        sa.on(Socket.EVENT_CONNECT, x -> sa.emit("authentication", new JSONObject().put("username", a).put("password", Realtime.SOCKET_PASSWORD)));
        String tb = post("rc/v2", "userId", b).getString("token"), tc = post("rc/v2", "userId", c).getString("token");
        BlockingQueue<Object> readyB = new LinkedBlockingQueue<>(), readyC = new LinkedBlockingQueue<>();
        Socket sb = open(base() + "im?token=" + tb, "im-ready", readyB), sc = open(base() + "im?token=" + tc, "im-ready", readyC);
        try {
            auth.poll(5, TimeUnit.SECONDS);
            readyB.poll(5, TimeUnit.SECONDS);
            readyC.poll(5, TimeUnit.SECONDS);
            ack(sb, "im-send", new JSONObject().put("type", "PRIVATE").put("targetId", a).put("content", "{\"type\":\"1\",\"message\":\"hi\"}"));
            sa.emit("cmd", new JSONObject().put("command", "private_message").put("username", b).put("from", a)
                    .put("message", new JSONObject().put("type", "1").put("message", "hello")));
            for (int k = 0; k < 250 && !call("getInteraction", "username", b).contains(a); k++) {
                Thread.sleep(20);
            }
            // b reads a's message; c writes to b only
            ack(sb, "im-send", new JSONObject().put("type", "PRIVATE").put("targetId", a).put("content", "{\"type\":\"21\"}"));
            ack(sc, "im-send", new JSONObject().put("type", "PRIVATE").put("targetId", b).put("content", "{\"type\":\"1\",\"message\":\"x\"}"));
            assertEquals(0, post("sendPushDb", "u2", a, "hs2", hs2a, "username", a).getInt("success"));
            assertEquals(1, post("sendPushDb", "u2", admin, "hs2", hs2, "username", a).getInt("success"));
            JSONArray tables = ((JSONObject) pushed.poll(5, TimeUnit.SECONDS)).getJSONArray("data");
            JSONArray messages = tables.getJSONObject(0).getJSONArray("data");
            assertEquals(2, messages.length());
            JSONObject hi = messages.getJSONObject(0), hello = messages.getJSONObject(1);
            assertEquals("hi " + b + " 1 0 0", hi.getString("message") + " " + hi.getString("username") + " " + hi.getInt("sender") + " "
                    + hi.getInt("read") + " " + hi.getInt("read2"));
            assertEquals("hello " + b + " 0 1 1", hello.getString("message") + " " + hello.getString("username") + " " + hello.getInt("sender")
                    + " " + hello.getInt("read") + " " + hello.getInt("read2"));
            assertEquals(b, tables.getJSONObject(1).getJSONArray("data").getJSONObject(0).getString("username"));
            assertEquals(1, tables.getJSONObject(1).getJSONArray("data").length());
            assertEquals(c, tables.getJSONObject(2).getJSONArray("data").getJSONObject(0).getString("username"));
        } finally {
            sa.close();
            sb.close();
            sc.close();
        }
    }

    @Test
    public void imRelayChecksTokensAndDelivers() throws Exception {
        String a = user("im"), b = user("im");
        signup(a);
        signup(b);
        String ta = post("rc/v2", "userId", a).getString("token"), tb = post("rc/v2", "userId", b).getString("token");
        BlockingQueue<Object> readyA = new LinkedBlockingQueue<>(), readyB = new LinkedBlockingQueue<>(), bad = new LinkedBlockingQueue<>();
        BlockingQueue<Object> inbox = new LinkedBlockingQueue<>();
        Socket sa = open(base() + "im?token=" + ta, "im-ready", readyA);
        sa.on("im-message", x -> inbox.add(x[0]));
        Socket sb = open(base() + "im?token=" + tb, "im-ready", readyB);
        Socket sx = open(base() + "im?token=nope", "im-error", bad);
        try {
            assertEquals(a, ((JSONObject) readyA.poll(5, TimeUnit.SECONDS)).getString("userId"));
            readyB.poll(5, TimeUnit.SECONDS);
            assertEquals(31004, ((JSONObject) bad.poll(5, TimeUnit.SECONDS)).getInt("code"));
            JSONObject r = ack(sb, "im-send", new JSONObject().put("type", "PRIVATE").put("targetId", a).put("content", "{\"message\":\"hi\"}"));
            assertEquals(0, r.getInt("code"));
            JSONObject m = (JSONObject) inbox.poll(5, TimeUnit.SECONDS);
            assertEquals(b, m.getString("senderId"));
            assertEquals(b, m.getString("targetId"));
            assertEquals(23406, ack(sb, "im-send", new JSONObject().put("type", "CHATROOM").put("targetId", "r1").put("content", "x")).getInt("code"));
            assertEquals(0, ack(sa, "im-join", new JSONObject().put("roomId", "r1").put("count", -1)).getInt("code"));
            assertEquals(0, ack(sb, "im-join", new JSONObject().put("roomId", "r1").put("count", -1)).getInt("code"));
            assertEquals(0, ack(sb, "im-send", new JSONObject().put("type", "CHATROOM").put("targetId", "r1").put("content", "x")).getInt("code"));
            assertEquals("CHATROOM", ((JSONObject) inbox.poll(5, TimeUnit.SECONDS)).getString("type"));
            post("block", "username", a, "block_username", b, "type", "1");
            assertEquals(405, ack(sb, "im-send", new JSONObject().put("type", "PRIVATE").put("targetId", a).put("content", "x")).getInt("code"));
        } finally {
            sa.close();
            sb.close();
            sx.close();
        }
    }

    @Test
    public void secretPartyInvitationReachesTheGuestsMessages() throws Exception {
        String host = user("party"), guest = user("party");
        signup(host);
        signup(guest);
        BlockingQueue<Object> ready = new LinkedBlockingQueue<>(), inbox = new LinkedBlockingQueue<>();
        Socket s = open(base() + "im?token=" + post("rc/v2", "userId", guest).getString("token"), "im-ready", ready);
        s.on("im-message", x -> inbox.add(x[0]));
        try {
            ready.poll(5, TimeUnit.SECONDS);
            String no = post("request-security", "u1", host, "ids", guest + ",", "t", "party", "access", 25, "p", 0).getString("room");
            JSONObject m = (JSONObject) inbox.poll(5, TimeUnit.SECONDS);
            assertEquals(host, m.getString("senderId"));
            JSONObject content = new JSONObject(m.getString("content"));
            assertEquals(Realtime.TYPE_SECRET_PARTY, content.getString("type"));
            assertEquals(no, content.getString("room"));
        } finally {
            s.close();
        }
    }

    @Test
    public void aSecondImLoginKicksTheFirstAndTakesItsMessages() throws Exception {
        String a = user("kick"), b = user("kick");
        signup(a);
        signup(b);
        BlockingQueue<Object> ready1 = new LinkedBlockingQueue<>(), kicked = new LinkedBlockingQueue<>();
        BlockingQueue<Object> ready2 = new LinkedBlockingQueue<>(), readyB = new LinkedBlockingQueue<>(), inbox = new LinkedBlockingQueue<>();
        Socket first = open(base() + "im?token=" + post("rc/v2", "userId", a).getString("token"), "im-ready", ready1);
        first.on("im-kicked", x -> kicked.add(x[0]));
        Socket sb = open(base() + "im?token=" + post("rc/v2", "userId", b).getString("token"), "im-ready", readyB);
        Socket second = null;
        try {
            ready1.poll(5, TimeUnit.SECONDS);
            readyB.poll(5, TimeUnit.SECONDS);
            second = open(base() + "im?token=" + post("rc/v2", "userId", a).getString("token"), "im-ready", ready2);
            second.on("im-message", x -> inbox.add(x[0]));
            assertEquals(a, ((JSONObject) ready2.poll(5, TimeUnit.SECONDS)).getString("userId"));
            assertEquals(4, ((JSONObject) kicked.poll(5, TimeUnit.SECONDS)).getInt("code"));
            assertEquals(0, ack(sb, "im-send", new JSONObject().put("type", "PRIVATE").put("targetId", a).put("content", "x")).getInt("code"));
            assertEquals(b, ((JSONObject) inbox.poll(5, TimeUnit.SECONDS)).getString("senderId"));
        } finally {
            first.close();
            sb.close();
            if (second != null) {
                second.close();
            }
        }
    }
}
