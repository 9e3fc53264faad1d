// Stands in for the backend's video service: stories (saved after the S3 upload), sending videos
// to friends as IM messages, private-party recordings with their replay chat and top-3, prime
// videos (AES-encoded list), promoted videos, and the socket video checks.
package com.zenrafen.live.cake.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Videos {
    static final long RECORDING_DAYS = 7;
    private final Db db;
    private final Realtime rt;

    Videos(Db db, Realtime rt, Rooms rooms) {
        this.db = db;
        this.rt = rt;
        rooms.onClose.add(this::recordParty);
        rt.on("videoCheck", (user, data) -> {
            String id = data instanceof JSONObject ? ((JSONObject) data).optString("vidID", ((JSONObject) data).optString("video"))
                    : String.valueOf(data);
            Db.Media v = db.media.get(Db.key(id));
            boolean ok = v != null ? v.expires == 0 || v.expires > Db.now() : db.files.containsKey(Db.key(id) + ".mp4");
            return Req.o("success", ok ? 1 : 0);
        });
        rt.on("uactivity-video", (user, data) -> {
            Db.User u = db.user(user), p = data instanceof JSONObject ? db.user(((JSONObject) data).optString("username2",
                    ((JSONObject) data).optString("partner"))) : null;
            if (u != null && p != null) {
                u.interacted.add(p.name);
                p.interacted.add(u.name);
            }
            return null;
        });
    }

    void register(Map<String, CakeServer.Api> m) {
        m.put("saveVideo", this::save);
        m.put("saveVideos", this::save);
        m.put("listVideo", r -> {
            JSONArray list = new JSONArray();
            for (Db.Media v : mine(r.s("username"), "story")) {
                list.put(Req.o("story", v.url, "story_id", v.key, "url", "/video?v=" + v.key, "time", v.duration,
                        "prime_status", v.prime));
            }
            return Req.o("success", 1, "list", list);
        });
        m.put("removeVideo", r -> {
            int n = 0;
            for (String id : r.s("ids", "sids", "story_id").split("[,;\\s]+")) {
                Db.Media v = db.media.get(Db.key(id));
                if (v != null && v.owner.equals(r.s("username")) && v.kind.equals("story")) {
                    db.media.remove(v.key);
                    n++;
                }
            }
            return Req.o("status", n > 0 ? 1 : -1, "count", n);
        });
        m.put("getPrivateVideoStatus", r -> {
            Db.User u = db.user(r.s("username"));
            return u == null ? Req.fail("No such user") : Req.ok("status", u.recordSwitch);
        });
        m.put("setPrivateVideoStatus", r -> {
            Db.User u = db.user(r.s("username"));
            if (u == null) {
                return Req.fail("No such user");
            }
            u.recordSwitch = r.i("status") == 1 ? 1 : 0;
            return Req.ok("status", u.recordSwitch);
        });
        m.put("getListPrivateVideoMe", r -> {
            List<JSONObject> all = new ArrayList<>();
            for (Db.Media v : mine(r.s("username"), "recording")) {
                all.add(recording(v, null));
            }
            return Req.ok("data", Db.page(all, r.i("pageNo", "page"), 20));
        });
        m.put("getListPrivateVideoToMe", r -> {
            Db.User u = db.user(r.s("username"));
            List<JSONObject> all = new ArrayList<>();
            for (Db.Media v : db.media.values()) {
                if (u != null && v.kind.equals("recording") && v.buyersOrGuests().contains(u.name) && live(v)) {
                    all.add(0, recording(v, u));
                }
            }
            return Req.ok("data", Db.page(all, r.i("pageNo", "page"), 20));
        });
        m.put("getTopSecretRooms", r -> {
            Db.User u = db.user(r.s("username"));
            List<Db.Media> all = new ArrayList<>();
            for (Db.Media v : db.media.values()) {
                if (v.kind.equals("recording") && live(v)) {
                    all.add(v);
                }
            }
            all.sort((a, b) -> b.views - a.views);
            JSONArray data = new JSONArray();
            for (Db.Media v : all.subList(0, Math.min(30, all.size()))) {
                data.put(recording(v, u));
            }
            return Req.ok("data", data);
        });
        m.put("getPrivateVideoDecode", r -> {
            Db.User u = db.user(r.s("username"));
            Db.Media v = db.media.get(Db.key(r.s("video")));
            if (u == null || v == null || !live(v)) {
                return Req.fail("This video has expired");
            }
            boolean mayPlay = u.name.equals(v.owner) || v.buyers.contains(u.name) || v.price == 0;
            return mayPlay ? Req.ok("message", v.url) : Req.fail("Please unlock this video first");
        });
        m.put("getPrivateVideoMessage", r -> {
            Db.Media v = db.media.get(Db.key(r.s("video")));
            if (v == null) {
                return Req.fail("No such video");
            }
            JSONArray bytes = new JSONArray();
            try {
                for (byte b : Req.arr(v.messages).toString().getBytes("UTF-8")) {
                    bytes.put((int) b);
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return Req.ok("message", Req.o("data", bytes));
        });
        m.put("uploadPrivateMessage", r -> {
            Db.Media v = db.media.get(Db.key(r.s("video")));
            if (v == null || db.user(r.s("username")) == null) {
                return Req.fail("No such video");
            }
            Object msg;
            try {
                msg = new JSONObject(r.s("message"));
            } catch (Exception e) {
                msg = r.s("message");
            }
            v.messages.add(Req.o("message", msg, "timestamp", r.s("vdDate", "time")));
            return Req.ok();
        });
        m.put("getPrivateVideoTop3", r -> {
            Db.Media v = db.media.get(Db.key(r.s("video")));
            if (v == null) {
                return Req.fail("No such video");
            }
            List<Map.Entry<String, Integer>> gifts = new ArrayList<>(v.gifts.entrySet());
            gifts.sort((a, b) -> b.getValue() - a.getValue());
            JSONArray list = new JSONArray();
            int sum = 0;
            for (Map.Entry<String, Integer> e : gifts) {
                sum += e.getValue();
                Db.User g = db.user(e.getKey());
                if (list.length() < 3 && g != null) {
                    list.put(Req.o("username", g.name, "avatar", g.image, "diamond", e.getValue()));
                }
            }
            return Req.o("list", list, "sum", sum, "type", Realtime.TYPE_TOP3);
        });
        m.put("gettopPrimeVideos", this::primeVideos);
        m.put("sendVideo", this::sendVideo);
        m.put("sendPrivateVideo", this::sendPrivateVideo);
        m.put("socket_redis/sendVideoMess", r -> Req.ok());
        m.put("socket_redis/sendVideoMess2", r -> Req.ok());
        m.put("getPromotedVideo", r -> {
            Db.User u = db.user(r.s("username"));
            Db.Media v = db.media.get(Db.key(r.s("video")));
            if (u == null || v == null || !v.owner.equals(u.name)) {
                return Req.fail("Only your own videos can be promoted");
            }
            if (r.i("type") == 1 && v.show != 3) {
                if (!db.authed(r, u) || !db.pay(u, 50, null, 0, "promote", v.key)) {
                    return Req.fail("Promoting a video costs 50 tokens");
                }
            }
            v.show = 3;
            return Req.ok("message", "Your video is now promoted");
        });
        m.put("reportPromotedVideo", r -> {
            Db.Media v = db.media.get(Db.key(r.s("video")));
            if (v != null) {
                v.views++;
            }
            return Req.ok();
        });
        m.put("getPromotedList", r -> {
            Db.User u = db.user(r.s("username"));
            List<JSONObject> all = new ArrayList<>();
            for (Db.Media v : db.media.values()) {
                Db.User o = db.user(v.owner);
                if (v.show == 3 && o != null && (u == null || !o.blocked.contains(u.name))) {
                    int given = 0;
                    for (int g : v.gifts.values()) {
                        given += g;
                    }
                    all.add(0, Req.o("username", o.name, "nickname", o.nickname, "image", o.image, "story", v.url,
                            "story_id", v.key, "time", v.duration, "diamonds", given,
                            "iffollow", u != null && u.following.contains(o.name) ? 1 : 0,
                            "locaked", v.price > 0 && (u == null || !v.buyers.contains(u.name) && !u.name.equals(o.name))));
                }
            }
            return Db.page(all, r.i("pageNo", "page"), r.i("pageSize"));
        });
        m.put("listMyVideos", r -> {
            Db.User u = db.user(r.s("username"));
            List<JSONObject> all = new ArrayList<>();
            for (Db.Media v : mine(r.s("username"), "story")) {
                if (v.prime > 0) {
                    all.add(0, Req.o("story", v.url, "story_id", v.key, "image", "voicecall/" + v.key + ".jpg",
                            "nickname", u.nickname, "username", u.name));
                }
            }
            return Db.page(all, r.i("pageNo", "page"), r.i("pageSize"));
        });
    }

    private static boolean live(Db.Media v) {
        return v.expires == 0 || v.expires > Db.now();
    }

    private List<Db.Media> mine(String user, String kind) {
        List<Db.Media> out = new ArrayList<>();
        for (Db.Media v : db.media.values()) {
            if (v.owner.equalsIgnoreCase(user) && v.kind.equals(kind)) {
                out.add(0, v);
            }
        }
        return out;
    }

    private JSONObject save(Req r) {
        Db.User u = db.user(r.s("username"));
        String story = r.s("story", "uuid"), url = r.s("url", "video");
        if (u == null || (story.isEmpty() && url.isEmpty())) {
            return Req.fail("The video could not be saved");
        }
        Db.Media v = new Db.Media();
        v.key = Db.key(story.isEmpty() ? url : story);
        v.url = url.isEmpty() ? "voicecall/" + v.key + ".mp4" : url;
        v.owner = u.name;
        v.duration = r.i("time", "seconds");
        v.prime = r.i("isShow");
        v.price = v.prime == 1 ? Db.PRIME_COST : 0;
        v.ownerGet = v.prime == 1 ? Db.PRIME_GET : 0;
        db.media.put(v.key, v);
        if (v.prime == 1) {
            u.showPrime = 1;
        }
        return Req.o("status", 1, "room", v.key, "count", mine(u.name, "story").size());
    }

    private JSONObject recording(Db.Media v, Db.User viewer) {
        Db.User o = db.user(v.owner);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean paid = viewer == null || viewer.name.equals(v.owner) || v.buyers.contains(viewer.name);
        return Req.o("storyId", v.key, "video", v.url, "image", v.image, "avatar", o == null ? "" : o.image,
                "nickname", o == null ? "" : o.nickname, "username", v.owner, "gender", o == null ? 0 : o.gender,
                "time", v.duration, "ex_date", f.format(new Date(v.expires)), "video_date", f.format(new Date(v.time)),
                "pay", paid, "isPay", paid ? 1 : 0, "viewers", v.views, "vendor_times", v.buyers.size());
    }

    /** Called when a private or secret party closes: keeps a recording if the host records. */
    void recordParty(Db.Room room) {
        Db.User host = db.user(room.host);
        if (host == null || host.recordSwitch != 1 || !(room.type.equals("100") || room.type.equals("101"))) {
            return;
        }
        Db.Media v = new Db.Media();
        v.key = "party" + room.no;
        v.url = "voicecall/" + v.key + ".mp4";
        v.image = "voicecall/" + v.key + ".jpg";
        v.owner = host.name;
        v.kind = "recording";
        v.duration = (int) ((Db.now() - room.started) / 1000);
        v.expires = Db.now() + RECORDING_DAYS * Db.DAY;
        v.price = Db.PRIVATE_VIDEO_COST;
        v.ownerGet = Db.PRIVATE_VIDEO_COST / 2;
        v.guests.addAll(room.invited);
        v.guests.addAll(room.paid);
        v.gifts.putAll(room.gifts);
        db.media.put(v.key, v);
        room.recording = v;
    }

    private JSONObject primeVideos(Req r) {
        Db.User u = db.user(r.s("username"));
        if (u == null) {
            return Req.fail("No such user");
        }
        JSONArray list = new JSONArray();
        for (Db.Media v : db.media.values()) {
            Db.User o = db.user(v.owner);
            if (v.prime == 1 && o != null && !o.blocked.contains(u.name)) {
                list.put(Req.o("username", o.name, "nickname", o.nickname, "avatar", o.image, "image", "voicecall/" + v.key + ".jpg",
                        "url", v.url, "time", v.duration, "isPay", v.buyers.contains(u.name) || o == u ? 1 : 0,
                        "vendor_times", v.buyers.size()));
            }
        }
        try {
            StringBuilder key = new StringBuilder(u.inviteCode);
            while (key.length() < 24) {
                key.append('0');
            }
            key.setLength(24);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toString().getBytes("UTF-8"), "AES"),
                    new IvParameterSpec("1234567890123456".getBytes("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : c.doFinal(list.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return Req.ok("encode", hex.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Delivers a video as a private IM message from the sender to each chosen friend. */
    private JSONObject sendVideo(Req r) {
        Db.User u = db.user(r.s("username"));
        String url = r.s("story", "video");
        if (u == null || url.isEmpty()) {
            return Req.fail("Please choose a video");
        }
        Set<String> to = new LinkedHashSet<>();
        if (r.s("selectAll", "isAll").equals("1") && r.s("usernames").isEmpty()) {
            for (String f : u.following) {
                if (u.followers.contains(f)) {
                    to.add(f);
                }
            }
        }
        for (String n : r.s("usernames").split("[,;\\s]+")) {
            if (db.user(n) != null && db.user(n) != u) {
                to.add(db.user(n).name);
            }
        }
        String type = r.s("type").isEmpty() ? Realtime.TYPE_SHARED_VIDEO : r.s("type");
        int sent = deliver(u, to, url, type, r.i("time"));
        return sent > 0 ? Req.ok("message", "Your video was sent to " + sent + (sent == 1 ? " friend" : " friends"))
                : Req.fail("Nobody could receive this video");
    }

    private JSONObject sendPrivateVideo(Req r) {
        Db.User u = db.user(r.s("username"));
        Db.Media v = db.media.get(Db.key(r.s("privateVideo", "video")));
        if (u == null || v == null || !v.owner.equals(u.name)) {
            return Req.fail("Only your own recordings can be sent");
        }
        Set<String> to = new LinkedHashSet<>();
        for (String n : r.s("usernames").split("[,;\\s]+")) {
            if (db.user(n) != null && db.user(n) != u) {
                to.add(db.user(n).name);
                v.guests.add(db.user(n).name);
            }
        }
        int sent = deliver(u, to, v.url, Realtime.TYPE_PRIVATE_VIDEO, v.duration);
        return sent > 0 ? Req.ok("message", "success !") : Req.fail("Nobody could receive this video");
    }

    private int deliver(Db.User u, Set<String> to, String url, String type, int duration) {
        int sent = 0;
        for (String n : to) {
            Db.User t = db.user(n);
            if (t.blocked.contains(u.name)) {
                continue;
            }
            rt.toUser(t.name, u.name, Realtime.msg(type, "message", url, "url", url, "username", u.name,
                    "nickname", u.nickname, "gender", u.gender, "avatar", u.image, "duration", duration,
                    "to_username", t.name, "to_nickname", t.nickname, "to_avatar", t.image, "amount", "0"));
            t.interacted.add(u.name);
            sent++;
        }
        return sent;
    }
}
