// Stands in for the backend's wallet service: gifts (live, chat, group, video), pending gifts
// claimed once, tips, paid photos and videos, share rewards, Play purchases (verified only against
// a configured public key) and the rankings drawn from the ledger.
package com.zenrafen.live.cake.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Money {
    /** Token packs: sku -> tokens. */
    static final Map<String, Integer> PACKS = new LinkedHashMap<>();
    /** The store's public key that purchases are checked against: the app's is empty, so none verifies. */
    private static final String PLAY_KEY = "";

    static {
        PACKS.put("tokens_100", 100);
        PACKS.put("tokens_500", 500);
        PACKS.put("tokens_1200", 1200);
        PACKS.put("tokens_3000", 3000);
    }

    private final Db db;
    private final Realtime rt;
    private final Rooms rooms;
    private final Groups groups;

    Money(Db db, Realtime rt, Rooms rooms, Groups groups) {
        this.db = db;
        this.rt = rt;
        this.rooms = rooms;
        this.groups = groups;
    }

    void register(Map<String, CakeServer.Api> m) {
        m.put("sendGift", r -> send(r, false));
        m.put("sendGift_combo", r -> send(r, r.s("type").equals("2") && rooms.live(r.s("roomno")) != null));
        m.put("sendChatGift", r -> send(r, true));
        m.put("sendMessGift", r -> send(r, true));
        m.put("sendGiftToVideo", r -> send(r, false));
        m.put("receiveChatGift", this::claim);
        m.put("receiveMessGift", this::claim);
        m.put("receiveLiveGift", this::claim);
        m.put("playVideo", r -> buy(r, false));
        m.put("getPlayVideo", r -> buy(r, false));
        m.put("purchasePhoto", r -> buy(r, true));
        m.put("checkIfPurchasedVideo", r -> purchased(r));
        m.put("checkIfPurchasedPhoto", r -> purchased(r));
        m.put("storyPlay", r -> {
            Db.Media v = db.media.get(Db.key(r.s("video", "videoUrl", "storyId")));
            if (v != null) {
                v.views++;
            }
            return Req.ok();
        });
        m.put("shareScreen", this::share);
        m.put("sendLike", r -> Req.ok());
        m.put("listChatGifts", r -> {
            Db.User u = db.user(r.s("username"));
            List<JSONObject> all = new ArrayList<>();
            for (Db.Gift g : db.gifts.values()) {
                if (u != null && u.name.equals(g.to) && g.room.isEmpty()) {
                    JSONObject c = db.card(db.user(g.from));
                    all.add(0, Req.put(Req.put(Req.put(c, "amount", g.amount), "uuid", g.id), "claimed", g.claimedBy == null ? 0 : 1));
                }
            }
            return Db.page(all, r.i("pageNo", "page"), 20);
        });
        m.put("requestBilling", r -> {
            JSONArray skus = new JSONArray();
            for (String sku : PACKS.keySet()) {
                skus.put(sku);
            }
            return Req.ok("products", skus);
        });
        m.put("submitBillingOrder", this::order);
        m.put("topfans", r -> db.ranking(db.totals(true, 0, null), r.s("username"), "diamonds", 50));
        m.put("topfans_24h", r -> db.ranking(db.totals(true, Db.now() - Db.DAY, null), r.s("username"), "diamonds", 50));
        m.put("topfans_1h", r -> db.ranking(db.totals(true, Db.now() - Db.HOUR, null), r.s("username"), "diamonds", 50));
        m.put("topcakers", r -> db.ranking(db.totals(false, 0, null), r.s("username"), "tokens", 50));
        m.put("topcakers_24h", r -> db.ranking(db.totals(false, Db.now() - Db.DAY, null), r.s("username"), "tokens", 50));
        m.put("topcakers_1h", r -> db.ranking(db.totals(false, Db.now() - Db.HOUR, null), r.s("username"), "tokens", 50));
        m.put("topVideos", r -> topVideos(r, 0));
        m.put("topVideos_24h", r -> topVideos(r, Db.now() - Db.DAY));
        m.put("topVideos_1h", r -> topVideos(r, Db.now() - Db.HOUR));
    }

    /**
     * Every gift endpoint: debits the sender at once. Live gifts (type 2), chat gifts and group gift
     * boxes wait for their receiver's claim; tips, combo and video gifts credit at once.
     */
    private JSONObject send(Req r, boolean pending) {
        Db.User from = db.user(r.s("username"));
        Db.User to = db.user(r.s("username_2", "username2", "receiver"));
        int amount = r.i("amount");
        String type = r.s("type"), room = r.s("roomno", "groupID", "groupId");
        String path = r.s("storyId").isEmpty() ? "" : "video";
        if (from == null || amount <= 0) {
            return Req.fail("Please choose a gift");
        }
        if (!db.authed(r, from)) {
            return Db.insufficient("Please log in again", from);
        }
        Db.Group g = db.groups.get(room);
        boolean box = pending && g != null && to == null;
        if (!box && (to == null || to == from)) {
            return Req.fail("No such user", "tokens", from.tokens);
        }
        if (to != null && to.blocked.contains(from.name)) {
            return Req.fail("This user doesn't accept your gifts", "tokens", from.tokens);
        }
        if (from.tokens < amount) {
            return Db.insufficient("You don't have enough tokens", from);
        }
        String ref = path.equals("video") ? Db.key(r.s("storyId")) : room;
        if (pending) {
            db.pay(from, amount, null, 0, "gift", ref);
            Db.Gift gift = new Db.Gift();
            gift.id = "g" + db.next();
            gift.from = from.name;
            gift.to = to == null ? "" : to.name;
            gift.amount = amount;
            gift.room = g == null && rooms.live(room) == null ? "" : room;
            gift.type = type;
            db.gifts.put(gift.id, gift);
            return Req.ok("tokens", from.tokens, "token", from.tokens, "diamond", from.diamonds, "diamonds", amount,
                    "uuid", gift.id, "message", gift.id);
        }
        db.pay(from, amount, to, amount, type.equals("4") ? "tip" : "gift", ref);
        if (path.equals("video")) {
            Db.Media v = db.media.get(ref);
            if (v != null) {
                v.gifts.merge(from.name, amount, Integer::sum);
            }
        }
        if (g != null) {
            groups.top3(g);
        }
        return Req.ok("tokens", from.tokens, "token", from.tokens, "diamond", from.diamonds, "diamonds", amount,
                "uuid", "", "message", "");
    }

    /** Claims a pending gift once; a live gift goes to the host's room totals and top-3. */
    private JSONObject claim(Req r) {
        Db.User u = db.user(r.s("username"));
        Db.Gift g = db.gifts.get(r.s("uuid", "giftId", "gift"));
        if (u == null || g == null) {
            return Req.fail("This gift does not exist");
        }
        if (g.claimedBy != null) {
            return Req.fail("Gift already redeemed", "token", u.tokens, "diamond", u.diamonds);
        }
        Db.Group group = db.groups.get(g.room);
        boolean mine = u.name.equals(g.to) || g.to.isEmpty() && group != null && group.members.containsKey(u.name)
                && !u.name.equals(g.from);
        if (!mine) {
            return Req.fail("This gift is not for you");
        }
        g.claimedBy = u.name;
        g.to = u.name;
        db.credit(u, g.amount, g.from, "gift", g.room);
        Db.Room room = rooms.live(g.room);
        if (room != null) {
            room.gifts.merge(g.from, g.amount, Integer::sum);
            int k = u.name.equals(room.talker[1]) ? 1 : 0;
            room.earned[k] += g.amount;
            rt.toRoom(room.no, rooms.top3(room));
        }
        if (group != null) {
            groups.top3(group);
        }
        return Req.ok("amount", g.amount, "token", u.tokens, "diamond", u.diamonds, "tokens", u.tokens, "diamonds", u.diamonds,
                "message", "You received " + g.amount + " diamonds");
    }

    /** The media record for a key, created for files the server only knows from the owner's URL. */
    private Db.Media media(String key, Db.User owner, boolean photo) {
        Db.Media v = db.media.get(key);
        if (v == null && owner != null) {
            v = new Db.Media();
            v.key = key;
            v.url = key;
            v.owner = owner.name;
            v.kind = photo ? "photo" : "video";
            v.price = photo ? Db.PHOTO_PRICE : Db.VIDEO_PRICE;
            v.ownerGet = photo ? Db.PHOTO_GET : Db.VIDEO_GET;
            db.media.put(key, v);
        }
        return v;
    }

    /** Unlocks a paid video or photo once: the viewer pays the price, the owner gets the share. */
    private JSONObject buy(Req r, boolean photo) {
        Db.User u = db.user(r.s("username"));
        String key = Db.key(r.s("videoUrl", "video", "photo", "url", "storyId"));
        Db.Media v = media(key, db.user(r.s("username_2", "username2", "owner")), photo);
        if (u == null || v == null) {
            return Req.fail("This video does not exist", "success", -2);
        }
        if (v.expires > 0 && v.expires < Db.now() || db.user(v.owner) == null) {
            return Req.fail("This video has expired", "success", -2, "tokens", u.tokens);
        }
        v.views++;
        if (u.name.equals(v.owner) || v.buyers.contains(u.name) || v.price == 0) {
            return Req.ok("tokens", u.tokens, "amount", 0);
        }
        if (!db.authed(r, u)) {
            return Db.insufficient("Please log in again", u);
        }
        if (!db.pay(u, v.price, db.user(v.owner), v.ownerGet, photo ? "photo" : "video", key)) {
            return Db.insufficient("You need " + v.price + " tokens to unlock this", u);
        }
        v.buyers.add(u.name);
        return Req.ok("tokens", u.tokens, "amount", v.price);
    }

    private JSONObject purchased(Req r) {
        Db.User u = db.user(r.s("username"));
        Db.Media v = db.media.get(Db.key(r.s("video", "url", "photo", "videoUrl", "storyId")));
        boolean yes = u != null && v != null && (u.name.equals(v.owner) || v.buyers.contains(u.name));
        return Req.ok("purchased", yes ? 1 : 0);
    }

    /** A share from a live room: once per user and room, the sharer gets tokens, the host diamonds. */
    private JSONObject share(Req r) {
        Db.User u = db.user(r.s("username"));
        Db.Room room = db.rooms.get(r.s("roomno"));
        if (u == null || room == null) {
            return Req.fail("This room is closed");
        }
        if (!db.authed(r, u)) {
            return Req.fail("Please log in again");
        }
        if (!u.tasksDone.add("share:" + room.no)) {
            return Req.fail("You already shared this broadcast", "token", u.tokens, "diamond", 0, "alertmsg", "");
        }
        db.grant(u, 5, "share", room.no);
        Db.User host = db.user(room.host);
        if (host != u) {
            db.credit(host, 5, null, "share", room.no);
            room.earned[0] += 5;
        }
        return Req.ok("token", 5, "diamond", host != u ? 5 : 0, "alertmsg", "Thanks for sharing! You earned 5 tokens",
                "message", "Thanks for sharing!");
    }

    /** A Play purchase: credited once per order, and only when its signature verifies. */
    private JSONObject order(Req r) {
        Db.User u = db.user(r.s("username"));
        String key = PLAY_KEY;
        JSONObject data;
        try {
            data = new JSONObject(r.s("data"));
        } catch (Exception e) {
            return Req.fail("The purchase could not be read");
        }
        String order = data.optString("orderId", data.optString("purchaseToken"));
        Integer tokens = PACKS.get(r.s("card_name").isEmpty() ? data.optString("productId") : r.s("card_name"));
        if (u == null || tokens == null || order.isEmpty()) {
            return Req.fail("The purchase could not be read");
        }
        if (db.orders.containsKey(order)) {
            return Req.ok("message", "This purchase was already credited", "tokens", u.tokens);
        }
        try {
            PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(pub);
            sig.update(r.s("data").getBytes("UTF-8"));
            if (key.isEmpty() || !sig.verify(Base64.getDecoder().decode(r.s("signature")))) {
                throw new SecurityException("bad signature");
            }
        } catch (Exception e) {
            Db.log("purchase " + order + " of " + u.name + " refused: " + e.getMessage());
            return Req.fail("The purchase could not be verified");
        }
        db.orders.put(order, u.name);
        db.grant(u, tokens, "purchase", order);
        // a paying user gets the paid features (cmd-update-ustatus)
        u.newUserAndroid = 0;
        u.showMygift = u.showPrime = u.showSecret = 1;
        rt.emitUser(u.name, "cmd-update-ustatus", Req.o("username", u.name, "payload", Req.o("newUser_android", 0,
                "show_primeVideo", 1, "show_mygift", 1, "show_secretParty", 1)));
        return Req.ok("message", tokens + " tokens were added to your account", "tokens", u.tokens);
    }

    private JSONArray topVideos(Req r, long since) {
        Map<String, Integer> count = new HashMap<>(), total = new HashMap<>();
        for (Db.Media v : db.media.values()) {
            if (v.time >= since && (v.kind.equals("story") || v.kind.equals("video"))) {
                count.merge(v.owner, 1, Integer::sum);
                total.merge(v.owner, v.views, Integer::sum);
            }
        }
        JSONArray a = db.ranking(total, r.s("username"), "tot", 50);
        for (int k = 0; k < a.length(); k++) {
            Req.put(a.optJSONObject(k), "vidCount", count.get(a.optJSONObject(k).optString("username")));
        }
        return a;
    }
}
