package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.model.bean.SearchUserList;
import com.zenrafen.live.cake.module.everyone.view.ChatHistoryView;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * Friends, fans and followed users of a user, one page at a time, and the user search. A failed
 * request hands the view null.
 */
public class FollowListPresenter extends CommonPresenter {
    ChatHistoryView<FollowUserBean> view;

    public FollowListPresenter(ChatHistoryView<FollowUserBean> view) {
        super();
        this.view = view;
    }

    public void loadFriendList(String username, PageBean<FollowUserBean> pageBean) {
        showList(followBiz.getFriendsPage(username, pageBean));
    }

    public void loadFanList(String username, PageBean<FollowUserBean> pageBean) {
        showList(followBiz.getFollowers(username, pageBean));
    }

    public void loadFollowList(String username, PageBean<FollowUserBean> pageBean) {
        showList(followBiz.getFollowing(username, pageBean));
    }

    public void searchUsers(String query, String username) {
        subscriptions.add(userInfoBiz.searchUsers(query, username)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<SearchUserList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!destroyed) {
                            view.onDataLoaded(null);
                        }
                    }

                    @Override
                    public void onNext(SearchUserList result) {
                        if (!destroyed) {
                            view.onDataLoaded(result == null || result.getList() == null ? null : new ArrayList<>(result.getList()));
                        }
                    }
                }));
    }

    private void showList(Observable<ArrayList<FollowUserBean>> request) {
        subscriptions.add(request.compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<ArrayList<FollowUserBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!destroyed) {
                            view.onDataLoaded(null);
                        }
                    }

                    @Override
                    public void onNext(ArrayList<FollowUserBean> list) {
                        if (!destroyed) {
                            view.onDataLoaded(list);
                        }
                    }
                }));
    }
}
