package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.HotListBean;
import com.zenrafen.live.cake.module.settings.view.RefreshView;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;

/**
 * The hot list: type "1" the latest users, "2" all. A failure hands the view an empty list so its
 * refresh ends.
 */
public class HotListPresenter extends CommonPresenter {

    interface HotListApi {
        @FormUrlEncoded
        @POST("getHotList")
        Observable<ArrayList<HotListBean>> getHotList(@Field("username") String username, @Field("type") String type, @Field("hs2") String hs2);
    }

    RefreshView<HotListBean> view;
    String username;
    HotListApi hotListApi = ServiceGenerator.createService(HotListApi.class);

    public HotListPresenter(String username, RefreshView<HotListBean> view) {
        super();
        this.username = username;
        this.view = view;
    }

    public void loadHotList(String type) {
        subscriptions.add(hotListApi.getHotList(username, type, App.hs2Token)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<ArrayList<HotListBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!destroyed) {
                            view.onRefreshed(new ArrayList<HotListBean>());
                        }
                    }

                    @Override
                    public void onNext(ArrayList<HotListBean> list) {
                        if (!destroyed) {
                            view.onRefreshed(list == null ? new ArrayList<HotListBean>() : list);
                        }
                    }
                }));
    }
}
