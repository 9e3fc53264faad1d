package com.zenrafen.live.cake.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView;
import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.MessageListAdapter;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.message.activity.ChatGroupActivity;
import com.zenrafen.live.cake.module.message.activity.GroupAllMessageActivity;
import com.zenrafen.live.cake.module.message.activity.GroupGiftersActivity;
import com.zenrafen.live.cake.module.message.activity.GroupVideoImgActivity;
import com.zenrafen.live.cake.module.message.activity.OpenBoxGiftListActivity;
import com.zenrafen.live.cake.module.message.activity.SelectChatGroupActivity;
import com.zenrafen.live.cake.module.message.activity.SelectChatGroupTwoActivity;
import com.zenrafen.live.cake.module.message.activity.SelectFriendToGroupActivity;
import com.zenrafen.live.cake.module.message.activity.SendLootBoxActivity;
import com.zenrafen.live.cake.module.message.activity.SendVideoActivity;
import com.zenrafen.live.cake.module.message.activity.ShowMediaPageActivity;
import com.zenrafen.live.cake.module.message.activity.StoryListActivity;
import com.zenrafen.live.cake.module.message.bean.MessageListBean;
import com.zenrafen.live.cake.module.message.fragment.ChatGroupFragment;
import com.zenrafen.live.cake.module.message.fragment.MessageFragment;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.ui.GroupLiveView;
import com.zenrafen.live.cake.ui.switchbutton.FSwitchButton;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.MD5Help;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.UrlUtil;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.IntStream;

/** Groups, each from the launcher, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    @Test
    public void createAGroupFromTheInbox() throws Exception {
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
        tap(two.findViewById(R.id.rounded_image_view));
        pickPhoto(two);
        tap(two.findViewById(R.id.title_bar).findViewById(R.id.tv_right));
        Host.awaitStart(two, ChatGroupActivity.class);
        JSONObject group = Host.post("rc/getRcGroup", "username", friend).getJSONArray("groupList").getJSONObject(0);
        assertEquals("Bakers", group.getString("groupName"));
        Host.await("the picture uploaded", () -> status(group.getString("icon")) == 200);
        assertEquals("Bakers", GreenDaoUtil.queryGroupList(owner).get(0).getGroupName());
    }

    @Test
    public void chatInAGroupWithText() throws Exception {
        String friend = Host.newAccount("e2f", "secret1");
        String owner = Host.newAccount("e2o", "secret1");
        String groupId = group(owner, "Talk", friend);
        try (Peer peer = Peer.connect(friend)) {
            ChatGroupActivity chat = openGroup(owner, "Talk");
            ((EditText) chat.findViewById(R.id.et_msg)).setText("hello group");
            tap(chat.findViewById(R.id.tv_send_txt));
            assertEquals("hello group", peer.next(groupId).getString("message"));
            peer.send(groupId, RongJsonUtil.buildTextMessage("1", "hi back", "1", friend, "e2f", "1", "", "0",
                    String.valueOf(System.currentTimeMillis()), "0", groupId, "Talk", "1"));
            row(chat, "hi back");
            row(chat, "hello group");
        }
    }

    @Test
    public void sendAPhotoAndAPaidPhotoToAGroup() throws Exception {
        String member = Host.newAccount("e2m", "secret1");
        String owner = Host.newAccount("e2o", "secret1");
        String groupId = group(owner, "Pics", member);
        try (Peer peer = Peer.connect(member)) {
            ChatGroupActivity chat = openGroup(owner, "Pics");
            sheetItem(chat, 1);
            pickPhoto(chat);
            JSONObject image = peer.next(groupId);
            assertEquals("2", image.getString("type"));
            assertEquals(200, status(image.getString("image")));

            sheetItem(chat, 2);
            tap(dialogView(R.id.cb_image_charge_paid));
            tap(dialogView(R.id.btn_image_charge_continue));
            Intent camera = answered(chat);
            Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            shadowOf(chat.getContentResolver()).registerInputStream(shot, new FileInputStream(photo()));
            shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
            runUpload();
            assertEquals("35", peer.next(groupId).getString("type"));
            Host.await("the paid photo in the group's media", () -> Host.post("rc/getRcGroupMedia", "username", member, "groupId", groupId)
                    .getJSONArray("list").toString().contains("\"charge\":1"));
        }
    }

    @Test
    public void sendAStoryVideoToAGroup() throws Exception {
        String member = Host.newAccount("e2m", "secret1");
        String owner = Host.newAccount("e2o", "secret1");
        String groupId = group(owner, "Clips", member);
        String story = "e2-" + System.nanoTime();
        Host.post("saveVideo", "username", owner, "story", story, "url", UrlUtil.voiceCallBaseUrl + story + ".mp4", "time", "12");
        put(story + ".jpg", photo());
        try (Peer peer = Peer.connect(member)) {
            sendTheStory(openGroup(owner, "Clips"));
            assertTrue(peer.next(groupId).getString("message").endsWith(story + ".mp4"));
            Host.await("the video in the group's media", () -> Host.post("rc/getRcGroupMedia", "username", member, "groupId", groupId)
                    .getJSONArray("list").toString().contains(story));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app is started: a missing cover is not decoded
    public void aStoryVideoWithoutACoverIsStillSent() throws Exception {
        String member = Host.newAccount("e2n", "secret1");
        String owner = Host.newAccount("e2p", "secret1");
        String groupId = group(owner, "Bare", member);
        String story = "e2n-" + System.nanoTime();
        Host.post("saveVideo", "username", owner, "story", story, "url", UrlUtil.voiceCallBaseUrl + story + ".mp4", "time", "12");
        try (Peer peer = Peer.connect(member)) {
            SendVideoActivity send = sendTheStory(openGroup(owner, "Bare"));
            assertTrue(peer.next(groupId).getString("message").endsWith(story + ".mp4"));
            assertTrue(send.isFinishing());
        }
    }

    @Test
    public void unlockAPaidPhotoOfTheGroupsMedia() throws Exception {
        String member = Host.newAccount("e3m", "secret1");
        String owner = Host.newAccount("e3o", "secret1");
        String groupId = group(owner, "Album", member);
        String photo = UrlUtil.voiceCallBaseUrl + "e3-" + System.nanoTime() + ".jpg";
        Host.post("rc/sendRcGroupImg", "username", owner, "groupId", groupId, "img", photo, "charge", "1");
        GroupAllMessageActivity details = openDetails(openGroup(member, "Album"));
        tap(details.findViewById(R.id.share_edt));
        GroupVideoImgActivity media = Host.awaitStart(details, GroupVideoImgActivity.class);
        RecyclerView grid = media.findViewById(R.id.recyclerView);
        Host.await("the photo", () -> grid.getChildCount() == 1);
        tap(grid.getChildAt(0));
        tap(dialogView(R.id.btn_yes));
        Host.awaitStart(media, ShowMediaPageActivity.class);
        assertEquals(1, Host.post("checkIfPurchasedPhoto", "username", member, "photo", photo).getInt("purchased"));
    }

    @Test
    public void goLiveInAGroupAndStop() throws Exception {
        String member = Host.newAccount("e4m", "secret1");
        String owner = Host.newAccount("e4o", "secret1");
        String groupId = group(owner, "Stage", member);
        ChatGroupActivity chat = openGroup(owner, "Stage");
        Host.await("the members", () -> chat.findViewById(R.id.iv_video).isShown());
        tap(chat.findViewById(R.id.iv_video));
        tap(dialogView(R.id.btn_yes));
        Host.await("the own tile", () -> chat.findViewById(R.id.group_live_view).isShown());
        assertEquals(1, info(owner, groupId).getInt("live_cnt"));
        tap(chat.findViewById(R.id.iv_video));
        tap(dialogView(R.id.btn_yes));
        Host.await("the broadcast ended", () -> info(owner, groupId).getInt("live_cnt") == 0);
    }

    @Test
    public void watchAGroupBroadcast() throws Exception {
        String member = Host.newAccount("e4m", "secret1");
        String owner = Host.newAccount("e4o", "secret1");
        String groupId = group(owner, "Show", member);
        String session = Host.post("rc/joinRcGroupLive", "username", owner, "groupId", groupId).getString("sessionId");
        Host.post("rc/updateRcGroupLiveAgora", "username", owner, "groupId", groupId, "sessionId", session, "agoraId", "42");
        ChatGroupActivity chat = openGroup(member, "Show");
        Host.await("the members", () -> chat.findViewById(R.id.iv_video).isShown());
        Host.post("rc/beatRcGroupLive2", "username", owner, "sessionId", session);
        // Agora's network (not here) reports the host's stream in the channel the app joined
        ((App) chat.getApplication()).getWorkerThread().getEventHandler().rtcEventHandler.onFirstRemoteVideoDecoded(42, 640, 480, 0);
        GroupLiveView tiles = chat.findViewById(R.id.group_live_view);
        Host.await("the host's tile", () -> tiles.isShown() && find(tiles, View::hasOnClickListeners) != null);
        tap(find(tiles, View::hasOnClickListeners));
        assertTrue(((TextView) chat.findViewById(R.id.largeName)).getText().toString().startsWith("e4o"));
        tap(chat.findViewById(R.id.tv_watching));
        Host.await("the member among the watchers", () -> Host.post("list-group-watch2", "no", groupId, "username", owner)
                .getJSONArray("watchers").toString().contains(member));
    }

    @Test
    public void sixBroadcastsInAGroupFillItsFiveTiles() throws Exception {
        String member = Host.newAccount("e4w", "secret1");
        String[] live = new String[6];
        live[0] = Host.newAccount("e4s", "secret1");
        String members = member;
        for (int i = 1; i < live.length; i++) {
            live[i] = Host.newAccount("e4" + i, "secret1");
            members += "," + live[i];
        }
        String groupId = group(live[0], "Six", members);
        String session = "";
        for (int i = 0; i < live.length; i++) {
            session = Host.post("rc/joinRcGroupLive", "username", live[i], "groupId", groupId).getString("sessionId");
            Host.post("rc/updateRcGroupLiveAgora", "username", live[i], "groupId", groupId, "sessionId", session, "agoraId", "" + (50 + i));
        }
        ChatGroupActivity chat = openGroup(member, "Six");
        Host.await("the members", () -> chat.findViewById(R.id.iv_video).isShown());
        ChatGroupFragment fragment = (ChatGroupFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        for (int i = 0; i < live.length; i++) {
            Host.post("rc/beatRcGroupLive2", "username", live[i], "sessionId", session);
            ((App) chat.getApplication()).getWorkerThread().getEventHandler().rtcEventHandler.onFirstRemoteVideoDecoded(50 + i, 640, 480, 0);
        }
        Host.await("all six live", () -> IntStream.range(50, 56).allMatch(fragment::isAgoraUidInLive));
        GroupLiveView tiles = chat.findViewById(R.id.group_live_view);
        Host.await("five tiles", () -> tiles.isShown() && count(tiles, View::hasOnClickListeners) == 5);
    }

    @Test
    public void sendALootBoxInAGroup() throws Exception {
        String member = Host.newAccount("e5m", "secret1");
        String owner = Host.newAccount("e5o", "secret1");
        String groupId = group(owner, "Loot", member);
        try (Peer peer = Peer.connect(member)) {
            ChatGroupActivity chat = openGroup(owner, "Loot");
            sheetItem(chat, 3);
            SendLootBoxActivity send = Host.awaitStart(chat, SendLootBoxActivity.class);
            ((EditText) send.findViewById(R.id.edt_amount)).setText("5");
            ((EditText) send.findViewById(R.id.edt_gift_number)).setText("2");
            tap(send.findViewById(R.id.text_send));
            assertTrue(dialogText().contains(send.getString(R.string.loot_box_amount_min)));
            ((EditText) send.findViewById(R.id.edt_amount)).setText("200");
            tap(send.findViewById(R.id.text_send));
            assertTrue(dialogText().contains(send.getString(R.string.loot_box_need_tokens)));
            tap(dialogView(android.R.id.button2));
            Host.awaitStart(send, BuyTokenActivity.class);
            ((EditText) send.findViewById(R.id.edt_amount)).setText("20");
            ((EditText) send.findViewById(R.id.edt_message)).setText("Lucky");
            tap(send.findViewById(R.id.text_send));
            Host.await("the box sent", send::isFinishing);
            assertEquals("Lucky", peer.next(groupId).getString("message"));
            assertEquals(80, login(owner).getInt("tokens"));
        }
    }

    @Test
    public void openALootBoxAndAGiftBoxInAGroup() throws Exception {
        String member = Host.newAccount("e5m", "secret1");
        String owner = Host.newAccount("e5o", "secret1");
        String groupId = group(owner, "Boxes", member);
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
            peer.send(groupId, RongJsonUtil.buildGiftBoxMessage("2", "A gift box", "39", member, "e5m", "1", "", "0",
                    String.valueOf(System.currentTimeMillis()), "10", groupId, "Boxes", "1", gift));
            tap(row(chat, "A gift box").findViewById(R.id.iv_gift));
            Host.await("the gift claimed", () -> login(owner).getInt("diamonds") == 30);
        }
    }

    @Test
    public void aBoxTheServerNoLongerHasEndsItsLoading() throws Exception {
        String owner = Host.newAccount("e5g", "secret1");
        String groupId = group(owner, "Old box", Host.newAccount("e5h", "secret1"));
        ChatGroupActivity chat = openGroup(owner, "Old box");
        // as OpenBoxGiftListActivity.start opens a box that this user has opened before
        chat.startActivity(new Intent(chat, OpenBoxGiftListActivity.class).putExtra("Chat_GroupId", groupId)
                .putExtra("box_id", "gone").putExtra("box_loot_number", "2").putExtra("box_loot_result", "0"));
        OpenBoxGiftListActivity open = Host.awaitStart(chat, OpenBoxGiftListActivity.class);
        Predicate<android.app.Dialog> loading = d -> d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == open;
        Host.await("the loading ended", () -> ShadowDialog.getShownDialogs().stream().noneMatch(loading));
    }

    @Test
    public void manageAGroup() throws Exception {
        String member = Host.newAccount("e6m", "secret1");
        String newcomer = Host.newAccount("e6n", "secret1");
        String owner = Host.newAccount("e6o", "secret1");
        Host.post("follow", "username", owner, "follow_username", newcomer, "type", "1");
        String groupId = group(owner, "Crew", member);
        GroupAllMessageActivity details = openDetails(openGroup(owner, "Crew"));
        tap(details.findViewById(R.id.text_edt));
        ((EditText) dialogView(R.id.edt_names)).setText("Crew two");
        tap(dialogView(R.id.tx_confirm));
        Host.await("the new name", () -> ((TextView) details.findViewById(R.id.textGroupName)).getText().toString().equals("Crew two"));
        assertEquals("Crew two", info(owner, groupId).getString("groupName"));

        tap(details.findViewById(R.id.add_people));
        SelectFriendToGroupActivity add = Host.awaitStart(details, SelectFriendToGroupActivity.class);
        RecyclerView friends = add.findViewById(R.id.recyclerView);
        Host.await("the friends", () -> friends.getChildCount() == 1);
        tap(friends.getChildAt(0));
        tap(add.findViewById(R.id.title_bar).findViewById(R.id.tv_right));
        Host.await("the member added", add::isFinishing);
        shadowOf(details).receiveResult(new Intent(details, SelectFriendToGroupActivity.class), 112, null);
        RecyclerView members = details.findViewById(R.id.smList);
        Host.await("three members", () -> members.getAdapter().getItemCount() == 3);

        tap(details.findViewById(R.id.groupTopSwitch));
        assertTrue(GreenDaoUtil.getTopGreen(owner, groupId) != null);
        // "Mute messages" shows off for a group not muted; on mutes it on the server too
        FSwitchButton mute = details.findViewById(R.id.messageSwitch);
        assertFalse(mute.isChecked());
        tap(mute);
        assertTrue(mute.isChecked());
        Host.await("the group muted", () -> info(owner, groupId).getInt("can_message") == 0);
        tap(details.findViewById(R.id.GroupLiveSwitch));
        Host.await("live turned off", () -> info(owner, groupId).getInt("can_live") == 0);

        tap(details.findViewById(R.id.img_group_picture));
        pickPhoto(details);
        Host.await("the new picture", () -> status(info(owner, groupId).getString("icon")) == 200);

        ((SwipeMenuRecyclerView) members).smoothOpenRightMenu(1);
        pass(500);
        // the frame in which the menu slides open
        members.draw(new Canvas(Bitmap.createBitmap(members.getWidth(), members.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(((ViewGroup) find(members.getChildAt(1), v -> v instanceof SwipeMenuView && ((ViewGroup) v).getChildCount() > 0)).getChildAt(0));
        tap(dialogView(android.R.id.button1));
        Host.await("two members", () -> Host.post("rc/getRcGroupUsers", "username", owner, "groupId", groupId)
                .getJSONArray("userList").length() == 2);

        Host.post("sendGift", "username", member, "username_2", owner, "amount", "10", "groupID", groupId, "type", "3", "hs2", hs2(member));
        tap(details.findViewById(R.id.online_friend));
        GroupGiftersActivity gifters = Host.awaitStart(details, GroupGiftersActivity.class);
        Host.await("the gifter", () -> Host.visibleText(gifters.findViewById(R.id.rv_gifters)).contains("e6m"));

        tap(details.findViewById(R.id.textLeave));
        tap(dialogView(android.R.id.button1));
        Host.await("the group deleted", () -> info(owner, groupId).getInt("status") == 0);
    }

    @Test
    public void leaveAGroup() throws Exception {
        String member = Host.newAccount("e6m", "secret1");
        String owner = Host.newAccount("e6o", "secret1");
        String groupId = group(owner, "Door", member);
        GroupAllMessageActivity details = openDetails(openGroup(member, "Door"));
        tap(details.findViewById(R.id.textLeave));
        tap(dialogView(android.R.id.button1));
        Host.await("the member gone", () -> Host.post("rc/getRcGroupUsers", "username", owner, "groupId", groupId)
                .getJSONArray("userList").length() == 1);
        Host.await("the details closed", details::isFinishing);
    }

    @Test
    public void theInboxShowsEachGroupByItsNameAndPicture() throws Exception {
        String member = Host.newAccount("e7m", "secret1");
        String owner = Host.newAccount("e7o", "secret1");
        String icon = UrlUtil.voiceCallBaseUrl + "e7-" + System.nanoTime() + ".jpg";
        String kept = Host.post("rc/createRcGroup2", "username", owner, "groupName", "Bench", "usernames", member, "icon", icon)
                .getString("groupId");
        String gone = group(owner, "Gone", member);
        RecyclerView list = inbox(Host.signIn(member, "secret1"));
        groupRow(list, "Bench", icon);
        rowOf(list, "Gone");
        // the owner renames one group and gives it a new picture, and deletes the other
        Host.post("rc/setRcGroupName", "username", owner, "groupId", kept, "groupName", "Bench two");
        Host.post("rc/setRcGroupIcon", "username", owner, "groupId", kept, "icon", icon + "?new");
        Host.post("rc/removeRcGroup", "username", owner, "groupId", gone);
        rowOf(list, "The group was deleted");
        // the member opens the app again: the server's name and picture, and the deleted group's name from its messages
        list = inbox(Host.signIn(member, "secret1"));
        groupRow(list, "Bench two", icon + "?new");
        rowOf(list, "Gone");
    }

    // ---- fixtures ----

    private static String group(String owner, String name, String members) throws Exception {
        return Host.post("rc/createRcGroup2", "username", owner, "groupName", name, "usernames", members).getString("groupId");
    }

    private static JSONObject info(String user, String groupId) throws Exception {
        return Host.post("rc/getRcGroupOne", "username", user, "groupId", groupId).getJSONObject("groupInfo");
    }

    private static JSONObject login(String user) {
        return Host.post("login", "username", user, "password", "secret1", "var1", "c", "uuid", "host");
    }

    /** The user's session key, as the server checks it. */
    private static String hs2(String user) throws Exception {
        return MD5Help.md5(login(user).getString("invite_code") + "_" + user);
    }

    /** A picture the camera or the gallery gives. */
    private static File photo() throws Exception {
        File f = File.createTempFile("pic", ".jpg");
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffcc8844);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** A file in the file store, as an earlier upload left it. */
    private static void put(String key, File file) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(UrlUtil.voiceCallBaseUrl + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(Files.readAllBytes(file.toPath()));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** The HTTP status of a GET of the URL (0 for no URL). */
    private static int status(String url) throws Exception {
        if (url.isEmpty()) {
            return 0;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    // ---- what the user and the device do ----

    /** A tap, and the frame after it (ButterKnife takes one click per frame). */
    private static void tap(View view) {
        view.performClick();
        Host.settle(0);
    }

    /** Lets the device's clock run on, so that what the app posted for later runs. */
    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first view (depth first) that matches. */
    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** How many views in the tree match. */
    private static int count(View v, Predicate<View> match) {
        int n = match.test(v) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += count(((ViewGroup) v).getChildAt(i), match);
        }
        return n;
    }

    /** Waits for the dialog that shows the view, and returns the view. */
    private static View dialogView(int id) {
        View[] view = new View[1];
        Host.await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (view[0] = ShadowDialog.getLatestDialog().findViewById(id)) != null);
        return view[0];
    }

    /** The texts of the dialog shown last. */
    private static String dialogText() {
        StringBuilder out = new StringBuilder();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> {
            if (v instanceof TextView) {
                out.append(((TextView) v).getText()).append('\n');
            }
            return false;
        });
        return out.toString();
    }

    /** Waits for the row of the list that shows the text. */
    private static View rowOf(RecyclerView list, String text) {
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

    /** Waits for the inbox's row of the group with the name, drawn with the picture. */
    private static void groupRow(RecyclerView inbox, String name, String icon) {
        rowOf(inbox, name);
        Host.await(name + " with its picture", () -> {
            for (MessageListBean row : ((MessageListAdapter) ((SwipeMenuRecyclerView) inbox).getOriginAdapter()).getData()) {
                if (name.equals(row.getGroupName()) && icon.equals(row.getGroupIcon())) {
                    return true;
                }
            }
            return false;
        });
    }

    private static View row(ChatGroupActivity chat, String text) {
        return rowOf(chat.findViewById(R.id.msg_lv), text);
    }

    /** The group's story button, the one story of the list, Send and Continue: the send screen. */
    private static SendVideoActivity sendTheStory(ChatGroupActivity chat) {
        sheetItem(chat, 0);
        StoryListActivity stories = Host.awaitStart(chat, StoryListActivity.class);
        pass(200);
        GridView grid = stories.findViewById(R.id.gv_stories);
        Host.await("the story", () -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SendVideoActivity send = Host.awaitStart(stories, SendVideoActivity.class);
        tap(send.findViewById(R.id.tv_send));
        tap(dialogView(R.id.continue_button));
        return send;
    }

    /** Opens the chat's add menu (once the members are in) and taps its item. */
    private static void sheetItem(ChatGroupActivity chat, int index) {
        Host.await("the members", () -> chat.findViewById(R.id.iv_add).isShown());
        tap(chat.findViewById(R.id.iv_add));
        int[] seen = {-1};
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v.hasOnClickListeners() && ++seen[0] == index));
    }

    /** Answers the picker the screen opened with a photo, and runs the upload that follows. */
    private static void pickPhoto(Activity screen) throws Exception {
        shadowOf(screen).receiveResult(answered(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        runUpload();
    }

    /** The picker or camera the screen opened last, taken off the list of started activities. */
    private static Intent answered(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (shadowOf(screen).peekNextStartedActivity() == intent) {
            shadowOf(screen).getNextStartedActivity();
        }
        return intent;
    }

    /** Runs the upload service the app asks for, as the system would. */
    private static void runUpload() {
        Intent[] started = new Intent[1];
        Host.await("an upload", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(TransferService.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Robolectric.buildService(TransferService.class, started[0]).create().startCommand(0, 1);
    }

    /** Opens the messages tab; returns its list. */
    private static RecyclerView inbox(MainActivity main) {
        tap(main.findViewById(R.id.tb_message));
        View[] list = new View[1];
        Host.await("the messages tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.lv);
                }
            }
            return list[0] != null;
        });
        return (RecyclerView) list[0];
    }

    /** Signs in and opens the group from the inbox. */
    private static ChatGroupActivity openGroup(String user, String group) {
        MainActivity main = Host.signIn(user, "secret1");
        tap(find(rowOf(inbox(main), group), View::hasOnClickListeners));
        return Host.awaitStart(main, ChatGroupActivity.class);
    }

    private static GroupAllMessageActivity openDetails(ChatGroupActivity chat) {
        tap(chat.findViewById(R.id.title_bar).findViewById(R.id.tv_right));
        GroupAllMessageActivity details = Host.awaitStart(chat, GroupAllMessageActivity.class);
        pass(500);
        Host.await("the members and the group", () -> ((RecyclerView) details.findViewById(R.id.smList)).getAdapter().getItemCount() > 0
                && ((TextView) details.findViewById(R.id.textGroupName)).getText().length() > 0);
        return details;
    }

    /** Another member's phone on the IM relay. */
    private static final class Peer implements AutoCloseable {
        final Socket socket;
        final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();

        private Peer(Socket socket) {
            this.socket = socket;
        }

        static Peer connect(String user) throws Exception {
            IO.Options o = new IO.Options();
            o.forceNew = true;
            o.reconnection = false;
            o.query = "token=" + Host.post("rc/v2", "userId", user).getString("token");
            Peer peer = new Peer(IO.socket(Host.server() + "/im", o));
            CountDownLatch ready = new CountDownLatch(1);
            peer.socket.on("im-ready", a -> ready.countDown());
            peer.socket.on("im-message", a -> peer.inbox.add((JSONObject) a[0]));
            peer.socket.connect();
            assertTrue("im-ready", ready.await(10, TimeUnit.SECONDS));
            return peer;
        }

        void send(String groupId, String content) throws Exception {
            socket.emit("im-send", new JSONObject().put("type", "GROUP").put("targetId", groupId).put("content", content));
        }

        /** The content of the next message a member (not the system) sent in the group. */
        JSONObject next(String groupId) throws Exception {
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
            return new JSONObject(found[0].getString("content"));
        }

        @Override
        public void close() {
            socket.close();
        }
    }
}
