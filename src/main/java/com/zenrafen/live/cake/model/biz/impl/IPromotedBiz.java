package com.zenrafen.live.cake.model.biz.impl;

import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.PlayVideoBean;
import com.zenrafen.live.cake.model.bean.PromotedListBean;
import com.zenrafen.live.cake.model.bean.PromotedVidBean;
import com.zenrafen.live.cake.model.biz.PromotedBiz;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Promoted videos: promote one, list them, count a view, unlock one.
 */
public class IPromotedBiz implements PromotedBiz {

    interface PromotedApi {
        @FormUrlEncoded
        @POST("getPromotedVideo")
        Observable<PromotedVidBean> getPromotedVideo(@Field("username") String username, @Field("video") String video,
                                                     @Field("type") int type, @Field("hs2") String hs2);

        @FormUrlEncoded
        @POST("reportPromotedVideo")
        Observable<ResponseBody> reportPromotedVideo(@Field("username") String username, @Field("video") String video,
                                                     @Field("type") int type, @Field("hs2") String hs2);

        @FormUrlEncoded
        @POST("getPromotedList")
        Observable<ArrayList<PromotedListBean>> getPromotedList(@Field("username") String username, @Field("pageNo") Integer pageNo,
                                                                @Field("hs2") String hs2);

        @FormUrlEncoded
        @POST("getPlayVideo")
        Observable<PlayVideoBean> getPlayVideo(@Field("username") String username, @Field("username_2") String owner,
                                               @Field("videoUrl") String videoUrl, @Field("hs2") String hs2);
    }

    PromotedApi promotedApi = ServiceGenerator.createService(PromotedApi.class);

    @Override
    public Observable<ResponseBody> reportPromotedVideo(String username, String video, int type) {
        return promotedApi.reportPromotedVideo(username, video, type, App.hs2Token);
    }

    @Override
    public Observable<ArrayList<PromotedListBean>> getPromotedList(String username) {
        return promotedApi.getPromotedList(username, null, App.hs2Token);
    }

    /**
     * type 1 is the paid promotion.
     */
    @Override
    public Observable<PromotedVidBean> getPromotedVideo(String video, int type) {
        return promotedApi.getPromotedVideo(LocalUserInfo.getUserInfo().getUsername(), video, type, App.hs2Token);
    }

    @Override
    public Observable<PlayVideoBean> getPlayVideo(String username, String owner, String videoUrl) {
        return promotedApi.getPlayVideo(username, owner, videoUrl, App.hs2Token);
    }

    @Override
    public Observable<ArrayList<PromotedListBean>> getPromotedListPage(String username, int pageNo) {
        return promotedApi.getPromotedList(username, pageNo, App.hs2Token);
    }
}
