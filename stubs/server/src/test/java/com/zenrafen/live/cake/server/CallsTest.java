package com.zenrafen.live.cake.server;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CallsTest extends Http {

    @Test
    public void aPaidCallIsKeptInTheCalleesPrivateCallListAFriendsCallIsNot() throws Exception {
        String caller = user("call"), callee = user("call");
        signup(caller);
        signup(callee);
        IO.Options o = new IO.Options();
        o.forceNew = true;
        o.reconnection = false;
        BlockingQueue<Object> ready = new LinkedBlockingQueue<>(), inbox = new LinkedBlockingQueue<>();
        Socket im = IO.socket(base() + "im?token=" + post("rc/v2", "userId", callee).getString("token"), o);
        im.on("im-ready", x -> ready.add(x[0]));
        im.on("im-message", x -> inbox.add(x[0]));
        im.connect();
        try {
            ready.poll(5, TimeUnit.SECONDS);
            assertEquals(1, post("request-history", "caller_name", caller, "recipient_name", callee, "type", "discovery-call-self").getInt("success"));
            JSONObject m = (JSONObject) inbox.poll(5, TimeUnit.SECONDS);
            JSONObject body = new JSONObject(m.getString("content"));
            assertEquals("24", body.getString("type"));
            assertEquals(caller, body.getString("username"));
            post("follow", "username", caller, "follow_username", callee, "type", "1");
            post("follow", "username", callee, "follow_username", caller, "type", "1");
            assertEquals(1, post("request-history", "caller_name", caller, "recipient_name", callee, "type", "1").getInt("success"));
            assertNull(inbox.poll(1, TimeUnit.SECONDS));
        } finally {
            im.close();
        }
    }
}
