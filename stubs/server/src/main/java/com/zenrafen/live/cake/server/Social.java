// Stands in for the backend's social service: follows, blocks, bouncers, chat partners, user
// search and lists, online presence, the discover grid and the hot list.
package com.zenrafen.live.cake.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class Social {
    private final Db db;
    private final Realtime rt;

    Social(Db db, Realtime rt) {
        this.db = db;
        this.rt = rt;
    }

    void register(Map<String, CakeServer.Api> m) {
        m.put("follow", this::follow);
        m.put("block", this::block);
        m.put("getFollowerCount", r -> {
            Db.User u = db.user(r.s("username"));
            return u == null ? Req.fail("No such user") : Req.ok("count", u.followers.size());
        });
        m.put("getFriendCount", r -> Req.ok("count", friends(db.user(r.s("username"))).size()));
        m.put("getFollowList_simple", r -> {
            JSONArray a = new JSONArray();
            Db.User u = db.user(r.s("username"));
            for (String f : u == null ? new ArrayList<String>() : u.following) {
                a.put(Req.o("username", f));
            }
            return a;
        });
        m.put("getFollowList", r -> {
            Db.User u = db.user(r.s("username"));
            String t = r.s("type", "listType");
            Collection<String> names = u == null ? new ArrayList<>() : t.equals("2001") || t.equals("1") || t.equals("friends")
                    ? friends(u) : t.equals("2002") || t.equals("2") || t.equals("fans") ? u.followers : u.following;
            return Db.page(list(u, names, ""), r.i("pageNo", "page", "pageno"), r.i("pageSize", "size"));
        });
        m.put("checkIfFollow", r -> Req.o("success", 1, "message", db.relation(db.user(r.s("username")), db.user(r.s("username2")))));
        m.put("checkIfFollow_new", r -> {
            Db.User v = db.user(r.s("username")), t = db.user(r.s("username2"));
            boolean blocked = v != null && t != null && t.blocked.contains(v.name);
            return Req.o("success", 1, "message", db.relation(v, t), "ifblock", blocked ? 1 : 0,
                    "message2", blocked ? "You can't message this user" : "",
                    "interaction", v != null && t != null && v.interacted.contains(t.name) ? 1 : 0,
                    "country", t == null ? "" : t.country, "countrycode", t == null ? "" : t.countryCode);
        });
        m.put("interaction_new", r -> {
            Db.User a = db.user(r.s("username1", "username")), b = db.user(r.s("username2"));
            if (a == null || b == null) {
                return Req.fail("No such user");
            }
            a.interacted.add(b.name);
            b.interacted.add(a.name);
            return Req.ok();
        });
        m.put("searchUserByFollower", r -> {
            Db.User u = db.user(r.s("username"));
            List<String> names = new ArrayList<>();
            if (u != null) {
                names.addAll(u.following);
                for (String f : u.followers) {
                    if (!names.contains(f)) {
                        names.add(f);
                    }
                }
            }
            return Req.arr(list(u, names, r.s("key")));
        });
        m.put("searchUserByFriend", r -> Req.arr(list(db.user(r.s("username")), friends(db.user(r.s("username"))), r.s("key"))));
        m.put("searchUserByNameCache", r -> Req.arr(list(null, names(), r.s("key"))));
        m.put("search-users", r -> Req.o("success", 1, "list", Req.arr(list(db.user(r.s("u")), names(), r.s("q")))));
        m.put("getBlockList", r -> {
            Db.User u = db.user(r.s("username"));
            JSONArray a = new JSONArray();
            for (String b : u == null ? new ArrayList<String>() : u.blocked) {
                Db.User x = db.user(b);
                a.put(Req.o("username", b, "nickname", x == null ? b : x.nickname, "type", 1));
            }
            return Req.o("success", u == null ? 0 : 1, "list", a);
        });
        m.put("getNewHistory", r -> {
            Db.User u = db.user(r.s("username"));
            List<String> partners = u == null ? new ArrayList<>() : new ArrayList<>(u.interacted);
            java.util.Collections.reverse(partners);
            return Db.page(list(u, partners, ""), r.i("pageNo", "page"), r.i("pageSize"));
        });
        m.put("getInteraction", r -> {
            Db.User u = db.user(r.s("username"));
            JSONArray a = new JSONArray();
            for (String p : u == null ? new ArrayList<String>() : u.interacted) {
                Db.User x = db.user(p);
                if (x != null) {
                    a.put(Req.o("username", x.name, "nickname", x.nickname, "image", x.image));
                }
            }
            return a;
        });
        m.put("getFollowerList_simple", r -> {
            Db.User u = db.user(r.s("username"));
            List<JSONObject> all = new ArrayList<>();
            for (String f : u == null ? new ArrayList<String>() : u.followers) {
                Db.User x = db.user(f);
                all.add(Req.o("username", x.name, "nickname", x.nickname, "image", x.image, "diamondsSent", given(x, u)));
            }
            return Db.page(all, r.i("pageNo"), r.i("pageSize"));
        });
        m.put("getUserProfile_detail", r -> {
            Db.User u = db.user(r.s("username"));
            List<JSONObject> all = new ArrayList<>();
            // follow_type 3 lists whom the user follows, 4 the user's followers
            for (String f : u == null ? new ArrayList<String>() : r.s("type").equals("3") ? u.following : u.followers) {
                Db.User x = db.user(f);
                all.add(Req.o("username", x.name, "nickname", x.nickname, "image", x.image, "sum", x.diamonds));
            }
            return Db.page(all, r.i("pageNo"), r.i("pageSize"));
        });
        m.put("followType", r -> {
            Db.User v = db.user(r.s("username")), host = db.user(r.s("username2", "target"));
            return Req.o("success", 1, "status", v != null && host != null && host.bouncers.contains(v.name) ? 2 : 0);
        });
        m.put("getBouncerList", r -> {
            Db.User u = db.user(r.s("username"));
            JSONArray a = new JSONArray();
            for (String b : u == null ? new ArrayList<String>() : u.bouncers) {
                a.put(db.card(db.user(b)));
            }
            return a;
        });
        m.put("editBouncer", this::editBouncer);
        m.put("getUserDiscoverInfo", r -> {
            Db.User v = db.user(r.s("username")), t = db.user(r.s("username2", "target"));
            if (t == null) {
                return Req.fail("No such user");
            }
            boolean friend = db.relation(v, t) == 2;
            return Req.o("success", 1, "username", t.name, "isOnline", visible(t), "friend", friend, "isFriend", friend);
        });
        m.put("updateOnlineStatus", r -> {
            Db.User u = db.user(r.s("username"));
            if (u == null) {
                return Req.fail("No such user");
            }
            u.onlineStatus = r.s("online_status").isEmpty() ? u.onlineStatus : r.s("online_status");
            u.onlineGift = r.s("online_gift_amount").isEmpty() ? u.onlineGift : r.s("online_gift_amount");
            return Req.o("success", 1, "online_status", u.onlineStatus, "discoverCallCharge", r.i("online_gift_amount"));
        });
        m.put("getOnlineUsers", r -> {
            JSONArray a = new JSONArray();
            for (String n : rt.onlineUsers()) {
                Db.User u = db.user(n);
                if (u != null && visible(u)) {
                    JSONObject c = db.card(u);
                    a.put(Req.put(c, "online_gift_amount", parse(u.onlineGift)));
                }
            }
            return a;
        });
        m.put("getSecretPartyGuests", r -> guests(db.user(r.s("username")), null));
        m.put("getSecretPartyUsers", r -> {
            Db.Room room = db.rooms.get(r.s("username2"));
            return guests(db.user(r.s("username")), room != null ? room.watchers.keySet() : null);
        });
        m.put("getHotList", r -> {
            // "1" = the last 24 hours, else all time; ranked by diamonds received
            boolean last = r.s("type", "lastToken", "last").equals("1");
            Map<String, Integer> totals = db.totals(true, last ? Db.now() - Db.DAY : 0, null);
            for (Db.User u : db.users.values()) {
                totals.putIfAbsent(u.name, 0);
            }
            JSONArray ranked = db.ranking(totals, r.s("username"), "diamonds", 100), a = new JSONArray();
            for (int k = 0; k < ranked.length(); k++) {
                JSONObject c = ranked.optJSONObject(k);
                Db.User u = db.user(c.optString("username"));
                Req.put(c, "isOnline", visible(u));
                a.put(Req.put(c, "online_gift_amount", parse(u.onlineGift)));
            }
            return a;
        });
    }

    /** People to invite to a secret party: those the user knows (or the given ones), with the
     *  tokens each way. */
    private JSONArray guests(Db.User u, Collection<String> only) {
        JSONArray a = new JSONArray();
        if (u == null) {
            return a;
        }
        java.util.Set<String> names = new java.util.LinkedHashSet<>();
        if (only != null) {
            names.addAll(only);
        } else {
            names.addAll(u.following);
            names.addAll(u.followers);
            names.addAll(u.interacted);
        }
        for (String n : names) {
            Db.User x = db.user(n);
            if (x != null && x != u && !x.blocked.contains(u.name) && !u.blocked.contains(x.name)) {
                a.put(Req.o("username", x.name, "nickname", x.nickname, "avatar", x.image, "sent", given(u, x),
                        "to_me", given(x, u), "isOnline", rt.online(x.name)));
            }
        }
        return a;
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Online and not hidden (the app's off flag is "0"). */
    boolean visible(Db.User u) {
        return u != null && rt.online(u.name) && !u.onlineStatus.matches("0|2|off|false|hide|invisible");
    }

    private List<String> names() {
        List<String> all = new ArrayList<>();
        for (Db.User u : db.users.values()) {
            all.add(u.name);
        }
        return all;
    }

    List<String> friends(Db.User u) {
        List<String> f = new ArrayList<>();
        for (String x : u == null ? new ArrayList<String>() : u.following) {
            if (u.followers.contains(x)) {
                f.add(x);
            }
        }
        return f;
    }

    /** Tokens the giver spent on the receiver (gifts, tips, media, fees). */
    int given(Db.User giver, Db.User to) {
        int sum = 0;
        for (Db.Entry e : db.ledger) {
            if (giver != null && to != null && giver.name.equals(e.from) && to.name.equals(e.to)) {
                sum += e.tokens;
            }
        }
        return sum;
    }

    /** FollowUserBean rows for the names that match the key (user name or nickname). */
    private List<JSONObject> list(Db.User viewer, Collection<String> names, String key) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<JSONObject> out = new ArrayList<>();
        String k = key.toLowerCase();
        for (String n : names) {
            Db.User u = db.user(n);
            if (u == null || (!k.isEmpty() && !u.name.toLowerCase().contains(k) && !u.nickname.toLowerCase().contains(k))) {
                continue;
            }
            JSONObject c = db.card(u);
            Req.put(c, "date", iso.format(new Date(u.created)));
            Req.put(c, "ifFriends", db.relation(viewer, u) == 2 ? "1" : "0");
            Req.put(c, "diamonds_sent", given(u, viewer));
            out.add(c);
        }
        return out;
    }

    private JSONObject follow(Req r) {
        Db.User u = db.user(r.s("username")), t = db.user(r.s("follow_username", "username2"));
        if (u == null || t == null || u == t) {
            return Req.fail("No such user");
        }
        if (r.s("type").equals("1")) {
            if (t.blocked.contains(u.name)) {
                return Req.fail("You can't follow this user");
            }
            u.following.add(t.name);
            t.followers.add(u.name);
            return Req.ok("message", "You are now following " + t.nickname, "follow", db.relation(u, t));
        }
        u.following.remove(t.name);
        t.followers.remove(u.name);
        return Req.ok("message", "You unfollowed " + t.nickname, "follow", 0);
    }

    private JSONObject block(Req r) {
        Db.User u = db.user(r.s("username")), t = db.user(r.s("block_username", "username2"));
        if (u == null || t == null || u == t) {
            return Req.fail("No such user");
        }
        if (r.s("type").equals("1")) {
            u.blocked.add(t.name);
            u.following.remove(t.name);
            t.followers.remove(u.name);
            t.following.remove(u.name);
            u.followers.remove(t.name);
            u.bouncers.remove(t.name);
        } else {
            u.blocked.remove(t.name);
        }
        return Req.ok();
    }

    private JSONObject editBouncer(Req r) {
        Db.User host = db.user(r.s("username")), t = db.user(r.s("username2", "bouncer"));
        if (host == null || t == null || host == t) {
            return Req.fail("No such user");
        }
        if (r.s("type").equals("1")) {
            if (host.blocked.contains(t.name)) {
                return Req.fail("You blocked this user");
            }
            if (host.bouncers.add(t.name)) {
                rt.emitUser(t.name, "cmd-add-bouncer", Req.o("username", t.name,
                        "payload", Req.o("message", host.nickname + " made you a bouncer")));
            }
            return Req.ok("message", t.nickname + " is now a bouncer");
        }
        host.bouncers.remove(t.name);
        return Req.ok("message", t.nickname + " is no longer a bouncer");
    }
}
