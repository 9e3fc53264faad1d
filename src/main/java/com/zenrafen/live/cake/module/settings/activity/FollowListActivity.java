/*
 * Shows a list of users in one of four modes, chosen by an int intent extra. Modes 2001 to 2003
 * page through a list from FollowListPresenter, using pull-to-refresh and load-more on the
 * SmartRefreshLayout; mode 2004 instead sends each submitted search query to the presenter.
 * Results come back through onDataLoaded. In search mode they replace the adapter contents;
 * otherwise each page is appended to pageData and the whole accumulated list is shown. In the
 * paged modes the search box only filters the pages already loaded, by nickname, and row actions
 * reported back through onUserAction open or refresh UserDialog.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.FollowListAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.module.everyone.view.ChatHistoryView;
import com.zenrafen.live.cake.presenter.FollowListPresenter;
import com.zenrafen.live.cake.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class FollowListActivity extends BaseActivity implements ChatHistoryView<FollowUserBean> {
    UserDialog userDialog;
    LoadingDialog loadingDialog;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.layout)
    SmartRefreshLayout layout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_no_match)
    TextView tvNoMatch;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_container)
    FrameLayout searchContainer;
    FollowListPresenter presenter;
    FollowListAdapter adapter;
    /**
     * Accumulates every page loaded so far and is handed to the presenter on each load; the 30
     * given here is read back through getPageSize() to decide whether another page may exist.
     */
    PageBean<FollowUserBean> pageData = new PageBean<>(30);
    int listType;
    /**
     * Recomputed after each paged result; false means the last page was shorter than the page
     * size.
     */
    boolean hasMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow_list;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this)
                .titleBar(titleBar)
                .statusBarDarkFont(true)
                .keyboardEnable(true);
        immersionBar.init();
    }

    @Override
    protected void initView() {
        titleBar.setLeftText(getResources().getString(R.string.title_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 2001-2003 page through user lists, 2004 searches users by query
        listType = getIntent().getIntExtra("sEttiNgs_friENds", 2001);
        // Only the title is set here; the same mode value also picks the branch below and the
        // presenter call in loadData.
        switch (listType) {
            case 2001:
                titleBar.setTitleText(R.string.follow_list_followed);
                break;
            case 2002:
                titleBar.setTitleText(R.string.follow_list_fans);
                break;
            case 2003:
                titleBar.setTitleText(R.string.follow_list_following);
                break;
            case 2004:
                titleBar.setTitleText(R.string.follow_list_visitors);
                break;
        }
        presenter = new FollowListPresenter(this);
        userDialog = new UserDialog(this, getLoginUser().getUsername());
        loadingDialog = new LoadingDialog(this);
        // The adapter is given this activity both as a context and as the ChatHistoryView whose
        // onUserAction it can call.
        adapter = new FollowListAdapter(this, this, getLoginUser().getUsername());
        lv.setAdapter(adapter);
        searchContainer.setVisibility(View.VISIBLE);
        // Search mode turns off pull-to-refresh and gives the adapter the list's scroll events;
        // nothing loads until a query is submitted.
        if (listType == 2004) {
            lv.setOnScrollListener(adapter);
            layout.setEnabled(false);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // The loading dialog stays up until onDataLoaded dismisses it; returning false
                    // keeps the SearchView's default submit handling.
                    loadingDialog.show();
                    presenter.searchUsers(query, getLoginUser().getUsername());
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        } else {
            layout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Emptying pageData restarts paging from the first page, and is also what lets
                    // onDataLoaded recognise this load as a refresh and call finishRefresh.
                    pageData.clear();
                    loadData();
                }
            });
            layout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    loadData();
                }
            });
            // autoRefresh fires onRefresh above after a 150 ms delay, so the first page loads
            // through the same path as a manual pull.
            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout.autoRefresh();
                }
            }, 150);
            // In paged modes filtering runs on every keystroke as well as on submit, and only
            // touches already loaded data; no request is sent.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    filterByNickname(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    filterByNickname(newText);
                    return false;
                }
            });
        }
    }

    /**
     * Case-insensitive substring match on nickname over every loaded page, e.g. query "an" keeps
     * "Anna" and "Dan" but drops "Bob". An empty or null query restores the full loaded list. If
     * nothing matches, the adapter keeps whatever it was showing before.
     */
    public void filterByNickname(String query) {
        List<FollowUserBean> source = pageData.getData();
        if (!TextUtils.isEmpty(query)) {
            List<FollowUserBean> target = new ArrayList<FollowUserBean>();
            for (FollowUserBean bean : source) {
                if (bean.getNickname().toLowerCase().contains(query.toLowerCase())) {
                    for (FollowUserBean bean2 : target) {
                        if (!bean2.getNickname().toLowerCase().contains(query.toLowerCase())) {
                            target.remove(bean2);
                        }
                    }
                    target.add(bean);
                }
            }
            if (target.size() > 0) {
                adapter.setData(target);
            }
        } else {
            adapter.setData(source);
        }
    }

    /**
     * Requests the next page for the current mode with the logged-in username; 2004 has no case
     * because search goes through searchUsers, and refresh is disabled in that mode.
     */
    private void loadData() {
        String nicknameEncoded = getLoginUser().getUsername();
        switch (listType) {
            case 2001:
                presenter.loadFriendList(nicknameEncoded, pageData);
                break;
            case 2002:
                presenter.loadFanList(nicknameEncoded, pageData);
                break;
            case 2003:
                presenter.loadFollowList(nicknameEncoded, pageData);
                break;
        }
    }

    @Override
    public void onDataLoaded(ArrayList<FollowUserBean> list) {
        // Search results replace the list outright; a null or empty result shows the no-match text
        // instead.
        if (2004 == listType) {
            adapter.setData(list);
            if (list == null || list.size() == 0) {
                tvNoMatch.setVisibility(View.VISIBLE);
            } else {
                tvNoMatch.setVisibility(View.GONE);
            }
            loadingDialog.dismiss();
            searchView.clearFocus();
        } else {
            // Stop refreshing and loading.
            if (pageData.getData().size() == 0) {
                // Reached only when pageData was empty before this page arrived, which is the
                // state onRefresh leaves it in.
                layout.finishRefresh();
            }
            layout.finishLoadMore();

            if (list != null) {
                // Update views.
                pageData.addData(list);
                adapter.setData(pageData.getData());
                // A full page suggests more may follow: with page size 30, a 30-item page keeps
                // load-more on, while a 12-item page ends it. A null list leaves pageData and
                // hasMore untouched and only stops the indicators.
                hasMore = list.size() >= pageData.getPageSize() ? true : false;

                // Disable loading if there is no more data.
                if (!hasMore) {
                    layout.finishLoadMoreWithNoMoreData();
                }
            }
        }
    }

    @Override
    public void onUserAction(String username, int operationType) {
        // Type 0 opens the dialog for that user; any other type reloads that user's block info in
        // the dialog.
        if (operationType == 0) {
            userDialog.showUser(username);
        } else {
            userDialog.reloadBlockInfo(username);
        }
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
        System.gc();
    }
}
