package com.zenrafen.live.cake.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.common.dialog.SecretRTDialog;
import com.zenrafen.live.cake.common.dialog.UserProfileDialog;
import com.zenrafen.live.cake.common.dialog.VolumeDialog;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.cake.module.live.activity.SecretPartyActivity;
import com.zenrafen.live.cake.utils.RongJsonUtil;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The live rooms, from the launcher, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {

    /**
     * The looper runs what the last click posted (ButterKnife re-enables clicks that way), and the
     * process's video engine goes with this test's app (the next app makes its own).
     */
    @After
    public void settle() {
        Host.settle(100);
        io.agora.rtc.RtcEngine.destroy();
    }

    @Test
    public void goLiveOpensAPublicRoomThatCountsWatchersMutesAndCloses() throws Exception {
        String name = account("c1");
        LiveRoomActivity room = goLive(signIn(name));
        String no = room.getIntent().getStringExtra("LiVE_rOom_nO");
        assertEquals(no, Host.post("get-live", "username", name, "mode", "get").getString("room_no"));
        assertEquals("Hosty c1", text(room, R.id.tv_nickName_big));
        assertEquals("Public", text(room, R.id.tv_private));
        assertEquals("0", text(room, R.id.tv_diamonds_big));
        assertEquals("0 watching", text(room, R.id.tv_watching));

        String viewer = account("c1v");
        Host.post("go-watch", "no", no, "username", viewer);
        try (Peer peer = Peer.connect(viewer)) {
            peer.join(no);
            peer.send(no, RongJsonUtil.buildChatJson("Viewer", viewer, no, "joined", RongJsonUtil.TYPE_JOIN, RongJsonUtil.TYPE_GROUP_CHAT));
            Host.await("one watcher", () -> text(room, R.id.tv_watching).equals("1 watching"));

            room.findViewById(R.id.iv_mute).performClick();
            assertEquals(1, peer.next(RongJsonUtil.TYPE_MUTE_ALL).getInt("mute"));
            Host.await("mute-all on the server", () -> Host.post("go-watch", "no", no, "username", viewer).getInt("mute") == 1);
        }

        room.findViewById(R.id.iv_close).performClick();
        assertTrue(room.isFinishing());
        Host.await("the room closed", () -> Host.post("get-live", "username", name, "mode", "get").getInt("status") == -2);
    }

    @Test
    public void watchARoomFromTheLiveList() throws Exception {
        String host = account("c2h");
        String no = onAir(host);
        String viewer = account("c2v");
        LiveRoomActivity room = openFromList(signIn(viewer), 0, no);
        assertEquals(no, room.getIntent().getStringExtra("LiVE_rOom_nO"));
        Host.await("one watching", () -> text(room, R.id.tv_watching).equals("1 watching"));
        assertEquals(viewer, Host.post("list-watch", "no", no).getJSONArray("watchers").getJSONObject(0).getString("username"));
        videoArrives(12345);
        Host.await("the host shown", () -> text(room, R.id.tv_nickName_big).equals("Hosty c2h"));
        assertEquals(View.GONE, room.findViewById(R.id.tv_private).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.tx_secret).getVisibility());

        int volume = App.roomVolume;
        room.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        VolumeDialog panel = Host.follow(room, VolumeDialog.class);
        panel.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume - 5, App.roomVolume);

        room.onBackPressed();
        assertTrue(room.isFinishing());
        Host.await("left the watchers", () -> Host.post("list-watch", "no", no).getJSONArray("watchers").length() == 0);
    }

    @Test
    public void enterAPaidPartyPayingItsFee() throws Exception {
        String host = account("c2p"), viewer = account("c2g");
        String no = Host.post("request-security", "u1", host, "ids", viewer + ",", "t", "party", "access", "25", "p", "0").getString("room");
        Host.post("update-live", "no", no, "username", host, "aid", "777");
        LiveRoomActivity room = openFromList(signIn(viewer), 1, no);
        Host.await("the fee asked", () -> ShadowDialog.getLatestDialog() instanceof SecretRTDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter).performClick();
        Host.await("in the room", () -> Host.post("list-watch", "no", no).getJSONArray("watchers").length() == 1);
        assertEquals(75, Host.post("getTokens", "username", viewer).getInt("amount"));
        assertEquals(75, App.getLoginUser().getTokens());
        assertEquals(25, Host.post("getTokens", "username", host).getInt("amount_1"));
        room.onBackPressed();
    }

    @Test
    public void aPartyDearerThanTheBalanceOffersTokens() throws Exception {
        String host = account("c2x"), viewer = account("c2y");
        String no = Host.post("request-security", "u1", host, "ids", viewer + ",", "t", "party", "access", "150", "p", "0").getString("room");
        Host.post("update-live", "no", no, "username", host, "aid", "778");
        LiveRoomActivity room = openFromList(signIn(viewer), 1, no);
        Host.await("the offer", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleText(offer.getWindow().getDecorView()).contains("Entering this party costs 150 tokens"));
        assertEquals(0, Host.post("list-watch", "no", no).getJSONArray("watchers").length());
        assertEquals(100, Host.post("getTokens", "username", viewer).getInt("amount"));
    }

    @Test
    public void chatAndHeartsGoBothWaysInARoom() throws Exception {
        String host = account("c3h");
        String no = onAir(host);
        try (Peer peer = Peer.connect(host)) {
            peer.join(no);
            LiveRoomActivity room = openFromList(signIn(account("c3v")), 0, no);
            peer.next(RongJsonUtil.TYPE_JOIN);
            say(room, "hello there");
            assertEquals("hello there", peer.next("" + RongJsonUtil.TYPE_TEXT).getString("mess"));
            assertTrue(chat(room).contains("hello there"));

            peer.send(no, RongJsonUtil.buildChatJson("Hosty c3h", host, no, "welcome in", RongJsonUtil.TYPE_TEXT, RongJsonUtil.TYPE_CHAT));
            Host.await("the host's line", () -> chat(room).contains("welcome in"));

            room.findViewById(R.id.iv_heart).performClick();
            assertEquals(1, ((ViewGroup) room.findViewById(R.id.fl_heart)).getChildCount());
            peer.next(RongJsonUtil.TYPE_HEART);
        }
    }

    @Test
    public void theWordFilterKeepsALineOutOfTheRoom() throws Exception {
        String host = account("c3f");
        String no = onAir(host);
        try (Peer peer = Peer.connect(host)) {
            peer.join(no);
            LiveRoomActivity room = openFromList(signIn(account("c3w")), 0, no);
            peer.next(RongJsonUtil.TYPE_JOIN);
            say(room, "you are an idiot");
            Host.await("the filter's alert", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
            assertTrue(Host.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please keep the chat friendly."));
            assertTrue(!chat(room).contains("idiot"));
            say(room, "all good");
            assertEquals("all good", peer.next("" + RongJsonUtil.TYPE_TEXT).getString("mess"));
        }
    }

    /**
     * Robolectric has no capture service: the allowed capture gives no projection, so no frames are
     * recorded; the test writes the clip the recorder writes on a phone.
     */
    @Test
    public void recordAClipAndShareItForAReward() throws Exception {
        String host = account("c4h");
        String no = onAir(host);
        String viewer = account("c4v");
        try (Peer peer = Peer.connect(host)) {
            peer.join(no);
            LiveRoomActivity room = openFromList(signIn(viewer), 0, no);
            videoArrives(12345);
            Host.await("the host shown", () -> text(room, R.id.tv_nickName_big).equals("Hosty c4h"));

            Host.click(room.findViewById(R.id.iv_share));
            Intent consent = shadowOf(room).getNextStartedActivityForResult().intent;
            shadowOf(room).receiveResult(consent, Activity.RESULT_CANCELED, null);
            assertEquals(View.GONE, room.findViewById(R.id.circular_progress).getVisibility());
            Host.click(room.findViewById(R.id.iv_share));
            shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            assertEquals(View.VISIBLE, room.findViewById(R.id.circular_progress).getVisibility());
            java.nio.file.Files.write(java.nio.file.Paths.get(room.getRecordFilePath()), "a clip of the live".getBytes("UTF-8"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Host.click(room.findViewById(R.id.iv_share));
            Host.await("the share dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_screen_share_twitter) != null);
            String shareText = "I'm watching this live on Live Rooms, come and join me!";
            assertEquals(shareText, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_screen_share_info)).getText().toString());

            ShadowDialog.getLatestDialog().findViewById(R.id.tv_screen_share_twitter).performClick();
            Intent send = shadowOf(room).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_SEND, send.getAction());
            String link = Host.server() + "/liveshare?username=" + host;
            assertEquals(shareText + " " + link, send.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(read(new java.net.URL(link).openStream()).contains("Hosty c4h is live now"));
            assertEquals("video/mp4", send.getType());
            assertEquals("a clip of the live", read(room.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))));
            shadowOf(room).receiveResult(send, Activity.RESULT_OK, new Intent());
            Host.await("the reward", () -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_score) != null);
            assertEquals("+5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_score)).getText().toString());
            assertEquals("Thanks for sharing!", peer.next(RongJsonUtil.TYPE_SHARE).getString("mess"));
            assertEquals(105, Host.post("getTokens", "username", viewer).getInt("amount"));
            assertEquals(5, Host.post("getTokens", "username", host).getInt("amount_1"));
        }
    }

    @Test
    public void aHostAloneSharesAClipOfTheirRoom() throws Exception {
        LiveRoomActivity room = goLive(signIn(account("c4s")));
        Host.click(room.findViewById(R.id.iv_share));
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        java.nio.file.Files.write(java.nio.file.Paths.get(room.getRecordFilePath()), "a clip".getBytes("UTF-8"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Host.click(room.findViewById(R.id.iv_share));
        Host.await("the share dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_screen_share_twitter) != null);
    }

    @Test
    public void seeTheWatchersAndTheHostAndFollowTheHost() throws Exception {
        String host = account("c5h");
        String no = onAir(host);
        String other = account("c5o");
        Host.post("go-watch", "no", no, "username", other);
        try (Peer peer = Peer.connect(host)) {
            peer.join(no);
            String viewer = account("c5v");
            LiveRoomActivity room = openFromList(signIn(viewer), 0, no);
            videoArrives(12345);
            Host.await("the follow button", () -> text(room, R.id.tv_nickName_big).equals("Hosty c5h")
                    && room.findViewById(R.id.tv_follow).getVisibility() == View.VISIBLE);

            room.findViewById(R.id.tv_follow).performClick();
            assertTrue(peer.next("" + RongJsonUtil.TYPE_NOTICE).getString("mess").contains("Hosty c5h"));
            Host.await("following on the server", () -> Host.post("checkIfFollow", "username", viewer, "username2", host).getInt("message") != 0);
            Host.await("the follow button gone", () -> room.findViewById(R.id.tv_follow).getVisibility() == View.GONE);

            room.findViewById(R.id.civ_head_big).performClick();
            UserProfileDialog profile = Host.awaitStart(room, UserProfileDialog.class);
            Host.await("the host's profile", () -> Host.visibleText(profile.getWindow().getDecorView()).contains("Hosty c5h"));

            room.findViewById(R.id.tv_watching).performClick();
            Dialog list = ShadowDialog.getLatestDialog();
            android.widget.ListView rows = list.findViewById(R.id.watchers_lv);
            Host.await("both watchers listed", () -> rows.getAdapter().getCount() == 2);
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            rows.layout(0, 0, 720, 1280);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (((TextView) rows.getChildAt(i).findViewById(R.id.watcher_username)).getText().toString().equals("Hosty c5o")) {
                    rows.getChildAt(i).performClick();
                }
            }
            Host.await("the watcher's card", () -> ShadowDialog.getLatestDialog() != list
                    && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_nickname)).getText().toString().equals("Hosty c5o"));
        }
    }

    @Test
    public void aWatcherInvitedToCoHostAcceptsAndIsDroppedAgain() throws Exception {
        String host = account("c6h");
        String no = onAir(host);
        String viewer = account("c6v");
        LiveRoomActivity room = openFromList(signIn(viewer), 0, no);
        videoArrives(12345);
        Host.await("the host shown", () -> text(room, R.id.tv_nickName_big).equals("Hosty c6h"));

        Host.post("invite-room", "u", viewer, "f", host, "r", no, "m", "1");
        Host.await("the invitation", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && Host.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Hosty c6h"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Host.await("on air beside the host", () -> Host.post("show-live", "no", no).getJSONObject("room").getString("talker_username2").equals(viewer)
                && room.findViewById(R.id.small_container).getVisibility() == View.VISIBLE);

        Host.post("invite-room", "u", viewer, "f", host, "r", no, "m", "0");
        Host.await("back in the audience", () -> room.findViewById(R.id.small_container).getVisibility() == View.GONE);
        assertEquals("placeholder@mail.example", Host.post("show-live", "no", no).getJSONObject("room").getString("talker_username2"));
        assertEquals(viewer, Host.post("list-watch", "no", no).getJSONArray("watchers").getJSONObject(0).getString("username"));
    }

    @Test
    public void theHostOfAPartyInvitesAGuestToCoHostAndDropsThem() throws Exception {
        String name = account("c6p");
        LiveRoomActivity room = goLive(signIn(name));
        String guest = account("c6g");
        Host.post("go-watch", "no", room.getIntent().getStringExtra("LiVE_rOom_nO"), "username", guest);
        LiveRoomActivity party = secretParty(room, "Hosty c6g");
        String no = party.getIntent().getStringExtra("LiVE_rOom_nO");
        Host.await("the party on air", () -> text(party, R.id.tv_private).equals("Private"));
        Host.post("go-watch", "no", no, "username", guest);
        try (Phone phone = Phone.connect(guest)) {
            party.findViewById(R.id.iv_phone).performClick();
            android.widget.ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.watchers_lv);
            Host.await("the guest listed", () -> rows.getAdapter().getCount() == 1);
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            rows.layout(0, 0, 720, 1280);
            rows.getChildAt(0).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            assertEquals(1, phone.next("cmd-invite-room").getJSONObject("json").getInt("mode"));
            assertEquals(1, phone.ask("listen-2p-invite", new JSONObject().put("username", guest).put("agoraid", "4242").put("roomno", no)).getInt("status"));

            videoArrives(4242);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Host.await("the guest beside the host", () -> text(party, R.id.tv_nickName_small).equals("Hosty c6g")
                    && party.findViewById(R.id.iv_kick).getVisibility() == View.VISIBLE);
            party.findViewById(R.id.iv_kick).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            assertEquals(0, phone.next("cmd-invite-room").getJSONObject("json").getInt("mode"));
            assertEquals("placeholder@mail.example", Host.post("show-live", "no", no).getJSONObject("room").getString("talker_username2"));
        }
    }

    @Test
    public void theHostKicksAndBlocksAWatcherAndMakesAnotherABouncer() throws Exception {
        String name = account("c7h");
        LiveRoomActivity room = goLive(signIn(name));
        String no = room.getIntent().getStringExtra("LiVE_rOom_nO");
        String rude = account("c7r"), helper = account("c7b");
        Host.post("go-watch", "no", no, "username", rude);
        Host.post("go-watch", "no", no, "username", helper);
        try (Peer peer = Peer.connect(rude)) {
            peer.join(no);
            tap(userCard(room, "Hosty c7r").findViewById(R.id.dialog_user_more));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.kick_out));
            Dialog kick = ShadowDialog.getLatestDialog();
            tap(kick.findViewById(R.id.iv_check_block));
            tap(kick.findViewById(R.id.but_confirm));
            assertEquals(rude, peer.next(RongJsonUtil.TYPE_KICK).getString("username"));
            Host.await("kicked out on the server", () -> Host.post("go-watch", "no", no, "username", rude).getInt("status") == -1);
            Host.await("blocked", () -> Host.post("checkIfFollow_new", "username", rude, "username2", name).getInt("ifblock") == 1);
        }
        try (Phone phone = Phone.connect(helper)) {
            tap(userCard(room, "Hosty c7b").findViewById(R.id.dialog_user_more));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.bouncer));
            assertEquals(helper, phone.next("cmd-add-bouncer").getString("username"));
        }
    }

    @Test
    public void aWatcherIsSilencedMadeABouncerAndKickedOut() throws Exception {
        String host = account("c7s");
        String no = onAir(host);
        String viewer = account("c7w");
        try (Peer peer = Peer.connect(host)) {
            peer.join(no);
            LiveRoomActivity room = openFromList(signIn(viewer), 0, no);
            peer.next(RongJsonUtil.TYPE_JOIN);

            peer.send(no, RongJsonUtil.buildSilenceJson(viewer, "Hosty c7w", RongJsonUtil.TYPE_SILENCE, no));
            Host.await("silenced", () -> silenced(viewer, no));
            say(room, "can I talk");
            assertTrue(!chat(room).contains("can I talk"));
            assertEquals(RongJsonUtil.TYPE_SILENCE, lastLine(room).getuType());

            Host.post("editBouncer", "username", host, "username2", viewer, "type", "1");
            Host.await("the bouncer notice", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                    && Host.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Hosty c7s made you a bouncer"));

            peer.send(no, RongJsonUtil.buildKickJson(RongJsonUtil.TYPE_KICK, no, viewer, "out"));
            Host.await("out of the room", room::isFinishing);
            Host.await("gone from the watchers", () -> Host.post("list-watch", "no", no).getJSONArray("watchers").length() == 0);
        }
    }

    @Test
    public void anAdminWarnsARoomAndEndsIt() throws Exception {
        String host = account("c7x");
        String no = onAir(host);
        String admin = account("c7a", true);
        try (Peer peer = Peer.connect(host)) {
            peer.join(no);
            LiveRoomActivity room = openFromList(signIn(admin), 0, no);
            videoArrives(12345);
            Host.await("the host shown", () -> text(room, R.id.tv_nickName_big).equals("Hosty c7x"));

            tap(room.findViewById(R.id.tv_flag));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn14));
            Dialog warnings = ShadowDialog.getLatestDialog();
            ((android.widget.RadioButton) warnings.findViewById(R.id.rb_room)).setChecked(true);
            row(warnings.findViewById(R.id.recycler_view), R.id.tv_msg, "Nudity is not allowed here.").performClick();
            assertEquals("Nudity is not allowed here.", peer.next(RongJsonUtil.TYPE_SERVER_MESSAGE).getString("mess"));

            tap(room.findViewById(R.id.tv_flag));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn14));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_msg));
            Dialog own = ShadowDialog.getLatestDialog();
            ((TextView) own.findViewById(R.id.et_title)).setText("Last warning");
            tap(own.findViewById(R.id.confirm_button));
            assertEquals("Last warning", peer.next(RongJsonUtil.TYPE_SERVER_MESSAGE).getString("mess"));

            tap(room.findViewById(R.id.tv_flag));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn12));
            Host.await("the room ended", () -> Host.post("get-live", "no", no, "mode", "get").getInt("status") == -2);
            Host.await("out of the room", room::isFinishing);
        }
    }

    @Test
    public void reportTheBroadcaster() throws Exception {
        String host = account("c8h");
        String no = onAir(host);
        LiveRoomActivity room = openFromList(signIn(account("c8v")), 0, no);
        videoArrives(12345);
        Host.await("the host shown", () -> text(room, R.id.tv_nickName_big).equals("Hosty c8h"));

        room.findViewById(R.id.tv_flag).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        report.findViewById(R.id.grb_user1).performClick();
        report.findViewById(R.id.tv_btn1).performClick();
        assertTrue(!report.isShowing());
        Host.await("the server's answer", () -> "Thank you, we will look into it".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startASecretPartyForPickedWatchers() throws Exception {
        String name = account("c9");
        LiveRoomActivity room = goLive(signIn(name));
        String no = room.getIntent().getStringExtra("LiVE_rOom_nO");
        String guest = account("c9g"), other = account("c9o");
        Host.post("go-watch", "no", no, "username", guest);
        Host.post("go-watch", "no", no, "username", other);

        LiveRoomActivity secret = secretParty(room, "Hosty c9g");
        assertTrue(room.isFinishing());
        assertEquals(1006, secret.getIntent().getIntExtra("LiVE_TypE", 0));
        String party1 = secret.getIntent().getStringExtra("LiVE_rOom_nO");
        Host.await("the party on air", () -> text(secret, R.id.tv_private).equals("Private")
                && Host.post("show-live", "no", party1).getJSONObject("room").getString("agora_uid1").length() > 1);
        assertEquals(-1, Host.post("go-watch", "no", no, "username", guest).getInt("status"));
        assertEquals(1, Host.post("query-security-live", "username", guest, "room", party1).getInt("status"));
        assertEquals(-1, Host.post("query-security-live", "username", other, "room", party1).getInt("status"));
    }

    // ---- helpers ----

    private static String account(String prefix) {
        return account(prefix, false);
    }

    /** A new account with an avatar; an admin one is named in the server's admin setting. */
    private static String account(String prefix, boolean admin) {
        String name = prefix + System.nanoTime() % 1000000 + "@mail.example";
        if (admin) {
            System.setProperty("cake.admins", name);
        }
        JSONObject reply = Host.post("signup", "username", name, "password", "secret1", "var1", "c", "uuid", "host",
                "nickname", "Hosty " + prefix, "gender", "1", "imageUrl", Host.server() + "/files/" + prefix + ".png");
        System.clearProperty("cake.admins");
        assertEquals(reply.toString(), 1, reply.optInt("success"));
        return name;
    }

    private static MainActivity signIn(String name) {
        if (System.getProperty("cake.debug") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            com.zenrafen.live.cake.common.App.isDebuggable = true;
        }
        freshProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Host.signIn(name, "secret1");
    }

    /**
     * LocalUserInfo keeps the preferences of the first app of this JVM in a static field: this
     * test's app (a fresh install) gets its own, so no earlier test's sign-in is replayed.
     */
    private static void freshProcess() {
        try {
            java.lang.reflect.Field f = com.zenrafen.live.cake.common.LocalUserInfo.class.getDeclaredField("preferences");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.zenrafen.live.cake.common.LocalUserInfo.initPreferences(RuntimeEnvironment.getApplication());
    }

    /** The Live tab's go-live button. */
    private static LiveRoomActivity goLive(MainActivity main) {
        main.findViewById(R.id.tb_live).performClick();
        Host.settle(500);
        main.findViewById(R.id.iv_live).performClick();
        LiveRoomActivity room = Host.awaitStart(main, LiveRoomActivity.class);
        Host.await("on air", () -> room.getIntent().getStringExtra("LiVE_rOom_nO") != null && text(room, R.id.tv_watching).length() > 0);
        return room;
    }

    /** A host on air as its phone would put it: a public request, its room, the video uid. */
    private static String onAir(String host) {
        Host.post("request-live", "username", host);
        String no = Host.post("get-live", "username", host, "mode", "get").optString("room_no");
        Host.post("update-live", "no", no, "username", host, "aid", "12345");
        return no;
    }

    /** The Live tab's list (tab 0 all rooms, tab 1 the private ones): opens the given room from it. */
    private static LiveRoomActivity openFromList(MainActivity main, int tab, String no) {
        main.findViewById(R.id.tb_live).performClick();
        if (tab > 0) {
            ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        }
        RecyclerView list = main.findViewById(R.id.lv);
        int[] at = {-1};
        Host.await("room " + no + " in the list", () -> {
            com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (no.equals(((com.zenrafen.live.cake.model.bean.LiveBean) adapter.getData().get(i)).getRoom_no())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // the room's tile as the list shows it when scrolled there
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder tile = adapter.createViewHolder(list, adapter.getItemViewType(at[0]));
        adapter.bindViewHolder(tile, at[0]);
        tile.itemView.findViewById(R.id.fl_live_root_fl).performClick();
        LiveRoomActivity room = Host.awaitStart(main, LiveRoomActivity.class);
        Host.settle(500);
        return room;
    }

    /** The host's secret-party button: the party opens for the watcher picked from the room's list. */
    private static LiveRoomActivity secretParty(LiveRoomActivity room, String guestNickname) {
        assertEquals(View.VISIBLE, room.findViewById(R.id.tx_secret).getVisibility());
        room.findViewById(R.id.tx_secret).performClick();
        SecretPartyActivity party = Host.awaitStart(room, SecretPartyActivity.class);
        RecyclerView watchers = party.findViewById(R.id.scret_lv_below);
        Host.await("the room's watchers", () -> watchers.getAdapter().getItemCount() > 0);
        row(watchers, R.id.tv_nickname, guestNickname).performClick();
        party.findViewById(R.id.tv_start).performClick();
        return Host.awaitStart(party, LiveRoomActivity.class);
    }

    /** The row of a list whose text view shows this text (the list laid out as on a phone). */
    private static View row(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            if (label != null && label.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A tap, and the looper runs what it posted (ButterKnife takes the next tap only after that). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The watcher list's row of this watcher: the room's user card, once loaded. */
    private static Dialog userCard(LiveRoomActivity room, String nickname) {
        tap(room.findViewById(R.id.tv_watching));
        android.widget.ListView rows = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            rows = shown.isShowing() && shown.findViewById(R.id.watchers_lv) != null ? shown.findViewById(R.id.watchers_lv) : rows;
        }
        android.widget.ListView list = rows;
        Host.await(nickname + " listed", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (nickname.equals(((com.zenrafen.live.cake.model.bean.WatchersBean) list.getAdapter().getItem(i)).getNick_name())) {
                    return true;
                }
            }
            return false;
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.watcher_username)).getText().toString().equals(nickname)) {
                list.getChildAt(i).performClick();
            }
        }
        Host.await(nickname + "'s card", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_nickname) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_nickname)).getText().toString().equals(nickname)
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_more).getVisibility() == View.VISIBLE);
        return ShadowDialog.getLatestDialog();
    }

    private static boolean silenced(String user, String room) {
        return com.greendao.gen.GreenDaoManager.getInstance().getDaoSession().getSilenceGreenDao().queryBuilder()
                .where(com.greendao.gen.SilenceGreenDao.Properties.Username.eq(user), com.greendao.gen.SilenceGreenDao.Properties.Room.eq(room))
                .count() > 0;
    }

    private static com.zenrafen.live.cake.model.bean.RongJsonBean lastLine(LiveRoomActivity room) {
        android.widget.ListAdapter adapter = ((android.widget.ListView) room.findViewById(R.id.rc_list_view)).getAdapter();
        return (com.zenrafen.live.cake.model.bean.RongJsonBean) adapter.getItem(adapter.getCount() - 1);
    }

    /** The say-something button, a line typed into the text dialog, and the keyboard's send key. */
    private static void say(LiveRoomActivity room, String line) {
        room.findViewById(R.id.tv_say_something).performClick();
        android.widget.EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_edit);
        edit.setText(line);
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        Host.settle(100);
    }

    /** The lines of the room's chat list. */
    private static String chat(LiveRoomActivity room) {
        android.widget.ListAdapter adapter = ((android.widget.ListView) room.findViewById(R.id.rc_list_view)).getAdapter();
        StringBuilder lines = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            lines.append(((com.zenrafen.live.cake.model.bean.RongJsonBean) adapter.getItem(i)).getMess()).append('\n');
        }
        return lines.toString();
    }

    /** What Agora's cloud tells a watcher when a host's video reaches it (the stand-in has no media). */
    private static void videoArrives(int uid) {
        ((com.zenrafen.live.cake.common.App) RuntimeEnvironment.getApplication()).getWorkerThread().getEventHandler()
                .rtcEventHandler.onFirstRemoteVideoDecoded(uid, 640, 480, 0);
    }

    /** All of a stream's text (a web page, a shared file); the stream is closed. */
    private static String read(java.io.InputStream in) {
        try (java.util.Scanner text = new java.util.Scanner(in, "UTF-8")) {
            return text.useDelimiter("\\A").next();
        }
    }

    private static String text(android.app.Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null || view.getVisibility() != View.VISIBLE ? "" : view.getText().toString();
    }

    /** Another user's app on the server's socket (namespace "/"), signed in as the app does it. */
    static final class Phone implements AutoCloseable {
        private final Socket socket;
        private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

        private Phone(Socket socket) {
            this.socket = socket;
        }

        static Phone connect(String user) throws Exception {
            IO.Options o = new IO.Options();
            o.forceNew = true;
            o.reconnection = false;
            Phone phone = new Phone(IO.socket(Host.server(), o));
            for (String event : new String[]{"authentication", "cmd-invite-room", "cmd-add-bouncer"}) {
                phone.socket.on(event, a -> phone.events.add(new Object[]{event, a[0]}));
            }
            phone.socket.on(Socket.EVENT_CONNECT, a -> {
                try {
                    phone.socket.emit("authentication", new JSONObject().put("username", user).put("password", "YOUR_SOCKET_PASSWORD"));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            });
            phone.socket.connect();
            phone.next("authentication");
            return phone;
        }

        /** The payload of the next event of this name (others are skipped). */
        JSONObject next(String event) throws Exception {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                Host.settle(50);
                Object[] e = events.poll();
                if (e != null && e[0].equals(event)) {
                    return (JSONObject) e[1];
                }
            }
            throw new AssertionError("no " + event);
        }

        /** Emits an event and returns the server's ack. */
        JSONObject ask(String event, JSONObject body) throws Exception {
            BlockingQueue<Object> ack = new LinkedBlockingQueue<>();
            socket.emit(event, new Object[]{body}, (Ack) a -> ack.add(a[0]));
            Object reply = ack.poll(10, TimeUnit.SECONDS);
            return reply instanceof JSONObject ? (JSONObject) reply : new JSONObject(String.valueOf(reply));
        }

        @Override
        public void close() {
            socket.close();
        }
    }

    /** Another user's phone in the room's chat: a client of the server's IM relay. */
    static final class Peer implements AutoCloseable {
        private final Socket socket;
        private final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();

        private Peer(Socket socket) {
            this.socket = socket;
        }

        static Peer connect(String user) throws Exception {
            IO.Options o = new IO.Options();
            o.forceNew = true;
            o.reconnection = false;
            o.query = "token=" + Host.post("rc/v2", "userId", user, "username", user).getString("token");
            Peer peer = new Peer(IO.socket(Host.server() + "/im", o));
            BlockingQueue<Object> ready = new LinkedBlockingQueue<>();
            peer.socket.on("im-ready", a -> ready.add(a[0]));
            peer.socket.on("im-message", a -> peer.inbox.add((JSONObject) a[0]));
            peer.socket.connect();
            assertTrue("im-ready for " + user, ready.poll(10, TimeUnit.SECONDS) != null);
            return peer;
        }

        void join(String room) throws Exception {
            call("im-join", new JSONObject().put("roomId", room).put("count", -1));
        }

        void send(String room, String content) throws Exception {
            call("im-send", new JSONObject().put("type", "CHATROOM").put("targetId", room).put("content", content));
        }

        private void call(String event, JSONObject body) throws Exception {
            BlockingQueue<Object> ack = new LinkedBlockingQueue<>();
            socket.emit(event, new Object[]{body}, (Ack) a -> ack.add(a[0]));
            assertEquals(0, ((JSONObject) ack.poll(10, TimeUnit.SECONDS)).getInt("code"));
        }

        /** The next room message of this type (others are skipped). */
        JSONObject next(String type) throws Exception {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                Host.settle(50);
                JSONObject m = inbox.poll();
                if (m != null && type.equals(new JSONObject(m.getString("content")).optString("type"))) {
                    return new JSONObject(m.getString("content"));
                }
            }
            throw new AssertionError("no message of type " + type);
        }

        @Override
        public void close() {
            socket.close();
        }
    }
}
