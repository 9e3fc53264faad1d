// Stands in for the backend's group service (the rc/* calls): groups with an owner and members,
// owner-only settings, shared media, loot boxes, group live sessions with heartbeats and the
// server's own group messages (IM) and group alerts (socket "cmd-group-alert").
package com.zenrafen.live.cake.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Groups {
    /** SelfGroupSocket types of "cmd-group-alert" (utils/RongJsonUtil TYPE_GROUP_*). */
    static final int LIVE_STATUS = 103, WATCHERS = 104, TOP3 = 105;
    static final long LIVE_TIMEOUT = 30_000;
    private final Db db;
    private final Realtime rt;

    Groups(Db db, Realtime rt) {
        this.db = db;
        this.rt = rt;
        rt.ticks.add(() -> {
            for (Db.Group g : db.groups.values()) {
                boolean changed = g.live.values().removeIf(beat -> Db.now() - beat > LIVE_TIMEOUT);
                if (changed) {
                    liveChanged(g, null);
                }
            }
        });
    }

    void register(Map<String, CakeServer.Api> m) {
        m.put("rc/createRcGroup", r -> create(r, ""));
        m.put("rc/createRcGroup2", r -> create(r, r.s("usernames")));
        m.put("rc/getRcGroup", r -> {
            Db.User u = db.user(r.s("username"));
            JSONArray list = new JSONArray();
            for (Db.Group g : db.groups.values()) {
                if (u != null && g.alive && g.members.containsKey(u.name)) {
                    list.put(Req.o("groupId", g.id, "groupName", g.name, "icon", g.icon, "isLive", g.live.isEmpty() ? 0 : 1));
                }
            }
            return Req.ok("groupList", list);
        });
        m.put("rc/getRcGroupOne", r -> {
            Db.Group g = db.groups.get(r.s("groupId"));
            String u = r.s("username");
            if (g == null) {
                return Req.fail("No such group");
            }
            Integer type = g.members.get(u);
            return Req.ok("groupInfo", Req.o("groupName", g.name, "icon", g.icon, "can_message", g.muted.contains(u) ? 0 : 1,
                    "can_live", g.canLive, "can_add", g.canAdd, "live_cnt", g.live.size(), "status", g.alive ? 1 : 0,
                    "status2", type == null ? 0 : 1, "owner", g.owner));
        });
        m.put("rc/getRcGroupUsers", r -> {
            Db.Group g = db.groups.get(r.s("groupId"));
            if (g == null) {
                return Req.fail("No such group");
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Integer> e : g.members.entrySet()) {
                Db.User u = db.user(e.getKey());
                list.put(Req.o("username", u.name, "nickname", u.nickname, "avatar", u.image, "type", e.getValue()));
            }
            return Req.ok("userList", list);
        });
        m.put("rc/joinRcGroup", r -> {
            Db.Group g = db.groups.get(r.s("groupId"));
            Db.User actor = db.user(r.s("username"));
            if (g == null || !g.alive || actor == null || !g.members.containsKey(actor.name)
                    || !actor.name.equals(g.owner) && g.canAdd != 1) {
                return Req.fail("Only the owner can add members");
            }
            List<String> added = new ArrayList<>();
            for (String n : r.s("usernames").split("[,;\\s]+")) {
                Db.User u = db.user(n);
                if (u != null && !g.members.containsKey(u.name) && !u.blocked.contains(actor.name)) {
                    g.members.put(u.name, 2);
                    g.removed.remove(u.name);
                    added.add(u.nickname);
                }
            }
            if (!added.isEmpty()) {
                notice(g, actor.nickname + " added " + String.join(", ", added));
            }
            return Req.ok();
        });
        m.put("rc/quitRcGroup", r -> {
            Db.Group g = db.groups.get(r.s("groupId"));
            Db.User actor = db.user(r.s("username"));
            if (g == null || actor == null) {
                return Req.fail("No such group");
            }
            for (String n : r.s("usernames").split("[,;\\s]+")) {
                Db.User u = db.user(n);
                if (u == null || !g.members.containsKey(u.name) || u.name.equals(g.owner)
                        || !u.name.equals(actor.name) && !actor.name.equals(g.owner)) {
                    continue;
                }
                g.members.remove(u.name);
                g.live.remove(u.name);
                if (!u.name.equals(actor.name)) {
                    g.removed.add(u.name);
                }
                notice(g, u.nickname + (u.name.equals(actor.name) ? " left the group" : " was removed from the group"));
            }
            return Req.ok();
        });
        m.put("rc/removeRcGroup", r -> {
            Db.Group g = owned(r);
            if (g == null) {
                return Req.fail("Only the owner can do this");
            }
            notice(g, "The group was deleted");
            g.alive = false;
            return Req.ok();
        });
        m.put("rc/setRcGroupName", r -> {
            Db.Group g = owned(r);
            if (g == null || r.s("groupName").isEmpty()) {
                return Req.fail("Only the owner can do this");
            }
            g.name = r.s("groupName");
            return Req.ok("code", 1);
        });
        m.put("rc/setRcGroupIcon", r -> {
            Db.Group g = owned(r);
            if (g == null) {
                return Req.fail("Only the owner can do this");
            }
            g.icon = r.s("icon");
            return Req.ok("code", 1);
        });
        m.put("rc/setRcGroupSetting-admin", r -> {
            Db.Group g = owned(r);
            if (g == null) {
                return Req.fail("Only the owner can do this");
            }
            g.canAdd = r.i("can_add");
            return Req.ok();
        });
        m.put("rc/setRcGroupSetting-user", r -> {
            Db.Group g = db.groups.get(r.s("groupId"));
            if (g == null || !g.members.containsKey(r.s("username"))) {
                return Req.fail("You are not in this group");
            }
            if (r.i("can_message") == 0) {
                g.muted.add(r.s("username"));
            } else {
                g.muted.remove(r.s("username"));
            }
            return Req.ok();
        });
        m.put("rc/setRcGroupSetting-live", r -> {
            Db.Group g = owned(r);
            if (g == null) {
                return Req.fail("Only the owner can do this");
            }
            g.canLive = r.i("can_live");
            return Req.ok();
        });
        m.put("rc/getRcGroupMedia", r -> {
            Db.Group g = db.groups.get(r.s("groupId"));
            Db.User u = db.user(r.s("username"));
            List<JSONObject> all = new ArrayList<>();
            if (g != null && u != null && g.members.containsKey(u.name)) {
                List<Db.Media> media = new ArrayList<>(g.media);
                Collections.reverse(media);
                for (Db.Media v : media) {
                    all.add(Req.o("url", v.url, "type", v.kind.equals("photo") ? 3 : v.prime == 1 ? 2 : 1, "charge", v.price > 0 ? 1 : 0,
                            "buy", v.buyers.contains(u.name) || v.owner.equals(u.name) ? 1 : 0, "username", v.owner,
                            "storyId", v.key, "time", v.duration));
                }
            }
            return Req.o("success", 1, "list", Db.page(all, r.i("pageno"), 50));
        });
        m.put("rc/delRcGroupMedia", r -> {
            Db.Group g = db.groups.get(r.s("groupId"));
            String u = r.s("username"), key = Db.key(r.s("url"));
            if (g == null) {
                return Req.fail("No such group");
            }
            boolean removed = g.media.removeIf(v -> v.key.equals(key) && (v.owner.equals(u) || g.owner.equals(u)));
            return removed ? Req.ok() : Req.fail("Only the poster or the owner can delete this");
        });
        m.put("rc/sendRcGroupImg", r -> addMedia(r, r.s("img"), true));
        m.put("rc/sendRcGroupVideo", r -> addMedia(r, r.s("video"), false));
        m.put("rc/getRcGroupRankAll", r -> rank(r, 0));
        m.put("rc/getRcGroupRank24", r -> rank(r, Db.now() - Db.DAY));
        m.put("rc/sendLootBox", this::sendBox);
        m.put("rc/getLootBox", this::openBox);
        m.put("rc/listLootBoxInfo", r -> {
            Db.Box b = db.boxes.get(r.s("boxId"));
            return b == null ? Req.fail("No such box", "success", 4) : Req.ok("userList", claims(b));
        });
        m.put("rc/joinRcGroupLive", r -> {
            Db.Group g = db.groups.get(r.s("groupId"));
            Db.User u = db.user(r.s("username"));
            if (g == null || !g.alive || u == null || !g.members.containsKey(u.name)) {
                return Req.fail("You are not in this group");
            }
            if (g.canLive != 1 && !u.name.equals(g.owner)) {
                return Req.fail("Live is turned off in this group");
            }
            if (g.session.isEmpty() || g.live.isEmpty()) {
                g.session = "group" + g.id + "_" + db.next();
            }
            g.live.put(u.name, Db.now());
            liveChanged(g, u.name);
            return Req.ok("sessionId", g.session);
        });
        CakeServer.Api beat = r -> {
            Db.Group g = bySession(r.s("sessionId"));
            String u = r.s("username");
            if (g == null || !g.live.containsKey(u)) {
                return Req.fail("You are not live in this group");
            }
            g.live.put(u, Db.now());
            return Req.ok();
        };
        m.put("rc/beatRcGroupLive2", beat);
        m.put("rc/beatRcGroupLive", beat);
        m.put("rc/startRcGroupLive", beat);
        m.put("rc/updateRcGroupLiveAgora", r -> {
            Db.Group g = bySession(r.s("sessionId"));
            if (g == null || !g.live.containsKey(r.s("username"))) {
                return Req.fail("You are not live in this group");
            }
            g.liveUid.put(r.s("username"), r.l("agoraId"));
            return Req.ok();
        });
        m.put("rc/gtRcGroupLiveInfoByAgora", r -> {
            for (Db.Group g : db.groups.values()) {
                for (Map.Entry<String, Long> e : g.liveUid.entrySet()) {
                    if (e.getValue() == r.l("agoraId") && g.live.containsKey(e.getKey())) {
                        Db.User u = db.user(e.getKey());
                        return Req.ok("info", Req.o("username", u.name, "nickname", u.nickname, "image", u.image,
                                "diamonds", u.diamonds, "role", g.members.getOrDefault(u.name, 2), "id", String.valueOf(u.uniq)));
                    }
                }
            }
            return Req.fail("Nobody is live with this id");
        });
        CakeServer.Api end = r -> {
            Db.Group g = bySession(r.s("sessionId"));
            if (g == null) {
                g = db.groups.get(r.s("groupId"));
            }
            if (g != null && g.live.remove(r.s("username")) != null) {
                g.liveUid.remove(r.s("username"));
                liveChanged(g, null);
            }
            return Req.ok();
        };
        m.put("rc/endRcGroupLive2", end);
        m.put("rc/endRcGroupLive", end);
        CakeServer.Api watch = r -> {
            Db.Group g = db.groups.get(r.s("no"));
            Db.User viewer = r.s("username").isEmpty() ? db.byHs2(r.s("hs2")) : db.user(r.s("username"));
            JSONArray list = new JSONArray();
            if (g != null && viewer != null && g.members.containsKey(viewer.name) && !g.live.isEmpty()
                    && !g.live.containsKey(viewer.name) && g.watchers.put(viewer.name, Db.now()) == null) {
                alert(g, WATCHERS, Req.o("message", String.valueOf(g.watchers.size())));
            }
            for (String w : g == null ? new ArrayList<String>() : g.watchers.keySet()) {
                Db.User u = db.user(w);
                list.put(Req.o("username", u.name, "nick_name", u.nickname, "icon", u.image, "cnt", "0"));
            }
            return Req.o("success", 1, "watchers", list);
        };
        m.put("list-group-watch", watch);
        m.put("list-group-watch2", watch);
        m.put("getGroupTop3", r -> {
            Db.Group g = db.groups.get(r.s("groupId", "channel", "no"));
            g = g != null ? g : bySession(r.s("groupId", "channel", "no"));
            return g == null ? Req.fail("No such group") : top3Body(g);
        });
    }

    private Db.Group owned(Req r) {
        Db.Group g = db.groups.get(r.s("groupId"));
        return g != null && g.alive && g.owner.equals(r.s("username")) ? g : null;
    }

    private Db.Group bySession(String session) {
        for (Db.Group g : db.groups.values()) {
            if (!session.isEmpty() && session.equals(g.session)) {
                return g;
            }
        }
        return null;
    }

    private JSONObject create(Req r, String usernames) {
        Db.User owner = db.user(r.s("username"));
        if (owner == null || r.s("groupName").isEmpty()) {
            return Req.fail("Please name the group");
        }
        Db.Group g = new Db.Group();
        g.id = db.next();
        g.owner = owner.name;
        g.name = r.s("groupName");
        g.icon = r.s("icon");
        g.members.put(owner.name, 1);
        for (String n : usernames.split("[,;\\s]+")) {
            Db.User u = db.user(n);
            if (u != null && u != owner && !u.blocked.contains(owner.name)) {
                g.members.put(u.name, 2);
            }
        }
        db.groups.put(g.id, g);
        notice(g, owner.nickname + " created the group");
        return Req.ok("groupId", g.id);
    }

    /** A system line in the group conversation. */
    void notice(Db.Group g, String text) {
        rt.toGroup(g, Db.SYSTEM, Realtime.msg(Realtime.TYPE_NOTICE, "structType", "1", "message", text, "groupId", g.id,
                "groupName", g.name, "groupIcon", g.icon, "image", ""));
    }

    /** A socket "cmd-group-alert" (SelfGroupSocket) to every member. */
    private void alert(Db.Group g, int type, JSONObject fields) {
        alert(g, type, fields, null);
    }

    /** The alert to every member but one (null: to all). */
    private void alert(Db.Group g, int type, JSONObject fields, String skip) {
        JSONObject a = Req.o("structType", "1", "type", type, "groupId", g.id, "username", Db.SYSTEM);
        for (java.util.Iterator<String> k = fields.keys(); k.hasNext(); ) {
            String key = k.next();
            Req.put(a, key, fields.opt(key));
        }
        for (String m : g.members.keySet()) {
            if (m.equals(skip)) {
                continue;
            }
            rt.emitUser(m, "cmd-group-alert", a);
        }
    }

    /** The live status to the members; the one who just went live (skip) knows it already. */
    private void liveChanged(Db.Group g, String skip) {
        alert(g, LIVE_STATUS, Req.o("status", g.live.isEmpty() ? 0 : 1, "message", String.valueOf(g.live.size())), skip);
        if (g.live.isEmpty()) {
            g.watchers.clear();
        }
    }

    private JSONObject top3Body(Db.Group g) {
        Map<String, Integer> totals = db.totals(false, 0, g.id);
        List<Map.Entry<String, Integer>> list = new ArrayList<>(totals.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray top = new JSONArray();
        int sum = 0;
        for (Map.Entry<String, Integer> e : list) {
            sum += e.getValue();
            Db.User u = db.user(e.getKey());
            if (top.length() < 3 && u != null) {
                top.put(Req.o("usernameX", u.name, "avatar", u.image, "diamond", e.getValue()));
            }
        }
        return Req.o("success", 1, "structType", "1", "type", TOP3, "groupId", g.id, "list", top, "sum", sum);
    }

    /** Pushes the group's top-3 gifters after a gift. */
    void top3(Db.Group g) {
        JSONObject body = top3Body(g);
        alert(g, TOP3, Req.o("list", body.opt("list"), "sum", body.opt("sum")));
    }

    private JSONObject addMedia(Req r, String url, boolean photo) {
        Db.Group g = db.groups.get(r.s("groupId"));
        Db.User u = db.user(r.s("username"));
        if (g == null || !g.alive || u == null || !g.members.containsKey(u.name) || url.isEmpty()) {
            return Req.fail("You are not in this group");
        }
        Db.Media v = new Db.Media();
        v.key = Db.key(url);
        v.url = url;
        v.owner = u.name;
        v.groupId = g.id;
        v.kind = photo ? "photo" : "video";
        boolean paid = photo ? r.s("charge").equals("1") : !r.s("charge").equals("1");
        v.prime = !photo && r.s("charge").equals("0") && r.s("type").equals("2") ? 1 : 0;
        v.price = !paid ? 0 : photo ? Db.PHOTO_PRICE : v.prime == 1 ? Db.PRIME_COST : Db.VIDEO_PRICE;
        v.ownerGet = !paid ? 0 : photo ? Db.PHOTO_GET : v.prime == 1 ? Db.PRIME_GET : Db.VIDEO_GET;
        g.media.add(v);
        db.media.put(v.key, v);
        return Req.ok();
    }

    private JSONObject rank(Req r, long since) {
        Db.Group g = db.groups.get(r.s("groupId"));
        if (g == null) {
            return Req.fail("No such group");
        }
        JSONArray a = db.ranking(db.totals(false, since, g.id), r.s("username"), "cnt", 100);
        for (int k = 0; k < a.length(); k++) {
            Req.put(a.optJSONObject(k), "type", g.members.getOrDefault(a.optJSONObject(k).optString("username"), 0));
        }
        return Req.ok("list", a);
    }

    private JSONObject sendBox(Req r) {
        Db.Group g = db.groups.get(r.s("groupId"));
        Db.User u = db.user(r.s("username"));
        int amount = r.i("amount"), cut = r.i("cut");
        if (g == null || !g.alive || u == null || !g.members.containsKey(u.name)) {
            return Req.fail("You are not in this group");
        }
        if (amount < 10 || cut < 1 || cut > amount) {
            return Req.fail("A loot box holds at least 10 tokens and at most one share per token");
        }
        if (!db.authed(r, u)) {
            return Db.insufficient("Please log in again", u);
        }
        if (!db.pay(u, amount, null, 0, "box", g.id)) {
            return Db.insufficient("You don't have enough tokens", u);
        }
        Db.Box b = new Db.Box();
        b.id = db.next();
        b.from = u.name;
        b.groupId = g.id;
        b.amount = amount;
        b.message = r.s("message");
        // random split: every share gets at least 1
        int left = amount - cut;
        for (int k = 0; k < cut; k++) {
            int extra = k == cut - 1 ? left : left == 0 ? 0 : db.rnd.nextInt(left + 1);
            left -= extra;
            b.shares.add(1 + extra);
        }
        Collections.shuffle(b.shares, db.rnd);
        db.boxes.put(b.id, b);
        rt.toGroup(g, u.name, Realtime.msg(Realtime.TYPE_GROUP_CUT_GIFT, "structType", "1", "username", u.name, "nickname", u.nickname,
                "avatar", u.image, "gender", u.gender, "message", b.message, "desc", b.message, "gift", b.id, "amount", amount,
                "cut", cut, "groupId", g.id, "groupName", g.name, "groupIcon", g.icon, "image", ""));
        return Req.ok("tokens", u.tokens, "boxId", b.id);
    }

    private JSONArray claims(Db.Box b) {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, Integer> e : b.claims.entrySet()) {
            Db.User u = db.user(e.getKey());
            a.put(Req.o("username", u.name, "nickname", u.nickname, "avatar", u.image, "amount", e.getValue()));
        }
        return a;
    }

    /** Claims one random share, once per member; 2 = empty, 3 = already claimed, 4 = no box. */
    private JSONObject openBox(Req r) {
        Db.Box b = db.boxes.get(r.s("boxId"));
        Db.User u = db.user(r.s("username"));
        Db.Group g = b == null ? null : db.groups.get(b.groupId);
        if (b == null || u == null || g == null || !g.members.containsKey(u.name)) {
            return Req.fail("This loot box is gone", "success", 4);
        }
        if (b.claims.containsKey(u.name)) {
            return Req.fail("You already opened this loot box", "success", 3, "userList", claims(b));
        }
        if (b.shares.isEmpty()) {
            return Req.fail("This loot box is empty", "success", 2, "userList", claims(b));
        }
        int share = b.shares.remove(0);
        b.claims.put(u.name, share);
        db.credit(u, share, b.from, "box", g.id);
        return Req.ok("userList", claims(b), "amount", share, "diamonds", u.diamonds);
    }
}
