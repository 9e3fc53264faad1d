/*
 * Shows a paged list of users fetched by getFollowing for the current user, lets the user narrow
 * it by nickname locally or by a server search, and returns the picked user to the caller.
 * Pull-to-refresh clears the page and load-more fetches another batch through loadFriends. Each
 * batch reaches showFriends, which drops usernames already in the page and appends the rest. The
 * page holds everything fetched, while friends holds what the filters last produced and is the
 * base that remote search hits are merged into. A pick arrives as an EventBus SelectFriend event,
 * so the activity registers in initView and unregisters in onDestroy.
 */
package com.zenrafen.live.cake.module.live.activity;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.FollowListAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.model.biz.FollowBiz;
import com.zenrafen.live.cake.model.biz.impl.IFollowBiz;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectFriendActivity extends BaseActivity {
    @BindView(R.id.layout) SmartRefreshLayout layout;
    @BindView(R.id.lv) ListView lv;
    @BindView(R.id.searchView) SearchView searchView;

    /**
     * Working list for searches: searchLocal replaces it with its matches and handleSearchResult
     * appends new remote hits to it; it starts empty.
     */
    List<FollowUserBean> friends;
    FollowListAdapter adapter;
    FollowBiz followBiz;
    /**
     * Holds every fetched user, 30 per request; showFriends compares each batch size against this
     * to decide whether more data may exist.
     */
    PageBean<FollowUserBean> page = new PageBean<>(30);
    /**
     * Result sent back by selected; created once in initView and filled only when a pick arrives.
     */
    Intent resultIntent;
    LoadingDialog loadingDialog;

    @Override protected int getLayoutId() {
        return R.layout.activity_select_friend;
    }

    @Override protected boolean hasTitleBar() {
        return false;
    }

    @Override protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without this registration selected never receives SelectFriend events; it pairs with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        followBiz = new IFollowBiz();
        friends = new ArrayList<>();
        loadingDialog = new LoadingDialog(this);
        adapter = new FollowListAdapter(this, getCurrentUser().getUsername());
        lv.setAdapter(adapter);
        resultIntent = new Intent();
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshlayout) {
                // Emptying the page data before the fetch makes showFriends later see size 0 and
                // end the refresh animation, not just the load-more one.
                page.clear();
                loadFriends();
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore(RefreshLayout refreshlayout) {
                loadFriends();
            }
        });
        //延迟150ms再调用
        layout.postDelayed(new Runnable() {
            @Override public void run() {
                layout.autoRefresh();
            }
        }, 150);
        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String s) {
                // The dialog is dismissed in handleSearchResult on success or in onError on
                // failure.
                loadingDialog.show();
                searchRemote(s);

                return false;
            }

            @Override public boolean onQueryTextChange(String s) {
                // Runs on every keystroke, so clearing the box restores the full page and
                // re-enables load-more.
                searchLocal(s);
                return false;
            }
        });
    }

    public void searchRemote(String s) {
        // Load-more stays off while search results are shown; searchLocal turns it back on when
        // the query is emptied.
        layout.setEnableLoadMore(false);
        followBiz.getFollowUserList(getCurrentUser().getUsername(), s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onNext(Object o) {
                        handleSearchResult((List<FollowUserBean>) o);
                    }

                    @Override public void onError(Throwable e) {
                        loadingDialog.dismiss();
                    }

                    // Adds remote hits whose username is not already in friends to both the page
                    // and friends, then shows friends. Example: friends holds a and b and the
                    // search returns b and c, so only c is added and the list shows a, b, c. If
                    // friends is empty the raw result is shown without being stored; if the result
                    // is empty while friends is not, the list is left as it is.
                    public void handleSearchResult(List<FollowUserBean> followUserBeen) {
                        List<FollowUserBean> deleteBeen = new ArrayList<>();
                        if (friends.size() > 0 && followUserBeen.size() > 0) {
                            for (int i = 0; i < friends.size(); i++) {
                                for (int j = 0; j < followUserBeen.size(); j++) {
                                    if (friends.get(i).getUsername().equals(followUserBeen.get(j).getUsername())) {
                                        deleteBeen.add(followUserBeen.get(j));
                                    }
                                }
                            }
                            followUserBeen.removeAll(deleteBeen);
                            page.getData().addAll(followUserBeen);
                            friends.addAll(followUserBeen);
                            adapter.setList(friends);
                        } else {
                            if (friends.size() <= 0) {
                                adapter.setList(followUserBeen);
                            }
                        }
                        searchView.clearFocus();
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Filters the loaded page by nickname, as a case-insensitive substring match. An empty query
     * shows the full page again and undoes the layout.setEnableLoadMore(false) made in searchRemote.
     */
    public void searchLocal(String s) {
        List<FollowUserBean> followUserBeen = page.getData();
        if (!TextUtils.isEmpty(s)) {
            List<FollowUserBean> list = new ArrayList<>();

            for (FollowUserBean f : followUserBeen) {
                // Nickname and query are both lower-cased, so "ann" matches "Joanna".
                if (f.getNickname().toLowerCase().contains(s.toLowerCase())) {
                    for (FollowUserBean delete : list) {
                        if (!delete.getNickname().toLowerCase().contains(s.toLowerCase())) {
                            list.remove(delete);
                        }
                    }
                    list.add(f);
                }
            }
            // Only a non-empty match set replaces friends; with no matches the list shows empty
            // but friends keeps its earlier contents.
            if (list.size() > 0) {
                adapter.setList(list);
                friends.clear();
                friends.addAll(list);
            } else {
                adapter.setList(list);
            }
        } else {
            layout.setEnableLoadMore(true);
            adapter.setList(followUserBeen);
            searchView.clearFocus();
        }
    }

    /**
     * Requests a batch from getFollowing with the shared page; success goes to showFriends, and an
     * error calls showFriends with null, which only stops the refresh and load-more animations.
     */
    public void loadFriends() {
        followBiz.getFollowing(getCurrentUser().getUsername(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override public void onCompleted() {
                    }

                    @Override public void onNext(Object o) {
                        handleFriends((ArrayList<FollowUserBean>) o);
                    }

                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                        // Skipped once the activity is finishing, so a late response does not
                        // update its views.
                        if (!isFinishing()) {
                            showFriends((ArrayList<FollowUserBean>) null);
                        }
                    }

                    public void handleFriends(ArrayList<FollowUserBean> t) {
                        if (!isFinishing()) {
                            showFriends(t);
                        }
                    }
                });
    }


    public void showFriends(ArrayList<FollowUserBean> users) {
        // Empty page data means this is the first batch after a refresh cleared it, so the
        // pull-to-refresh state is ended here.
        if (page.getData().size() == 0) {
            layout.finishRefresh();
        }
        layout.finishLoadMore();
        if (users != null) {
            // True when the fetch filled a whole page (30 or more), so more may exist. A short
            // page, e.g. 12 of 30, calls layout.finishLoadMoreWithNoMoreData().
            boolean loadAll = users.size() >= page.getPageSize();
            if (!loadAll) {
                layout.finishLoadMoreWithNoMoreData();
            }
            searchView.clearFocus();
            if (users.size() > 0) {
                List<FollowUserBean> pageBeens = page.getData();
                List<FollowUserBean> followerBeens = new ArrayList<>();

                // Drops fetched users whose username is already in the page, so overlapping
                // batches add no duplicates. Example: page holds a and b, the fetch returns b and
                // c, and only c is appended.
                for (int i = 0; i < pageBeens.size(); i++) {
                    for (int j = 0; j < users.size(); j++) {
                        if (users.get(j).getUsername().equals(pageBeens.get(i).getUsername())) {
                            followerBeens.add(users.get(j));
                        }
                    }
                }
                users.removeAll(followerBeens);
            }

            page.addData(users);
            // The adapter always gets the whole page, not just the new batch.
            adapter.setList(page.getData());
        }
    }

    @OnClick(R.id.back_btn) @Override public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Delivered on the main thread; puts the chosen user under "UseR_bEan", returns result code 1
     * and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void selected(EventType.SelectFriend event) {
        resultIntent.putExtra("UseR_bEan", event.user);
        setResult(1, resultIntent);
        finish();
    }

    @Override protected void onDestroy() {
        // Unregistering here keeps the bus from holding a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
