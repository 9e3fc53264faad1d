package com.zenrafen.live.cake.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.message.activity.ChatGroupActivity;
import com.zenrafen.live.cake.module.message.activity.GroupAllMessageActivity;
import com.zenrafen.live.cake.module.message.activity.GroupGiftersActivity;
import com.zenrafen.live.cake.module.message.activity.GroupVideoImgActivity;
import com.zenrafen.live.cake.module.message.activity.ShowMediaPageActivity;
import com.zenrafen.live.cake.module.message.activity.SelectFriendToGroupActivity;
import com.zenrafen.live.cake.module.message.activity.OpenBoxGiftListActivity;
import com.zenrafen.live.cake.module.message.activity.SelectChatGroupActivity;
import com.zenrafen.live.cake.module.message.activity.SendLootBoxActivity;
import com.zenrafen.live.cake.module.message.activity.SendVideoActivity;
import com.zenrafen.live.cake.module.message.activity.StoryListActivity;
import com.zenrafen.live.cake.module.message.activity.SelectChatGroupTwoActivity;
import com.zenrafen.live.cake.module.message.fragment.MessageFragment;
import com.zenrafen.live.cake.ui.GroupLiveView;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.UrlUtil;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs E: groups, each from the launcher, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    @Test
    public void createAGroupFromTheInbox() {
        String friend = Host.newAccount("e1f", "secret1");
        String owner = Host.newAccount("e1o", "secret1");
        Host.post("follow", "username", owner, "follow_username", friend, "type", "1");
        MainActivity main = Host.signIn(owner, "secret1");
        inbox(main);
        tap(main.findViewById(R.id.ll_group_list));
        SelectChatGroupActivity select = Host.awaitStart(main, SelectChatGroupActivity.class);
        tap(select.findViewById(R.id.titleBar).findViewById(R.id.tv_right));
        assertEquals("Please choose the group member", ShadowToast.getTextOfLatestToast());
        ((SearchView) select.findViewById(R.id.searchView)).setQuery("e1f", true);
        RecyclerView choose = select.findViewById(R.id.RvChoose);
        Host.await("the friend found", () -> choose.getChildCount() == 1);
        tap(choose.getChildAt(0));
        tap(select.findViewById(R.id.titleBar).findViewById(R.id.tv_right));
        SelectChatGroupTwoActivity two = Host.follow(select, SelectChatGroupTwoActivity.class);
        tap(two.findViewById(R.id.title_bar).findViewById(R.id.tv_right));
        assertTrue(dialogText().contains("Please input your group name"));
        ((EditText) two.findViewById(R.id.et_group_name)).setText("Bakers");
        tap(two.findViewById(R.id.title_bar).findViewById(R.id.tv_right));
        Host.awaitStart(two, ChatGroupActivity.class);
        JSONObject group = Host.post("rc/getRcGroup", "username", friend).optJSONArray("groupList").optJSONObject(0);
        assertEquals("Bakers", group.optString("groupName"));
        assertEquals("Bakers", GreenDaoUtil.queryGroupList(owner).get(0).getGroupName());
    }

    /** A tap, and the frame after it (ButterKnife takes one click per frame). */
    static void tap(View view) {
        view.performClick();
        Host.settle(0);
    }

    /** Lets the device's clock run on, so that what the app posted for later runs. */
    static void pass(long ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** The texts of the dialog shown last. */
    static String dialogText() {
        StringBuilder out = new StringBuilder();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void chatInAGroupWithText() throws Exception {
        String friend = Host.newAccount("e2f", "secret1");
        String owner = Host.newAccount("e2o", "secret1");
        String groupId = Host.post("rc/createRcGroup2", "username", owner, "groupName", "Talk", "usernames", friend).getString("groupId");
        try (Peer peer = Peer.connect(friend)) {
            ChatGroupActivity chat = openGroup(owner, "Talk");
            ((EditText) chat.findViewById(R.id.et_msg)).setText("hello group");
            tap(chat.findViewById(R.id.tv_send_txt));
            JSONObject got = peer.next(groupId);
            assertEquals("hello group", new JSONObject(got.getString("content")).getString("message"));
            peer.send(groupId, com.zenrafen.live.cake.utils.RongJsonUtil.buildTextMessage("1", "hi back", "1", friend, "e2f", "1", "",
                    "0", String.valueOf(System.currentTimeMillis()), "0", groupId, "Talk", "1"));
            Host.await("the reply listed", () -> Host.visibleText(chat.findViewById(R.id.msg_lv)).contains("hi back"));
            assertTrue(Host.visibleText(chat.findViewById(R.id.msg_lv)).contains("hello group"));
        }
    }

    @Test
    public void manageAGroup() throws Exception {
        String member = Host.newAccount("e6m", "secret1");
        String newcomer = Host.newAccount("e6n", "secret1");
        String owner = Host.newAccount("e6o", "secret1");
        Host.post("follow", "username", owner, "follow_username", newcomer, "type", "1");
        String groupId = Host.post("rc/createRcGroup2", "username", owner, "groupName", "Crew", "usernames", member).getString("groupId");
        ChatGroupActivity chat = openGroup(owner, "Crew");
        GroupAllMessageActivity details = openDetails(chat);
        tap(details.findViewById(R.id.text_edt));
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_names);
        name.setText("Crew two");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tx_confirm));
        Host.await("the new name", () -> ((TextView) details.findViewById(R.id.textGroupName)).getText().toString().equals("Crew two"));
        assertEquals("Crew two", Host.post("rc/getRcGroupOne", "username", owner, "groupId", groupId).getJSONObject("groupInfo").getString("groupName"));

        tap(details.findViewById(R.id.add_people));
        SelectFriendToGroupActivity add = Host.awaitStart(details, SelectFriendToGroupActivity.class);
        RecyclerView friends = add.findViewById(R.id.recyclerView);
        Host.await("the friends", () -> friends.getChildCount() == 1);
        tap(friends.getChildAt(0));
        tap(add.findViewById(R.id.title_bar).findViewById(R.id.tv_right));
        Host.await("the member added", () -> add.isFinishing());
        org.robolectric.Shadows.shadowOf(details).receiveResult(new Intent(details, SelectFriendToGroupActivity.class), 112, null);
        Host.await("three members", () -> ((RecyclerView) details.findViewById(R.id.smList)).getAdapter().getItemCount() == 3);

        tap(details.findViewById(R.id.groupTopSwitch));
        assertTrue(GreenDaoUtil.getTopGreen(owner, groupId) != null);
        tap(details.findViewById(R.id.GroupLiveSwitch));
        Host.await("live turned off", () -> Host.post("rc/getRcGroupOne", "username", owner, "groupId", groupId).getJSONObject("groupInfo").getInt("can_live") == 0);

        Host.post("sendGift", "username", member, "username_2", owner, "amount", "10", "groupID", groupId, "type", "3", "hs2", hs2(member));
        tap(details.findViewById(R.id.online_friend));
        GroupGiftersActivity gifters = Host.awaitStart(details, GroupGiftersActivity.class);
        Host.await("the gifter", () -> Host.visibleText(gifters.findViewById(R.id.rv_gifters)).contains("e6m"));

        tap(details.findViewById(R.id.textLeave));
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        Host.await("the group deleted", () -> Host.post("rc/getRcGroupOne", "username", owner, "groupId", groupId).getJSONObject("groupInfo").getInt("status") == 0);
    }

    @Test
    public void unlockAPaidPhotoOfTheGroupsMedia() throws Exception {
        String member = Host.newAccount("e3m", "secret1");
        String owner = Host.newAccount("e3o", "secret1");
        String groupId = Host.post("rc/createRcGroup2", "username", owner, "groupName", "Album", "usernames", member).getString("groupId");
        String photo = UrlUtil.voiceCallBaseUrl + "e3-" + System.nanoTime() + ".jpg";
        Host.post("rc/sendRcGroupImg", "username", owner, "groupId", groupId, "img", photo, "charge", "1");
        GroupAllMessageActivity details = openDetails(openGroup(member, "Album"));
        tap(details.findViewById(R.id.share_edt));
        GroupVideoImgActivity media = Host.awaitStart(details, GroupVideoImgActivity.class);
        RecyclerView grid = media.findViewById(R.id.recyclerView);
        Host.await("the photo", () -> grid.getChildCount() == 1);
        tap(grid.getChildAt(0));
        Host.await("the price", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        Host.awaitStart(media, ShowMediaPageActivity.class);
        assertEquals(1, Host.post("checkIfPurchasedPhoto", "username", member, "photo", photo).getInt("purchased"));
    }

    @Test
    public void goLiveInAGroupAndStop() throws Exception {
        String member = Host.newAccount("e4m", "secret1");
        String owner = Host.newAccount("e4o", "secret1");
        String groupId = Host.post("rc/createRcGroup2", "username", owner, "groupName", "Stage", "usernames", member).getString("groupId");
        ChatGroupActivity chat = openGroup(owner, "Stage");
        Host.await("the members", () -> chat.findViewById(R.id.iv_video).isShown());
        tap(chat.findViewById(R.id.iv_video));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        Host.await("the own tile", () -> chat.findViewById(R.id.group_live_view).isShown());
        assertEquals(1, liveCount(owner, groupId));
        tap(chat.findViewById(R.id.iv_video));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        Host.await("the broadcast ended", () -> liveCount(owner, groupId) == 0);
    }

    @Test
    public void watchAGroupBroadcast() throws Exception {
        String member = Host.newAccount("e4m", "secret1");
        String owner = Host.newAccount("e4o", "secret1");
        String groupId = Host.post("rc/createRcGroup2", "username", owner, "groupName", "Show", "usernames", member).getString("groupId");
        String session = Host.post("rc/joinRcGroupLive", "username", owner, "groupId", groupId).getString("sessionId");
        Host.post("rc/updateRcGroupLiveAgora", "username", owner, "groupId", groupId, "sessionId", session, "agoraId", "42");
        ChatGroupActivity chat = openGroup(member, "Show");
        Host.await("the member list", () -> chat.findViewById(R.id.iv_video).isShown());
        // Agora's network (not here) reports the host's stream in the channel the app joined
        ((App) chat.getApplication()).getWorkerThread().getEventHandler().rtcEventHandler.onFirstRemoteVideoDecoded(42, 640, 480, 0);
        GroupLiveView tiles = chat.findViewById(R.id.group_live_view);
        Host.await("the host's tile", () -> tiles.isShown() && clickable(tiles) != null);
        tap(clickable(tiles));
        assertTrue(((TextView) chat.findViewById(R.id.largeName)).getText().toString().startsWith("e4o"));
        tap(chat.findViewById(R.id.tv_watching));
        Host.await("the member among the watchers", () -> Host.post("list-group-watch2", "no", groupId, "username", owner)
                .getJSONArray("watchers").toString().contains(member));
    }

    private static int liveCount(String user, String groupId) throws Exception {
        return Host.post("rc/getRcGroupOne", "username", user, "groupId", groupId).getJSONObject("groupInfo").getInt("live_cnt");
    }

    @Test
    public void sendALootBoxInAGroup() throws Exception {
        String member = Host.newAccount("e5m", "secret1");
        String owner = Host.newAccount("e5o", "secret1");
        String groupId = Host.post("rc/createRcGroup2", "username", owner, "groupName", "Loot", "usernames", member).getString("groupId");
        try (Peer peer = Peer.connect(member)) {
            ChatGroupActivity chat = openGroup(owner, "Loot");
            Host.await("the members", () -> chat.findViewById(R.id.iv_add).isShown());
            tap(chat.findViewById(R.id.iv_add));
            sheetItem(3);
            SendLootBoxActivity send = Host.awaitStart(chat, SendLootBoxActivity.class);
            ((EditText) send.findViewById(R.id.edt_amount)).setText("5");
            ((EditText) send.findViewById(R.id.edt_gift_number)).setText("2");
            tap(send.findViewById(R.id.text_send));
            assertTrue(dialogText().contains(send.getString(R.string.loot_box_amount_min)));
            ((EditText) send.findViewById(R.id.edt_amount)).setText("20");
            ((EditText) send.findViewById(R.id.edt_message)).setText("Lucky");
            tap(send.findViewById(R.id.text_send));
            Host.await("the box sent", send::isFinishing);
            JSONObject box = new JSONObject(peer.next(groupId).getString("content"));
            assertEquals("Lucky", box.getString("message"));
            assertEquals(80, Host.post("login", "username", owner, "password", "secret1", "var1", "c", "uuid", "host").getInt("tokens"));
        }
    }

    @Test
    public void openALootBoxAndAGiftBoxInAGroup() throws Exception {
        String member = Host.newAccount("e5m", "secret1");
        String owner = Host.newAccount("e5o", "secret1");
        String groupId = Host.post("rc/createRcGroup2", "username", owner, "groupName", "Boxes", "usernames", member).getString("groupId");
        try (Peer peer = Peer.connect(member)) {
            ChatGroupActivity chat = openGroup(owner, "Boxes");
            Host.post("rc/sendLootBox", "username", member, "message", "Grab it", "amount", "20", "cut", "1", "groupId", groupId, "hs2", hs2(member));
            View box = row(chat, "Grab it");
            pass(1000);
            tap(box.findViewById(R.id.iv_gift));
            OpenBoxGiftListActivity open = Host.awaitStart(chat, OpenBoxGiftListActivity.class);
            Host.await("the share", () -> ((TextView) open.findViewById(R.id.tex_diamonds_num)).getText().toString().equals("20"));

            String gift = Host.post("sendChatGift", "username", member, "username_2", owner, "amount", "10", "groupID", groupId,
                    "type", "3", "hs2", hs2(member)).getString("message");
            peer.send(groupId, com.zenrafen.live.cake.utils.RongJsonUtil.buildGiftBoxMessage("2", "A gift box", "39", member, "e5m", "1", "",
                    "0", String.valueOf(System.currentTimeMillis()), "10", groupId, "Boxes", "1", gift));
            tap(row(chat, "A gift box").findViewById(R.id.iv_gift));
            Host.await("the gift claimed", () -> Host.post("login", "username", owner, "password", "secret1", "var1", "c", "uuid", "host").getInt("diamonds") == 30);
        }
    }

    /** The row of the group chat that shows the text. */
    private static View row(ChatGroupActivity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.msg_lv);
        View[] row = new View[1];
        Host.await("a row with " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Host.visibleText(list.getChildAt(i)).contains(text)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Taps the item of the action sheet shown last. */
    private static void sheetItem(int index) {
        java.util.List<View> items = new java.util.ArrayList<>();
        collectClickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), items);
        tap(items.get(index));
    }

    private static void collectClickable(View v, java.util.List<View> out) {
        if (v.hasOnClickListeners()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectClickable(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The user's session key, as the server checks it. */
    static String hs2(String user) throws Exception {
        JSONObject login = Host.post("login", "username", user, "password", "secret1", "var1", "c", "uuid", "host");
        return com.zenrafen.live.cake.utils.MD5Help.md5(login.getString("invite_code") + "_" + user);
    }

    private static GroupAllMessageActivity openDetails(ChatGroupActivity chat) {
        tap(chat.findViewById(R.id.title_bar).findViewById(R.id.tv_right));
        GroupAllMessageActivity details = Host.awaitStart(chat, GroupAllMessageActivity.class);
        pass(500);
        Host.await("the members and the group", () -> ((RecyclerView) details.findViewById(R.id.smList)).getAdapter().getItemCount() > 0
                && ((TextView) details.findViewById(R.id.textGroupName)).getText().length() > 0);
        return details;
    }

    @Test
    public void sendAPhotoAndAPaidPhotoToAGroup() throws Exception {
        String member = Host.newAccount("e2m", "secret1");
        String owner = Host.newAccount("e2o", "secret1");
        String groupId = Host.post("rc/createRcGroup2", "username", owner, "groupName", "Pics", "usernames", member).getString("groupId");
        try (Peer peer = Peer.connect(member)) {
            ChatGroupActivity chat = openGroup(owner, "Pics");
            Host.await("the members", () -> chat.findViewById(R.id.iv_add).isShown());
            tap(chat.findViewById(R.id.iv_add));
            sheetItem(1);
            org.robolectric.Shadows.shadowOf(chat).receiveResult(org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult().intent,
                    android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo())));
            runUploads();
            JSONObject image = new JSONObject(peer.next(groupId).getString("content"));
            assertEquals("2", image.getString("type"));
            assertEquals(200, status(image.getString("image")));

            tap(chat.findViewById(R.id.iv_add));
            sheetItem(2);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.cb_image_charge_paid));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_image_charge_continue));
            Intent camera = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
            android.net.Uri shot = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            org.robolectric.Shadows.shadowOf(chat.getContentResolver()).registerInputStream(shot, new java.io.FileInputStream(photo()));
            org.robolectric.Shadows.shadowOf(chat).receiveResult(camera, android.app.Activity.RESULT_OK, null);
            runUploads();
            JSONObject paid = new JSONObject(peer.next(groupId).getString("content"));
            assertEquals("35", paid.getString("type"));
            Host.await("the paid photo in the group's media", () -> Host.post("rc/getRcGroupMedia", "username", member, "groupId", groupId)
                    .getJSONArray("list").toString().contains("\"charge\":1"));
        }
    }

    @Test
    public void sendAStoryVideoToAGroup() throws Exception {
        String member = Host.newAccount("e2m", "secret1");
        String owner = Host.newAccount("e2o", "secret1");
        String groupId = Host.post("rc/createRcGroup2", "username", owner, "groupName", "Clips", "usernames", member).getString("groupId");
        String story = "e2-" + System.nanoTime();
        Host.post("saveVideo", "username", owner, "story", story, "url", UrlUtil.voiceCallBaseUrl + story + ".mp4", "time", "12");
        put(story + ".jpg", photo());
        try (Peer peer = Peer.connect(member)) {
            ChatGroupActivity chat = openGroup(owner, "Clips");
            Host.await("the members", () -> chat.findViewById(R.id.iv_add).isShown());
            tap(chat.findViewById(R.id.iv_add));
            sheetItem(0);
            StoryListActivity stories = Host.awaitStart(chat, StoryListActivity.class);
            pass(200);
            android.widget.GridView grid = stories.findViewById(R.id.gv_stories);
            Host.await("the story", () -> grid.getChildCount() == 1);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            SendVideoActivity send = Host.awaitStart(stories, SendVideoActivity.class);
            tap(send.findViewById(R.id.tv_send));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.continue_button));
            JSONObject video = new JSONObject(peer.next(groupId).getString("content"));
            assertTrue(video.getString("message").endsWith(story + ".mp4"));
            Host.await("the video in the group's media", () -> Host.post("rc/getRcGroupMedia", "username", member, "groupId", groupId)
                    .getJSONArray("list").toString().contains(story));
        }
    }

    /** A file in the file store, as an earlier upload left it. */
    static void put(String key, java.io.File file) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(UrlUtil.voiceCallBaseUrl + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(java.nio.file.Files.readAllBytes(file.toPath()));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** A picture the camera or the gallery gives. */
    static java.io.File photo() throws java.io.IOException {
        java.io.File f = java.io.File.createTempFile("pic", ".jpg");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffcc8844);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Runs the upload service the app asks for, as the system would. */
    static void runUploads() {
        Intent[] started = new Intent[1];
        Host.await("an upload", () -> {
            Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(TransferService.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        org.robolectric.Robolectric.buildService(TransferService.class, started[0]).create().startCommand(0, 1);
    }

    /** The HTTP status of a GET of the URL. */
    static int status(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    /** Signs in and opens the user's only group from the inbox. */
    private static ChatGroupActivity openGroup(String user, String group) {
        MainActivity main = Host.signIn(user, "secret1");
        RecyclerView inbox = inbox(main);
        View[] row = new View[1];
        Host.await("the group in the inbox", () -> {
            for (int i = 0; i < inbox.getChildCount(); i++) {
                if (Host.visibleText(inbox.getChildAt(i)).contains(group)) {
                    row[0] = inbox.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        tap(clickable(row[0]));
        return Host.awaitStart(main, ChatGroupActivity.class);
    }

    /** The view of a row that takes the tap. */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((android.view.ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Opens the messages tab; returns its list. */
    private static RecyclerView inbox(MainActivity main) {
        tap(main.findViewById(R.id.tb_message));
        View[] list = new View[1];
        Host.await("the messages tab", () -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.lv);
                }
            }
            return list[0] != null;
        });
        return (RecyclerView) list[0];
    }

    /** Another member's phone on the IM relay. */
    static final class Peer implements AutoCloseable {
        final io.socket.client.Socket socket;
        final java.util.concurrent.BlockingQueue<JSONObject> inbox = new java.util.concurrent.LinkedBlockingQueue<>();

        private Peer(io.socket.client.Socket socket) {
            this.socket = socket;
        }

        static Peer connect(String user) throws Exception {
            io.socket.client.IO.Options o = new io.socket.client.IO.Options();
            o.forceNew = true;
            o.reconnection = false;
            o.query = "token=" + Host.post("rc/v2", "userId", user).getString("token");
            Peer peer = new Peer(io.socket.client.IO.socket(Host.server() + "/im", o));
            java.util.concurrent.CountDownLatch ready = new java.util.concurrent.CountDownLatch(1);
            peer.socket.on("im-ready", a -> ready.countDown());
            peer.socket.on("im-message", a -> peer.inbox.add((JSONObject) a[0]));
            peer.socket.connect();
            assertTrue("im-ready", ready.await(10, java.util.concurrent.TimeUnit.SECONDS));
            return peer;
        }

        void send(String groupId, String content) throws Exception {
            socket.emit("im-send", new JSONObject().put("type", "GROUP").put("targetId", groupId).put("content", content));
        }

        /** The next message in the group from a member (not the system). */
        JSONObject next(String groupId) {
            JSONObject[] found = new JSONObject[1];
            Host.await("a message in group " + groupId, () -> {
                for (JSONObject m = inbox.poll(); m != null; m = inbox.poll()) {
                    if (m.optString("targetId").equals(groupId) && !m.optString("senderId").equals("admin")) {
                        found[0] = m;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        @Override
        public void close() {
            socket.close();
        }
    }
}
