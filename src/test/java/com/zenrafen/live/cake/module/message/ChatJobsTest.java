package com.zenrafen.live.cake.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.greendao.gen.MessageGreenDao;
import com.zenrafen.live.cake.Device;
import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.ImPeer;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.cake.module.message.activity.MasterChatActivity;
import com.zenrafen.live.cake.module.message.activity.SayHiActivity;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/** Private chat, photos, the moderator chat and the message folders, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    @Before
    public void freshInstall() {
        Device.freshInstall();
    }

    @After
    public void finish() {
        Device.finish();
    }

    @Test
    public void privateChatSendsReceivesStoresAndMarksRead() throws Exception {
        String a = Host.newAccount("d1a", "secret1"), b = Host.newAccount("d1b", "secret1");
        try (ImPeer peer = ImPeer.connect(b)) {
            ChatSingleActivity chat = peer.openChat(a, "secret1");
            peer.next(RongJsonUtil.TYPE_READ);

            EditText input = chat.findViewById(R.id.input_editor);
            input.setText("hi b");
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            assertEquals("hi b", peer.next(RongJsonUtil.MSG_TEXT).getString("message"));
            peer.send(a, RongJsonUtil.buildReadJson("0", RongJsonUtil.TYPE_READ, b, "peer", "1", "", "" + System.currentTimeMillis()));
            Host.await("the read mark", () -> Device.screen(chat).contains("Read\nhi b"));
            assertEquals(1, GreenDaoUtil.messageGreenDao.queryBuilder().where(MessageGreenDao.Properties.Selfname.eq(a),
                    MessageGreenDao.Properties.Username.eq(b), MessageGreenDao.Properties.Message.eq("hi b"),
                    MessageGreenDao.Properties.Sender.eq(0), MessageGreenDao.Properties.Read2.eq(1)).count());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app is started: pictures decoded for real
    public void photoGoesToTheFileStoreAndIntoTheChat() throws Exception {
        String a = Host.newAccount("d2a", "secret1"), b = Host.newAccount("d2b", "secret1");
        try (ImPeer peer = ImPeer.connect(b)) {
            ChatSingleActivity chat = peer.openChat(a, "secret1");
            chat.findViewById(R.id.add_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.chat_add_pohoto).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

            // a camera photo of over 100 KB, which the chat compresses before the upload
            File photo = new File(chat.getCacheDir(), "gallery.jpg");
            int[] noise = new Random(7).ints(640 * 480).toArray();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(noise, 640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            assertTrue(photo.length() > 100 * 1024);
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            Robolectric.buildService(TransferService.class, Device.awaitService(TransferService.class)).create().startCommand(0, 1);

            JSONObject image = peer.next(RongJsonUtil.MSG_IMAGE);
            String url = image.getString("image");
            assertTrue(url, url.startsWith(Host.server() + "/voicecall/"));
            HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, get.getResponseCode());
            Host.await("the photo row", () -> GreenDaoUtil.messageGreenDao.queryBuilder().where(
                    MessageGreenDao.Properties.Selfname.eq(a), MessageGreenDao.Properties.Image.eq(url),
                    MessageGreenDao.Properties.Type.eq(RongJsonUtil.SHOW_IMAGE)).count() == 1);
            Host.await("the photo shown", () -> { Device.screen(chat); return chat.findViewById(R.id.sender_image) != null; });
        }
    }

    @Test
    public void moderatorOpensAChatTheUserAnswersAndTheModeratorClosesIt() throws Exception {
        String a = Host.newAccount("d3a", "secret1"), moderator = Host.newAccount("d3m", "secret1");
        Host.signIn(a, "secret1");
        try (ImPeer peer = ImPeer.connect(moderator)) {
            peer.send(a, master(RongJsonUtil.TYPE_MASTER_CHAT_OPEN, moderator, a, ""));
            MasterChatActivity chat = Device.awaitAppStart(MasterChatActivity.class);
            peer.send(a, master(RongJsonUtil.TYPE_MASTER_CHAT_ACCEPT, moderator, a, "how can I help?"));
            Host.await("the moderator's message", () -> Device.screen(chat).contains("how can I help?"));

            EditText input = chat.findViewById(R.id.et_msg);
            input.setText("my tokens are gone");
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            assertEquals("my tokens are gone", peer.next(RongJsonUtil.TYPE_CHAT).getString("message"));
            assertTrue(Device.screen(chat).contains("my tokens are gone"));

            chat.onBackPressed();
            assertTrue(!chat.isFinishing());
            peer.send(a, master(RongJsonUtil.TYPE_CLOSE, moderator, a, ""));
            Host.await("the chat closed", () -> { Device.screen(chat); return chat.isFinishing(); });
        }
    }

    private static String master(String type, String moderator, String user, String message) {
        return RongJsonUtil.buildRongJson("0", message, type, moderator, "Moderator", "1", "", user, "", "", "0",
                "" + System.currentTimeMillis());
    }

    @Test
    public void strangersMessagesGoToTheSayHiFolderAndOpenTheChat() throws Exception {
        String a = Host.newAccount("d4a", "secret1"), c = Host.newAccount("d4c", "secret1");
        MainActivity main = Host.signIn(a, "secret1");
        try (ImPeer stranger = ImPeer.connect(c)) {
            stranger.send(a, ImPeer.text(c, a, "hi, we have not met"));
            Device.tapRow(main, Device.inbox(main), "Say Hi");
            SayHiActivity folder = Host.awaitStart(main, SayHiActivity.class);
            Device.tapRow(folder, folder.findViewById(R.id.lv_messages), "hi, we have not met");
            ChatSingleActivity chat = Host.awaitStart(folder, ChatSingleActivity.class);
            Host.await("the stranger's message", () -> Device.screen(chat).contains("hi, we have not met"));
        }
    }

    @Test
    public void aSecretPartyInvitationOpensNoFolderForAUserWhoNeverPaid() throws Exception {
        String a = Host.newAccount("d4s", "secret1"), host = Host.newAccount("d4h", "secret1");
        Host.post("follow", "username", a, "follow_username", host, "type", "1");
        MainActivity main = Host.signIn(a, "secret1");
        Host.post("request-security", "u1", host, "ids", a + ",", "t", "party", "access", "25", "p", "0");
        try (ImPeer peer = ImPeer.connect(host)) {
            peer.send(a, ImPeer.text(host, a, "did you get my invitation?"));
            Device.inbox(main);
            Host.await("the host's message", () -> Device.screen(main).contains("did you get my invitation?"));
            assertTrue(!Device.screen(main).contains("Secret Party"));
            assertEquals(0, GreenDaoUtil.querySecretPartyMessages(a).size());
        }
    }
}
