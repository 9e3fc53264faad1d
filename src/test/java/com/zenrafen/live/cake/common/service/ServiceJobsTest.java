package com.zenrafen.live.cake.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenrafen.live.cake.Device;
import com.greendao.gen.MessageGreenDao;
import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.ImPeer;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.dialog.AlertActivity;
import com.zenrafen.live.cake.model.bean.GetRoomBean;
import com.zenrafen.live.cake.model.greendaobean.BlockListGreen;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.model.greendaobean.RelationGreen;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.everyone.activity.RoomActivity;
import com.zenrafen.live.cake.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.cake.module.login.LoginActivity;
import com.zenrafen.live.cake.module.login.SplashActivity;
import com.zenrafen.live.cake.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;

import io.rong.imlib.RongIMClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Push, the payload poller, alerts, the server's socket commands and the IM connection. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    @Before
    public void freshInstall() {
        Device.freshInstall();
    }

    @After
    public void finish() {
        Device.finish();
    }

    /** A new account (an admin one is named in the server's cake.admins setting): its name and session token. */
    private static String[] account(String prefix, boolean admin) {
        String name = prefix + System.nanoTime() + "@mail.example";
        if (admin) {
            System.setProperty("cake.admins", name);
        }
        try {
            JSONObject bean = Host.post("signup", "username", name, "password", "secret1", "var1", "c", "uuid", "host",
                    "nickname", prefix, "gender", "1");
            return new String[]{name, bean.getString("sessionid")};
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        } finally {
            System.clearProperty("cake.admins");
        }
    }

    /** Waits until the app's socket has signed in to the server, which then knows the device's country. */
    private static void awaitSocket(String user) {
        Host.await(user + "'s socket signed in", () -> !Host.post("getUserInfo", "username", user).optString("country_code").isEmpty());
    }

    /** Gives the user a phone confirmed with its SMS code, which the server logs: sign-in then asks for none. */
    private static void confirmedPhone(String user, String phone) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            Host.post("sms3/getCode", "username", user, "phone", phone);
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("SMS to " + phone + " .*your code is (\\d{4})").matcher(log.toString());
        assertTrue(log.toString(), code.find());
        assertEquals(1, Host.post("sms3/verifyCode", "username", user, "phone", phone, "code", code.group(1)).optInt("success"));
    }

    /** The admin's page about a user. */
    private static String userPage(String admin, String user) {
        try (InputStream in = new URL(Host.server() + "/siorpt/cakeUserInfo?u2=" + URLEncoder.encode(admin, "UTF-8")
                + "&username=" + URLEncoder.encode(user, "UTF-8")).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNewPushTokenIsRegisteredForTheSignedInUser() {
        String a = Host.newAccount("j1t", "secret1");
        Host.signIn(a, "secret1");
        Robolectric.buildService(MyFirebaseInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        String admin = account("admin", true)[0];
        Host.await("the token on the server", () -> userPage(admin, a).contains(token));
    }

    @Test
    public void aPushInTheBackgroundNotifiesAndItsTapShowsTheNotice() throws Exception {
        String a = Host.newAccount("j1p", "secret1");
        confirmedPhone(a, "5550002222");
        Host.signIn(a, "secret1");
        awaitSocket(a);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));

        JSONObject push = new JSONObject().put("name", "Notices").put("message", "New features are here")
                .put("payload", new JSONObject().put("system", 1).put("type", 0).put("name", "admin").put("system_show", 3000));
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("message", push.toString())).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Host.await("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New features are here", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        LoginActivity login = Host.follow(Host.launch(SplashActivity.class, tap), LoginActivity.class);
        MainActivity main = Host.awaitStart(login, MainActivity.class);
        AlertActivity alert = Host.awaitStart(main, AlertActivity.class);
        String shown = Device.screen(alert);
        assertTrue(shown, shown.contains("New features are here"));
        // the main screen the tap opened keeps the working socket: a command sent now arrives
        String[] admin = account("admin", true);
        Host.post("sendPushNotification_ban", "u2", admin[0], "hs2", admin[1], "username", a, "str", "Back online", "type", "0");
        Host.await("the socket's system alert", () -> ShadowDialog.getLatestDialog() != null
                && Device.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Back online"));
    }

    @Test
    public void thePollerShowsTheServersNoticeThatClosesItselfAndTheSocketShowsItToo() {
        String a = Host.newAccount("j2n", "secret1");
        MainActivity main = Host.signIn(a, "secret1");
        awaitSocket(a);
        ServiceController<CakeService> poller = Robolectric.buildService(CakeService.class, Device.awaitService(CakeService.class)).create();
        try {
            String[] admin = account("admin", true);
            Host.post("sendPushNotification_ban", "u2", admin[0], "hs2", admin[1], "username", a, "str", "Maintenance tonight", "type", "0");
            Host.await("the socket's system alert", () -> ShadowDialog.getLatestDialog() != null
                    && Device.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Maintenance tonight"));
            AlertActivity alert = Device.awaitAppStart(AlertActivity.class);
            String shown = Device.screen(alert);
            assertTrue(shown, shown.contains("Maintenance tonight") && !shown.contains("Accept"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            assertTrue(alert.isFinishing());
        } finally {
            poller.destroy();
        }
    }

    @Test
    public void aLiveInvitationFromTheSocketIsAcceptedIntoTheRoom() {
        String a = Host.newAccount("j3a", "secret1"), b = Host.newAccount("j3b", "secret1");
        Host.post("follow", "username", a, "follow_username", b, "type", "1");
        Host.post("follow", "username", b, "follow_username", a, "type", "1");
        MainActivity main = Host.signIn(a, "secret1");
        awaitSocket(a);
        String room = Host.post("request-ondemand", "u1", b, "u2", a).optString("room");
        AlertActivity alert = Host.awaitStart(main, AlertActivity.class);
        assertTrue(Device.screen(alert).contains("invites you to go live together"));
        alert.findViewById(R.id.btn_accept).performClick();
        Intent live = shadowOf(alert).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(room, live.getStringExtra("LiVE_rOom_nO"));
        assertEquals(1003, live.getIntExtra("LiVE_TypE", 0));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void aFriendsCallFromThePollerIsAlertedAndAcceptedIntoTheCall() {
        String a = Host.newAccount("j3c", "secret1"), friend = Host.newAccount("j3f", "secret1");
        Host.post("follow", "username", a, "follow_username", friend, "type", "1");
        Host.post("follow", "username", friend, "follow_username", a, "type", "1");
        Host.signIn(a, "secret1");
        ServiceController<CakeService> poller = Robolectric.buildService(CakeService.class, Device.awaitService(CakeService.class)).create();
        try {
            String room = Host.post("discovery-call", "c_name", friend, "r_name", a).optString("room");
            AlertActivity alert = Device.awaitAppStart(AlertActivity.class);
            String shown = Device.screen(alert);
            assertTrue(shown, shown.contains(friend.substring(0, friend.indexOf('x')) + " is calling you") && shown.contains("Accept") && shown.contains("Decline"));
            alert.findViewById(R.id.btn_accept).performClick();
            RoomActivity call = Host.follow(alert, RoomActivity.class);
            assertEquals(room, ((GetRoomBean) call.getIntent().getSerializableExtra("MAtCh_gEt_roOm_BEan")).getRoom());
            Host.await("the call taken on the server", () -> Host.post("check-room", "room_no", room).optInt("state") == 1);
        } finally {
            poller.destroy();
        }
    }

    @Test
    public void aBanFromTheServerSignsTheUserOutWithItsMessage() {
        String a = Host.newAccount("j4b", "secret1");
        MainActivity main = Host.signIn(a, "secret1");
        awaitSocket(a);
        String[] admin = account("admin", true);
        Host.post("banUser", "u2", admin[0], "hs2", admin[1], "username", a);
        Host.awaitStart(main, LoginActivity.class);
        assertEquals(null, App.getLoginUser().getUsername());
        Host.await("the ban message", () -> ShadowDialog.getLatestDialog() != null
                && Device.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your account has been banned."));
    }

    @Test
    public void theServersDatabasePushReplacesTheMessagesRelationsAndBlocksOnThePhone() throws Exception {
        String a = Host.newAccount("j4p", "secret1"), b = Host.newAccount("j4q", "secret1");
        String c = Host.newAccount("j4r", "secret1"), d = Host.newAccount("j4s", "secret1");
        Host.post("follow", "username", a, "follow_username", c, "type", "1");
        Host.post("block", "username", a, "block_username", d, "type", "1");
        Host.signIn(a, "secret1");
        awaitSocket(a);
        try (ImPeer peer = ImPeer.connect(b)) {
            peer.send(a, ImPeer.text(b, a, "kept on the server"));
        }
        Host.await("the message stored", () -> GreenDaoUtil.messageGreenDao.queryBuilder().where(
                MessageGreenDao.Properties.Username.eq(b)).count() == 1);
        // what only the phone holds
        GreenDaoUtil.messageGreenDao.insert(new MessageGreen(null, "p1", 1L, a, "gone", "", "", 0, "only here", "", 1, 1, 1, 0));
        GreenDaoUtil.relationGreenDao.insert(new RelationGreen(null, a, "gone", "2"));
        GreenDaoUtil.blockListGreenDao.insert(new BlockListGreen(null, a, "gone"));
        String[] admin = account("admin", true);
        assertEquals(1, Host.post("sendPushDb", "u2", admin[0], "hs2", admin[1], "username", a).optInt("success"));
        Host.await("the server's tables on the phone", () -> {
            List<MessageGreen> messages = GreenDaoUtil.messageGreenDao.loadAll();
            List<String> related = new ArrayList<>(), blocked = new ArrayList<>();
            for (RelationGreen r : GreenDaoUtil.relationGreenDao.loadAll()) {
                related.add(r.getUsername());
            }
            for (BlockListGreen x : GreenDaoUtil.blockListGreenDao.loadAll()) {
                blocked.add(x.getBlockusername());
            }
            return messages.size() == 1 && messages.get(0).getMessage().equals("kept on the server") && messages.get(0).getSender() == 1
                    && related.contains(c) && !related.contains("gone") && blocked.equals(Collections.singletonList(d));
        });
    }

    @Test
    public void aMessageRefusedByTheRelayIsSentAgainAfterReconnecting() throws Exception {
        String a = Host.newAccount("j5r", "secret1"), b = Host.newAccount("j5s", "secret1");
        try (ImPeer peer = ImPeer.connect(b)) {
            ChatSingleActivity chat = peer.openChat(a, "secret1");
            Host.post("block", "username", b, "block_username", a, "type", "1");
            EditText input = chat.findViewById(R.id.input_editor);
            input.setText("are you there?");
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            Host.await("a refused send", () -> LiveKit.lastErrorCode == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST.getValue());
            Host.post("block", "username", b, "block_username", a, "type", "0");
            assertEquals("are you there?", peer.next(RongJsonUtil.MSG_TEXT).getString("message"));
        }
    }

    @Test
    public void theImConnectionTakenOverByAnotherClientConnectsAgain() throws Exception {
        String a = Host.newAccount("j5k", "secret1"), b = Host.newAccount("j5l", "secret1");
        LiveKit.connectionStatus = -1; // no connection yet: an earlier test's 0 proves nothing
        Host.signIn(a, "secret1");
        Host.await("the IM connected", () -> LiveKit.connectionStatus == 0);
        try (ImPeer other = ImPeer.connect(a); ImPeer peer = ImPeer.connect(b)) {
            // the app, kicked off by the other client, connects again and puts that one out in turn
            Host.await("the other client kicked back out", other::kicked);
            Host.await("the app connected again", () -> LiveKit.connectionStatus == 0);
            peer.send(a, ImPeer.text(b, a, "still there?"));
            Host.await("the message stored", () -> GreenDaoUtil.messageGreenDao.queryBuilder().where(
                    MessageGreenDao.Properties.Selfname.eq(a), MessageGreenDao.Properties.Username.eq(b),
                    MessageGreenDao.Properties.Message.eq("still there?")).count() == 1);
        }
    }

    @Test
    public void theEndOfAPaidCallShowsTheDiamondsEarned() {
        String a = Host.newAccount("j4d", "secret1");
        String[] caller = account("j4c", false);
        MainActivity main = Host.signIn(a, "secret1");
        awaitSocket(a);
        String room = Host.post("discovery-call", "c_name", caller[0], "r_name", a).optString("room");
        Host.post("discovery-answer", "c_name", caller[0], "r_name", a);
        Host.post("consume_discoverPayCall_new_v2", "roomno", room, "username", caller[0], "hs2", caller[1]);
        Host.post("update-room", "room_no", room, "username", caller[0], "status", "9");
        Host.await("the diamonds alert", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_diamonds) != null);
        assertEquals("10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_diamonds)).getText().toString());
    }

    @Test
    public void aGroupGoingLiveMarksItsRowInTheInbox() {
        String a = Host.newAccount("j4g", "secret1"), b = Host.newAccount("j4o", "secret1");
        MainActivity main = Host.signIn(a, "secret1");
        awaitSocket(a);
        RecyclerView inbox = Device.inbox(main);
        // added to the group while signed in: the IM brings the group to the inbox
        String group = Host.post("rc/createRcGroup2", "username", b, "groupName", "Night owls", "usernames", a).optString("groupId");
        Host.await("the group in the inbox", () -> Device.screen(main).contains("Night owls"));
        Host.post("rc/joinRcGroupLive", "groupId", group, "username", b);
        Host.await("the live mark", () -> {
            Device.screen(main);
            for (int i = 0; i < inbox.getChildCount(); i++) {
                View row = inbox.getChildAt(i);
                if (Device.shown(row).contains("Night owls")) {
                    return row.findViewById(R.id.iv_live).getVisibility() == View.VISIBLE;
                }
            }
            return false;
        });
    }
}
