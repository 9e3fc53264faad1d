/*
 * Lists the logged-in user's videos in a two-column grid, with pull-to-refresh and the adapter's
 * load-more. Loading goes through MyVideoPresent, which reports back through the LoadView
 * callbacks showList and showError. If getPrime_video2Web() is 1, refresh is disabled and the
 * screen shows only an empty view with the getWebRTC_msg() text. Otherwise, a refresh loads with
 * true and a load-more loads with false while the shared PageBean has a next page. Tapping an item
 * child opens ShowPromotedActivity. In both callbacks, type 0 means replacing the whole list and
 * any other type means adding a page.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.MyVideoAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.model.bean.PromotedListBean;
import com.zenrafen.live.cake.module.message.bean.MyVideoBean;
import com.zenrafen.live.cake.module.message.view.LoadView;
import com.zenrafen.live.cake.presenter.MyVideoPresent;
import com.zenrafen.live.cake.ui.EmptyView;
import com.zenrafen.live.cake.ui.TitleBar;

import java.util.List;

/**
 * 我的视频
 */
public class MineVideoActivity extends BaseActivity implements LoadView {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.layout)
    SmartRefreshLayout layout;

    MyVideoAdapter adapter;//视频列表适配器
    PageBean page;

    MyVideoPresent presenter;

    String username;
    EmptyView emptyView;

    public MineVideoActivity() {
        // A single PageBean is passed to every loadVideos call, so the paging state stays in this
        // field across refreshes.
        page = new PageBean<>(20);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_video;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The bar is set up for titleBar with dark status-bar icons, for a light background.
        immersionBar = ImmersionBar.with(this)
                .titleBar(titleBar)
                .statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    protected void initViews() {
        titleBar.setLeftText(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }).setTitleText("My Videos");

        username = getLoginUser().getUsername();

        presenter = new MyVideoPresent(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new MyVideoAdapter(this);
        recyclerView.setAdapter(adapter);
        if (getLoginUser().getPrime_video2Web() == 1) {
            // With refresh disabled and no listeners set, no load is ever started in this branch,
            // so the empty view keeps this message.
            layout.setEnabled(false);
            emptyView = new EmptyView(this);
            emptyView.setEmptyText(getLoginUser().getWebRTC_msg());
            adapter.setEmptyView(emptyView);
        } else {
            // Paging comes from the adapter's load-more listener below, not from the refresh
            // layout.
            layout.setEnableLoadMore(false);
            // autoRefresh() is posted 150 ms later, so it runs after the refresh listener below has been
            // set.
            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout.autoRefresh();
                }
            }, 150);
            layout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    presenter.loadVideos(username, page, true);
                }
            });
            emptyView = new EmptyView(this);
            // Tapping the empty view asks for the list again with the refresh flag set.
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadVideos(username, page, true);
                }
            });
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // When the PageBean reports no next page, no request is made and the adapter's
                    // load-more ends.
                    if (page.hasNext()) {
                        presenter.loadVideos(username, page, false);
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                }
            }, recyclerView);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    MyVideoBean videoBean = (MyVideoBean) adapter.getItem(position);
                    Intent intent = new Intent(MineVideoActivity.this, ShowPromotedActivity.class);
                    // The tapped video's story, id, nickname, username and image are packed into
                    // the "promoted_listbean" extra, with "video_type" set to 2.
                    intent.putExtra("promoted_listbean", PromotedListBean.getShowPromotedBean(videoBean.getStory(), videoBean.getStory_id(), videoBean.getNickname(), videoBean.getUsername(), videoBean.getImage()));
                    intent.putExtra("video_type", 2);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void showList(List list, int type) {

        // On an empty first load, the empty view gets the no_video text. The next block then also
        // runs, replacing the data with the empty list and calling finishRefresh a second time.
        if (type == 0 && list.size() == 0) {
            emptyView.setEmptyText(getResources().getString(R.string.no_video));
            adapter.setEmptyView(emptyView);
            layout.finishRefresh();
        }

        if (type == 0) {
            adapter.replaceData(list);
            layout.finishRefresh();
        } else {
            adapter.addData(list);
            // loadMoreComplete allows the adapter to request the next page.
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showError(Throwable e, int type) {
        // A failed first load shows the net_defeat text and ends the refresh without replacing the
        // current items. A failed page marks load-more as failed.
        if (type == 0) {
            emptyView.setEmptyText(getResources().getString(R.string.net_defeat));
            adapter.setEmptyView(emptyView);
            layout.finishRefresh();
        } else {
            adapter.loadMoreFail();
        }
    }

}
