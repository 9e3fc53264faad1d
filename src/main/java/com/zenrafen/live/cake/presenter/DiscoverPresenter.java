package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.api.DiscoverApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.model.bean.OnlineUserBean;
import com.zenrafen.live.cake.model.biz.DiscoverBiz;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Online users for the discover grid. The view is the DiscoverBiz callback; a failure hands it an
 * empty list so its refresh ends.
 */
public class DiscoverPresenter extends CommonPresenter {
    DiscoverBiz view;
    DiscoverApiService discoverApi = ServiceGenerator.createService(DiscoverApiService.class);

    public DiscoverPresenter(DiscoverBiz view) {
        super();
        this.view = view;
    }

    public void loadOnlineUsers() {
        subscriptions.add(discoverApi.getOnlineUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<OnlineUserBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!destroyed) {
                            view.saveOnlineUsers(new ArrayList<OnlineUserBean>());
                        }
                    }

                    @Override
                    public void onNext(ArrayList<OnlineUserBean> users) {
                        if (!destroyed) {
                            view.saveOnlineUsers(users == null ? new ArrayList<OnlineUserBean>() : users);
                        }
                    }
                }));
    }
}
