/*
 * Shows two lists of private party videos, a paged replay list and a trending list, each inside
 * its own SmartRefreshLayout, with a tab bar for switching that appears only when the local user's
 * showTrending value is non-zero. Refresh and load-more listeners call loadReplays or
 * loadTrending, which send a Retrofit request. On success the data goes to showReplays or
 * showTrending together with the page number read before the page is advanced. Those methods
 * either replace or append the adapter items and end the matching animation. Switching tabs
 * cancels the hidden list's running call, onDestroy cancels both, and StoryPlay separately
 * forwards story play events to the chat API.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.PartyReplayAdapter;
import com.zenrafen.live.cake.adapter.PartyTrendingAdapter;
import com.zenrafen.live.cake.api.ChatApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.api.VideoApiService;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.ListPartyReplayBean;
import com.zenrafen.live.cake.model.bean.ListPartyTrendingBean;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.ui.CustomTabView;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.Mlog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrivatePartyReplayActivity extends BaseActivity {

    @BindView(R.id.titleBar) TitleBar titleBar;
    @BindView(R.id.layout) SmartRefreshLayout layout;
    @BindView(R.id.tlayout) SmartRefreshLayout tlayout;
    @BindView(R.id.lv) ListView lv;
    @BindView(R.id.tlv) ListView tlv;
    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.tab_select) ConstraintLayout tab_select;
    VideoApiService videoApi;
    ChatApiService chatApi;
    LoadingDialog loadingDialog;
    PartyReplayAdapter replayAdapter;
    PartyTrendingAdapter trendingAdapter;
    /**
     * Page state for each list: a page advances only after a successful, non-empty response, and a
     * currentPage of 0 makes the response replace the items instead of appending them.
     */
    PageBean replayPage = new PageBean(100);
    PageBean trendingPage = new PageBean(100);
    /**
     * Each one holds the latest request for its list, so a tab switch or onDestroy can cancel it;
     * every new load overwrites the reference.
     */
    Call<ListPartyReplayBean> replayCall;
    Call<ListPartyTrendingBean> trendingCall;
    int selectedTab = 0;
    /**
     * Makes the trending tab auto-refresh only on its first selection; after that it refreshes
     * only when pulled.
     */
    boolean firstTrendingLoad = true;
    String username;
    /**
     * Indexed together with tabIcons and tabIconsSelected in the tab loop below, so the three
     * arrays must keep the same length and order.
     */
    String[] tabTitles = new String[]{"My Favs", "Trending"};
    int[] tabIcons = new int[]{R.drawable.tab_favs_selected, R.drawable.tab_trending_selected};
    int[] tabIconsSelected = new int[]{R.drawable.tab_favs_normal, R.drawable.tab_trending_normal};
    List<CustomTabView> tabViews = new ArrayList<>();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this).titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_party_replay;
    }

    @Override
    protected void initViews() {
        // 清未读
        App.unreadCount = 0;
        titleBar.setLeftText(getResources().getString(R.string.title_back), new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitleText("Private Party Replay");
        videoApi = ServiceGenerator.createService(VideoApiService.class);
        chatApi = ServiceGenerator.createService(ChatApiService.class);
        loadingDialog = new LoadingDialog(this);
        replayAdapter = new PartyReplayAdapter(this);
        trendingAdapter = new PartyTrendingAdapter(this);
        lv.setAdapter(replayAdapter);
        tlv.setAdapter(trendingAdapter);
        username = getLocalUser().getUsername();

        // 加载设置
        layout.setEnableLoadMore(true);
        layout.autoRefresh();
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(final RefreshLayout refreshlayout) {
                // A refresh clears the page first, so its response counts as page 0 and replaces
                // the list; load-more keeps the current page and appends.
                replayPage.clear();
                loadReplays(replayPage);
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore(final RefreshLayout refreshlayout) {
                loadReplays(replayPage);
            }
        });

        // The trending request has no page parameter and load-more is off, so each refresh fetches
        // the whole list again.
        tlayout.setEnableLoadMore(false);
        tlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(final RefreshLayout refreshlayout) {
                trendingPage.clear();
                loadTrending(trendingPage);
            }
        });

        // With showTrending at 0 no tabs are added, so the tab listener below never fires and the
        // replay list is the only one in use.
        if (getLocalUser().getShowTrending() == 0) {
            tab_select.setVisibility(View.GONE);
        } else {
            tab_select.setVisibility(View.VISIBLE);

            for (int i = 0; i < tabTitles.length; i++) {
                CustomTabView tView = new CustomTabView(this);
                tView.setUnselectedColor(R.color.tab_text_highlight);
                tView.setSelectedColor(R.color.tab_text_plain);
                tView.setText(tabTitles[i]);
                tView.setUnselectedIcon(tabIcons[i]);
                tView.setSelectedIcon(tabIconsSelected[i]);
                tabLayout.addTab(tabLayout.newTab().setCustomView(tView));
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().setSelected(true);
                }
                // Tab 0 shows the replay list and cancels any trending request; tab 1 shows
                // trending, starts its first refresh once, and cancels any replay request.
                selectedTab = tab.getPosition();
                if (selectedTab == 0) {
                    layout.setVisibility(View.VISIBLE);
                    tlayout.setVisibility(View.GONE);
                    if (trendingCall != null) trendingCall.cancel();
                } else if (selectedTab == 1) {
                    layout.setVisibility(View.GONE);
                    tlayout.setVisibility(View.VISIBLE);
                    if (firstTrendingLoad) {
                        tlayout.autoRefresh();
                        firstTrendingLoad = false;
                    }
                    if (replayCall != null) replayCall.cancel();
                }
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().setSelected(false);
                }
            }

            @Override public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The null checks make calls that arrive before initViews has created the adapters do nothing.
     */
    public void refreshReplayList() {
        if (replayAdapter != null)
        {
            replayAdapter.refreshPurchasedList();
        }
    }

    public void refreshTrendingList() {
        if (trendingAdapter != null)
        {
            trendingAdapter.reloadPurchasedVideos();
        }
    }

    /**
     * The server page is one more than currentPage, so after a refresh (currentPage 0) page 1 is
     * requested. showReplays gets the page before nextPage runs, so the first response replaces
     * the items and later ones append. An empty successful page leaves the page unchanged, so the
     * next load-more asks for the same page again.
     */
    private void loadReplays(PageBean page) {
        replayCall = videoApi.getListPrivateVideoToMe(username, page.currentPage() + 1, App.hs2Token);
        replayCall.enqueue(new Callback<ListPartyReplayBean>() {
            @Override public void onResponse(Call<ListPartyReplayBean> call,
                                             Response<ListPartyReplayBean> response) {
                ListPartyReplayBean replayBean = response.body();
                if (replayBean != null && replayBean.getSuccess() == 1) {
                    // 视频列表展示
                    showReplays((ArrayList<ListPartyReplayBean.PartyReplayBean>) replayBean.getData(), page.currentPage());
                    if (replayBean.getData() != null && replayBean.getData().size() > 0) {
                        page.nextPage();
                    }
                } else {
                    // For a missing or unsuccessful body, page 0 ends both animations because
                    // either one could be running; later pages end only load-more.
                    if (page.currentPage() == 0) {
                        layout.finishRefresh();
                        layout.finishLoadMore();
                    } else {
                        layout.finishLoadMore();
                    }
                }
            }

            @Override public void onFailure(Call<ListPartyReplayBean> call, Throwable t) {
                layout.finishRefresh();
                layout.finishLoadMore();
            }
        });
    }

    /**
     * The request itself carries no page number; trendingPage only decides, through showTrending,
     * whether items are replaced or appended.
     */
    private void loadTrending(PageBean page) {
        trendingCall = videoApi.getTopSecretRooms(username, App.hs2Token);
        trendingCall.enqueue(new Callback<ListPartyTrendingBean>() {
            @Override public void onResponse(Call<ListPartyTrendingBean> call, Response<ListPartyTrendingBean> response) {
                ListPartyTrendingBean trendingBean = response.body();
                if (trendingBean != null && trendingBean.getSuccess() == 1) {
                    // 视频列表展示
                    showTrending((ArrayList<ListPartyTrendingBean.PartyTrendingBean>) trendingBean.getData(), trendingPage.currentPage());
                    if (trendingBean.getData() != null && trendingBean.getData().size() > 0) {
                        trendingPage.nextPage();
                    }
                } else {
                    if (trendingPage.currentPage() == 0) {
                        tlayout.finishRefresh();
                        tlayout.finishLoadMore();
                    } else {
                        tlayout.finishLoadMore();
                    }
                }
            }

            @Override public void onFailure(Call<ListPartyTrendingBean> call, Throwable t) {
                tlayout.finishRefresh();
            }
        });
    }

    /**
     * A null list changes nothing and ends no animation. In both branches the adapter reloads its
     * purchase state before the items are set or added.
     */
    private void showReplays(ArrayList<ListPartyReplayBean.PartyReplayBean> replays, int currentPage) {
        if (replays != null) {
            if (currentPage == 0) {
                replayAdapter.loadPurchasedList();
                replayAdapter.setItems(replays);
                layout.finishRefresh();
            } else {
                replayAdapter.loadPurchasedList();
                replayAdapter.addItems(replays);
                layout.finishLoadMore();
            }
        }
    }

    /**
     * Uses the same replace-or-append rule as showReplays, without the purchase reload.
     */
    private void showTrending(ArrayList<ListPartyTrendingBean.PartyTrendingBean> trendings, int currentPage) {
        if (trendings != null) {
            if (currentPage == 0) {
                trendingAdapter.setItems(trendings);
                tlayout.finishRefresh();
            } else {
                trendingAdapter.addItems(trendings);
                tlayout.finishLoadMore();
            }
        }
    }

        /**
         * Receives story play events on the main thread and reports the story id and lock status
         * to the chat API along with the local username. Both the response and any failure are
         * ignored, so nothing on screen changes.
         */
        @Subscribe(threadMode = ThreadMode.MAIN) public void StoryPlay(EventType.StoryPlay video) {
        String username = getLocalUser().getUsername();
        String logId = video.storyId;
        int lockStatue = video.lockStatue;
            Mlog.log("lockStatue=" + lockStatue);
        chatApi.storyPlay(username, logId, lockStatue, App.hs2Token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Retrofit reports a cancelled call through onFailure, which only finishes the refresh layouts
     * here, so no list is updated after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (trendingCall != null) trendingCall.cancel();
        if (replayCall != null) replayCall.cancel();
    }

}
