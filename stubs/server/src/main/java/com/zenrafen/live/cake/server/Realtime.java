// Stands in for the backend's Socket.IO service (namespace "/": authentication, presence, live-room
// channels, private and room relays, server commands) and for RongCloud's IM service (namespace
// "/im", the relay of tools/IM-RELAY.md), on the Socket.IO 2 / Engine.IO 3 protocol.
package com.zenrafen.live.cake.server;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoSocket;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Realtime {
    /** Message types of the app's utils/RongJsonUtil that the server sends itself. */
    static final String TYPE_SHARED_VIDEO = "7", TYPE_NOTICE = "20", TYPE_PRIVATE_VIDEO = "31", TYPE_CLOSE_ROOM = "61";
    static final String TYPE_TOP3 = "62", TYPE_SERVER_MESSAGE = "69", TYPE_GROUP_CUT_GIFT = "106", TYPE_SECRET_PARTY = "25",
            TYPE_PRIVATE_CALL = "24";
    /** The read receipt; it and the host-chat requests are private messages the phone stores no row for. */
    static final String TYPE_READ = "21";
    private static final List<String> NO_ROW = Arrays.asList(TYPE_READ, "85", "86", "87");
    /** The shared password of the app's "authentication" event (SocketIM). */
    static final String SOCKET_PASSWORD = "YOUR_SOCKET_PASSWORD";
    private static final Pattern CONNECT_QUERY = Pattern.compile("^0(/[^?,]*)\\?([^,]*)(.*)$", Pattern.DOTALL);

    /** A client event handled by a domain: returns the ack payload (or null for none). */
    interface Ev {
        Object call(String user, Object data) throws Exception;
    }

    private final Db db;
    private final Map<String, Ev> events = new HashMap<>();
    private final Map<String, String> imQuery = new ConcurrentHashMap<>();
    private final Map<SocketIoSocket, String> rootUser = new HashMap<>(), rootRoom = new HashMap<>(), imUser = new HashMap<>();
    private final Map<String, SocketIoSocket> imByUser = new HashMap<>();
    private final Map<String, Set<String>> chatRooms = new HashMap<>();
    private final Map<String, Deque<JSONObject>> imQueue = new HashMap<>(), rootQueue = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "cake-server-timer");
        t.setDaemon(true);
        return t;
    });
    private final ScheduledExecutorService closer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "cake-server-closer");
        t.setDaemon(true);
        return t;
    });
    private int imSeq;
    private final java.util.concurrent.ExecutorService inbound = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cake-server-events");
        t.setDaemon(true);
        return t;
    });
    /** Work run every 5 s under the lock (heartbeat timeouts). */
    final List<Runnable> ticks = new ArrayList<>();

    Realtime(Db db, EngineIoServer eio) {
        this.db = db;
        // Socket.IO 2 puts a namespace's query into its CONNECT packet ("0/im?token=..."), which
        // this server library would take as part of the namespace name: keep the query per
        // connection and hand the library the bare namespace. Registered before the library so
        // this listener sees each packet first.
        eio.on("connection", a -> {
            EngineIoSocket s = (EngineIoSocket) a[0];
            s.on("data", d -> {
                if (d.length > 0 && d[0] instanceof String) {
                    Matcher m = CONNECT_QUERY.matcher((String) d[0]);
                    if (m.matches()) {
                        imQuery.put(m.group(1) + "#" + s.getId(), m.group(2));
                        d[0] = "0" + m.group(1) + m.group(3);
                    }
                }
            });
            s.on("close", d -> imQuery.keySet().removeIf(k -> k.endsWith("#" + s.getId())));
        });
        SocketIoServer sio = new SocketIoServer(eio);
        sio.namespace("/").on("connection", a -> onRoot((SocketIoSocket) a[0]));
        sio.namespace("/im").on("connection", a -> onIm((SocketIoSocket) a[0]));
        timer.scheduleAtFixedRate(() -> {
            synchronized (db) {
                for (Runnable r : ticks) {
                    try {
                        r.run();
                    } catch (RuntimeException e) {
                        Db.log("tick failed: " + e);
                    }
                }
            }
        }, 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Drops a connection after ms (so what was just sent to it goes first), on the closer thread:
     * the socket library locks its namespaces while it closes, so a close must not run under the
     * state lock or inside a connection handler.
     */
    private void close(SocketIoSocket s, long ms) {
        closer.schedule(() -> s.disconnect(true), ms, TimeUnit.MILLISECONDS);
    }

    void on(String event, Ev ev) {
        events.put(event, ev);
    }

    void stop() {
        timer.shutdownNow();
        inbound.shutdownNow();
        closer.shutdownNow();
    }

    void later(long ms, Runnable r) {
        timer.schedule(() -> {
            synchronized (db) {
                r.run();
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    // ---- namespace "/": the app's own socket ----

    private void onRoot(SocketIoSocket s) {
        s.on("authentication", a -> handle(() -> {
                JSONObject j = a.length > 0 && a[0] instanceof JSONObject ? (JSONObject) a[0] : new JSONObject();
                Db.User u = db.user(j.optString("username"));
                if (u == null || db.banned(u) || !SOCKET_PASSWORD.equals(j.optString("password"))) {
                    s.send("unauthorized", Req.o("message", "authentication failed"));
                    close(s, 0);
                    return;
                }
                rootUser.put(s, u.name);
                if (!j.optString("online_status").isEmpty()) {
                    u.onlineStatus = j.optString("online_status");
                }
                if (!j.optString("online_gift_amount").isEmpty()) {
                    u.onlineGift = j.optString("online_gift_amount");
                }
                u.country = j.optString("country", u.country);
                u.countryCode = j.optString("country_code", u.countryCode);
                s.send("authentication", Req.o("success", 1, "username", u.name));
                Deque<JSONObject> q = rootQueue.remove(u.name);
                while (q != null && !q.isEmpty()) {
                    s.send("private_message", q.poll());
                }
        }));
        s.on("join", a -> handle(() -> {
                String room = a.length > 0 && a[0] instanceof JSONObject ? ((JSONObject) a[0]).optString("room") : String.valueOf(a[0]);
                leaveRoomChannel(s);
                rootRoom.put(s, room);
                s.joinRoom("live:" + room);
        }));
        s.on("quit", a -> handle(() -> leaveRoomChannel(s)));
        s.on("cmd", a -> handle(() -> {
                if (a.length > 0 && a[0] instanceof JSONObject) {
                    command(s, (JSONObject) a[0]);
                }
        }));
        s.on("disconnect", a -> handle(() -> {
                rootUser.remove(s);
                leaveRoomChannel(s);
        }));
        s.registerAllEventListener((name, a) -> handle(() -> {
            Ev ev = events.get(name);
            if (ev == null) {
                return;
            }
            Object ack = a.length > 0 && a[a.length - 1] instanceof SocketIoSocket.ReceivedByLocalAcknowledgementCallback
                    ? a[a.length - 1] : null;
            Object result;
            try {
                result = ev.call(rootUser.get(s), a.length > 0 && a[0] != ack ? a[0] : null);
            } catch (Exception e) {
                Db.log("event " + name + " failed: " + e);
                result = Req.fail("Server error");
            }
            if (ack != null && result != null) {
                ((SocketIoSocket.ReceivedByLocalAcknowledgementCallback) ack).sendAcknowledgement(result);
            }
        }));
    }

    /**
     * A client's packet is worked on under the lock on the server's event thread, not on the
     * transport's thread: that one holds the socket while it hands packets over, and a request
     * holding the lock may be sending to that same socket.
     */
    private void handle(Runnable work) {
        inbound.execute(() -> {
            synchronized (db) {
                try {
                    work.run();
                } catch (RuntimeException e) {
                    Db.log("socket event failed: " + e);
                }
            }
        });
    }

    private void leaveRoomChannel(SocketIoSocket s) {
        String old = rootRoom.remove(s);
        if (old != null) {
            s.leaveRoom("live:" + old);
        }
    }

    /** The app's "cmd" event: private_message and chat_room relays. */
    private void command(SocketIoSocket s, JSONObject j) {
        String from = rootUser.get(s);
        if (from == null) {
            return;
        }
        String cmd = j.optString("command");
        if (cmd.equals("private_message")) {
            Db.User to = db.user(j.optString("username"));
            if (to == null || to.blocked.contains(from)) {
                return;
            }
            to.interacted.add(from);
            keep(from, to.name, j.opt("message"));
            JSONObject out = Req.o("from", from, "message", j.opt("message"));
            if (!emitUser(to.name, "private_message", out)) {
                rootQueue.computeIfAbsent(to.name, k -> new ArrayDeque<>()).add(out);
            }
        } else if (cmd.equals("chat_room")) {
            String room = j.optString("room", j.optString("username"));
            JSONObject out = Req.o("from", from, "message", j.opt("message"), "room", room);
            s.broadcast("live:" + room, "chat_room", out);
        }
    }

    /** Sends an event to every app socket of a user; false if none is connected. */
    boolean emitUser(String user, String event, Object data) {
        boolean sent = false;
        for (Map.Entry<SocketIoSocket, String> e : new ArrayList<>(rootUser.entrySet())) {
            if (e.getValue().equalsIgnoreCase(user)) {
                e.getKey().send(event, data);
                sent = true;
            }
        }
        return sent;
    }

    /** Sends an event to the user's app socket and passes the first ack (or null after ms) on. */
    void ask(String user, String event, Object data, long ms, Consumer<Object> reply) {
        Object[] done = {null};
        for (Map.Entry<SocketIoSocket, String> e : new ArrayList<>(rootUser.entrySet())) {
            if (e.getValue().equalsIgnoreCase(user)) {
                e.getKey().send(event, new Object[]{data}, a -> {
                    synchronized (db) {
                        if (done[0] == null) {
                            done[0] = a.length > 0 ? a[0] : "";
                            reply.accept(done[0]);
                        }
                    }
                });
            }
        }
        later(ms, () -> {
            if (done[0] == null) {
                done[0] = "";
                reply.accept(null);
            }
        });
    }

    void emitRoom(String room, String event, Object data) {
        for (Map.Entry<SocketIoSocket, String> e : new ArrayList<>(rootRoom.entrySet())) {
            if (e.getValue().equals(room)) {
                e.getKey().send(event, data);
            }
        }
    }

    boolean online(String user) {
        return rootUser.containsValue(user) || imByUser.containsKey(user.toLowerCase());
    }

    Set<String> onlineUsers() {
        Set<String> all = new LinkedHashSet<>(rootUser.values());
        for (String u : imUser.values()) {
            all.add(u);
        }
        return all;
    }

    /** Forced logout: tells every socket of the user, then drops them. */
    void logout(String user, String message) {
        for (Map.Entry<SocketIoSocket, String> e : new ArrayList<>(rootUser.entrySet())) {
            if (e.getValue().equalsIgnoreCase(user)) {
                e.getKey().send("cmd_logout", Req.o("message", message));
                close(e.getKey(), 200);
            }
        }
        SocketIoSocket im = imByUser.remove(user.toLowerCase());
        if (im != null) {
            imUser.remove(im);
            close(im, 0);
        }
    }

    // ---- namespace "/im": the IM relay ----

    String issueToken(String user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.imTokens.put(token, user);
        return token;
    }

    private void onIm(SocketIoSocket s) {
        handle(() -> {
            String query = imQuery.getOrDefault(s.getId(), "");
            String token = "";
            for (String kv : query.split("&")) {
                if (kv.startsWith("token=")) {
                    try {
                        token = java.net.URLDecoder.decode(kv.substring(6), "UTF-8");
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            Db.User u = db.user(db.imTokens.get(token));
            if (u == null || db.banned(u)) {
                s.send("im-error", Req.o("code", 31004));
                close(s, 200);
                return;
            }
            SocketIoSocket old = imByUser.put(u.name.toLowerCase(), s);
            if (old != null) {
                imUser.remove(old);
                old.send("im-kicked", Req.o("code", 4));
                close(old, 200);
            }
            imUser.put(s, u.name);
            s.send("im-ready", Req.o("userId", u.name));
            Deque<JSONObject> q = imQueue.remove(u.name.toLowerCase());
            while (q != null && !q.isEmpty()) {
                s.send("im-message", q.poll());
            }
        });
        s.on("im-send", a -> handle(() -> imAck(a, imSend(imUser.get(s), a.length > 0 ? a[0] : null))));
        s.on("im-join", a -> handle(() -> imAck(a, imJoin(imUser.get(s), a.length > 0 ? a[0] : null, true))));
        s.on("im-quit", a -> handle(() -> imAck(a, imJoin(imUser.get(s), a.length > 0 ? a[0] : null, false))));
        s.on("disconnect", a -> handle(() -> {
                String user = imUser.remove(s);
                if (user != null && imByUser.get(user.toLowerCase()) == s) {
                    imByUser.remove(user.toLowerCase());
                    for (Set<String> members : chatRooms.values()) {
                        members.remove(user);
                    }
                }
        }));
    }

    private static void imAck(Object[] a, JSONObject reply) {
        Object last = a.length > 0 ? a[a.length - 1] : null;
        if (last instanceof SocketIoSocket.ReceivedByLocalAcknowledgementCallback) {
            ((SocketIoSocket.ReceivedByLocalAcknowledgementCallback) last).sendAcknowledgement(reply);
        }
    }

    private JSONObject imJoin(String user, Object data, boolean join) {
        synchronized (db) {
            if (user == null || !(data instanceof JSONObject)) {
                return Req.o("code", 33001);
            }
            String room = ((JSONObject) data).optString("roomId");
            if (join) {
                chatRooms.computeIfAbsent(room, k -> new LinkedHashSet<>()).add(user);
            } else if (chatRooms.containsKey(room)) {
                chatRooms.get(room).remove(user);
            }
            return Req.o("code", 0);
        }
    }

    private JSONObject imSend(String from, Object data) {
        synchronized (db) {
            if (from == null || !(data instanceof JSONObject)) {
                return Req.o("code", 30001);
            }
            JSONObject j = (JSONObject) data;
            String type = j.optString("type"), target = j.optString("targetId"), content = j.optString("content");
            if (type.equals("PRIVATE")) {
                Db.User to = db.user(target);
                if (to == null) {
                    return Req.o("code", 30001);
                }
                if (to.blocked.contains(from)) {
                    return Req.o("code", 405);
                }
                to.interacted.add(from);
                return imDeliver(to.name, "PRIVATE", from, from, content);
            } else if (type.equals("GROUP")) {
                Db.Group g = db.groups.get(target);
                if (g == null || !g.alive || !g.members.containsKey(from)) {
                    return Req.o("code", 22406);
                }
                JSONObject r = null;
                for (String m : g.members.keySet()) {
                    if (!m.equals(from)) {
                        r = imDeliver(m, "GROUP", target, from, content);
                    }
                }
                return r != null ? r : Req.o("code", 0, "messageId", ++imSeq, "sentTime", Db.now());
            } else if (type.equals("CHATROOM")) {
                Set<String> members = chatRooms.get(target);
                if (members == null || !members.contains(from)) {
                    return Req.o("code", 23406);
                }
                return imRoom(target, from, content);
            }
            return Req.o("code", 30001);
        }
    }

    /** Delivers one message to a user's IM connection, queued while the user is away. */
    private JSONObject imDeliver(String to, String type, String targetId, String sender, String content) {
        if (type.equals("PRIVATE")) {
            keep(sender, to, content);
        }
        JSONObject m = Req.o("type", type, "targetId", targetId, "senderId", sender, "content", content,
                "messageId", ++imSeq, "sentTime", Db.now());
        SocketIoSocket s = imByUser.get(to.toLowerCase());
        if (s != null) {
            s.send("im-message", m);
        } else if (!type.equals("CHATROOM")) {
            imQueue.computeIfAbsent(to.toLowerCase(), k -> new ArrayDeque<>()).add(m);
        }
        return Req.o("code", 0, "messageId", imSeq, "sentTime", m.optLong("sentTime"));
    }

    /** Keeps a private message for the snapshots of its sender and receiver (pushDb). */
    private void keep(String from, String to, Object content) {
        JSONObject body;
        try {
            body = new JSONObject(String.valueOf(content));
        } catch (JSONException e) {
            body = Req.o("message", String.valueOf(content));
        }
        db.messages.add(Req.o("from", from, "to", to, "content", body, "time", Db.now()));
    }

    /**
     * The app's system_pushDb to the user: the three tables of the phone as the server knows them,
     * the user's private messages (read as far as the receipts after them tell), relations (type 2:
     * those followed or written to) and blocks. False when the user has no socket to take it.
     */
    boolean pushDb(Db.User u) {
        JSONArray messages = new JSONArray(), relations = new JSONArray(), blocks = new JSONArray();
        Set<String> related = new LinkedHashSet<>(u.following);
        for (int k = 0; k < db.messages.size(); k++) {
            JSONObject m = db.messages.get(k), c = m.getJSONObject("content");
            boolean own = m.getString("from").equals(u.name), seen = false;
            if (!own && !m.getString("to").equals(u.name) || NO_ROW.contains(c.optString("type")) || c.optString("structType").equals("1")) {
                continue;
            }
            for (JSONObject later : db.messages.subList(k + 1, db.messages.size())) {
                seen |= later.getString("from").equals(m.getString("to")) && later.getString("to").equals(m.getString("from"))
                        && later.getJSONObject("content").optString("type").equals(TYPE_READ);
            }
            String partner = own ? m.getString("to") : m.getString("from");
            Db.User p = db.user(partner);
            if (own) {
                related.add(partner);
            }
            messages.put(Req.o("uid", c.optString("uid"), "date", String.valueOf(m.getLong("time")), "selfname", u.name,
                    "username", partner, "nickname", p == null ? c.optString("nickname") : p.nickname, "avatar", p == null ? "" : p.image,
                    "gender", p == null ? 0 : p.gender, "message", c.optString("message"), "image", c.optString("image"),
                    "type", c.optInt("type"), "read", own || seen ? 1 : 0, "sender", own ? 0 : 1, "read2", own && seen ? 1 : 0));
        }
        for (String r : related) {
            relations.put(Req.o("selfname", u.name, "username", r, "type", 2));
        }
        for (String b : u.blocked) {
            blocks.put(Req.o("selfname", u.name, "username", b));
        }
        return emitUser(u.name, "system_pushDb", Req.o("data", new JSONArray().put(Req.o("table", "message", "data", messages))
                .put(Req.o("table", "relation", "data", relations)).put(Req.o("table", "block", "data", blocks))));
    }

    private JSONObject imRoom(String room, String sender, String content) {
        for (String m : new ArrayList<>(chatRooms.getOrDefault(room, new LinkedHashSet<>()))) {
            if (!m.equals(sender)) {
                imDeliver(m, "CHATROOM", room, sender, content);
            }
        }
        return Req.o("code", 0, "messageId", imSeq, "sentTime", Db.now());
    }

    // ---- server-originated messages, in the JSON of the app's utils/RongJsonUtil ----

    /** An IM message body: the defaults RongJsonUtil sets, then the given fields as strings. */
    static JSONObject msg(Object type, Object... kv) {
        JSONObject j = Req.o("uid", UUID.randomUUID().toString(), "structType", "0", "gender", "0", "duration", "0",
                "timestamp", String.valueOf(Db.now()), "type", String.valueOf(type), "username", Db.SYSTEM, "nickname", Db.SYSTEM);
        for (int k = 0; k + 1 < kv.length; k += 2) {
            Object v = kv[k + 1];
            Req.put(j, (String) kv[k], v instanceof JSONArray || v instanceof JSONObject || v instanceof Number ? v : String.valueOf(v));
        }
        return j;
    }

    /** A message into a live room's IM chat room (IM-RELAY.md 6). */
    void toRoom(String room, JSONObject body) {
        imRoom(room, Db.SYSTEM, body.toString());
    }

    /** A message the server posts into a group conversation (to every member, the sender too). */
    void toGroup(Db.Group g, String sender, JSONObject body) {
        for (String m : g.members.keySet()) {
            imDeliver(m, "GROUP", g.id, sender, body.toString());
        }
    }

    /** A private message from a user (or the system user) to another. */
    void toUser(String to, String sender, JSONObject body) {
        imDeliver(to, "PRIVATE", sender, sender, body.toString());
    }
}
