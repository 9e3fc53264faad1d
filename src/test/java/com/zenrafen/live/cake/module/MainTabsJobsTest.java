package com.zenrafen.live.cake.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.RankingsAdapter;
import com.zenrafen.live.cake.adapter.WatchAdapter;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.ChatUserInfo;
import com.zenrafen.live.cake.model.bean.FansAndCakersBean;
import com.zenrafen.live.cake.model.bean.HotListBean;
import com.zenrafen.live.cake.model.bean.LiveBean;
import com.zenrafen.live.cake.model.bean.TopVideosBean;
import com.zenrafen.live.cake.model.bean.OnlineUserBean;
import com.zenrafen.live.cake.module.everyone.activity.CallEveryoneActivity;
import com.zenrafen.live.cake.module.everyone.activity.ChatHistoryActivity;
import com.zenrafen.live.cake.module.everyone.activity.RoomActivity;
import com.zenrafen.live.cake.module.live.WatchFragment;
import com.zenrafen.live.cake.module.live.activity.RankingActivity;
import com.zenrafen.live.cake.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.cake.module.message.fragment.MessageFragment;
import com.zenrafen.live.cake.module.settings.DiscoverFragment;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.module.settings.activity.DiscoverInfoActivity;
import com.zenrafen.live.cake.module.settings.activity.HotListActivity;
import com.zenrafen.live.cake.ui.sticky.StickyRecyclerHeadersDecoration;
import com.zenrafen.live.cake.utils.DateUtils;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The main tabs, each from the launcher, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobsTest {

    private static <T extends Fragment> T tab(MainActivity main, int button, Class<T> type) {
        Host.click(main.findViewById(button));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void awaitText(String what, View root, String text) {
        Host.await(what, () -> Host.visibleText(root).contains(text));
    }

    /** Whether a row of the list's adapter holds the user (read with the row's own getter). */
    private static <T> boolean listed(Iterable<T> rows, java.util.function.Function<T, String> name, String user) {
        for (T row : rows) {
            if (user.equals(name.apply(row))) {
                return true;
            }
        }
        return false;
    }

    private static <T> java.util.List<T> rows(android.widget.Adapter adapter) {
        java.util.List<T> all = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            all.add((T) adapter.getItem(i));
        }
        return all;
    }

    private static String nick(String name) {
        return name.substring(0, name.indexOf('x'));
    }

    /** A gift from one user to another, sent as the giver's app does (a fixture of other users). */
    private static void gift(String from, String to, int amount) {
        String hs2 = Host.post("login", "username", from, "password", "secret1", "var1", "c", "uuid", "host").optString("sessionid");
        assertEquals(1, Host.post("sendGift", "username", from, "username2", to, "amount", "" + amount, "hs2", hs2).optInt("success"));
    }

    private static Dialog awaitDialog() {
        Host.await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void randomMatchOnTheEveryoneTabOpensTheRoomWithThePartnerOfThePickedGender() {
        String man = Host.newAccount("b1m", "secret1"), partner = "b1p" + System.nanoTime() % 100000 + "x@mail.example";
        Host.post("signup", "username", partner, "password", "secret1", "var1", "c", "uuid", "host", "nickname", nick(partner), "gender", "2");
        String me = Host.newAccount("b1", "secret1");
        // both wait for a man, so only the app's user is matched with either
        Host.post("sendCallEveryone", "username", man, "type", "1");
        Host.post("sendCallEveryone", "username", partner, "type", "1");
        MainActivity main = Host.signIn(me, "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.click(main.findViewById(R.id.ll_select_sex));
        Host.click(awaitDialog().findViewById(R.id.iv_girl));
        assertEquals(main.getString(R.string.female), ((TextView) main.findViewById(R.id.tv_sex)).getText().toString());
        Host.click(main.findViewById(R.id.to_match));
        CallEveryoneActivity call = Host.follow(main, CallEveryoneActivity.class);
        RoomActivity room = Host.awaitStart(call, RoomActivity.class);
        assertEquals(nick(partner), ((TextView) room.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(1, Host.post("getCallEveryoneRoom", "username", partner).optInt("status"));
        Host.post("cancelCallEveryone", "username", man);
    }

    @Test
    public void aGenderFilterWithoutTokensOffersToBuyThem() {
        String me = Host.newAccount("b1t", "secret1");
        gift(me, Host.newAccount("b1r", "secret1"), Host.post("getTokens", "username", me).optInt("amount"));
        MainActivity main = Host.signIn(me, "secret1");
        Host.click(main.findViewById(R.id.ll_select_sex));
        Host.click(awaitDialog().findViewById(R.id.iv_girl));
        Host.click(main.findViewById(R.id.to_match));
        AlertDialog ask = (AlertDialog) awaitDialog();
        assertEquals(main.getString(R.string.call_everyone_pay_tip), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        Host.click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Host.follow(main, BuyTokenActivity.class);
    }

    @Test
    public void historyListsTheEarlierMatchPartnersAndOpensTheirChat() {
        String partner = Host.newAccount("b2p", "secret1"), friend = Host.newAccount("b2f", "secret1");
        String me = Host.newAccount("b2", "secret1");
        for (String met : new String[] {friend, partner}) {
            Host.post("sendCallEveryone", "username", met, "type", "0");
            Host.post("sendCallEveryone", "username", me, "type", "0");
        }
        Host.post("follow", "username", me, "follow_username", friend, "type", "1");
        Host.post("follow", "username", friend, "follow_username", me, "type", "1");
        MainActivity main = Host.signIn(me, "secret1");
        Host.click(main.findViewById(R.id.to_history));
        ChatHistoryActivity history = Host.follow(main, ChatHistoryActivity.class);

        RecyclerView with = history.findViewById(R.id.rv_chat_with);
        Host.await("the friend and the suggestion", () -> with.getChildCount() == 2);
        StickyRecyclerHeadersDecoration<?> headers = (StickyRecyclerHeadersDecoration<?>) with.getItemDecorationAt(0);
        String[] names = {nick(friend), nick(partner)};
        String[] titles = {history.getString(R.string.conversation_tab_friend), history.getString(R.string.conversation_tab_suggestion)};
        for (int i = 0; i < 2; i++) {
            assertEquals(names[i], ((TextView) with.getChildAt(i).findViewById(R.id.tv_nickname)).getText().toString());
            View header = headers.getHeaderView(with, i);
            assertEquals(titles[i], ((TextView) header).getText().toString());
            assertTrue(header.getHeight() > 0 && with.getLayoutManager().getTopDecorationHeight(with.getChildAt(i)) == header.getHeight());
        }
        Host.click(with.getChildAt(0));
        android.content.Intent friendChat = shadowOf(history).getNextStartedActivity();
        assertEquals(ChatSingleActivity.class.getName(), friendChat.getComponent().getClassName());
        assertEquals(friend, ((ChatUserInfo) friendChat.getSerializableExtra("Chat_Single_Info")).getChatSingleUsername());
        Host.click(with.getChildAt(1));
        Host.await("the suggestion's card", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && nick(partner).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_nickname)).getText().toString()));
        assertNull(shadowOf(history).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        View list = history.findViewById(R.id.lv_history);
        awaitText("the partner listed", list, nick(partner));
        Host.click(((android.view.ViewGroup) list).getChildAt(0).findViewById(R.id.tv_chat));
        android.content.Intent chat = shadowOf(history).getNextStartedActivity();
        assertEquals(ChatSingleActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(partner, ((ChatUserInfo) chat.getSerializableExtra("Chat_Single_Info")).getChatSingleUsername());
        Host.click(((android.view.ViewGroup) list).getChildAt(0).findViewById(R.id.iv_delete_conversation));
        Host.await("the partner taken off", () -> !Host.visibleText(list).contains(nick(partner)));
    }

    @Test
    public void liveTabListsBroadcastsAndFavouritesInAListOrAGrid() {
        String host = Host.newAccount("b3h", "secret1"), privateHost = Host.newAccount("b3s", "secret1");
        String me = Host.newAccount("b3", "secret1");
        Host.post("request-live", "username", host);
        Host.post("request-private", "u1", privateHost, "ids", me);
        MainActivity main = Host.signIn(me, "secret1");
        WatchFragment watch = tab(main, R.id.tb_live, WatchFragment.class);
        RecyclerView list = watch.getView().findViewById(R.id.lv);
        WatchAdapter adapter = (WatchAdapter) list.getAdapter();
        Host.await("the broadcast listed", () -> listed(adapter.getData(), b -> ((LiveBean) b).getTalker_username1(), host));
        assertFalse(listed(adapter.getData(), b -> ((LiveBean) b).getTalker_username1(), privateHost));

        Host.click(watch.getView().findViewById(R.id.iv_change_grid));
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(2, LocalUserInfo.getInt("Live_list_style", 1));

        android.support.design.widget.TabLayout tabs = watch.getView().findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        awaitText("the private party among the favourites", list, nick(privateHost));
        Host.click(list.getChildAt(0).findViewById(R.id.fl_live_root_fl));
        assertEquals(Host.post("get-live", "username", privateHost).optString("room_no"),
                shadowOf(main).getNextStartedActivity().getStringExtra("LiVE_rOom_nO"));
    }

    @Test
    public void rankingsOfStreamersGiftersAndVideos() {
        String streamer = Host.newAccount("b4s", "secret1"), giver = Host.newAccount("b4g", "secret1");
        String me = Host.newAccount("b4", "secret1");
        gift(giver, streamer, 90);
        String story = "b4story" + System.nanoTime();
        Host.post("saveVideo", "username", streamer, "story", story, "time", "10");
        Host.post("storyPlay", "storyId", story);
        MainActivity main = Host.signIn(me, "secret1");
        WatchFragment watch = tab(main, R.id.tb_live, WatchFragment.class);
        Host.click(watch.getView().findViewById(R.id.iv_ranking));
        RankingActivity ranking = Host.follow(main, RankingActivity.class);
        RankingsAdapter list = (RankingsAdapter) ((RecyclerView) ranking.findViewById(R.id.rl)).getAdapter();
        Host.await("the streamer in the hour", () -> listed(list.getData(), FansAndCakersBean::getUsername, streamer));

        tap(ranking, R.id.rbGiver);
        Host.await("the giver today", () -> listed(list.getData(), FansAndCakersBean::getUsername, giver));
        tap(ranking, R.id.rb_alltime);
        Host.await("the giver of all time", () -> listed(list.getData(), FansAndCakersBean::getUsername, giver));
        tap(ranking, R.id.rbVideo);
        Host.await("the streamer's video today", () -> listed(list.getData(), FansAndCakersBean::getUsername, streamer));
        TopVideosBean video = null;
        for (FansAndCakersBean row : list.getData()) {
            video = row.getUsername().equals(streamer) ? (TopVideosBean) row : video;
        }
        assertEquals(1, video.getVidCount());
    }

    /** A tap on a ranking button once the last load let go of the buttons. */
    private static void tap(Activity screen, int id) {
        Host.await("buttons enabled", () -> screen.findViewById(id).isEnabled());
        screen.findViewById(id).performClick();
        Host.settle(20);
    }

    @Test
    public void inboxShowsConversationsFromTheServerAndNewMessagesWithBadges() throws Exception {
        String friend = Host.newAccount("b5f", "secret1"), other = Host.newAccount("b5o", "secret1");
        String me = Host.newAccount("b5", "secret1");
        for (String partner : new String[]{friend, other}) {
            Host.post("follow", "username", me, "follow_username", partner, "type", "1");
            Host.post("interaction_new", "username1", me, "username2", partner);
        }
        long fiveDaysAgo = DateUtils.getTimeDaysAgo(5);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            MainActivity main = Host.signIn(me, "secret1");
            MessageFragment inbox = tab(main, R.id.tb_message, MessageFragment.class);
            View list = inbox.getView().findViewById(R.id.lv);
            awaitText("the earlier partners from the server", list, nick(friend));
            awaitText("the earlier partners from the server", list, nick(other));
            // dated five days back
            long seeded = GreenDaoUtil.queryChatMessages(me, other).get(0).getDate();
            assertTrue(fiveDaysAgo <= seeded && seeded <= DateUtils.getTimeDaysAgo(5));
            awaitText("the earlier partners' date", list, DateUtils.formatTimeOrDate(new java.util.Date(seeded)));

            sendPrivate(friend, me, "hello b5");
            awaitText("the friend's message", list, "hello b5");
            Host.await("one unread", () -> main.tvBadage.getVisibility() == View.VISIBLE && main.tvBadage.getText().toString().equals("1"));

            SearchView search = inbox.getView().findViewById(R.id.searchView);
            search.setQuery(nick(other), false);
            Host.await("only the one searched for", () -> !Host.visibleText(list).contains(nick(friend)));
            assertTrue(Host.visibleText(list).contains(nick(other)));
            search.setQuery("", false);

            awaitText("all back", list, nick(friend));
            Host.click(swipeMenuItem(list, nick(other), main.getString(R.string.label_delete)));
            Host.await("the conversation deleted", () -> GreenDaoUtil.queryChatMessages(me, other).isEmpty()
                    && !Host.visibleText(list).contains(nick(other)));
            assertNull(crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Swipes the row that shows the name to the left, as a finger does, and returns its menu item with the label. */
    private static View swipeMenuItem(View list, String name, String label) {
        android.view.ViewGroup rows = (android.view.ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (Host.visibleText(row).contains(name)) {
                long t = android.os.SystemClock.uptimeMillis();
                float x = row.getWidth() - 5, y = row.getHeight() / 2f;
                row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                for (int step = 1; step <= 10; step++) {
                    row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * step, android.view.MotionEvent.ACTION_MOVE, x - x * step / 10, y, 0));
                }
                row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, 0, y, 0));
                View item = withText(row, label);
                while (!item.hasOnClickListeners()) {
                    item = (View) item.getParent();
                }
                return item;
            }
        }
        throw new AssertionError("no row of " + name);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Another user's phone sends a text through the server's IM relay. */
    private static void sendPrivate(String from, String to, String text) throws Exception {
        IO.Options o = new IO.Options();
        o.forceNew = true;
        o.reconnection = false;
        o.query = "token=" + Host.post("rc/v2", "userId", from).getString("token");
        Socket peer = IO.socket(Host.server() + "/im", o);
        BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
        peer.on("im-ready", a -> {
            String content = RongJsonUtil.buildTextJson("1", text, RongJsonUtil.TYPE_TEXT, from, nick(from), "1", "", to, nick(to), "", "0",
                    "" + System.currentTimeMillis());
            try {
                peer.emit("im-send", new Object[]{new JSONObject().put("type", "PRIVATE").put("targetId", to).put("content", content)},
                        (Ack) b -> replies.add(b[0]));
            } catch (Exception e) {
                replies.add(e);
            }
        });
        peer.connect();
        try {
            assertEquals(0, ((JSONObject) replies.poll(10, TimeUnit.SECONDS)).getInt("code"));
        } finally {
            peer.close();
        }
    }

    @Test
    public void discoverFiltersOnlineUsersShowsAProfileAndTheHotList() throws Exception {
        String him = Host.newAccount("b6m", "secret1"), her = "b6f" + System.nanoTime() % 100000 + "x@mail.example";
        Host.post("signup", "username", her, "password", "secret1", "var1", "c", "uuid", "host", "nickname", nick(her), "gender", "2");
        gift(him, her, 80);
        String me = Host.newAccount("b6", "secret1");
        Socket[] others = {Host.online(him), Host.online(her)};
        try {
            MainActivity main = Host.signIn(me, "secret1");
            DiscoverFragment discover = tab(main, R.id.tb_video, DiscoverFragment.class);
            GridView grid = discover.getView().findViewById(R.id.online_grid);
            Host.await("both online", () -> listed(rows(grid.getAdapter()), OnlineUserBean::getUsername, her)
                    && listed(rows(grid.getAdapter()), OnlineUserBean::getUsername, him));

            Host.click(discover.getView().findViewById(R.id.iv_fliter));
            Host.click(awaitDialog().findViewById(R.id.tv_fliter_female));
            Host.await("only women", () -> !listed(rows(grid.getAdapter()), OnlineUserBean::getUsername, him));
            for (OnlineUserBean shown : MainTabsJobsTest.<OnlineUserBean>rows(grid.getAdapter())) {
                assertEquals(2, shown.getGender());
            }
            int at = -1;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                at = ((OnlineUserBean) grid.getAdapter().getItem(i)).getUsername().equals(her) ? i : at;
            }
            grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
            DiscoverInfoActivity profile = Host.follow(main, DiscoverInfoActivity.class);
            Host.await("her profile", () -> ((TextView) profile.findViewById(R.id.tv_diamonds)).getText().toString().equals("80"));

            Host.click(discover.getView().findViewById(R.id.ll_hot_list));
            HotListActivity hot = Host.follow(main, HotListActivity.class);
            android.widget.ListView hotList = hot.findViewById(R.id.lv);
            Host.await("her on the hot list", () -> listed(rows(hotList.getAdapter()), HotListBean::getUsername, her));
            tap(hot, R.id.rb_all);
            Host.await("her on the all-time list", () -> listed(rows(hotList.getAdapter()), HotListBean::getUsername, her));
        } finally {
            for (Socket s : others) {
                s.disconnect();
            }
        }
    }
}
