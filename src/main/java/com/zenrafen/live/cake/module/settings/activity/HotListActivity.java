/*
 * Shows a hot list with two tabs, rb_last and rb_all, each fetched once from HotListPresenter and
 * cached in lastList or allList. Switching to a tab with a cache shows it immediately; without
 * one, the list is cleared and a refresh is triggered. Pull-to-refresh only requests data when the
 * current tab's cache is null, so cached data is not fetched again while it exists. Both tabs are
 * disabled while a load is in flight, so onRefreshed files the result under the tab that asked for
 * it.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.HotListAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.HotListBean;
import com.zenrafen.live.cake.module.settings.view.RefreshView;
import com.zenrafen.live.cake.presenter.HotListPresenter;

import java.util.ArrayList;
import java.util.List;

public class HotListActivity extends BaseActivity implements RefreshView<HotListBean> {
    @BindView(R.id.rb_last)
    RadioButton rbLast;
    @BindView(R.id.rb_all)
    RadioButton rbAll;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.layout)
    SmartRefreshLayout ptrLayout;

    @BindView(R.id.top)
    RelativeLayout top;

    HotListAdapter adapter;

    /**
     * Decides both which list type is requested and which cache onRefreshed fills.
     */
    int currentTabId;
    HotListPresenter presenter;

    // 记录缓存数据
    ArrayList lastList;
    ArrayList allList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_list;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this)
                .titleBar(R.id.top)
                .statusBarColor(R.color.hot_list_status_bar)
                .keyboardEnable(true);
        immersionBar.init();
    }

    @Override
    protected void initView() {
        presenter = new HotListPresenter(getLoginUser().getUsername(), this);
        adapter = new HotListAdapter(this);
        currentTabId = R.id.rb_last;
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stays true only when the chosen tab has no cache, and then forces a load.
                boolean flag = true;
                if (checkedId == R.id.rb_last) {
                    currentTabId = R.id.rb_last;
                    if (lastList != null) {
                        adapter.setData(lastList);
                        flag = false;
                    }
                } else {
                    currentTabId = R.id.rb_all;
                    if (allList != null) {
                        adapter.setData(allList);
                        flag = false;
                    }
                }
                if (flag) {
                    adapter.setData((List<HotListBean>) null);
                    // After a 150 ms delay the list scrolls back to the top and autoRefresh runs
                    // onRefresh below for the new tab.
                    ptrLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv.setSelection(0);
                            ptrLayout.autoRefresh();
                        }
                    }, 150);
                }
            }
        });
        ptrLayout.setEnableLoadMore(false);
        ptrLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Tabs stay disabled until a result arrives or the cache short-cut below
                // re-enables them.
                disableTabs();
                if (currentTabId == R.id.rb_all) {
                    if (allList == null) {
                        // "2" is requested for the rb_all tab and "1" for rb_last.
                        presenter.loadHotList("2");
                    } else {
                        enableTabs();
                        ptrLayout.finishRefresh();
                    }
                } else {
                    if (lastList == null) {
                        presenter.loadHotList("1");
                    } else {
                        enableTabs();
                        ptrLayout.finishRefresh();
                    }
                }
            }
        });
        lv.setAdapter(adapter);
        // Tabs start disabled and only become usable once the first result reaches onRefreshed.
        disableTabs();
        ptrLayout.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.autoRefresh();
                    }

                }, 150);
    }

    @Override
    @OnClick({R.id.iv_back})
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void disableTabs() {
        rbAll.setEnabled(false);
        rbLast.setEnabled(false);
    }

    private void enableTabs() {
        rbAll.setEnabled(true);
        rbLast.setEnabled(true);
    }


    @Override
    protected void onDestroy() {
        presenter.detachView();
        lastList = null;
        allList = null;
        presenter.detachView();
        presenter = null;
        super.onDestroy();
    }

    /**
     * Copies the result into the cache of currentTabId, creating it or clearing the old one, so a
     * later switch back to that tab needs no request. It then shows the list, re-enables the tabs
     * and ends the refresh.
     */
    @Override
    public void onRefreshed(List<HotListBean> list) {
        // 记录缓存数据
        if (currentTabId == R.id.rb_all) {
            if (allList == null)
                allList = new ArrayList<>();
            else
                allList.clear();
            allList.addAll(list);
        } else {
            if (lastList == null)
                lastList = new ArrayList<>();
            else
                lastList.clear();
            lastList.addAll(list);
        }
        adapter.setData(list);
        enableTabs();
        ptrLayout.finishRefresh();
    }
}
