package com.zenrafen.live.cake;

import static org.junit.Assert.assertTrue;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.cake.utils.RongJsonUtil;

import org.json.JSONObject;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A second user of the chat: another client on the server's IM relay, as the other phone would be. */
public final class ImPeer implements AutoCloseable {
    private final String name;
    private final Socket socket;
    private final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();
    private volatile boolean kicked;

    private ImPeer(String name, Socket socket) {
        this.name = name;
        this.socket = socket;
    }

    /** Signs the user in to the relay with a token from rc/v2. */
    public static ImPeer connect(String user) throws Exception {
        String token = Host.post("rc/v2", "userId", user).getString("token");
        IO.Options o = new IO.Options();
        o.forceNew = true;
        o.reconnection = false;
        o.query = "token=" + token;
        BlockingQueue<Object> ready = new LinkedBlockingQueue<>();
        ImPeer peer = new ImPeer(user, IO.socket(Host.server() + "/im", o));
        peer.socket.on("im-ready", a -> ready.add(a[0]));
        peer.socket.on("im-message", a -> peer.inbox.add((JSONObject) a[0]));
        peer.socket.on("im-kicked", a -> peer.kicked = true);
        peer.socket.connect();
        assertTrue("im-ready for " + user, ready.poll(30, TimeUnit.SECONDS) != null);
        return peer;
    }

    /** Sends a PRIVATE message with this JSON content; returns the relay's ack. */
    public JSONObject send(String to, String content) throws Exception {
        BlockingQueue<Object> ack = new LinkedBlockingQueue<>();
        socket.emit("im-send", new Object[]{new JSONObject().put("type", "PRIVATE").put("targetId", to).put("content", content)},
                (Ack) a -> ack.add(a[0]));
        return (JSONObject) ack.poll(30, TimeUnit.SECONDS);
    }

    /** The content of the next message received whose JSON "type" is the given one (others are skipped). */
    public JSONObject next(String type) {
        Host.await("a message of type " + type, () -> {
            for (JSONObject m : inbox) {
                if (type.equals(new JSONObject(m.getString("content")).optString("type"))) {
                    return true;
                }
            }
            return false;
        });
        while (true) {
            try {
                JSONObject content = new JSONObject(inbox.poll().getString("content"));
                if (type.equals(content.optString("type"))) {
                    return content;
                }
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A text message in the app's JSON, from one user to another. */
    public static String text(String from, String to, String message) {
        return RongJsonUtil.buildTextJson("0", message, RongJsonUtil.TYPE_TEXT, from, "peer", "1", "", to, "", "", "0",
                "" + System.currentTimeMillis());
    }

    /**
     * Signs the user in as someone who follows this peer, writes to them first, and opens the chat
     * with this peer from the user's inbox.
     */
    public ChatSingleActivity openChat(String user, String password) throws Exception {
        Host.post("follow", "username", user, "follow_username", name, "type", "1");
        MainActivity main = Host.signIn(user, password);
        send(user, text(name, user, "hello from " + name));
        Device.tapRow(main, Device.inbox(main), "hello from " + name);
        ChatSingleActivity chat = Host.awaitStart(main, ChatSingleActivity.class);
        Host.await("the peer's message", () -> Device.screen(chat).contains("hello from " + name));
        return chat;
    }

    /** Whether the relay has put this client out for another login of the same user. */
    public boolean kicked() {
        return kicked;
    }

    @Override
    public void close() {
        socket.close();
    }
}
