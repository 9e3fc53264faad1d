package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.model.bean.LiveListBean;
import com.zenrafen.live.cake.model.biz.WatchBiz;
import com.zenrafen.live.cake.model.biz.impl.IWatchBiz;
import com.zenrafen.live.cake.module.live.view.WatchView;
import com.zenrafen.live.cake.utils.GsonUtil;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * The live list (public and private rooms). The view gets null when the request failed.
 */
public class WatchPresenter extends CommonPresenter {
    WatchView view;
    WatchBiz watchBiz = new IWatchBiz();

    public WatchPresenter(WatchView view) {
        super();
        this.view = view;
    }

    public void loadList(String username, String type) {
        subscriptions.add(watchBiz.getWatchInfo(username, type)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!destroyed) {
                            view.showLiveList(null);
                        }
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        if (!destroyed) {
                            view.showLiveList(json == null ? null : GsonUtil.fromJson(json.toString(), LiveListBean.class));
                        }
                    }
                }));
    }
}
