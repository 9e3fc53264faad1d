/*
 * Shows a refreshable list of live broadcasts split into two tabs, lets the user switch between a
 * one-column list and a two-column grid, and opens the broadcast, ranking and profile screens. A
 * pull-to-refresh, which also runs once at start, clears the page cache and asks the presenter for
 * the list. Results arrive through showLiveList, the WatchView callback, which stores the whole
 * result so that a tab switch can swap the adapter data without reloading. The chosen layout style
 * is kept in a static field and saved under "Live_list_style", and a Glide preloader requests
 * icons for rows ahead of the scroll position.
 */
package com.zenrafen.live.cake.module.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.ViewPreloadSizeProvider;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.WatchAdapter;
import com.zenrafen.live.cake.common.BaseFragment;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.LiveBean;
import com.zenrafen.live.cake.model.bean.LiveListBean;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.cake.module.live.activity.RankingActivity;
import com.zenrafen.live.cake.module.live.view.WatchView;
import com.zenrafen.live.cake.module.settings.activity.ProfileActivity;
import com.zenrafen.live.cake.presenter.WatchPresenter;
import com.zenrafen.live.cake.ui.CustomTabView;
import com.zenrafen.live.cake.ui.Gallery.GridSpacingItemDecoration;
import com.zenrafen.live.cake.utils.ActivityUtil;
import com.zenrafen.live.cake.utils.CommonUtil;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WatchFragment extends BaseFragment implements WatchView {

    @BindView(R.id.layout)
    SmartRefreshLayout layout;
    @BindView(R.id.lv)
    RecyclerView lv;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.iv_change_linear)
    ImageView ivChangeLinear;
    @BindView(R.id.iv_change_grid)
    ImageView ivChangeGrid;
    @BindView(R.id.iv_live)
    ImageView ivLive;
    @BindView(R.id.titleLayout)
    ConstraintLayout titleLayout;

    WatchPresenter presenter;
    WatchAdapter adapter;
    LiveListBean liveListBean;

    /**
     * Emptied at the start of every pull-to-refresh, before the new load is requested.
     */
    PageBean pageCache = new PageBean(1000);

    /**
     * One shared instance is added in grid mode and removed in linear mode; because it is the same
     * object, removeItemDecoration finds the one that was added.
     */
    GridSpacingItemDecoration spacingDecoration;

    /**
     * 0 is the "All" tab and 1 is "My Favs"; showLiveList reads it so newly loaded data goes to
     * whichever tab is showing.
     */
    int selectedTab = 0;

    /**
     * These three arrays are indexed in parallel by tab position; the tab loop runs to
     * tabTitles.length, so both icon arrays must be at least that long.
     */
    String[] tabTitles = {"All", "My Favs"};
    int[] tabSelectedIcons = {R.drawable.watch_mid_all_press, R.drawable.watch_mid_all_press_favorites};
    int[] tabUnselectedIcons = {R.drawable.watch_mid_all_normal, R.drawable.watch_mid_all_normal_favorites};
    List<CustomTabView> tabViews = new ArrayList<>();

    /**
     * Used by both the GridLayoutManager and the spacing decoration, so the spacing is computed
     * for the same number of columns that are laid out.
     */
    int spanCount = 2;

    /**
     * Static, so it is shared by every instance; initData reads it from stored preferences with a
     * default of 1.
     */
    public static int listStyle; //1-LinearLayout 2-GridLayout

    public static boolean needsRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_watch;
    }

    @Override
    protected void initView() {
        super.initView();
        setupImmersionBar();
    }

    @Override
    protected void setupImmersionBar() {
        super.setupImmersionBar();
        // titleBar(titleLayout) lets ImmersionBar offset the title layout by the status bar
        // height, and dark font keeps status bar icons readable on a light title.
        immersionBar = ImmersionBar.with(this).titleBar(titleLayout).statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        presenter = new WatchPresenter(this);

        // Must exist before the saved style is applied below, because showGridLayout adds this
        // decoration to the list.
        spacingDecoration = new GridSpacingItemDecoration(spanCount, CommonUtil.dp2px(5), true);

        listStyle = LocalUserInfo.getInt("Live_list_style", 1);
        // Either branch also saves the style again, so an unknown stored value ends up stored as
        // 2.
        if (listStyle == 1)
            showLinearLayout();
        else
            showGridLayout();

        adapter = new WatchAdapter(getActivity());
        lv.setAdapter(adapter);

        // Only pull-to-refresh is used; each refresh replaces the whole list instead of appending
        // pages.
        layout.setEnableLoadMore(false);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageCache.clear();
                presenter.loadList(getUserInfo().getUsername(), "0");
            }
        });
        // Starts the refresh animation and fires the listener above, so the first load takes the
        // same path as a manual refresh.
        layout.autoRefresh();

        ViewPreloadSizeProvider<LiveBean> sizeProvider = new ViewPreloadSizeProvider<>();
        MyPreloadModelProvider modelProvider =  new MyPreloadModelProvider();
        // As the list scrolls, the preloader asks MyPreloadModelProvider for the items ahead of
        // the visible ones and issues their Glide requests.
        RecyclerViewPreloader<LiveBean> preloader = new RecyclerViewPreloader<>(this, modelProvider, sizeProvider, 1);
        lv.addOnScrollListener(preloader);


        // All tabs are added before the listener is attached, so TabLayout's automatic selection
        // of the first tab never reaches onTabSelected and selectedTab keeps its initial 0.
        for (int i = 0; i < tabTitles.length; i++) {
            CustomTabView customTabView = new CustomTabView(context);
            customTabView.setSelectedColor(R.color.color_FF00BD);
            customTabView.setUnselectedColor(R.color.color_D1D1D1);
            customTabView.setText(tabTitles[i]);
            customTabView.setSelectedIcon(tabSelectedIcons[i]);
            customTabView.setUnselectedIcon(tabUnselectedIcons[i]);
            tabLayout.addTab(tabLayout.newTab().setCustomView(customTabView));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null)
                    tab.getCustomView().setSelected(true);
                // Updated before the null check so that a tab chosen before the first load still
                // decides what showLiveList displays.
                selectedTab = tab.getPosition();
                // the list has not been loaded yet
                if (liveListBean == null)
                    return;
                if (selectedTab == 0) {
                    adapter.replaceData(liveListBean.getLive());
                } else if (selectedTab == 1) {
                    // A null favourites list becomes an empty list, so the adapter is cleared
                    // instead of being handed null.
                    adapter.replaceData(liveListBean.getPrivatelive() == null ? new ArrayList() : liveListBean.getPrivatelive());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null)
                    tab.getCustomView().setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void showLiveList(LiveListBean data) {
        // Null data counts as a failed load: finishRefresh(false) ends the animation as failed and
        // keeps the previous liveListBean and adapter contents.
        if (data != null) {
            liveListBean = data;
            layout.finishRefresh();
            if (selectedTab == 0)
                adapter.replaceData(data.getLive());
            else if (selectedTab == 1)
                adapter.replaceData(data.getPrivatelive() == null ? new ArrayList() : data.getPrivatelive());
        } else {
            layout.finishRefresh(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventType.RefreshWatchList event) {
        if (WatchFragment.needsRefresh) {
        }
    }

    /**
     * Each call adds spacingDecoration again, so onViewClicked calls this only when the style is
     * not already 2.
     */
    public void showGridLayout() {
        listStyle = 2;
        GlideApp.with(ivChangeLinear).load(R.drawable.tab_active_lv_icon).into(ivChangeLinear);
        GlideApp.with(ivChangeGrid).load(R.drawable.cast_grid_button_press).into(ivChangeGrid);
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        lv.addItemDecoration(spacingDecoration);
        lv.setLayoutManager(layoutManager);
        LocalUserInfo.saveInt("Live_list_style", listStyle);
    }

    public void showLinearLayout() {
        listStyle = 1;
        GlideApp.with(ivChangeLinear).load(R.drawable.linear_button_press).into(ivChangeLinear);
        GlideApp.with(ivChangeGrid).load(R.drawable.tab_grid_active_icon).into(ivChangeGrid);
        lv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        lv.removeItemDecoration(spacingDecoration);
        LocalUserInfo.saveInt("Live_list_style", listStyle);
    }

    @OnClick({R.id.iv_change_linear, R.id.iv_change_grid, R.id.iv_live, R.id.iv_ranking})
    public void onViewClicked(View view) {
        // A click on the style that is already active does nothing, which keeps the grid
        // decoration from being added twice.
        switch (view.getId()) {
            case R.id.iv_change_linear:
                if (listStyle != 1) {
                    showLinearLayout();
                }
                break;
            case R.id.iv_change_grid:
                if (listStyle != 2) {
                    showGridLayout();
                }
                break;
            case R.id.iv_live:
                startLive();
                break;
            case R.id.iv_ranking:
                startActivity(new Intent(context, RankingActivity.class));
                break;
        }
    }

    /**
     * Checks run in order: broadcasting allowed, avatar set, camera and audio permissions granted.
     * The first check that fails shows its dialog and stops; LiveRoomActivity opens only when all
     * three pass.
     */
    public void startLive() {
        if (getUserInfo().getShowBroadcast() == 0) {
            new AlertDialog.Builder(context)
                    .setMessage(getUserInfo().getBroadCastErrorNote())
                    .setNegativeButton(R.string.positive, null)
                    .show();
        } else if (TextUtils.isEmpty(getUserInfo().getImageUrl())) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.npa)
                    .setPositiveButton(R.string.set_avatar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(context, ProfileActivity.class));
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();

        } else if (!ActivityUtil.checkPermissions(context)) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.permission_camera_record_audio)
                    .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page, where the camera and audio
                            // permissions are granted.
                            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", context.getPackageName(), null));
                            startActivity(localIntent);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            // Bundle keys are case-sensitive, so the key must keep its exact mixed casing.
            Intent liveIntent = new Intent(context, LiveRoomActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("LiVE_TypE", 1001);
            liveIntent.putExtras(bundle1);
            startActivity(liveIntent);
        }

    }

    /**
     * Supplies the rows to preload and the Glide request for each row's icon.
     */
    private class MyPreloadModelProvider implements ListPreloader.PreloadModelProvider<LiveBean> {

        @NonNull
        @Override
        public List<LiveBean> getPreloadItems(int position) {
            // Returns up to five items starting at position, with the end clipped to the list
            // size. For example, with 7 items and position 4 this is subList(4, 7), which holds 3
            // items.
            return adapter.getData().subList(position,
                    position + 5 <= adapter.getData().size() ? position + 5 : adapter.getData().size());
        }

        @Nullable
        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(LiveBean item) {
            // A preload only fills the cache for a row if the adapter's own request for that icon
            // uses the same URL and options, since Glide keys its cache on both.
            return GlideApp.with(WatchFragment.this.context)
                    .load(item.getTalker_icon1())
                    .centerCrop()
                    .placeholder(ParamUtil.getLoadingResId())
                    .error(ParamUtil.getLoadingResId());
        }
    }

}
