/*
 * Shows a full-screen list of follow entries for one user, paged through a SmartRefreshLayout and
 * hosted in an Activity. The static open methods start it with a username and a follow_type.
 * loadFollowers reads both back and wires refresh and load-more to AboutFollowPresenter.
 * onDataLoaded receives each page and appends it to the shared pageBean that feeds the adapter.
 * Pull-to-refresh clears pageBean first, so the list restarts from its first page, while load-more
 * keeps adding to the pages already held.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.adapter.AboutFollowAdapter;
import com.zenrafen.live.cake.model.bean.FansInfoBean;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.module.settings.view.RefreshView;
import com.zenrafen.live.cake.presenter.AboutFollowPresenter;
import com.zenrafen.live.cake.R;

import java.util.List;

public class AboutFollowDialog extends Activity implements RefreshView<FansInfoBean> {

    @BindView(R.id.layout)
    SmartRefreshLayout layout;
    @BindView(R.id.lv)
    ListView lv;

    AboutFollowPresenter presenter;
    AboutFollowAdapter adapter;
    /**
     * Accumulates every loaded page. The presenter receives this same object on each request, and
     * after each non-null page the adapter is handed its full data list.
     */
    PageBean<FansInfoBean> pageBean = new PageBean<>();
    /**
     * Read from the follow_type extra, which defaults to 0 when absent, and passed unchanged to
     * every presenter request.
     */
    int followType = 0;
    String userName;
    View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not finish this activity.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_about_follow);
        ButterKnife.bind(this);
        // On API 19 and later the status bar is made translucent; below that, the top placeholder
        // is resized to the status_bar_height dimension instead.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            FrameLayout topView = findViewById(R.id.top);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                int statusBarHeight = getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
                topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
            }
        }
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        // The presenter must exist before loadFollowers runs, because the listeners installed
        // there call it.
        presenter = new AboutFollowPresenter(this);
        loadFollowers();
    }

    private void loadFollowers() {
        userName = getIntent().getStringExtra("username");
        followType = getIntent().getIntExtra("follow_type", 0);
        rootView = getLayoutInflater().inflate(R.layout.view_empty_follow, null);
        adapter = new AboutFollowAdapter(this, null);
        lv.setAdapter(adapter);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageBean.clear();
                presenter.loadFollowers(userName, followType, pageBean);
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                presenter.loadFollowers(userName, followType, pageBean);
            }
        });
        // autoRefresh is posted to run 150 ms later rather than called at once. It triggers the
        // refresh listener above, which performs the first load.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh();
            }
        }, 150);
    }

    /**
     * openFollowing sends follow_type 3 and openFollowers sends 4, both together with the username
     * extra that loadFollowers reads back.
     */
    public static void openFollowing(Context context, String userName) {
        Intent intent = new Intent(context, AboutFollowDialog.class);
        intent.putExtra("follow_type", 3);
        intent.putExtra("username", userName);
        context.startActivity(intent);
    }

    public static void openFollowers(Context context, String userName) {
        Intent intent = new Intent(context, AboutFollowDialog.class);
        intent.putExtra("follow_type", 4);
        intent.putExtra("username", userName);
        context.startActivity(intent);
    }

    @Override
    @OnClick(R.id.back_click)
    public void onBackPressed() {
        // The presenter is detached before the activity finishes. The same method also runs when
        // back_click is tapped.
        presenter.detach();
        finish();
        System.gc();
    }

    @Override
    public void onDataLoaded(List<FansInfoBean> fansInfoBeans) {
        // An empty pageBean means this response answers a refresh that just cleared it, so the
        // refresh spinner is stopped. Load-more is finished on every response.
        if (pageBean.getData().size() == 0) {
            layout.finishRefresh();
        }
        layout.finishLoadMore();
        if (fansInfoBeans != null) {
            pageBean.addData(fansInfoBeans);
            adapter.setData(pageBean.getData());
            // A page shorter than the page size ends paging. With a page size of 20, a reply of 7
            // items marks no more data, while 20 items leave load-more enabled.
            if (fansInfoBeans.size() < pageBean.getPageSize()) {
                layout.finishLoadMoreWithNoMoreData();
            }
        }
    }
}
