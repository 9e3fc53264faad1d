package com.zenrafen.live.cake.module.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.greendao.gen.GroupGreenDao;
import com.zenrafen.live.cake.Device;
import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.dialog.NewGiftDialog;
import com.zenrafen.live.cake.model.bean.LiveBean;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.common.ContactsActivity;
import com.zenrafen.live.cake.module.common.WebActivity;
import com.zenrafen.live.cake.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.cake.module.message.activity.ChatGiftActivity;
import com.zenrafen.live.cake.module.message.activity.ChatGroupActivity;
import com.zenrafen.live.cake.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.cake.module.message.bean.ChatGiftBean;
import com.zenrafen.live.cake.module.message.fragment.MessageFragment;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;

import io.agora.rtc.RtcEngine;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Gifts, tokens and billing, from the launcher, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {

    /** Each test starts on a fresh install, with no video engine left from an earlier room. */
    @Before
    public void freshInstall() {
        Device.freshInstall();
        RtcEngine.destroy();
    }

    /** The looper runs what the last click posted (ButterKnife re-enables clicks that way). */
    @After
    public void settle() {
        Host.settle(100);
    }

    /** Me -> Buy tokens -> a pack, paid at a store of the test; the app's key check refuses it. */
    @Test
    public void aPaidPurchaseTheAppCannotVerifyBuysNothing() throws Exception {
        KeyPair keys = keys();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "TestStore"), new PaidStore());
        String name = Host.newAccount("g1", "secret1");
        BuyTokenActivity shop = openShop(name);
        buyFirstPack(shop, keys, "GPA.g1-" + name);
        Host.settle(300);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Signature verification failed"));
        assertEquals(100, tokens(name));
    }

    /** The host's store sells nothing, so no tokens come. */
    @Test
    public void theStandInStoreSellsNothing() {
        String name = Host.newAccount("g1", "secret1");
        BuyTokenActivity shop = openShop(name);
        shop.lvProducts.performItemClick(null, 0, 0);
        Host.settle(300);
        assertEquals("Unable to buy item", ShadowToast.getTextOfLatestToast());
        assertEquals(100, tokens(name));
    }

    /** Live tab -> a room -> a gift to the host; too few tokens for the next one. */
    @Test
    public void sendAGiftInALiveRoom() throws Exception {
        String host = Host.newAccount("g2", "secret1"), me = Host.newAccount("g2", "secret1");
        String no = onAir(host);
        try (Phone hostPhone = new Phone(host, no)) {
            final LiveRoomActivity room = openFromList(Host.signIn(me, "secret1"), no);
            Host.await("the host's name", () -> screen(room).contains(Host.post("getUserInfo_2", "username", host).optString("nickname")));
            room.findViewById(R.id.iv_gift).performClick();
            NewGiftDialog picker = (NewGiftDialog) ShadowDialog.getLatestDialog();
            sendGift(picker, 10);
            assertEquals(1, ((ViewGroup) room.findViewById(R.id.rewardLayout)).getChildCount());
            JSONObject gift = hostPhone.next(RongJsonUtil.TYPE_DIAMOND);
            assertEquals(host, gift.getString("host"));
            assertEquals(90, tokens(me));
            // the host's phone takes it
            assertEquals(1, Host.post("receiveLiveGift", "roomno", no, "username", host, "uuid", gift.getString("uuid"),
                    "hs2", hs2(host)).optInt("success"));
            assertEquals(10, diamonds(host));
            // too few tokens (once the send countdown is over): the picker says so and offers the shop
            final TextView send = picker.findViewById(R.id.but_send);
            Host.await("the countdown", () -> send.getText().toString().equals("Send"));
            sendGift(picker, 500);
            Host.await("the shortfall", () -> dialogText().contains("Not enough tokens for this gift."));
        }
    }

    /** The host on air takes a fan's gift and shows its diamonds. */
    @Test
    public void theHostReceivesTheDiamondsOfAGift() throws Exception {
        String me = "g2" + System.nanoTime() % 1000000 + "@mail.example", fan = Host.newAccount("g2", "secret1");
        // a host with a picture, as going live asks for
        Host.post("signup", "username", me, "password", "secret1", "var1", "c", "uuid", "host", "nickname", "Host g2",
                "gender", "1", "imageUrl", Host.server() + "/files/g2.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Host.signIn(me, "secret1");
        main.findViewById(R.id.tb_live).performClick();
        Host.settle(300);
        main.findViewById(R.id.iv_live).performClick();
        final LiveRoomActivity room = Host.awaitStart(main, LiveRoomActivity.class);
        Host.await("on air", () -> Host.post("get-live", "username", me, "mode", "get").optInt("status") == 1 && screen(room).contains("watching"));
        String no = Host.post("get-live", "username", me, "mode", "get").getString("room_no");
        Host.post("go-watch", "no", no, "username", fan);
        try (Phone fanPhone = new Phone(fan, no)) {
            // the fan's phone sends 20 diamonds and tells the room
            JSONObject sent = Host.post("sendGift_combo", "roomno", no, "username", fan, "username_2", me, "amount", "20",
                    "type", "2", "combo", "1", "hs2", hs2(fan));
            fanPhone.send("CHATROOM", no, RongJsonUtil.buildGiftJson("Fan", fan, me, no, RongJsonUtil.TYPE_GIFT_TEXT, "20 diamonds",
                    RongJsonUtil.TYPE_DIAMOND, "20", "", "1", sent.getString("uuid")));
            Host.await("the host's diamonds", () -> text(room, R.id.tv_diamonds_big).equals("20"));
            assertEquals(20, diamonds(me));
            assertEquals(1, ((ViewGroup) room.findViewById(R.id.rewardLayout)).getChildCount());
        }
    }

    /** Messages -> a chat -> a gift; the partner's gift taken; too few tokens for the next one. */
    @Test
    public void sendAndAcceptGiftsInAPrivateChat() throws Exception {
        String me = Host.newAccount("g3", "secret1"), partner = Host.newAccount("g3", "secret1");
        Host.post("follow", "username", me, "follow_username", partner, "type", "1");
        try (Phone partnerPhone = new Phone(partner, null)) {
            partnerPhone.send("PRIVATE", me, privateMessage(partner, RongJsonUtil.TYPE_TEXT, "hello"));
            MainActivity main = Host.signIn(me, "secret1");
            openFromInbox(main, "hello");
            final ChatSingleActivity chat = Host.awaitStart(main, ChatSingleActivity.class);
            // a gift of 50 tokens (the picker's first amount)
            chat.findViewById(R.id.goto_gift_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_gift_send).performClick();
            JSONObject sent = partnerPhone.next("" + RongJsonUtil.TYPE_GIFT);
            assertTrue(sent.getString("message").endsWith("_x_50"));
            assertEquals(50, tokens(me));
            // the partner's gift of 30 arrives; a tap on it takes it
            String uuid = Host.post("sendMessGift", "username", partner, "username2", me, "amount", "30", "type", "1",
                    "hs2", hs2(partner)).getString("message");
            partnerPhone.send("PRIVATE", me, privateMessage(partner, RongJsonUtil.TYPE_GIFT, uuid + "_x_30"));
            final RecyclerView rows = chat.findViewById(R.id.message_list);
            final View[] box = new View[1];
            Host.await("the partner's gift, closed", () -> {
                screen(chat);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    TextView content = rows.getChildAt(i).findViewById(R.id.content);
                    box[0] = content != null && content.getCompoundDrawables()[0] != null && content.isEnabled() ? content : box[0];
                }
                return box[0] != null;
            });
            box[0].performClick();
            assertEquals("30", partnerPhone.next(RongJsonUtil.TYPE_GIFT_RECEIVED).getString("amount"));
            assertEquals(30, diamonds(me));
            // too few tokens for the next gift: the picker says so and offers the shop
            chat.findViewById(R.id.goto_gift_btn).performClick();
            GridView amounts = ShadowDialog.getLatestDialog().findViewById(R.id.gv_gift_amounts);
            amounts.setItemChecked(1, true);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_gift_send).performClick();
            Host.await("the shortfall", () -> dialogText().contains("Not enough tokens for this gift."));
        }
    }

    /** My gifts lists the chat gifts received. */
    @Test
    public void seeMyReceivedChatGifts() throws Exception {
        String me = Host.newAccount("g3", "secret1"), giver = Host.newAccount("g3", "secret1");
        assertEquals(1, Host.post("sendMessGift", "username", giver, "username2", me, "amount", "30", "type", "1",
                "hs2", hs2(giver)).optInt("success"));
        final MainActivity main = Host.signIn(me, "secret1");
        main.findViewById(R.id.tb_message).performClick();
        Host.settle(100);
        // the inbox's entry is for paying users, and no purchase passes the app's check: the screen opens as its tap would
        assertFalse(screen(main).contains("My gifts"));
        final ChatGiftActivity gifts = Host.launch(ChatGiftActivity.class, new Intent(main, ChatGiftActivity.class));
        Host.await("the gift", () -> screen(gifts).contains("Sent 30 diamonds"));
        ListView list = gifts.findViewById(R.id.lv_gifts);
        assertEquals(1, list.getCount());
        assertEquals(giver, ((ChatGiftBean) list.getItemAtPosition(0)).getUsername());
    }

    /** Messages -> a group -> a gift box to the owner; too few tokens for the next one. */
    @Test
    public void sendAGiftBoxInAGroupChat() {
        String owner = Host.newAccount("g4", "secret1"), me = Host.newAccount("g4", "secret1");
        String group = Host.post("rc/createRcGroup2", "username", owner, "groupName", "Gift club " + me, "usernames", me).optString("groupId");
        MainActivity main = Host.signIn(me, "secret1");
        openFromInbox(main, "Gift club " + me);
        final ChatGroupActivity chat = Host.awaitStart(main, ChatGroupActivity.class);
        Host.await("the group's members", () -> screen(chat).contains("Gift club " + me + " (2)"));
        chat.findViewById(R.id.iv_gift).performClick();
        NewGiftDialog picker = (NewGiftDialog) ShadowDialog.getLatestDialog();
        sendGift(picker, 100);
        Host.await("the gift box in the chat", () -> screen(chat).contains(" sent a gift to "));
        assertEquals(0, tokens(me));
        // the owner opens the box on their phone
        GroupGreen box = GreenDaoUtil.groupGreenDao.queryBuilder().where(GroupGreenDao.Properties.GroupId.eq(group),
                GroupGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_GIFT_BOX)).unique();
        assertEquals(1, Host.post("receiveChatGift", "username", owner, "uuid", box.getGift(), "hs2", hs2(owner)).optInt("success"));
        assertEquals(100, Host.post("getTokens", "username", owner).optInt("amount_1"));
        // too few tokens: the picker says so and offers the shop
        chat.findViewById(R.id.iv_gift).performClick();
        sendGift(picker, 10);
        Host.await("the shortfall", () -> dialogText().contains("Not enough tokens for this gift."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle(50);
        assertEquals(BuyTokenActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** A gift to the group's broadcaster while watching. */
    @Test
    public void sendAGiftToAGroupBroadcaster() {
        String owner = Host.newAccount("g4", "secret1"), me = Host.newAccount("g4", "secret1");
        String group = Host.post("rc/createRcGroup2", "username", owner, "groupName", "Stage " + me, "usernames", me).optString("groupId");
        String session = Host.post("rc/joinRcGroupLive", "username", owner, "groupId", group).optString("sessionId");
        Host.post("rc/updateRcGroupLiveAgora", "username", owner, "groupId", group, "sessionId", session, "agoraId", "42");
        MainActivity main = Host.signIn(me, "secret1");
        openFromInbox(main, "Stage " + me);
        final ChatGroupActivity chat = Host.awaitStart(main, ChatGroupActivity.class);
        Host.await("the group's members", () -> screen(chat).contains("Stage " + me + " (2)"));
        videoArrives(42);
        final View tiles = chat.findViewById(R.id.group_live_view);
        Host.await("the owner's tile", () -> tiles.isShown() && tap(tiles, ""));
        chat.findViewById(R.id.iv_gift).performClick();
        sendGift((NewGiftDialog) ShadowDialog.getLatestDialog(), 30);
        Host.await("the owner's diamonds", () -> text(chat, R.id.tv_diamond_num).equals("30"));
        assertEquals(1, ((ViewGroup) chat.findViewById(R.id.reward_layout)).getChildCount());
        Host.await("the server's books", () -> diamonds(owner) == 30 && tokens(me) == 70);
    }

    /** Me -> Earn coins -> the contacts task. */
    @Test
    public void earnTokensByUploadingContacts() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        String name = Host.newAccount("g5", "secret1");
        MainActivity main = settings(name);
        main.findViewById(R.id.item_earn_coins).performClick();
        final EarnCoinsActivity tasks = Host.follow(main, EarnCoinsActivity.class);
        Host.await("tasks", () -> tasks.lv.getAdapter().getCount() == 1);
        assertTrue(Host.visibleText(tasks.lv), Host.visibleText(tasks.lv).contains("+10"));
        tasks.lv.performItemClick(null, 0, 0);
        // the user allows reading the contacts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tasks.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        ContactsActivity contacts = Host.follow(tasks, ContactsActivity.class);
        assertEquals(2, ((ListView) contacts.findViewById(R.id.lv)).getAdapter().getCount());
        contacts.findViewById(R.id.but_finish).performClick();
        Host.await("reply", () -> dialogText().contains("You earned 10 tokens"));
        assertEquals(110, tokens(name));
        assertEquals(0, Host.post("getEarntokensList", "username", name).optJSONArray("task").length());
    }

    /** Me -> Earn tokens -> rate the app, rewarded once. */
    @Test
    public void earnTokensByRatingTheAppOnce() {
        String name = Host.newAccount("g5", "secret1");
        MainActivity main = settings(name);
        main.findViewById(R.id.item_earn_tokens).performClick();
        EarnTokensActivity earn = Host.follow(main, EarnTokensActivity.class);
        assertEquals("5 tokens", ((TextView) earn.findViewById(R.id.tv_rate_tokens)).getText().toString());
        earn.findViewById(R.id.item_rate).performClick();
        Host.await("reward", () -> "You earned 5 tokens".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(105, tokens(name));
        earn.findViewById(R.id.item_rate).performClick();
        Host.await("refusal", () -> "This reward was already given".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(105, tokens(name));
    }

    /** Me -> Cash out and My dashboard open their pages. */
    @Test
    public void cashOutAndMyDashboardOpenTheirPages() throws Exception {
        String name = Host.newAccount("g6", "secret1");
        MainActivity main = settings(name);
        main.findViewById(R.id.item_cash_out).performClick();
        WebActivity cashOut = Host.follow(main, WebActivity.class);
        Intent browser = shadowOf(cashOut).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Host.server() + "/cashout", browser.getDataString());
        assertTrue(page(browser.getDataString()).contains("Cash out"));
        main.findViewById(R.id.item_mydashboard).performClick();
        MyDashboardActivity dashboard = Host.follow(main, MyDashboardActivity.class);
        assertEquals(Host.server() + "/dashboard", shadowOf((WebView) dashboard.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(page(Host.server() + "/dashboard").contains("My dashboard"));
    }

    // ---- helpers ----

    /** A store of the tests alone that sells: its buy screen is answered by the test with a purchase it signs. */
    static class PaidStore extends IInAppBillingService.Stub {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                details.add("{\"productId\":\"" + sku + "\",\"price\":\"US$0.99\"}");
            }
            Bundle reply = new Bundle();
            reply.putStringArrayList("DETAILS_LIST", details);
            return reply;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle reply = new Bundle();
            reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return reply;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle reply = new Bundle();
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return reply;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return 0;
        }
    }

    /** The phone book the user keeps on the device: two people with numbers. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{"+1555010" + selection.charAt(selection.length() - 1)});
                return phones;
            }
            MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            people.addRow(new Object[]{1, "Ann", 1});
            people.addRow(new Object[]{2, "Bob", 1});
            return people;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Another user's phone: a client of the server's IM relay (in a live room's chat when given one). */
    static final class Phone implements AutoCloseable {
        final Socket socket;
        final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();

        Phone(String user, String room) throws Exception {
            IO.Options o = new IO.Options();
            o.forceNew = true;
            o.reconnection = false;
            o.query = "token=" + Host.post("rc/v2", "userId", user).getString("token");
            socket = IO.socket(Host.server() + "/im", o);
            BlockingQueue<Object> ready = new LinkedBlockingQueue<>();
            socket.on("im-ready", a -> ready.add(a[0]));
            socket.on("im-message", a -> inbox.add((JSONObject) a[0]));
            socket.connect();
            assertTrue(ready.poll(10, TimeUnit.SECONDS) != null);
            if (room != null) {
                call("im-join", new JSONObject().put("roomId", room).put("count", -1));
            }
        }

        void send(String kind, String target, String content) throws Exception {
            call("im-send", new JSONObject().put("type", kind).put("targetId", target).put("content", content));
        }

        private void call(String event, JSONObject body) throws Exception {
            BlockingQueue<Object> ack = new LinkedBlockingQueue<>();
            socket.emit(event, new Object[]{body}, (Ack) a -> ack.add(a[0]));
            assertEquals(0, ((JSONObject) ack.poll(10, TimeUnit.SECONDS)).getInt("code"));
        }

        /** The next room message of this type. */
        JSONObject next(String type) throws Exception {
            JSONObject[] found = new JSONObject[1];
            Host.await("a message of type " + type, () -> {
                for (JSONObject m = inbox.poll(); m != null && found[0] == null; m = inbox.poll()) {
                    JSONObject content = new JSONObject(m.getString("content"));
                    found[0] = type.equals(content.optString("type")) ? content : null;
                }
                return found[0] != null;
            });
            return found[0];
        }

        @Override
        public void close() {
            socket.close();
        }
    }

    /** Settings -> Buy tokens: the shop with the server's packs priced by the store. */
    private static BuyTokenActivity openShop(String name) {
        MainActivity main = Host.signIn(name, "secret1");
        main.findViewById(R.id.tb_settings).performClick();
        Host.settle(200);
        main.findViewById(R.id.item_buy_tokens).performClick();
        final BuyTokenActivity shop = Host.follow(main, BuyTokenActivity.class);
        Host.await("packs", () -> shop.lvProducts.getAdapter().getCount() == 4);
        return shop;
    }

    /** Taps the first pack; a store that sells shows its buy screen, which the test answers with a signed purchase. */
    private static void buyFirstPack(BuyTokenActivity shop, KeyPair keys, String order) throws Exception {
        shop.lvProducts.performItemClick(null, 0, 0);
        assertTrue(shadowOf(shop).getLastIntentSenderRequest() != null);
        String data = purchase(order);
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", sign(keys, data));
        shop.onActivityResult(shadowOf(shop).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, result);
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        return gen.generateKeyPair();
    }

    private static String purchase(String order) throws Exception {
        return new JSONObject().put("orderId", order).put("productId", "tokens_100").put("purchaseToken", "t" + order).toString();
    }

    private static String sign(KeyPair keys, String data) throws Exception {
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(keys.getPrivate());
        sig.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(sig.sign());
    }

    private static String page(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    private static int tokens(String name) {
        return Host.post("getTokens", "username", name).optInt("amount");
    }

    private static int diamonds(String name) {
        return Host.post("getTokens", "username", name).optInt("amount_1");
    }

    /** The session token of a user signed in elsewhere (another phone), for fixture calls. */
    private static String hs2(String name) {
        return Host.post("login", "username", name, "password", "secret1", "var1", "c", "uuid", "peer").optString("sessionid");
    }

    private static MainActivity settings(String name) {
        MainActivity main = Host.signIn(name, "secret1");
        main.findViewById(R.id.tb_settings).performClick();
        Host.settle(200);
        return main;
    }

    /** Opens the conversation of the inbox (Messages tab) whose row shows the text. */
    private static void openFromInbox(final MainActivity main, String shown) {
        main.findViewById(R.id.tb_message).performClick();
        Host.await("the row " + shown, () -> screen(main).contains(shown));
        RecyclerView inbox = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                inbox = f.getView().findViewById(R.id.lv);
            }
        }
        assertTrue(tap(inbox, shown));
    }

    /** The Live tab's list: opens the room with this number from it. */
    private static LiveRoomActivity openFromList(MainActivity main, String no) {
        main.findViewById(R.id.tb_live).performClick();
        RecyclerView list = main.findViewById(R.id.lv);
        int[] at = {-1};
        Host.await("room " + no + " in the list", () -> {
            List<?> rooms = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < rooms.size(); i++) {
                at[0] = no.equals(((LiveBean) rooms.get(i)).getRoom_no()) ? i : at[0];
            }
            return at[0] >= 0;
        });
        list.scrollToPosition(at[0]);
        screen(main);
        list.findViewHolderForAdapterPosition(at[0]).itemView.findViewById(R.id.fl_live_root_fl).performClick();
        LiveRoomActivity room = Host.awaitStart(main, LiveRoomActivity.class);
        videoArrives(12345);
        return room;
    }

    /** What the video network tells the app when a broadcaster's video reaches it (the stand-in has no media). */
    private static void videoArrives(int uid) {
        ((App) RuntimeEnvironment.getApplication()).getWorkerThread().getEventHandler().rtcEventHandler.onFirstRemoteVideoDecoded(uid, 640, 480, 0);
    }

    /** A host on air as its phone puts it: the request, its room, the video uid. */
    private static String onAir(String host) {
        Host.post("request-live", "username", host);
        String no = Host.post("get-live", "username", host, "mode", "get").optString("room_no");
        Host.post("update-live", "no", no, "username", host, "aid", "12345");
        return no;
    }

    /** The picker's gift of this amount, tapped; then Send. */
    private static void sendGift(NewGiftDialog picker, int amount) {
        Host.settle(200);
        RecyclerView grid = (RecyclerView) ((ViewPager) picker.findViewById(R.id.viewPager)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.tv_tokens);
            if (label.getText().toString().equals(amount + " tokens")) {
                grid.getChildAt(i).performClick();
            }
        }
        picker.findViewById(R.id.but_send).performClick();
    }

    private static String privateMessage(String from, Object type, String message) {
        return RongJsonUtil.buildGiftJson("1", message, type, from, "Partner", "1", "", "0", "" + System.currentTimeMillis());
    }

    /** Taps the first view under root that listens for clicks and shows the text, as a finger would. */
    private static boolean tap(View root, String shown) {
        if (root.hasOnClickListeners() && Host.visibleText(root).contains(shown)) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), shown)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        return Host.visibleText(root);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : Host.visibleText(dialog.getWindow().getDecorView());
    }
}
