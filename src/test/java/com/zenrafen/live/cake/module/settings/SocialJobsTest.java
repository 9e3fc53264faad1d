package com.zenrafen.live.cake.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AboutFollowDialog;
import com.zenrafen.live.cake.common.dialog.UserProfileDialog;
import com.zenrafen.live.cake.model.bean.FansInfoBean;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.model.bean.OnlineUserBean;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.login.LoginActivity;
import com.zenrafen.live.cake.module.login.PhoneNumberActivity;
import com.zenrafen.live.cake.module.login.SignActivity;
import com.zenrafen.live.cake.module.login.SignAgreeActivity;
import com.zenrafen.live.cake.module.login.SignFinishActivity;
import com.zenrafen.live.cake.module.login.SplashActivity;
import com.zenrafen.live.cake.module.settings.activity.BlockedActivity;
import com.zenrafen.live.cake.module.settings.activity.BouncersActivity;
import com.zenrafen.live.cake.module.settings.activity.DiscoverInfoActivity;
import com.zenrafen.live.cake.module.settings.activity.EarnTokensActivity;
import com.zenrafen.live.cake.module.settings.activity.FollowListActivity;
import com.zenrafen.live.cake.module.settings.activity.FreeDiamondsActivity;
import com.zenrafen.live.cake.module.settings.activity.GetFreeDiamondsActivity;
import com.zenrafen.live.cake.module.settings.activity.InviteCodeActivity;
import com.zenrafen.live.cake.module.settings.activity.InviteFriendActivity;
import com.zenrafen.live.cake.module.settings.activity.MyContactsActivity;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Follow, block and invite, from the launcher, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /** Each test starts signed out. */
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

    @Test
    public void aUsersCardAndProfile() {
        String me = Host.newAccount("i1", "secret1"), star = Host.newAccount("i1s", "secret1"), fan = Host.newAccount("i1n", "secret1");
        follow(star, me);
        follow(fan, star);
        MainActivity main = Host.signIn(me, "secret1");
        FollowListActivity fans = list(main, R.id.rl_item_fans, star);
        Dialog card = card(fans, star);
        String nick = nickname(star);
        assertEquals(nick, text(card, R.id.dialog_user_nickname));
        assertEquals("1", text(card, R.id.dialog_user_fans));
        assertEquals("1", text(card, R.id.dialog_user_followed));

        Host.click(card.findViewById(R.id.container));
        UserProfileDialog profile = Host.follow(fans, UserProfileDialog.class);
        final View header = profile.getWindow().getDecorView();
        Host.await("profile filled", () -> header.findViewById(R.id.follow_button).getVisibility() == View.VISIBLE);
        assertEquals(nick, text(header, R.id.nickname_text));
        assertEquals("1", text(header, R.id.follower_text));
        assertEquals("1", text(header, R.id.following_text));
    }

    @Test
    public void theirFollowersAndFollowingFromDiscover() throws Exception {
        String me = Host.newAccount("i1d", "secret1"), star = Host.newAccount("i1ds", "secret1"),
                fan = Host.newAccount("i1df", "secret1"), idol = Host.newAccount("i1di", "secret1");
        follow(fan, star);
        follow(star, idol);
        Socket online = Host.online(star);
        try {
            MainActivity main = Host.signIn(me, "secret1");
            main.findViewById(R.id.tb_video).performClick();
            final GridView grid = fragment(main, DiscoverFragment.class).getView().findViewById(R.id.online_grid);
            // the tab refreshes 150 ms after it opens
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Host.await("star online", () -> position(grid, star) >= 0);
            grid.performItemClick(null, position(grid, star), 0);
            DiscoverInfoActivity info = Host.follow(main, DiscoverInfoActivity.class);
            final View screen = info.getWindow().getDecorView();
            Host.await("counts", () -> text(screen, R.id.tv_fans).equals("1"));
            assertEquals("1", text(screen, R.id.tv_follows));

            Host.click(info.findViewById(R.id.show_fans));
            assertEquals(fan, onlyOne(Host.follow(info, AboutFollowDialog.class)));
            Host.settle(50);
            Host.click(info.findViewById(R.id.show_follows));
            assertEquals(idol, onlyOne(Host.follow(info, AboutFollowDialog.class)));

            click(screen, R.id.iv_follow);
            Host.await("followed on the server", () -> relation(me, star) == 1);
            assertTrue(info.findViewById(R.id.iv_unfollow).isShown());
            click(screen, R.id.iv_unfollow);
            Host.await("unfollowed on the server", () -> relation(me, star) == 0);
        } finally {
            online.disconnect();
        }
    }

    @Test
    public void followAFanBackAndUnfollowFromTheProfile() {
        String me = Host.newAccount("i2", "secret1"), fan = Host.newAccount("i2f", "secret1");
        follow(fan, me);
        MainActivity main = Host.signIn(me, "secret1");
        FollowListActivity fans = list(main, R.id.rl_item_fans, fan);
        Dialog card = card(fans, fan);
        Host.click(card.findViewById(R.id.follow_btn));
        Host.await("friends on the server", () -> relation(me, fan) == 2);
        String nick = nickname(fan);
        assertEquals(String.format(fans.getString(R.string.user_follow_done), nick), text(awaitMessage(card), android.R.id.message));
        fans.finish();

        FollowListActivity friends = list(main, R.id.rl_item_follow, fan);
        Dialog card2 = card(friends, fan);
        Host.click(card2.findViewById(R.id.container));
        UserProfileDialog profile = Host.follow(friends, UserProfileDialog.class);
        final View header = profile.getWindow().getDecorView();
        Host.await("unfollow shown", () -> header.findViewById(R.id.unfollow_button).getVisibility() == View.VISIBLE);
        Host.click(header.findViewById(R.id.unfollow_button));
        Host.await("unfollowed on the server", () -> relation(me, fan) == 0);
        assertEquals(String.format(profile.getString(R.string.unfollowed), nick), text(awaitMessage(card2), android.R.id.message));
        assertEquals(View.VISIBLE, header.findViewById(R.id.follow_button).getVisibility());
    }

    @Test
    public void blockFromTheCardAndUnblockFromMyList() {
        String me = Host.newAccount("i3", "secret1"), pest = Host.newAccount("i3p", "secret1");
        follow(pest, me);
        MainActivity main = Host.signIn(me, "secret1");
        FollowListActivity fans = list(main, R.id.rl_item_fans, pest);
        Dialog card = card(fans, pest);
        Host.click(card.findViewById(R.id.dialog_user_more));
        Dialog more = awaitDialog(card);
        Host.click(more.findViewById(R.id.block));
        AlertDialog confirm = (AlertDialog) awaitMessage(more);
        Host.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        Host.await("blocked on the server", () -> blocks(me, pest));
        Host.await("blocked here", () -> LiveKit.isBlocked(pest));
        fans.finish();

        click(me(main), R.id.item_blocked);
        BlockedActivity blocked = Host.follow(main, BlockedActivity.class);
        final ListView list = blocked.findViewById(R.id.sm_list);
        Host.await("blocked listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // the row's unblock button, beside it in the row's swipe menu
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        Host.click(((ViewGroup) row.getChildAt(1)).getChildAt(0));
        Host.click(((AlertDialog) awaitMessage(confirm)).getButton(DialogInterface.BUTTON_POSITIVE));
        Host.await("unblocked on the server", () -> !blocks(me, pest));
        Host.await("list emptied", () -> list.getAdapter().getCount() == 0);
        assertFalse(LiveKit.isBlocked(pest));
    }

    @Test
    public void myFriendsFansAndFollowingLists() {
        String me = Host.newAccount("i4", "secret1"), friend = Host.newAccount("i4f", "secret1"),
                fan = Host.newAccount("i4n", "secret1"), idol = Host.newAccount("i4d", "secret1");
        follow(me, friend);
        follow(friend, me);
        follow(fan, me);
        follow(me, idol);
        MainActivity main = Host.signIn(me, "secret1");
        FollowListActivity following = list(main, R.id.rl_item_follow, idol);
        assertEquals(Arrays.asList(friend, idol), names(following));
        assertEquals(main.getString(R.string.following), text(following.findViewById(R.id.title_bar), R.id.tv_title));
        assertEquals(Arrays.asList(friend, fan), names(list(main, R.id.rl_item_fans, fan)));
        assertEquals(Arrays.asList(friend, idol), names(list(main, R.id.l_item_points, idol)));
    }

    @Test
    public void searchUsersByName() {
        String me = Host.newAccount("i4q", "secret1"), other = Host.newAccount("i4w", "secret1");
        MainActivity main = Host.signIn(me, "secret1");
        click(me(main), R.id.item_free_tokens);
        FollowListActivity search = Host.follow(main, FollowListActivity.class);
        SearchView field = search.findViewById(R.id.search_view);
        final TextView none = search.findViewById(R.id.tv_no_match);
        field.setQuery(nickname(other), true);
        Host.await("found", () -> names(search).contains(other));
        assertEquals(View.GONE, none.getVisibility());
        field.setQuery("nobody" + System.nanoTime(), true);
        Host.await("no match", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, names(search).size());
    }

    @Test
    public void myBouncersAreListedAndRemoved() {
        String me = Host.newAccount("i5", "secret1"), helper = Host.newAccount("i5b", "secret1");
        assertEquals(1, Host.post("editBouncer", "username", me, "username2", helper, "type", "1").optInt("success"));
        MainActivity main = Host.signIn(me, "secret1");
        click(me(main), R.id.item_bouncers);
        BouncersActivity bouncers = Host.follow(main, BouncersActivity.class);
        final RecyclerView lv = bouncers.findViewById(R.id.lv);
        Host.await("listed", () -> lv.getAdapter() != null && lv.getAdapter().getItemCount() == 1);
        frame(bouncers);
        View row = lv.getChildAt(0);
        assertEquals(helper, text(row, R.id.tv_username));
        // a tap on the row slides its delete button open
        Host.click((View) row.findViewById(R.id.tv_username).getParent());
        Host.settle(300);
        frame(bouncers);
        tapText(row, bouncers.getString(R.string.delete));
        Host.await("removed on the server", () -> Host.post("followType", "username", helper, "username2", me).optInt("status") == 0);
        Host.await("row removed", () -> lv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void inviteFriendsByMailSmsOrLink() {
        String me = Host.newAccount("i6", "secret1");
        String code = Host.post("login", "username", me, "password", "secret1", "var1", "v").optString("invite_code");
        joinWith(code);
        MainActivity main = Host.signIn(me, "secret1");
        click(me(main), R.id.item_earn_tokens);
        EarnTokensActivity earn = Host.follow(main, EarnTokensActivity.class);
        Host.click(earn.findViewById(R.id.item_invite));
        final InviteFriendActivity invite = Host.follow(earn, InviteFriendActivity.class);
        final View screen = invite.getWindow().getDecorView();
        String link = Host.server() + "/promoteShare?code=" + code;
        assertEquals(link, text(screen, R.id.tvShareUrl));
        Host.await("invites counted", () -> text(screen, R.id.tvInviteNum).equals("1"));
        assertEquals("20", text(screen, R.id.tvEarnNum));
        Host.await("tips", () -> text(screen, R.id.tvTips1).equals(invite.getString(R.string.invite_tips1, "20")));

        Host.click(invite.findViewById(R.id.btnInviteByEmail));
        Intent mail = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        click(screen, R.id.btnInviteBySMS);
        assertTrue(shadowOf(invite).getNextStartedActivity().getStringExtra("sms_body").contains(link));
        click(screen, R.id.btnCopyLink);
        assertEquals(link, clipboard(invite));
        assertEquals(link, shadowOf(invite).getNextStartedActivity().getStringExtra("weB_Url"));
    }

    @Test
    public void chooseMyInvitationCodeShareItAndInviteAContact() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        String me = Host.newAccount("i6d", "secret1"), other = Host.newAccount("i6o", "secret1");
        String taken = "T" + System.nanoTime() % 1000000;
        assertEquals(1, Host.post("submitPromoteCode", "username", other, "code", taken).optInt("success"));
        MainActivity main = Host.signIn(me, "secret1");
        // the Me tab binds the entry, though the login's showGetFreeDiamonds keeps it hidden
        click(me(main), R.id.item_free_diamonds);
        GetFreeDiamondsActivity get = Host.follow(main, GetFreeDiamondsActivity.class);
        Host.click(get.findViewById(R.id.btn_invite_code));
        InviteCodeActivity enter = Host.follow(get, InviteCodeActivity.class);
        EditText field = enter.findViewById(R.id.edit_invite_code);
        field.setText("ab1");
        Host.click(enter.findViewById(R.id.btn_submit));
        Dialog tooShort = awaitMessage(null);
        assertEquals("Invitation codes are not less than 4 digits", text(tooShort, android.R.id.message));
        field.setText(taken);
        click(enter.getWindow().getDecorView(), R.id.btn_submit);
        Dialog refused = awaitMessage(tooShort);
        assertEquals("This invitation code is taken, please choose another", text(refused, android.R.id.message));
        click(enter.getWindow().getDecorView(), R.id.assign_invite_code);
        final String mine = field.getText().toString();
        assertTrue(mine, mine.matches("[A-Za-z0-9]{4,10}"));
        Host.click(enter.findViewById(R.id.btn_submit));
        Host.click(((AlertDialog) awaitMessage(refused)).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(mine, Host.post("login", "username", me, "password", "secret1", "var1", "v").optString("promoteCode"));
        assertEquals(mine, LocalUserInfo.getUserInfo().getPromoteCode());

        final FreeDiamondsActivity free = Host.follow(enter, FreeDiamondsActivity.class);
        final View screen = free.getWindow().getDecorView();
        assertEquals("My Code:" + mine, text(screen, R.id.title_my_code));
        Host.click(free.findViewById(R.id.btn_copy));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        String link = "http://www.app.example/promoteShare?code=" + mine + "&network=app_share";
        assertEquals(link, clipboard(free));
        click(screen, R.id.btn_share);
        Intent chooser = shadowOf(free).getNextStartedActivity();
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // a friend joins with my code; my invites show when I come back to the screen
        joinWith(mine);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(free);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(free);
        Host.await("my invites", () -> text(screen, R.id.tx_get_diamonds).equals(free.getString(R.string.invite_result_many, 1, 20)));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(screen, R.id.btn_contacts);
        MyContactsActivity contacts = Host.follow(free, MyContactsActivity.class);
        ListView lv = contacts.findViewById(R.id.lv);
        Host.click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.bt_invite));
        Host.await("Ann invited", () -> LocalUserInfo.getContacts(me).size() == 1);
        assertEquals("7", LocalUserInfo.getContacts(me).get(0).getContactId());
        final View finish = contacts.findViewById(R.id.contact_finish);
        Host.await("upload offered", () -> finish.getVisibility() == View.VISIBLE);
        Host.click(finish);
        Host.await("uploaded", () -> finish.getVisibility() == View.GONE);
        assertEquals(0, Host.post("getEarntokensList", "username", me).optJSONArray("task").length());
    }

    @Test
    public void aNewAccountEntersTheCodeOfItsInviter() {
        String friend = Host.newAccount("i6i", "secret1"), code = "F" + System.nanoTime() % 1000000;
        assertEquals(1, Host.post("submitPromoteCode", "username", friend, "code", code).optInt("success"));
        int before = Host.post("getTokens", "username", friend).optInt("amount");
        String name = "i6n" + System.nanoTime() + "@mail.example";
        signUp(name);
        Host.await("the code asked for", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.layout_invite_code_input) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText field = ask.findViewById(R.id.layout_invite_code_input);
        field.setText("NOBODY1");
        Host.click(ask.findViewById(R.id.layout_invite_code_confirm_bt));
        Dialog refused = awaitMessage(ask);
        assertEquals("Invalid invitation code", text(refused, android.R.id.message));
        Host.click(((AlertDialog) refused).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(ask.isShowing());
        field.setText(code.toLowerCase());
        Host.click(ask.findViewById(R.id.layout_invite_code_confirm_bt));
        assertTrue(text(awaitMessage(refused), android.R.id.message).startsWith("Thanks!"));
        assertFalse(ask.isShowing());
        assertEquals(before + 20, Host.post("getTokens", "username", friend).optInt("amount"));
        JSONObject invited = Host.post("getInviteInfo", "username", friend).optJSONArray("inviteList").optJSONObject(0);
        assertEquals(name, invited.optString("username"));
    }

    private static void follow(String who, String whom) {
        assertEquals(1, Host.post("follow", "username", who, "follow_username", whom, "type", "1").optInt("success"));
    }

    /** 0 none, 1 a follows b, 2 friends (the server's answer). */
    private static int relation(String a, String b) {
        return Host.post("checkIfFollow", "username", a, "username2", b).optInt("message");
    }

    private static boolean blocks(String who, String whom) {
        return Host.post("checkIfFollow_new", "username", whom, "username2", who).optInt("ifblock") == 1;
    }

    private static String nickname(String name) {
        return Host.post("getUserInfo_2", "username", name).optString("nickname");
    }

    /** Another account signs up with the code. */
    private static void joinWith(String code) {
        Host.post("signup", "username", "i6j" + System.nanoTime() + "@mail.example", "password", "secret1", "var1", "c",
                "uuid", "host", "invite_code", code);
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The Me tab. */
    private static View me(MainActivity main) {
        main.findViewById(R.id.tb_settings).performClick();
        return fragment(main, SettingsFragment.class).getView();
    }

    /** Taps a view once the previous tap has passed (ButterKnife debounces). */
    private static void click(View root, int id) {
        Host.settle(50);
        Host.click(root.findViewById(id));
    }

    /** Opens one of the Me tab's user lists and waits until it shows the user. */
    private static FollowListActivity list(MainActivity main, int entry, final String shown) {
        click(me(main), entry);
        final FollowListActivity list = Host.follow(main, FollowListActivity.class);
        Host.await(shown + " listed", () -> names(list).contains(shown));
        return list;
    }

    private static List<String> names(FollowListActivity list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = ((ListView) list.findViewById(R.id.lv)).getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(((FollowUserBean) a.getItem(i)).getUsername());
        }
        return out;
    }

    /** Taps the user's row and waits for the user's card to fill. */
    private static Dialog card(FollowListActivity list, String name) {
        ListView lv = list.findViewById(R.id.lv);
        Host.click(lv.getAdapter().getView(names(list).indexOf(name), null, lv));
        final Dialog card = awaitDialog(null);
        Host.await("card filled", () -> card.findViewById(R.id.dialog_user_more).getVisibility() == View.VISIBLE);
        return card;
    }

    /** The one user an AboutFollowDialog lists. */
    private static String onlyOne(AboutFollowDialog dialog) {
        final ListView lv = dialog.findViewById(R.id.lv);
        Host.await("listed", () -> lv.getAdapter().getCount() == 1);
        return ((FansInfoBean) lv.getAdapter().getItem(0)).getUsername();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Waits for a message dialog other than the given one. */
    private static Dialog awaitMessage(final Dialog before) {
        Host.await("a message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog awaitDialog(final Dialog before) {
        Host.await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String clipboard(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Lays out and draws the screen once, as the device does each frame (scrolling views move on). */
    private static void frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Taps the button that shows the text. */
    private static void tapText(View root, String text) {
        View v = withText(root, text);
        assertTrue("no " + text, v != null);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        Host.click(v);
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int position(GridView grid, String name) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (((OnlineUserBean) grid.getAdapter().getItem(i)).getUsername().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Signs up through the app's screens (e-mail, nickname, phone, terms) and returns the main screen. */
    private static MainActivity signUp(String name) {
        LoginActivity login = Host.follow(Host.launch(SplashActivity.class, new Intent()), LoginActivity.class);
        login.findViewById(R.id.sign).performClick();
        SignActivity sign = Host.follow(login, SignActivity.class);
        ((EditText) sign.findViewById(R.id.et_username)).setText(name);
        ((EditText) sign.findViewById(R.id.pwd)).setText("secret1");
        sign.findViewById(R.id.rb_female).performClick();
        sign.findViewById(R.id.bt_to_next).performClick();
        SignFinishActivity finish = Host.follow(sign, SignFinishActivity.class);
        ((EditText) finish.findViewById(R.id.et_nickname)).setText("Newbie");
        finish.findViewById(R.id.bt_finish).performClick();
        PhoneNumberActivity phone = Host.awaitStart(finish, PhoneNumberActivity.class);
        ((EditText) phone.findViewById(R.id.et_phone_input)).setText("5552224444");
        phone.findViewById(R.id.bt_save_phone).performClick();
        SignAgreeActivity agree = Host.awaitStart(phone, SignAgreeActivity.class);
        agree.findViewById(R.id.bt_agree).performClick();
        // each screen hands its result to the one that started it, as the system does
        Activity[] chain = {agree, phone, finish, sign, login};
        for (int i = 0; i + 1 < chain.length; i++) {
            shadowOf(chain[i + 1]).receiveResult(chain[i].getIntent(), shadowOf(chain[i]).getResultCode(), shadowOf(chain[i]).getResultIntent());
        }
        return Host.awaitStart(login, MainActivity.class);
    }

    /** The phone book on the device: one person with a number. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{"+15550107"});
                return phones;
            }
            MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            people.addRow(new Object[]{7, "Ann", 1});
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
}
