package com.zenrafen.live.cake.server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MoneyTest extends Http {

    @Test
    public void chatGiftIsDebitedAtOnceAndCreditedOnClaimOnce() throws Exception {
        String a = user("pay"), b = user("pay");
        String ha = signup(a), hb = signup(b);
        JSONObject sent = post("sendMessGift", "username", a, "username2", b, "amount", 30, "type", 1, "hs2", ha);
        assertEquals(1, sent.getInt("success"));
        assertEquals(Db.START_TOKENS - 30, sent.getInt("token"));
        String id = sent.getString("message");
        assertEquals(0, post("receiveMessGift", "username", a, "uuid", id, "hs2", ha).getInt("success"));
        JSONObject got = post("receiveMessGift", "username", b, "uuid", id, "hs2", hb);
        assertEquals(30, got.getInt("amount"));
        assertEquals(30, got.getInt("diamond"));
        assertEquals("Gift already redeemed", post("receiveMessGift", "username", b, "uuid", id, "hs2", hb).getString("message"));
        assertEquals(30, post("getTokens", "username", b).getInt("amount_1"));
    }

    @Test
    public void spendingMoreThanTheBalanceMovesNothing() throws Exception {
        String a = user("pay"), b = user("pay");
        String ha = signup(a);
        signup(b);
        JSONObject r = post("sendGift", "username", a, "username_2", b, "amount", Db.START_TOKENS + 1, "type", 4, "hs2", ha);
        assertEquals(0, r.getInt("success"));
        assertEquals(Db.START_TOKENS, r.getInt("tokens"));
        assertEquals(0, post("sendGift", "username", a, "username_2", b, "amount", 5, "type", 4, "hs2", "bad").getInt("success"));
        assertEquals(0, post("getTokens", "username", b).getInt("amount_1"));
    }

    @Test
    public void aLiveRoomsShareRewardsTheSharerAndTheHostOncePerRoom() throws Exception {
        String host = user("share"), fan = user("share");
        signup(host);
        String hf = signup(fan);
        post("request-live", "username", host);
        String no = post("get-live", "username", host).getString("room_no");
        assertEquals(0, post("shareScreen", "video", "v1", "roomno", no, "type", 2, "username", fan, "hs2", "bad").getInt("success"));
        JSONObject shared = post("shareScreen", "video", "v1", "roomno", no, "type", 2, "username", fan, "hs2", hf);
        assertEquals(5, shared.getInt("token"));
        assertEquals(5, shared.getInt("diamond"));
        assertEquals(0, post("shareScreen", "video", "v2", "roomno", no, "type", 3, "username", fan, "hs2", hf).getInt("success"));
        assertEquals(Db.START_TOKENS + 5, post("getTokens", "username", fan).getInt("amount"));
        assertEquals(5, post("getTokens", "username", host).getInt("amount_1"));
    }

    @Test
    public void paidVideoIsChargedOnceAndPaysTheOwner() throws Exception {
        String viewer = user("pay"), owner = user("pay");
        String hv = signup(viewer);
        signup(owner);
        String url = "voicecall/clip" + n + ".mp4";
        assertEquals(0, post("checkIfPurchasedVideo", "username", viewer, "video", url).getInt("purchased"));
        JSONObject first = post("playVideo", "username", viewer, "username_2", owner, "videoUrl", url, "hs2", hv);
        assertEquals(Db.VIDEO_PRICE, first.getInt("amount"));
        assertEquals(Db.START_TOKENS - Db.VIDEO_PRICE, first.getInt("tokens"));
        JSONObject again = post("playVideo", "username", viewer, "username_2", owner, "videoUrl", url, "hs2", hv);
        assertEquals(0, again.getInt("amount"));
        assertEquals(1, post("checkIfPurchasedVideo", "username", viewer, "video", "clip" + n).getInt("purchased"));
        assertEquals(Db.VIDEO_GET, post("getTokens", "username", owner).getInt("amount_1"));
    }

    @Test
    public void rankingsComeFromTheLedgerAndPurchasesNeedAVerifiedSignature() throws Exception {
        String a = user("rank"), b = user("rank");
        String ha = signup(a);
        signup(b);
        post("sendGift", "username", a, "username_2", b, "amount", 77, "type", 4, "hs2", ha);
        JSONArray fans = list("topfans_24h", "username", a);
        assertEquals(b, fans.getJSONObject(0).getString("username"));
        assertEquals(77, fans.getJSONObject(0).getInt("diamonds"));
        assertEquals(a, list("topcakers", "username", b).getJSONObject(0).getString("username"));
        JSONObject order = post("submitBillingOrder", "username", a, "card_name", "tokens_100", "signature", "AAAA",
                "data", "{\"orderId\":\"GPA.1\",\"productId\":\"tokens_100\"}", "type", 1);
        assertEquals(0, order.getInt("success"));
        assertEquals(Db.START_TOKENS - 77, post("getTokens", "username", a).getInt("amount"));
    }
}
