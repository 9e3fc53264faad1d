package com.zenrafen.live.cake.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.OnlineUserBean;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.common.WebActivity;
import com.zenrafen.live.cake.module.login.LoginActivity;
import com.zenrafen.live.cake.module.settings.activity.EditProfileActivity;
import com.zenrafen.live.cake.module.settings.activity.ProfileActivity;
import com.zenrafen.live.cake.module.settings.activity.SettingsActivity;

import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Settings and profile, from the Me tab, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Each test starts signed out (no stored account signs itself in). */
    @Before
    public void signedOut() {
        LocalUserInfo.clearUserData();
        App.hs2Token = "";
    }

    /** Lets the last click's debounce end, so the next test's clicks pass. */
    @After
    public void settle() {
        Host.settle(100);
    }

    private static <T extends Fragment> T tab(MainActivity main, int button, Class<T> type) {
        main.findViewById(button).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a view of the Me tab once the previous click has passed (ButterKnife debounces). */
    private static void click(View root, int id) {
        Host.settle(50);
        root.findViewById(id).performClick();
    }

    private static Dialog awaitDialog(final Dialog before) {
        Host.await("a dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Host.settle(50);
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the server shows the user online to others (connected and not hidden). */
    private static boolean onlineOnServer(String name) {
        return Host.post("getUserDiscoverInfo", "username", name, "username2", name).optBoolean("isOnline");
    }

    @Test
    public void editMyProfileFromTheMeTab() {
        String name = Host.newAccount("h1", "secret1");
        Host.post("follow", "username", Host.newAccount("h1fan", "secret1"), "follow_username", name, "type", "1");
        MainActivity main = Host.signIn(name, "secret1");
        final View me = tab(main, R.id.tb_settings, SettingsFragment.class).getView();
        Host.await("fans count", () -> text(me, R.id.tx_fans_num).equals("1"));
        assertEquals(Host.post("getTokens", "username", name).optString("amount"), text(me, R.id.tv_token_setting));
        // the free-diamonds entry the login hides leaves no gap on the tab
        assertEquals(View.GONE, me.findViewById(R.id.item_free_diamonds).getVisibility());

        click(me, R.id.riv_head);
        ProfileActivity profile = Host.follow(main, ProfileActivity.class);
        profile.findViewById(R.id.tv_edit).performClick();
        final EditProfileActivity edit = Host.follow(profile, EditProfileActivity.class);
        edit.findViewById(R.id.tv_nickname).performClick();
        Dialog nameDialog = awaitDialog(null);
        ((EditText) nameDialog.findViewById(R.id.edt_names)).setText("Rosa Blue");
        nameDialog.findViewById(R.id.tx_confirm).performClick();
        edit.findViewById(R.id.rb_female).performClick();
        edit.findViewById(R.id.bt_save).performClick();
        Host.await("profile saved", edit::isFinishing);

        JSONObject onServer = Host.post("getUserInfo_2", "username", name);
        assertEquals("Rosa Blue", onServer.optString("nickname"));
        assertEquals(2, onServer.optInt("gender"));
        assertEquals("Rosa Blue", LocalUserInfo.getUserInfo().getNickname());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(profile);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
        assertEquals("Rosa Blue", text(profile.getWindow().getDecorView(), R.id.tv_nickname));
    }

    @Test
    public void anEmptyNicknameIsNotSaved() {
        String name = Host.newAccount("h1e", "secret1");
        MainActivity main = Host.signIn(name, "secret1");
        click(tab(main, R.id.tb_settings, SettingsFragment.class).getView(), R.id.riv_head);
        ProfileActivity profile = Host.follow(main, ProfileActivity.class);
        profile.findViewById(R.id.tv_edit).performClick();
        EditProfileActivity edit = Host.follow(profile, EditProfileActivity.class);
        edit.findViewById(R.id.tv_nickname).performClick();
        Dialog nameDialog = awaitDialog(null);
        ((EditText) nameDialog.findViewById(R.id.edt_names)).setText("  ");
        nameDialog.findViewById(R.id.tx_confirm).performClick();
        String before = Host.post("getUserInfo_2", "username", name).optString("nickname");
        edit.findViewById(R.id.bt_save).performClick();
        assertEquals(edit.getString(R.string.text_enter), text(awaitDialog(nameDialog).getWindow().getDecorView(), android.R.id.message));
        assertFalse(edit.isFinishing());
        assertEquals(before, Host.post("getUserInfo_2", "username", name).optString("nickname"));
    }

    @Test
    public void hideMeAndTakeCallsOnlyFromFriends() {
        final String name = Host.newAccount("h2", "secret1");
        MainActivity main = Host.signIn(name, "secret1");
        final View me = tab(main, R.id.tb_settings, SettingsFragment.class).getView();
        Host.await("online on the server", () -> onlineOnServer(name));

        click(me, R.id.item_online_status);
        awaitDialog(null).findViewById(R.id.tvHide).performClick();
        Host.await("shown invisible", () -> text(me, R.id.tv_online_status).equals(main.getString(R.string.settings_invisible)));
        assertFalse(onlineOnServer(name));

        click(me, R.id.item_online_amount);
        awaitDialog(null).findViewById(R.id.tvNotAccept).performClick();
        Host.await("friends only", () -> text(me, R.id.tv_online_amount).equals(main.getString(R.string.settings_only_invite_friends)));
        assertEquals("0", LocalUserInfo.getUserInfo().getOnline_gift_amount());
        JSONObject call = Host.post("discovery-call", "c_name", Host.newAccount("h2caller", "secret1"), "r_name", name);
        assertEquals(0, call.optInt("success"));
    }

    @Test
    public void contactCustomerService() {
        String name = Host.newAccount("h3", "secret1");
        MainActivity main = Host.signIn(name, "secret1");
        View me = tab(main, R.id.tb_settings, SettingsFragment.class).getView();

        click(me, R.id.item_customer_service);
        AlertDialog choice = (AlertDialog) awaitDialog(null);
        choice.getListView().performItemClick(null, 1, 1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog form = awaitDialog(choice);
        ((EditText) form.findViewById(R.id.editText)).setText("The replay does not start");
        form.findViewById(R.id.send_button).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("The replay does not start", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("email:" + name));

        click(me, R.id.item_customer_service);
        choice = (AlertDialog) awaitDialog(form);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) awaitDialog(choice)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await("the request form", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("Missing Tokens After Purchase", shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void webPagesSecurityCodeCacheAndRating() throws Exception {
        String name = Host.newAccount("h4", "secret1");
        MainActivity main = Host.signIn(name, "secret1");
        final View me = tab(main, R.id.tb_settings, SettingsFragment.class).getView();

        click(me, R.id.item_faqs);
        WebActivity web = Host.follow(main, WebActivity.class);
        assertEquals(Host.server() + "/faq", shadowOf(web).getNextStartedActivity().getDataString());
        // the two promoted apps, each with the title the login reply gives and its own page
        String[][] promoted = {{"More apps from us", "/promo2"}, {"Our other apps", "/promo"}};
        int[] rows = {R.id.item_fuzz, R.id.item_cam};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(promoted[i][0], text(me.findViewById(rows[i]), R.id.tv_setting_title));
            click(me, rows[i]);
            web = Host.follow(main, WebActivity.class);
            assertEquals(Host.server() + promoted[i][1], shadowOf(web).getNextStartedActivity().getDataString());
        }

        File junk = new File(main.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        click(me, R.id.item_cache);
        Host.await("cache cleared", () -> !junk.exists() && text(me, R.id.tv_cache).equals("0.0MB"));

        click(me, R.id.item_rate_brozai);
        Dialog rate = awaitDialog(null);
        rate.findViewById(R.id.btn_rate_now).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        click(me, R.id.item_security_code);
        AlertDialog code = (AlertDialog) awaitDialog(rate);
        String expected = Host.post("getCode", "username", name, "hs2", App.hs2Token).optString("message");
        assertEquals(expected, ((TextView) code.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void signOutReturnsToLogin() {
        final String name = Host.newAccount("h5", "secret1");
        MainActivity main = Host.signIn(name, "secret1");
        View me = tab(main, R.id.tb_settings, SettingsFragment.class).getView();
        Host.await("online on the server", () -> onlineOnServer(name));

        click(me, R.id.item_sign_out);
        Host.follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", App.hs2Token);
        Host.await("offline on the server", () -> !onlineOnServer(name));
    }

    @Test
    public void discoverPreferencesFilterTheOnlineUsers() throws Exception {
        String name = Host.newAccount("h6", "secret1");
        String him = Host.newAccount("h6m", "secret1"), her = "h6f" + System.nanoTime() + "@mail.example";
        Host.post("signup", "username", her, "password", "secret1", "var1", "c", "uuid", "host", "nickname", "h6f", "gender", "2");
        Socket[] others = {Host.online(him), Host.online(her)};
        try {
            MainActivity main = Host.signIn(name, "secret1");
            final DiscoverFragment discover = tab(main, R.id.tb_video, DiscoverFragment.class);
            final GridView grid = discover.getView().findViewById(R.id.online_grid);
            // the tab refreshes 150 ms after it opens; the host's clock moves only when told
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Host.await("both online", () -> grid.getAdapter().getCount() >= 2);

            click(discover.getView(), R.id.iv_setting);
            Intent started = shadowOf(main).peekNextStartedActivity();
            SettingsActivity settings = Host.follow(main, SettingsActivity.class);
            settings.findViewById(R.id.rb_female).performClick();
            settings.findViewById(R.id.iv_back).performClick();
            assertTrue(settings.isFinishing());
            shadowOf(main).receiveResult(started, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

            Host.await("only women shown", () -> {
                boolean herShown = false;
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    OnlineUserBean user = (OnlineUserBean) grid.getAdapter().getItem(i);
                    if (user.getGender() != 2) {
                        return false;
                    }
                    herShown |= user.getUsername().equals(her);
                }
                return herShown;
            });
            assertEquals("2", LocalUserInfo.getStandardSex());
        } finally {
            for (Socket s : others) {
                s.disconnect();
            }
        }
    }
}
