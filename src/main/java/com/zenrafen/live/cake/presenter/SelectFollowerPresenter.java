package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.model.bean.SimpleFriend;
import com.zenrafen.live.cake.module.message.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Pages of the signed-in user's followers. The view gets each page with the page index it was
 * requested at (0 = first); a full page means there may be another.
 */
public class SelectFollowerPresenter extends CommonPresenter {
    LoadView<SimpleFriend> view;

    public SelectFollowerPresenter(LoadView<SimpleFriend> view) {
        super();
        this.view = view;
    }

    public void loadPage(PageBean<SimpleFriend> pageBean) {
        loadFollowers(pageBean);
    }

    public void loadFollowers(final PageBean<SimpleFriend> pageBean) {
        String username = LocalUserInfo.getUserInfo().getUsername();
        subscriptions.add(followBiz.getSimpleFriends(username, pageBean.currentPage() + 1, pageBean.getPageSize())
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<List<SimpleFriend>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!destroyed) {
                            view.showError(e, pageBean.currentPage());
                        }
                    }

                    @Override
                    public void onNext(List<SimpleFriend> friends) {
                        if (destroyed) {
                            return;
                        }
                        List<SimpleFriend> list = friends == null ? new ArrayList<SimpleFriend>() : friends;
                        view.showList(list, pageBean.currentPage());
                        if (list.size() == pageBean.getPageSize()) {
                            pageBean.nextPage();
                        } else {
                            pageBean.noNext();
                        }
                    }
                }));
    }
}
