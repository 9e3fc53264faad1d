package com.zenrafen.live.cake.model.biz.impl;

import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.GetRoomBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.biz.CallEveryoneBiz;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Random match queue: join it, poll for the matched room, leave it.
 */
public class ICallEveryoneBiz implements CallEveryoneBiz {

    interface CallEveryoneApi {
        @FormUrlEncoded
        @POST("sendCallEveryone")
        Observable<ResultStatus> sendCallEveryone(@Field("username") String username, @Field("type") String type, @Field("hs2") String hs2);

        @FormUrlEncoded
        @POST("getCallEveryoneRoom")
        Observable<GetRoomBean> getCallEveryoneRoom(@Field("username") String username, @Field("hs2") String hs2);

        @FormUrlEncoded
        @POST("cancelCallEveryone")
        Observable<ResultStatus> cancelCallEveryone(@Field("username") String username, @Field("hs2") String hs2);
    }

    CallEveryoneApi callApi = ServiceGenerator.createService(CallEveryoneApi.class);

    @Override
    public Observable<ResultStatus> cancelCallEveryone(String username) {
        return callApi.cancelCallEveryone(username, App.hs2Token);
    }

    /**
     * type is the gender wanted.
     */
    @Override
    public Observable<ResultStatus> sendCallEveryone(String username, String type) {
        return callApi.sendCallEveryone(username, type, App.hs2Token);
    }

    @Override
    public Observable<GetRoomBean> getCallEveryoneRoom(String username) {
        return callApi.getCallEveryoneRoom(username, App.hs2Token);
    }
}
