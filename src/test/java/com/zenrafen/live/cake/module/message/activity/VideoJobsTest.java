package com.zenrafen.live.cake.module.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.greendao.gen.MessageGreenDao;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.agora.WorkerThread;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.common.dialog.NewGiftDialog;
import com.zenrafen.live.cake.model.bean.PromotedListBean;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.everyone.activity.RoomActivity;
import com.zenrafen.live.cake.module.settings.activity.DiscoverInfoActivity;
import com.zenrafen.live.cake.module.settings.activity.PlayBackActivity;
import com.zenrafen.live.cake.module.video.activity.ViewPageLayoutActivity;
import com.zenrafen.live.cake.module.video.util.VideoUploadDialog;
import com.zenrafen.live.cake.ui.switchbutton.FSwitchButton;
import com.zenrafen.live.cake.utils.ActivityUtil;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;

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
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Video calls, stories, paid clips and replays, from the launcher, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /**
     * Each test starts on a fresh install, signed out: the app's settings file is this test's
     * (LocalUserInfo keeps the first one it opened, with an earlier test's choices in it).
     */
    @Before
    public void freshInstall() throws Exception {
        Field settings = LocalUserInfo.class.getDeclaredField("preferences");
        settings.setAccessible(true);
        settings.set(null, RuntimeEnvironment.getApplication().getSharedPreferences("Cake_p", 0));
        LocalUserInfo.clearUserData();
        App.hs2Token = "";
    }

    /** Lets the last tap's debounce end, so the next test's taps pass. */
    @After
    public void settle() {
        Host.settle(100);
    }

    /** The second user's phone: signed in on the app's socket, so the server sees them online. */
    private static Socket online(String name) {
        try {
            IO.Options o = new IO.Options();
            o.forceNew = true;
            o.reconnection = false;
            Socket s = IO.socket(Host.server(), o);
            JSONObject auth = new JSONObject().put("username", name).put("password", "YOUR_SOCKET_PASSWORD");
            s.on(Socket.EVENT_CONNECT, a -> s.emit("authentication", auth));
            s.connect();
            return s;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void callAFriendFromDiscoveryRingsThemAndHangsUp() throws Exception {
        String me = Host.newAccount("f1", "secret1"), friend = Host.newAccount("f1b", "secret1");
        Host.post("follow", "username", me, "follow_username", friend, "type", "1");
        Host.post("follow", "username", friend, "follow_username", me, "type", "1");
        Socket phone = online(friend);
        try {
            DiscoverInfoActivity info = openDiscovered(Host.signIn(me, "secret1"), friend);
            info.findViewById(R.id.iv_video6).performClick();
            Host.await("the call confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            RoomActivity room = Host.awaitStart(info, RoomActivity.class);
            JSONObject[] ring = new JSONObject[1];
            Host.await("the friend's phone rings", () -> (ring[0] = Host.post("checkPushToken", "username", friend)).optInt("type") == -1);
            assertEquals(me, ring[0].getString("username"));
            String no = ring[0].getString("room");
            Host.post("update-room", "room_no", no, "username", friend, "status", "1");
            Host.await("the call is up", () -> Host.post("check-room", "room_no", no).optInt("state") == 1);
            WorkerThread engine = ((App) room.getApplication()).getWorkerThread();
            Host.await("the call joined", () -> no.equals(engine.getEngineConfig().channelName));
            room.findViewById(R.id.iv_hangup).performClick();
            Host.await("the call ended on the server", () -> Host.post("check-room", "room_no", no).optInt("success") != 1);
            assertTrue(room.isFinishing());
        } finally {
            phone.close();
        }
    }

    @Test
    public void aStrangerFromDiscoveryIsCalledThroughThePaidCallDialog() throws Exception {
        String me = Host.newAccount("f1s", "secret1"), stranger = Host.newAccount("f1t", "secret1");
        Socket phone = online(stranger);
        try {
            DiscoverInfoActivity info = openDiscovered(Host.signIn(me, "secret1"), stranger);
            info.findViewById(R.id.iv_video6).performClick();
            Host.await("the price of the call", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_private_call_confirm) != null);
            Dialog price = ShadowDialog.getLatestDialog();
            assertEquals("10 tokens", ((TextView) price.findViewById(R.id.tv_private_call_price)).getText().toString());
            price.findViewById(R.id.btn_private_call_confirm).performClick();
            RoomActivity room = Host.awaitStart(info, RoomActivity.class);
            JSONObject[] ring = new JSONObject[1];
            Host.await("the stranger's phone rings", () -> (ring[0] = Host.post("checkPushToken", "username", stranger)).optInt("type") == -1);
            assertEquals(0, ring[0].getInt("friend"));

            String no = ring[0].getString("room");
            Host.post("discovery-answer", "c_name", me, "r_name", stranger);
            WorkerThread engine = ((App) room.getApplication()).getWorkerThread();
            Host.await("the call joined", () -> no.equals(engine.getEngineConfig().channelName));
            // the engine reports the stranger's video (its stand-in has no media)
            engine.getEventHandler().rtcEventHandler.onFirstRemoteVideoDecoded(7, 640, 480, 0);
            int tokens = Host.post("getTokens", "username", me).optInt("amount");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            Dialog pay = ShadowDialog.getLatestDialog();
            assertTrue(pay.isShowing());
            assertEquals("A call costs 10 tokens for 1 minutes.", ((TextView) pay.findViewById(R.id.tv_hint)).getText().toString());
            pay.findViewById(R.id.tv_addTime).performClick();
            Host.await("the added time paid", () -> Host.post("getTokens", "username", me).optInt("amount") == tokens - 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertTrue(pay.isShowing() && !room.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertTrue(room.isFinishing());
            Host.await("the call ended on the server", () -> Host.post("check-room", "room_no", no).optInt("success") != 1);
        } finally {
            phone.close();
        }
    }

    @Test
    public void callBackFromThePrivateCallList() throws Exception {
        String me = Host.newAccount("f1p", "secret1"), caller = Host.newAccount("f1c", "secret1");
        Socket phone = online(caller);
        try {
            MainActivity main = Host.signIn(me, "secret1");
            Host.post("request-history", "caller_name", caller, "recipient_name", me, "type", "discovery-call-self");
            Host.await("the missed call", () -> received(me, RongJsonUtil.TYPE_PRIVATE_CALL) == 1);
            main.findViewById(R.id.tb_message).performClick();
            View stories = find(main.getWindow().getDecorView(), main.getString(R.string.header_stories));
            while (!(stories instanceof RecyclerView)) {
                stories = (View) stories.getParent();
            }
            RecyclerView inbox = (RecyclerView) stories;
            Host.await("the private calls row", () -> {
                inbox.scrollToPosition(inbox.getAdapter().getItemCount() - 1);
                return find(main.getWindow().getDecorView(), "Private Call") != null;
            });
            tap(main.getWindow().getDecorView(), "Private Call");
            PrivateCallActivity calls = Host.follow(main, PrivateCallActivity.class);
            ListView list = calls.findViewById(R.id.lv);
            Host.await("the caller listed", () -> list.getAdapter().getCount() == 1);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Host.awaitStart(calls, RoomActivity.class);
            JSONObject[] ring = new JSONObject[1];
            Host.await("the caller's phone rings", () -> (ring[0] = Host.post("checkPushToken", "username", caller)).optInt("type") == -1);
            assertEquals(me, ring[0].getString("username"));
        } finally {
            phone.close();
        }
    }

    @Test
    public void recordAStoryUploadsItToTheFileStoreAndTheGridShowsIt() throws Exception {
        String me = Host.newAccount("f2", "secret1");
        awsCredentials(VideoUploadDialog.cognitoIdentityPoolId);
        // the phone: permissions granted, a back camera that records in high quality
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ActivityUtil.requiredPermissions);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(60,
                CamcorderProfile.QUALITY_HIGH, 2, 2, 4000000, 30, 1280, 720, 3, 96000, 1, 44100));
        StoryListActivity stories = openStories(Host.signIn(me, "secret1"));
        stories.findViewById(R.id.ll_img_tx).performClick();
        Dialog kind = ShadowDialog.getLatestDialog();
        kind.findViewById(R.id.video_checkbox).performClick();
        kind.findViewById(R.id.btn_continue).performClick();
        Intent toRecord = shadowOf(stories).peekNextStartedActivity();
        RecordVideoActivity record = Host.follow(stories, RecordVideoActivity.class);
        SurfaceView preview = record.findViewById(R.id.sv_preview);
        for (SurfaceHolder.Callback c : ((ShadowSurfaceView.FakeSurfaceHolder) preview.getHolder()).getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        record.findViewById(R.id.iv_record).performClick();
        assertTrue("recording", record.recording);
        // the camera writes the clip, and the media framework reads it back
        byte[] clip = new byte[3000];
        Files.write(new File(shadowOf(record.recorder).getOutputPath()).toPath(), clip);
        ShadowMediaMetadataRetriever.addMetadata(record.videoPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "4600");
        ShadowMediaMetadataRetriever.addFrame(record.videoPath, 0, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        String name = record.videoName;
        record.findViewById(R.id.iv_record).performClick();
        Intent toPrepare = shadowOf(record).peekNextStartedActivity();
        VideoPrepareActivity prepare = Host.follow(record, VideoPrepareActivity.class);
        prepare.findViewById(R.id.item_save).performClick();
        startTransferService();
        Host.await("the upload's message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle(100);
        assertTrue(prepare.isFinishing());
        shadowOf(record).receiveResult(toPrepare, shadowOf(prepare).getResultCode(), null);
        assertTrue(record.isFinishing());
        shadowOf(stories).receiveResult(toRecord, shadowOf(record).getResultCode(), null);
        GridView grid = stories.findViewById(R.id.gv_stories);
        Host.await("the story in the grid", () -> grid.getAdapter().getCount() == 1);
        assertEquals(clip.length, read("voicecall/" + name).length);
        JSONObject story = Host.post("listVideo", "username", me).getJSONArray("list").getJSONObject(0);
        assertEquals(5, story.getInt("time"));
        assertEquals(0, story.getInt("prime_status"));
    }

    @Test
    public void sendAStoryToAFriendFromTheStoryList() throws Exception {
        String me = Host.newAccount("f3", "secret1");
        for (String friend : new String[] {Host.newAccount("f3b", "secret1"), Host.newAccount("f3c", "secret1")}) {
            Host.post("follow", "username", me, "follow_username", friend, "type", "1");
            Host.post("follow", "username", friend, "follow_username", me, "type", "1");
        }
        Host.post("saveVideos", "username", me, "story", "f3story", "url", Host.server() + "/voicecall/f3story.mp4", "time", "7");
        StoryListActivity stories = openStories(Host.signIn(me, "secret1"));
        GridView grid = stories.findViewById(R.id.gv_stories);
        Host.await("my story", () -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        SendVideoActivity send = Host.follow(stories, SendVideoActivity.class);
        send.findViewById(R.id.tv_send).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.send_to_friends_item);
        VideoToFriendsActivity everyone = Host.follow(send, VideoToFriendsActivity.class);
        everyone.findViewById(R.id.cb_all).performClick();
        everyone.findViewById(R.id.back).performClick();
        send.findViewById(R.id.tv_send).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.send_to_friends_item);
        VideoToFriendsActivity pick = Host.follow(send, VideoToFriendsActivity.class);
        RecyclerView friends = pick.findViewById(R.id.lv);
        Host.await("my friends", () -> friends.getAdapter().getItemCount() == 2);
        pick.findViewById(R.id.send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_video_continue).performClick();
        assertEquals(pick.getString(R.string.select_friends_first), message());
        ShadowDialog.getLatestDialog().dismiss();
        Host.settle(50);
        friends.findViewHolderForAdapterPosition(0).itemView.performClick();
        pick.findViewById(R.id.send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_video_continue).performClick();
        Host.await("the server's answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !message().equals(pick.getString(R.string.select_friends_first)));
        assertEquals("Your video was sent to 1 friend", message());
    }

    private static StoryListActivity openStories(MainActivity main) {
        main.findViewById(R.id.tb_message).performClick();
        tap(main.getWindow().getDecorView(), R.string.header_stories);
        return Host.follow(main, StoryListActivity.class);
    }

    @Test
    public void unlockAnIncomingPrimeVideoPaysTheSenderAndPlaysIt() throws Exception {
        String me = Host.newAccount("f4", "secret1"), sender = Host.newAccount("f4b", "secret1");
        String url = sendPrimeVideo(sender, me);
        PremiumVideoActivity incoming = openIncoming(me);
        Host.await("the price", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        ShowVideoActivity player = Host.awaitStart(incoming, ShowVideoActivity.class);
        assertEquals(url, player.getIntent().getStringExtra("Video_Url"));
        assertEquals(70, Host.post("getTokens", "username", me).getInt("amount"));
        assertEquals(15, Host.post("getTokens", "username", sender).getInt("amount_1"));
        assertEquals(1, received(me, RongJsonUtil.TYPE_VIDEO_PLAYED));
    }

    @Test
    public void unlockingWithTooFewTokensShowsTheServersAnswerAndPlaysNothing() throws Exception {
        String me = Host.newAccount("f4s", "secret1"), sender = Host.newAccount("f4t", "secret1");
        String hs2 = Host.post("login", "username", me, "password", "secret1", "var1", "c", "uuid", "host").getString("sessionid");
        Host.post("sendGift", "username", me, "username_2", sender, "amount", "80", "type", "1", "hs2", hs2);
        sendPrimeVideo(sender, me);
        PremiumVideoActivity incoming = openIncoming(me);
        Host.await("the price", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Host.await("the answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("You need 30 tokens to unlock this", message());
        assertEquals(20, Host.post("getTokens", "username", me).getInt("amount"));
        assertTrue(shadowOf(incoming).getNextStartedActivity() == null);
        assertEquals(1, received(me, RongJsonUtil.TYPE_PREMIUM_VIDEO_LOCKED));
    }

    /** The sender's prime video, sent locked to me through the server; returns its address. */
    private static String sendPrimeVideo(String sender, String me) {
        String key = "f4clip" + System.nanoTime(), url = Host.server() + "/voicecall/" + key + ".mp4";
        Host.post("saveVideo", "username", sender, "story", key, "url", url, "time", "6", "isShow", "1");
        Host.post("sendVideo", "username", sender, "story", url, "type", RongJsonUtil.PRIME_VIDEO_SECOND_OPTION, "usernames", me, "time", "6");
        return url;
    }

    /** Signs in, waits for the video to arrive, opens Incoming videos and taps the video's play button. */
    private static PremiumVideoActivity openIncoming(String me) {
        MainActivity main = Host.signIn(me, "secret1");
        Host.await("the video arrives", () -> received(me, RongJsonUtil.TYPE_PREMIUM_VIDEO_LOCKED) == 1);
        main.findViewById(R.id.tb_message).performClick();
        tap(main.getWindow().getDecorView(), R.string.header_incoming_videos);
        PremiumVideoActivity incoming = Host.follow(main, PremiumVideoActivity.class);
        ListView favs = incoming.findViewById(R.id.msglv);
        Host.await("the video in My Favs", () -> favs.getAdapter().getCount() == 1);
        favs.getAdapter().getView(0, null, favs).findViewById(R.id.mPlayVideoImage).performClick();
        return incoming;
    }

    /** The text of the dialog on top. */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void myPrimeVideosListAndPlayForAPayingUserOnly() throws Exception {
        String me = Host.newAccount("f5", "secret1");
        String key = "f5clip" + System.nanoTime(), url = Host.server() + "/voicecall/" + key + ".mp4";
        Host.post("saveVideo", "username", me, "story", key, "url", url, "time", "9", "isShow", "1");
        MainActivity main = Host.signIn(me, "secret1");
        main.findViewById(R.id.tb_message).performClick();
        Host.settle(100);
        // the entry is for paying users, and no purchase can be made here: the screen opens as its tap would
        assertTrue(find(main.getWindow().getDecorView(), main.getString(R.string.header_prime_videos)) == null);
        MineVideoActivity mine = Host.launch(MineVideoActivity.class, new Intent(main, MineVideoActivity.class));
        RecyclerView videos = mine.findViewById(R.id.recyclerView);
        Host.await("my prime video", () -> videos.getAdapter().getItemCount() == 1 && videos.findViewHolderForAdapterPosition(0) != null);
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cover).performClick();
        ShowPromotedActivity show = Host.follow(mine, ShowPromotedActivity.class);
        PromotedListBean shown = ((ArrayList<PromotedListBean>) show.getIntent().getSerializableExtra("promoted_listbean")).get(0);
        assertEquals(url, shown.getStory());
        assertEquals(key, shown.getStory_id());
    }

    @Test
    public void promotedFeedUnlocksSwipesTipsAndFollows() throws Exception {
        String me = Host.newAccount("f8", "secret1"), owner = Host.newAccount("f8o", "secret1");
        String mine = "f8me" + System.nanoTime(), locked = "f8lock" + System.nanoTime(), free = "f8free" + System.nanoTime();
        Host.post("saveVideo", "username", me, "story", mine, "url", Host.server() + "/voicecall/" + mine + ".mp4", "time", "5", "isShow", "1");
        Host.post("saveVideo", "username", owner, "story", locked, "url", Host.server() + "/voicecall/" + locked + ".mp4", "time", "5", "isShow", "1");
        Host.post("saveVideos", "username", owner, "story", free, "url", Host.server() + "/voicecall/" + free + ".mp4", "time", "5");
        Host.post("getPromotedVideo", "username", owner, "video", locked, "type", "0");
        Host.post("getPromotedVideo", "username", owner, "video", free, "type", "0");
        MainActivity main = Host.signIn(me, "secret1");
        // my prime videos (a paying user's entry, see above) -> one of them -> the promoted videos below it
        MineVideoActivity myVideos = Host.launch(MineVideoActivity.class, new Intent(main, MineVideoActivity.class));
        RecyclerView videos = myVideos.findViewById(R.id.recyclerView);
        Host.await("my prime video", () -> videos.findViewHolderForAdapterPosition(0) != null);
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cover).performClick();
        ShowPromotedActivity show = Host.follow(myVideos, ShowPromotedActivity.class);
        GridView promoted = show.findViewById(R.id.gv_promoted);
        Host.await("the promoted videos", () -> promoted.getAdapter().getCount() == 2);
        int at = ((PromotedListBean) promoted.getAdapter().getItem(0)).isLocaked() ? 0 : 1;
        promoted.performItemClick(promoted.getAdapter().getView(at, null, promoted), at, at);
        ViewPageLayoutActivity feed = Host.awaitStart(show, ViewPageLayoutActivity.class);
        assertEquals(70, Host.post("getTokens", "username", me).getInt("amount"));
        RecyclerView pages = feed.findViewById(R.id.recyclerView);
        Host.await("the video shown", () -> pages.getChildCount() > 0 && feed.findViewById(R.id.itemFollow).getVisibility() == View.VISIBLE);
        Host.click(feed.findViewById(R.id.itemFollow));
        Host.await("following the owner", () -> Host.post("checkIfFollow", "username", me, "username2", owner).getInt("message") == 1);
        feed.findViewById(R.id.iv_gift).performClick();
        Dialog gifts = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NewGiftDialog).reduce((a, b) -> b).get();
        Host.await("the gifts shown", () -> findType(gifts.findViewById(R.id.viewPager), RecyclerView.class) != null);
        RecyclerView first = (RecyclerView) findType(gifts.findViewById(R.id.viewPager), RecyclerView.class);
        Host.await("the gifts laid out", () -> first.findViewHolderForAdapterPosition(0) != null);
        first.findViewHolderForAdapterPosition(0).itemView.performClick();
        gifts.findViewById(R.id.but_send).performClick();
        Host.await("the tip paid", () -> Host.post("getTokens", "username", me).getInt("amount") == 60);
        assertEquals(15 + 10, Host.post("getTokens", "username", owner).getInt("amount_1"));
        int views = views(owner);
        pages.smoothScrollToPosition(1 - at);
        Host.await("the next video reported", () -> views(owner) > views);
        assertEquals(1 - at, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** How often the owner's videos were watched, as the video ranking counts. */
    private static int views(String owner) throws Exception {
        org.json.JSONArray top = new org.json.JSONArray(new String(read("topVideos?username=" + owner), "UTF-8"));
        for (int k = 0; k < top.length(); k++) {
            if (owner.equals(top.getJSONObject(k).getString("username"))) {
                return top.getJSONObject(k).getInt("tot");
            }
        }
        return 0;
    }

    @Test
    public void replayAPrivatePartyAfterPayingWithHeartsAndAGift() throws Exception {
        String me = Host.newAccount("f6", "secret1"), host = Host.newAccount("f6h", "secret1");
        String video = recordParty(host, me);
        MainActivity main = Host.signIn(me, "secret1");
        main.findViewById(R.id.tb_message).performClick();
        tap(main.getWindow().getDecorView(), R.string.header_party_replays);
        PrivatePartyReplayActivity replays = Host.follow(main, PrivatePartyReplayActivity.class);
        ListView list = replays.findViewById(R.id.lv);
        Host.await("the replay", () -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_lock).performClick();
        Host.await("the price", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // the recording as the media framework finds it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("voicecall/" + video + ".mp4")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayBackActivity replay = Host.awaitStart(replays, PlayBackActivity.class);
        assertEquals(80, Host.post("getTokens", "username", me).getInt("amount"));
        Host.await("the replay playing", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && Host.visibleText(d.getWindow().getDecorView()).contains(d.getContext().getString(R.string.loading))));
        Host.click(replay.findViewById(R.id.iv_heart));
        replay.findViewById(R.id.iv_gift).performClick();
        Dialog gifts = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NewGiftDialog).reduce((a, b) -> b).get();
        Host.await("the gifts shown", () -> findType(gifts.findViewById(R.id.viewPager), RecyclerView.class) != null);
        RecyclerView first = (RecyclerView) findType(gifts.findViewById(R.id.viewPager), RecyclerView.class);
        Host.await("the gifts laid out", () -> first.findViewHolderForAdapterPosition(0) != null);
        first.findViewHolderForAdapterPosition(0).itemView.performClick();
        gifts.findViewById(R.id.but_send).performClick();
        Host.await("the gift paid", () -> Host.post("getTokens", "username", me).getInt("amount") == 70);
        assertEquals(20, Host.post("getTokens", "username", host).getInt("amount_1"));
    }

    @Test
    public void myRecordedPartyIsListedForwardedAndRecordingSwitchedOff() throws Exception {
        String me = Host.newAccount("f7", "secret1"), guest = Host.newAccount("f7g", "secret1"), fan = Host.newAccount("f7f", "secret1");
        Host.post("follow", "username", fan, "follow_username", me, "type", "1");
        String video = recordParty(me, guest);
        MainActivity main = Host.signIn(me, "secret1");
        main.findViewById(R.id.tb_message).performClick();
        tap(main.getWindow().getDecorView(), R.string.header_recorded_parties);
        MyRecordPrivatePartyActivity mine = Host.follow(main, MyRecordPrivatePartyActivity.class);
        FSwitchButton recording = mine.findViewById(R.id.record_switch);
        Host.await("recording shown on", recording::isChecked);
        ((SmartRefreshLayout) mine.findViewById(R.id.layout)).autoRefresh();
        ListView list = mine.findViewById(R.id.lv);
        Host.await("my recording", () -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_share_private_party).performClick();
        VideoToFriendsActivity pick = Host.follow(mine, VideoToFriendsActivity.class);
        RecyclerView fans = pick.findViewById(R.id.lv);
        Host.await("my fans", () -> fans.getAdapter().getItemCount() == 1);
        Host.settle(50);
        fans.findViewHolderForAdapterPosition(0).itemView.performClick();
        pick.findViewById(R.id.send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_video_continue).performClick();
        Host.await("the server's answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(video, Host.post("getListPrivateVideoToMe", "username", fan).getJSONArray("data").getJSONObject(0).getString("storyId"));
        recording.performClick();
        Host.await("recording off on the server", () -> Host.post("getPrivateVideoStatus", "username", me).getInt("status") == 0);
    }

    /** A private party the host records, with the guest invited, closed: returns the recording's id. */
    private static String recordParty(String host, String guest) throws Exception {
        Host.post("setPrivateVideoStatus", "username", host, "status", "1");
        String room = Host.post("request-private", "u1", host, "ids", guest).getString("room");
        Host.post("remove-live", "username", host);
        return "party" + room;
    }

    private static View findType(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            View in = findType(((ViewGroup) v).getChildAt(k), type);
            if (in != null) {
                return in;
            }
        }
        return null;
    }

    /** The videos of this type the phone has stored for the user. */
    private static long received(String me, int type) {
        return GreenDaoUtil.messageGreenDao.queryBuilder().where(MessageGreenDao.Properties.Selfname.eq(me),
                MessageGreenDao.Properties.Type.eq(type)).count();
    }

    /** Cognito's answer as the device keeps it after its first sign-in (Cognito can't be reached here). */
    private static void awsCredentials(String pool) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.amazonaws.android.auth", 0).edit()
                .putString(pool + ".identityId", "us-east-1:device").putString(pool + ".accessKey", "device")
                .putString(pool + ".secretKey", "device").putString(pool + ".sessionToken", "device")
                .putLong(pool + ".expirationDate", System.currentTimeMillis() + 3600000L).commit();
    }

    /** The system starts the AWS TransferService the upload asked for. */
    private static void startTransferService() {
        Intent[] next = new Intent[1];
        Host.await("the transfer service asked for", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && TransferService.class.getName().equals(next[0].getComponent().getClassName()));
        Robolectric.buildService(TransferService.class, next[0]).create().startCommand(0, 1);
    }

    private static byte[] read(String path) throws Exception {
        try (InputStream in = new URL(Host.server() + "/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Taps the row that shows the given text, as a finger on it would. */
    private static void tap(View root, int text) {
        tap(root, root.getContext().getString(text));
    }

    private static void tap(View root, String wanted) {
        View v = find(root, wanted);
        assertTrue("no row " + wanted, v != null);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            View in = find(((ViewGroup) v).getChildAt(k), text);
            if (in != null) {
                return in;
            }
        }
        return null;
    }

    /** Main screen -> Discover tab -> the user's card in the grid of online users. */
    private static DiscoverInfoActivity openDiscovered(MainActivity main, String user) {
        main.findViewById(R.id.tb_video).performClick();
        GridView grid = main.findViewById(R.id.online_grid);
        Host.await(user + " online", () -> position(grid, user) >= 0);
        int at = position(grid, user);
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        return Host.follow(main, DiscoverInfoActivity.class);
    }

    private static int position(GridView grid, String user) {
        for (int k = 0; grid.getAdapter() != null && k < grid.getAdapter().getCount(); k++) {
            if (user.equals(((com.zenrafen.live.cake.model.bean.OnlineUserBean) grid.getAdapter().getItem(k)).getUsername())) {
                return k;
            }
        }
        return -1;
    }
}
