// Stands in for the backend's live-room service: broadcast requests, room numbers, talker slots
// with Agora uids, heartbeats, watchers, private and secret rooms with entry fees, co-host
// invitations over the socket, mute-all, the live list, top-3, and the admin room commands.
package com.zenrafen.live.cake.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class Rooms {
    static final String EMPTY_SLOT = "placeholder@mail.example";
    /** Rooms whose host sent no heartbeat for this long are closed. */
    static final long BEAT_TIMEOUT = 60_000;
    private final Db db;
    private final Realtime rt;
    /** Run when a room closes (the recording of a private party). */
    final List<java.util.function.Consumer<Db.Room>> onClose = new ArrayList<>();

    Rooms(Db db, Realtime rt) {
        this.db = db;
        this.rt = rt;
        rt.ticks.add(() -> {
            for (Db.Room room : new ArrayList<>(db.rooms.values())) {
                if (room.status == 1 && Db.now() - room.lastBeat > BEAT_TIMEOUT) {
                    close(room, "no heartbeat");
                }
            }
        });
        rt.on("listen-2p-invite", this::acceptCoHost);
    }

    void register(Map<String, CakeServer.Api> m) {
        m.put("request-live", r -> {
            Db.User u = db.user(r.s("username"));
            if (u == null || db.banned(u)) {
                return Req.fail("You can't go live now", "timeout_message", "You can't go live now");
            }
            open(u, "0");
            return Req.ok("status", 0);
        });
        m.put("get-live", r -> {
            // callers name the room by number or by host, in either field
            Db.Room room = live(r.s("no"));
            for (String k : new String[]{r.s("username"), r.s("no")}) {
                room = room != null ? room : live(k) != null ? live(k) : hostRoom(k);
            }
            if (room == null) {
                return Req.o("status", -2);
            }
            if (room.host.equalsIgnoreCase(r.s("username"))) {
                // the host's room page asks this every 20 s while on air: its heartbeat
                room.lastBeat = Db.now();
            }
            Db.User h = db.user(room.host);
            return Req.o("status", 1, "room_no", room.no, "broadcast", Req.o("nickname", h.nickname, "icon", h.image));
        });
        m.put("request-private", r -> request(r, "100"));
        m.put("request-security", r -> request(r, "101"));
        m.put("request-ondemand", r -> request(r, "1"));
        m.put("remove-live", r -> {
            // the host's prepare screen names the host, the room screen names the room (its host only)
            Db.Room room = live(r.s("username"));
            room = room != null && db.authed(r, db.user(room.host)) ? room : hostRoom(r.s("username"));
            if (room != null) {
                close(room, "host left");
            }
            return Req.ok();
        });
        CakeServer.Api key = r -> Req.ok("channel", r.s("c"), "recording", "local-" + Db.md5(r.s("c") + ":" + r.s("uid")));
        m.put("agora/get-channel-key", key);
        m.put("agora/get-channel-key2", key);
        m.put("update-live", this::updateLive);
        m.put("show-live", r -> {
            Db.Room room = db.rooms.get(r.s("no"));
            if (room == null) {
                return Req.fail("This room is closed");
            }
            JSONArray diamonds = new JSONArray();
            for (int k = 0; k < 2; k++) {
                Db.User t = db.user(room.talker[k]);
                if (t != null) {
                    diamonds.put(Req.o("username", t.name, "uid", room.uid[k], "nickname", t.nickname, "icon", t.image,
                            "diamonds", room.earned[k]));
                }
            }
            return Req.o("success", 1, "room", Req.o("talker_username1", slot(room, 0), "talker_username2", slot(room, 1),
                    "agora_uid1", String.valueOf(room.uid[0]), "agora_uid2", String.valueOf(room.uid[1])), "diamonds", diamonds);
        });
        m.put("check-live", r -> {
            Db.Room room = db.rooms.get(r.s("no"));
            return room == null ? Req.o("longUid1", 0, "longUid2", 0) : Req.o("longUid1", room.uid[0], "longUid2", room.uid[1]);
        });
        m.put("beat-live", r -> {
            Db.Room room = live(r.s("no"));
            int k = room == null ? -1 : Arrays.asList(room.talker).indexOf(r.s("username"));
            if (k < 0) {
                return Req.o("diamonds", 0, "status", -1);
            }
            if (k == 0) {
                room.lastBeat = Db.now();
            }
            return Req.o("diamonds", room.earned[k], "status", 1);
        });
        m.put("go-watch", this::goWatch);
        m.put("list-watch", r -> watchers(db.rooms.get(r.s("no"))));
        m.put("list-watch2", r -> watchers(db.rooms.get(r.s("no"))));
        m.put("track-room", r -> {
            Db.Room room = db.rooms.get(r.s("no"));
            Db.User u = db.user(r.s("username"));
            if (room == null || u == null) {
                return Req.fail("This room is closed");
            }
            if (r.s("leave").equals("1")) {
                leave(room, u.name);
            } else if (room.status == 1 && !u.name.equals(room.host)) {
                room.watchers.put(u.name, Db.now());
            }
            return Req.ok();
        });
        m.put("query-security-live", r -> {
            Db.Room room = live(r.s("room"));
            Db.User u = db.user(r.s("username"));
            if (room != null && u != null && u.name.equals(room.host) && db.byHs2(r.s("hs2")) != null) {
                // the app names the party by its host: the one asking is the owner of the session
                u = db.byHs2(r.s("hs2"));
            }
            if (room == null || u == null) {
                return Req.fail("This party has ended", "minMessage", "This party has ended");
            }
            if (!allowed(room, u)) {
                return Req.fail("This party is for invited guests only", "minMessage", "This party is for invited guests only");
            }
            int cost = fee(room, u);
            return Req.ok("minToken", cost, "minCost", cost, "minMessage",
                    cost > 0 ? "Entering this party costs " + cost + " tokens" : "");
        });
        m.put("checkPrivatePartyCost", r -> partyCost(r, false));
        m.put("privatePartyCost", r -> partyCost(r, true));
        m.put("invite-room", this::invite);
        m.put("mute-room", r -> {
            Db.Room room = live(r.s("r"));
            if (room == null || !room.host.equals(r.s("u"))) {
                return Req.fail("Only the host can do this");
            }
            room.mute = r.s("m").equals("1");
            return Req.ok("mute", room.mute ? 1 : 0);
        });
        m.put("query-live", r -> Req.ok());
        m.put("kickOut", r -> {
            Db.Room room = live(r.s("roomno"));
            Db.User actor = db.user(r.s("username")), target = db.user(r.s("username_2"));
            if (room == null || actor == null || target == null || target.name.equals(room.host)) {
                return Req.fail("This user can't be removed");
            }
            if (!actor.name.equals(room.host) && !db.user(room.host).bouncers.contains(actor.name) && actor.admin != 1) {
                return Req.fail("Only the host or a bouncer can remove viewers");
            }
            room.kicked.add(target.name);
            leave(room, target.name);
            return Req.ok();
        });
        m.put("reportAbuse_live", r -> report(r, "live"));
        m.put("reportAbuse_New", r -> report(r, "call"));
        m.put("uploadScreenshot", r -> report(r, "screenshot"));
        m.put("getLiveList", this::liveList);
        m.put("getLiveTop3", r -> {
            Db.Room room = db.rooms.get(r.s("roomNo", "room", "no"));
            return room == null ? Req.fail("This room is closed") : top3(room);
        });
        m.put("forceClose", r -> {
            Db.Room room = live(r.s("roomno"));
            if (!isAdmin(r) || room == null) {
                return Req.fail("Not allowed");
            }
            close(room, "closed by an admin");
            return Req.ok();
        });
        m.put("pin-live-room", r -> {
            Db.Room room = live(r.s("r"));
            if (!isAdmin(r) || room == null) {
                return Req.fail("Not allowed");
            }
            room.pinned = true;
            return Req.ok();
        });
        m.put("rc/chatroom/destroy", r -> {
            Db.Room room = db.rooms.get(r.s("room"));
            if (room == null || !(isAdmin(r) || db.authed(r, db.user(room.host)))) {
                return Req.fail("Not allowed");
            }
            if (room.status == 1) {
                close(room, "room deleted");
            }
            return Req.ok();
        });
        m.put("rc/sendSysRoomMess", r -> {
            Db.Room room = live(r.s("room"));
            if (room == null || !(isAdmin(r) || db.authed(r, db.user(room.host)))) {
                return Req.fail("Not allowed");
            }
            rt.toRoom(room.no, Realtime.msg(Realtime.TYPE_SERVER_MESSAGE, "room", room.no, "mess", r.s("message"), "message", r.s("message")));
            return Req.ok();
        });
    }

    private boolean isAdmin(Req r) {
        for (Db.User a : db.users.values()) {
            if (a.admin == 1 && db.authed(r, a) && (r.s("u2").isEmpty() || r.s("u2").equals(a.name))) {
                return true;
            }
        }
        return false;
    }

    /** The open room with this number, or null. */
    Db.Room live(String no) {
        Db.Room room = db.rooms.get(no);
        return room != null && room.status == 1 ? room : null;
    }

    Db.Room hostRoom(String host) {
        for (Db.Room room : db.rooms.values()) {
            if (room.status == 1 && room.host.equalsIgnoreCase(host)) {
                return room;
            }
        }
        return null;
    }

    private static String slot(Db.Room room, int k) {
        return room.talker[k] == null ? EMPTY_SLOT : room.talker[k];
    }

    /** One room per host: a new request closes the host's previous room. */
    private Db.Room open(Db.User host, String type) {
        Db.Room old = hostRoom(host.name);
        if (old != null && old.type.equals(type)) {
            return old;
        }
        if (old != null) {
            close(old, "host opened another room");
        }
        Db.Room room = new Db.Room();
        room.no = db.next();
        room.host = host.name;
        room.type = type;
        room.status = 1;
        room.talker[0] = host.name;
        db.rooms.put(room.no, room);
        Db.log(host.name + " opened room " + room.no + " (type " + type + ")");
        return room;
    }

    private JSONObject request(Req r, String type) {
        Db.User host = db.user(r.s("u1", "username"));
        if (host == null || db.banned(host)) {
            return Req.fail("You can't go live now", "timeout_message", "You can't go live now");
        }
        Db.User friend = db.user(r.s("u2"));
        if (type.equals("1") && (friend == null || db.relation(host, friend) != 2)) {
            return Req.fail("You can only go live with a friend", "timeout_message", "You can only go live with a friend");
        }
        Db.Room room = open(host, type);
        room.access = Math.max(0, r.i("access"));
        room.oneTime = Math.max(0, r.i("p"));
        room.title = r.s("t");
        List<String> guests = new ArrayList<>();
        if (friend != null) {
            guests.add(friend.name);
        }
        for (String id : r.s("ids").split(",")) {
            if (db.user(id.trim()) != null) {
                guests.add(db.user(id.trim()).name);
            }
        }
        for (String g : guests) {
            Db.User gu = db.user(g);
            if (gu.blocked.contains(host.name)) {
                continue;
            }
            room.invited.add(gu.name);
            JSONObject payload = Req.o("type", type.equals("1") ? 1 : 4, "room", room.no, "username", host.name, "name", host.nickname,
                    "icon", host.image, "msg", host.nickname + (type.equals("1") ? " invites you to go live together"
                            : " invites you to a private party"));
            // the app takes live invitations (type 1) from the socket, party invitations from the push poll
            if (!type.equals("1") || !rt.emitUser(gu.name, "cmd-invite-broadcast", Req.o("data", Req.put(payload, "status", 1)))) {
                db.push(gu, payload);
            }
            // a secret party invitation also goes into the guest's messages (the secret-party folder)
            if (type.equals("101")) {
                rt.toUser(gu.name, host.name, Realtime.msg(Realtime.TYPE_SECRET_PARTY, "username", host.name, "nickname", host.nickname,
                        "avatar", host.image, "gender", String.valueOf(host.gender), "message", payload.optString("msg"), "room", room.no));
            }
        }
        return Req.ok("room", room.no);
    }

    private JSONObject updateLive(Req r) {
        Db.Room room = live(r.s("no"));
        if (room == null) {
            return Req.fail("This room is closed");
        }
        if (r.s("aid").isEmpty()) {
            return Req.ok();
        }
        int k = Arrays.asList(room.talker).indexOf(r.s("username"));
        if (k < 0 && room.invited.contains(r.s("username")) && room.type.equals("1") && room.talker[1] == null) {
            k = 1;
            room.talker[1] = r.s("username");
        }
        if (k < 0) {
            return Req.fail("You are not on air in this room");
        }
        room.uid[k] = r.l("aid");
        room.watchers.remove(r.s("username"));
        if (k == 0) {
            room.lastBeat = Db.now();
        }
        return Req.ok("mute", room.mute ? 1 : 0, "room", room.no);
    }

    boolean allowed(Db.Room room, Db.User u) {
        if (room.kicked.contains(u.name) || db.user(room.host).blocked.contains(u.name)) {
            return false;
        }
        return room.type.equals("0") || room.type.equals("1") || room.host.equals(u.name)
                || room.invited.contains(u.name) || room.paid.contains(u.name);
    }

    private int fee(Db.Room room, Db.User u) {
        return room.host.equals(u.name) || room.paid.contains(u.name) || u.name.equals(room.talker[1]) ? 0 : room.access;
    }

    private JSONObject goWatch(Req r) {
        Db.Room room = live(r.s("no"));
        Db.User u = db.user(r.s("username"));
        if (room == null || u == null) {
            return Req.fail("This broadcast has ended");
        }
        if (!allowed(room, u)) {
            return Req.fail("You can't enter this room");
        }
        if (fee(room, u) > 0) {
            return Req.fail("Please pay the entry fee first");
        }
        if (!u.name.equals(room.host) && !u.name.equals(room.talker[1])) {
            room.watchers.put(u.name, Db.now());
        }
        JSONObject type = new JSONObject();
        for (int k = 1; k <= 15; k++) {
            Req.put(type, String.valueOf(k), 1);
        }
        return Req.o("status", 1, "success", 1, "mute", room.mute ? 1 : 0, "type", type, "message", "");
    }

    private JSONObject watchers(Db.Room room) {
        JSONArray list = new JSONArray();
        JSONObject onair = Req.o("talker_username1", EMPTY_SLOT, "talker_1", 0, "talker_username2", EMPTY_SLOT, "talker_2", 0);
        if (room != null) {
            for (String w : room.watchers.keySet()) {
                Db.User u = db.user(w);
                list.put(Req.o("username", u.name, "nick_name", u.nickname, "icon", u.image,
                        "cnt", String.valueOf(room.gifts.getOrDefault(u.name, 0))));
            }
            for (int k = 0; k < 2; k++) {
                Req.put(onair, "talker_username" + (k + 1), slot(room, k));
                Req.put(onair, "talker_" + (k + 1), room.talker[k] != null ? room.earned[k] : 0);
            }
        }
        return Req.o("success", room == null ? 0 : 1, "watchers", list, "onair", onair);
    }

    private void leave(Db.Room room, String user) {
        room.watchers.remove(user);
        if (user.equals(room.talker[1])) {
            room.talker[1] = null;
            room.uid[1] = 0;
        } else if (user.equals(room.host)) {
            close(room, "host left");
        }
    }

    void close(Db.Room room, String why) {
        if (room.status != 1) {
            return;
        }
        room.status = -2;
        room.watchers.clear();
        for (java.util.function.Consumer<Db.Room> c : onClose) {
            c.accept(room);
        }
        Db.log("room " + room.no + " closed: " + why);
        rt.toRoom(room.no, Realtime.msg(Realtime.TYPE_CLOSE_ROOM, "room", room.no, "mess", why, "message", why));
    }

    private JSONObject partyCost(Req r, boolean pay) {
        Db.User u = db.user(r.s("username"));
        Db.Room room = live(r.s("roomno"));
        if (u == null || room == null) {
            return Req.fail("This party has ended", "success", -1);
        }
        if (!allowed(room, u)) {
            return Req.fail("This party is for invited guests only", "success", -1);
        }
        int cost = fee(room, u);
        if (cost == 0) {
            return Req.ok("minCost", 0);
        }
        if (u.tokens < cost) {
            return Req.fail("You need " + cost + " tokens to enter", "success", -1, "minCost", cost);
        }
        if (!pay) {
            return Req.fail("Entering this party costs " + cost + " tokens", "minCost", cost);
        }
        if (!db.authed(r, u)) {
            return Req.fail("Please log in again", "success", -1);
        }
        db.pay(u, cost, db.user(room.host), cost, "party", room.no);
        room.paid.add(u.name);
        room.earned[0] += cost;
        return Req.ok("minCost", cost, "tokens", u.tokens);
    }

    private JSONObject invite(Req r) {
        Db.Room room = live(r.s("r"));
        Db.User guest = db.user(r.s("u")), host = db.user(r.s("f"));
        if (room == null || guest == null || host == null || !room.host.equals(host.name)) {
            return Req.fail("Only the host can invite");
        }
        boolean invite = !r.s("m").equals("0");
        if (invite) {
            if (guest.blocked.contains(host.name)) {
                return Req.fail("This user can't be invited");
            }
            room.invited.add(guest.name);
        } else if (guest.name.equals(room.talker[1])) {
            room.talker[1] = null;
            room.uid[1] = 0;
            room.watchers.put(guest.name, Db.now());
        }
        rt.emitUser(guest.name, "cmd-invite-room", Req.o("json", Req.o("mode", invite ? 1 : 0, "nickname", host.nickname,
                "room", room.no)));
        return Req.ok();
    }

    /** Socket "listen-2p-invite": an invited viewer takes the free second talker slot. */
    private Object acceptCoHost(String user, Object data) {
        JSONObject j = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        Db.Room room = live(j.optString("roomno"));
        String name = j.optString("username", user);
        if (room == null || name == null || !name.equals(user)) {
            return Req.fail("This room is closed", "status", 0);
        }
        if (!room.invited.contains(name) || (room.talker[1] != null && !room.talker[1].equals(name))) {
            return Req.fail("The second seat is taken", "status", 0);
        }
        room.talker[1] = name;
        room.uid[1] = Long.parseLong("0" + j.optString("agoraid").replaceAll("[^0-9]", ""));
        room.watchers.remove(name);
        check(room, name);
        return Req.ok();
    }

    /** Probes the co-host every 30 s ("cmd-check-2p-status"); "0" or silence frees the slot. */
    private void check(Db.Room room, String cohost) {
        rt.later(30_000, () -> {
            if (room.status != 1 || !cohost.equals(room.talker[1])) {
                return;
            }
            rt.ask(cohost, "cmd-check-2p-status", Req.o("json", Req.o("room", room.no)), 10_000, answer -> {
                if ("1".equals(String.valueOf(answer))) {
                    check(room, cohost);
                } else if (cohost.equals(room.talker[1])) {
                    room.talker[1] = null;
                    room.uid[1] = 0;
                }
            });
        });
    }

    private JSONObject report(Req r, String kind) {
        db.reports.add(Req.o("kind", kind, "params", new JSONObject(r.p)));
        Db.log("report (" + kind + ") from " + r.s("username") + ": " + r.p);
        return Req.ok("message", "Thank you, we will look into it");
    }

    private JSONObject liveList(Req r) {
        Db.User u = db.user(r.s("username"));
        JSONArray live = new JSONArray(), priv = new JSONArray();
        List<Db.Room> rooms = new ArrayList<>(db.rooms.values());
        rooms.sort((a, b) -> Boolean.compare(b.pinned, a.pinned));
        for (Db.Room room : rooms) {
            if (room.status != 1 || room.uid[0] == 0 && room.talker[1] == null && Db.now() - room.started > BEAT_TIMEOUT) {
                continue;
            }
            Db.User h = db.user(room.host), t = db.user(room.talker[1]);
            if (u != null && (h.blocked.contains(u.name) || u.blocked.contains(h.name))) {
                continue;
            }
            boolean isPrivate = room.type.equals("100") || room.type.equals("101");
            if (isPrivate && (u == null || !allowed(room, u))) {
                continue;
            }
            JSONObject b = Req.o("room_no", room.no, "type", Integer.parseInt(room.type), "talker_username1", h.name,
                    "talker_nickname1", h.nickname, "talker_icon1", h.image, "agora_uid1", String.valueOf(room.uid[0]),
                    "talker_username2", t == null ? "" : t.name, "talker_nickname2", t == null ? "" : t.nickname,
                    "talker_icon2", t == null ? "" : t.image, "agora_uid2", String.valueOf(room.uid[1]),
                    "watchNum", String.valueOf(room.watchers.size()), "title", room.title);
            (isPrivate ? priv : live).put(b);
        }
        return Req.o("success", 1, "live", live, "privatelive", priv);
    }

    /** The top-3 gifters of a room and each talker's diamonds (the TYPE_TOP3 message body). */
    JSONObject top3(Db.Room room) {
        List<Map.Entry<String, Integer>> gifts = new ArrayList<>(room.gifts.entrySet());
        gifts.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray list = new JSONArray();
        int sum = 0;
        for (Map.Entry<String, Integer> e : gifts) {
            sum += e.getValue();
            Db.User u = db.user(e.getKey());
            if (list.length() < 3 && u != null) {
                list.put(Req.o("username", u.name, "avatar", u.image, "diamond", e.getValue()));
            }
        }
        return Realtime.msg(Realtime.TYPE_TOP3, "room", room.no, "list", list, "sum", sum, "h1_diamond", room.earned[0],
                "h2_diamond", room.earned[1], "h1", room.talker[0], "h2", room.talker[1] == null ? "" : room.talker[1]);
    }
}
