/*
 * Fetches a user's live list as a raw org.json JSONObject through a WatchApiService built by
 * createJsonService. The synchronous Retrofit Call is wrapped in an Observable that runs on
 * subscription and emits the body, or null on failure, before completing.
 */
package com.zenrafen.live.cake.model.biz.impl;

import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.api.WatchApiService;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.biz.WatchBiz;

import java.io.IOException;

import org.json.JSONObject;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

public class IWatchBiz implements WatchBiz {

    /**
     * Built with createJsonService rather than the createService used by the other biz classes;
     * the service's Call is typed to JSONObject.
     */
    WatchApiService watchApiService = ServiceGenerator.createJsonService(WatchApiService.class);
    @Override
    public Observable<JSONObject> getWatchInfo(final String userId, final String otherInfo) {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                // otherInfo is passed through unchanged, and the token is read at subscription
                // time.
                Call<JSONObject> call = watchApiService.getLiveList(userId, otherInfo,App.hs2Token);
                JSONObject result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });

    }

}
