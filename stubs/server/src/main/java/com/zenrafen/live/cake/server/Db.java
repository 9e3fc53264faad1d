// Stands in for the backend's database: every account, room, group, media item, gift and ledger
// entry lives here in memory, with the money and social rules that several domains share.
package com.zenrafen.live.cake.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Db {
    static final String SYSTEM = "admin";
    /** Tokens on a new account, per invite, and the prices the login bean announces. */
    static final int START_TOKENS = 100, INVITE_TOKENS = 20;
    static final int PHOTO_PRICE = 10, PHOTO_GET = 5, VIDEO_PRICE = 20, VIDEO_GET = 10;
    static final int PRIME_COST = 30, PRIME_GET = 15, PRIVATE_VIDEO_COST = 20;
    static final int CALL_CHARGE = 10, CALL_SECONDS = 60, CALL_FREE_SECONDS = 60;
    static final long DAY = 24 * 3600 * 1000L, HOUR = 3600 * 1000L;
    /** Builds older than this must update before they can be used (checkAPPUpdate). */
    static final String MIN_APP_VERSION = "2.0.0";
    /** The words the app's chat filter refuses (login bean "filterWords"). */
    static final String FILTER_WORDS = "idiot,stupid,loser";
    /** The moderators' ready-made warnings (login bean "admin_msg", "|"-separated). */
    static final String ADMIN_MESSAGES = "Please keep your broadcast within the rules.|Nudity is not allowed here.|Please be kind to your viewers.";
    /** The texts a shared live clip goes out with, before its link (login bean: a watcher's, a host's). */
    static final String CLIP_SHARE_TEXT = "I'm watching this live on Live Rooms, come and join me!", CLIP_SHARE_TEXT_2 = "I'm live on Live Rooms, come and watch me!";

    static final class User {
        final String name;
        String password = "", nickname, email = "", phone = "", image = "", birthday = "", country = "", countryCode = "";
        String verifiedEmail = "";
        String inviteCode, promoteCode = "", inviter = "", uuid = "", pushToken = "", onlineStatus = "1", onlineGift = "1000";
        int gender, tokens, diamonds, admin, recordSwitch, uniq, newUserAndroid = 1, showMygift, showPrime, showSecret;
        boolean banned, phoneVerified;
        long created = now(), bannedUntil;
        final Set<String> following = new LinkedHashSet<>(), followers = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
        final Set<String> bouncers = new LinkedHashSet<>(), interacted = new LinkedHashSet<>(), tasksDone = new HashSet<>();
        final Deque<JSONObject> pushes = new ArrayDeque<>();
        final List<String> contacts = new ArrayList<>();

        User(String name) {
            this.name = name;
            this.nickname = name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
        }
    }

    /** A live room: host, two talker slots with Agora uids, watchers, entry fee, gifts. */
    static final class Room {
        String no, host, type = "0", title = "";
        int status, access, oneTime;
        boolean mute, pinned;
        final String[] talker = new String[2];
        final long[] uid = new long[2];
        final int[] earned = new int[2];
        final Set<String> invited = new LinkedHashSet<>(), paid = new HashSet<>(), kicked = new HashSet<>();
        final Map<String, Long> watchers = new LinkedHashMap<>();
        final Map<String, Integer> gifts = new HashMap<>();
        long lastBeat = now(), started = now();
        Media recording;
    }

    /** A group: owner and members (type 1 owner, 2 member, 3 hidden), media, boxes, group live. */
    static final class Group {
        String id, owner, name, icon = "";
        int canAdd = 1, canLive = 1;
        boolean alive = true;
        final Map<String, Integer> members = new LinkedHashMap<>();
        final Set<String> removed = new HashSet<>(), muted = new HashSet<>();
        final List<Media> media = new ArrayList<>();
        String session = "";
        final Map<String, Long> live = new LinkedHashMap<>(), liveUid = new HashMap<>(), watchers = new LinkedHashMap<>();
    }

    /** A story, group photo/video, recording or prime video; key = file name without extension. */
    static final class Media {
        String key, url, owner, text = "", kind = "story", image = "", groupId = "";
        int duration, price, ownerGet, prime, show = 1, views;
        long time = now(), expires;
        final Set<String> buyers = new HashSet<>(), guests = new HashSet<>();
        final List<JSONObject> messages = new ArrayList<>();
        final Map<String, Integer> gifts = new HashMap<>();

        Set<String> buyersOrGuests() {
            Set<String> all = new HashSet<>(buyers);
            all.addAll(guests);
            return all;
        }
    }

    /** A stored file (the S3 bucket "voicecall"). */
    static final class Blob {
        final byte[] data;
        final String type;

        Blob(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** A pending gift (chat gift, gift box or live gift) claimed once by its receiver. */
    static final class Gift {
        String id, from, to, room = "", type;
        int amount;
        String claimedBy;
    }

    static final class Box {
        String id, from, groupId, message;
        int amount;
        final List<Integer> shares = new ArrayList<>();
        final Map<String, Integer> claims = new LinkedHashMap<>();
        long time = now();
    }

    /** A 1:1 call: caller, callee, state (0 ringing, 1 accepted, 5 declined, 9 ended), charge. */
    static final class Call {
        String no, caller, callee;
        int state, charge, paidTicks;
        boolean friend;
        long started = now(), lastBeat = now();
        final Map<String, Long> uids = new HashMap<>();
    }

    static final class Entry {
        final long time = now();
        String from, to, reason, ref;
        int tokens, diamonds;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Media> media = new LinkedHashMap<>();
    final Map<String, Gift> gifts = new HashMap<>();
    final Map<String, Box> boxes = new HashMap<>();
    final Map<String, Call> calls = new LinkedHashMap<>();
    final Map<String, String> imTokens = new HashMap<>(), smsCodes = new HashMap<>();
    final Map<String, String> orders = new HashMap<>(), aliases = new HashMap<>();
    final Map<String, Blob> files = new HashMap<>();
    final List<Entry> ledger = new ArrayList<>();
    final List<JSONObject> reports = new ArrayList<>();
    /** Private messages as relayed (from, to, content, time), oldest first: a user's system_pushDb. */
    final List<JSONObject> messages = new ArrayList<>();
    final Random rnd = new Random();
    private int seq = 100000;

    static long now() {
        return System.currentTimeMillis();
    }

    static void log(String s) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [cake-server] " + s);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key of a media item: its file name without folder and extension. */
    static String key(String url) {
        String k = url == null ? "" : url;
        int q = k.indexOf('?');
        k = q >= 0 ? k.substring(0, q) : k;
        k = k.substring(k.lastIndexOf('/') + 1);
        int dot = k.lastIndexOf('.');
        return dot > 0 ? k.substring(0, dot) : k;
    }

    String next() {
        return String.valueOf(++seq);
    }

    User user(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        User u = users.get(name.toLowerCase());
        return u != null ? u : users.get(aliases.getOrDefault(name.toLowerCase(), ""));
    }

    User create(String name) {
        User u = new User(name);
        u.uniq = Integer.parseInt(next());
        do {
            StringBuilder c = new StringBuilder();
            for (int k = 0; k < 6; k++) {
                c.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32)));
            }
            u.inviteCode = c.toString();
        } while (byInviteCode(u.inviteCode) != null);
        users.put(name.toLowerCase(), u);
        for (String admin : System.getProperty("cake.admins", "").split(",")) {
            u.admin = admin.trim().equalsIgnoreCase(name) ? 1 : u.admin;
        }
        grant(u, START_TOKENS, "signup", "");
        log("account created: " + name);
        return u;
    }

    User byInviteCode(String code) {
        for (User u : users.values()) {
            if (u.inviteCode.equalsIgnoreCase(code) || u.promoteCode.equalsIgnoreCase(code) && !code.isEmpty()) {
                return u;
            }
        }
        return null;
    }

    /** The signed-in user whose session token this is (for calls that send no user name). */
    User byHs2(String hs2) {
        for (User u : users.values()) {
            if (hs2(u).equals(hs2)) {
                return u;
            }
        }
        return null;
    }

    String hs2(User u) {
        return md5(u.inviteCode + "_" + u.name);
    }

    /** True when the request's hs2 is the session token the app derives after login. */
    boolean authed(Req r, User u) {
        return u != null && hs2(u).equals(r.s("hs2"));
    }

    boolean banned(User u) {
        return u.banned || u.bannedUntil > now();
    }

    // ---- money: tokens are bought and spent, diamonds are earned; every move is a ledger entry ----

    private Entry entry(String from, String to, int tokens, int diamonds, String reason, String ref) {
        Entry e = new Entry();
        e.from = from;
        e.to = to;
        e.tokens = tokens;
        e.diamonds = diamonds;
        e.reason = reason;
        e.ref = ref;
        ledger.add(e);
        return e;
    }

    void grant(User u, int tokens, String reason, String ref) {
        u.tokens += tokens;
        entry(null, u.name, tokens, 0, reason, ref);
    }

    /** Debits the payer's tokens and credits the payee's diamonds; false (nothing moved) if short. */
    boolean pay(User from, int tokens, User to, int diamonds, String reason, String ref) {
        if (tokens < 0 || from.tokens < tokens) {
            return false;
        }
        from.tokens -= tokens;
        if (to != null) {
            to.diamonds += diamonds;
        }
        entry(from.name, to == null ? null : to.name, tokens, to == null ? 0 : diamonds, reason, ref);
        return true;
    }

    /** Credits diamonds held back at send time (pending gifts, loot boxes). */
    void credit(User to, int diamonds, String from, String reason, String ref) {
        to.diamonds += diamonds;
        entry(from, to.name, 0, diamonds, reason, ref);
    }

    static JSONObject insufficient(String message, User u) {
        return Req.fail(message, "tokens", u == null ? 0 : u.tokens, "token", u == null ? 0 : u.tokens);
    }

    /** Diamonds received (byReceiver) or tokens given per user since a time, for gift reasons. */
    Map<String, Integer> totals(boolean byReceiver, long since, String ref) {
        Map<String, Integer> t = new HashMap<>();
        for (Entry e : ledger) {
            if (e.time < since || e.from == null || e.to == null) {
                continue;
            }
            if (ref != null && !ref.equals(e.ref)) {
                continue;
            }
            String who = byReceiver ? e.to : e.from;
            t.merge(who, byReceiver ? e.diamonds : e.tokens, Integer::sum);
        }
        return t;
    }

    /** Users sorted by a total, highest first, as cards with the total under `field`. */
    JSONArray ranking(Map<String, Integer> totals, String viewer, String field, int max) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(totals.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray a = new JSONArray();
        User v = user(viewer);
        for (Map.Entry<String, Integer> e : list) {
            User u = user(e.getKey());
            if (u == null || e.getValue() <= 0 || a.length() >= max) {
                continue;
            }
            JSONObject c = card(u);
            Req.put(c, field, e.getValue());
            Req.put(c, "iffollow", v != null && v.following.contains(u.name) ? 1 : 0);
            a.put(c);
        }
        return a;
    }

    // ---- social ----

    /** 0 = a doesn't follow b, 1 = a follows b, 2 = both follow each other. */
    int relation(User a, User b) {
        if (a == null || b == null || !a.following.contains(b.name)) {
            return 0;
        }
        return b.following.contains(a.name) ? 2 : 1;
    }

    /** The display fields callers read from user lists, under every name the beans use. */
    JSONObject card(User u) {
        return Req.o("username", u.name, "nickname", u.nickname, "nick_name", u.nickname, "image", u.image,
                "avatar", u.image, "icon", u.image, "gender", u.gender, "country", u.country, "countrycode", u.countryCode,
                "country_code", u.countryCode, "diamonds", u.diamonds, "diamond", u.diamonds);
    }

    /** Queues a notification for checkPushToken (the stand-in for FCM). */
    void push(User to, JSONObject payload) {
        if (to != null) {
            Req.put(payload, "status", 1);
            to.pushes.add(payload);
        }
    }

    static JSONArray page(List<JSONObject> all, int pageNo, int pageSize) {
        JSONArray a = new JSONArray();
        int size = pageSize <= 0 ? 30 : pageSize, from = (Math.max(pageNo, 1) - 1) * size;
        for (int k = from; k < all.size() && k < from + size; k++) {
            a.put(all.get(k));
        }
        return a;
    }
}
