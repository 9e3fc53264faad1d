package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.BouncerBean;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.HistoryChatBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.model.bean.UserDiscoverBean;
import com.zenrafen.live.cake.module.message.bean.SelfGroupSocket;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Account, profile, bouncer and top-3 calls. Every path is the method name; the fields are form
 * encoded.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("getUserDiscoverInfo")
    Observable<UserDiscoverBean> getUserDiscoverInfo(@Field("username") String username, @Field("username2") String username2, @Field("hs2") String hs2);

    /**
     * The users this one has chatted with, as a JSON array.
     */
    @FormUrlEncoded
    @POST("getInteraction")
    Observable<ArrayList<HistoryChatBean>> getInteraction(@Field("username") String username);

    /**
     * type "1" makes username2 a bouncer of username's rooms, "0" removes it.
     */
    @FormUrlEncoded
    @POST("editBouncer")
    Observable<ResultStatus> editBouncer(@Field("username") String username, @Field("username2") String username2, @Field("type") String type);

    @FormUrlEncoded
    @POST("getBouncerList")
    Observable<ArrayList<BouncerBean>> getBouncerList(@Field("username") String username);

    /**
     * The third argument goes out as "hs2".
     */
    @FormUrlEncoded
    @POST("verifyUserEmail")
    Observable<ResponseBody> verifyUserEmail(@Field("username") String username, @Field("email") String email, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("updateUsername2")
    Observable<ResponseBody> updateUsername2(@Field("username") String username, @Field("email") String email,
                                             @Field("password") String password, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getLiveTop3")
    Observable<RongJsonBean> getLiveTop3(@Field("roomNo") String roomNo, @Field("hs2") String hs2);

    /**
     * groupId may also be the group's live session id.
     */
    @FormUrlEncoded
    @POST("getGroupTop3")
    Observable<SelfGroupSocket> getGroupTop3(@Field("groupId") String groupId, @Field("hs2") String hs2);

    /**
     * status 2 when username is a bouncer of username2's rooms, else 0.
     */
    @FormUrlEncoded
    @POST("followType")
    Observable<ResultStatus> followType(@Field("username") String username, @Field("username2") String username2);

    @FormUrlEncoded
    @POST("getUserDiamonds")
    Observable<CommonBean> getUserDiamonds(@Field("username") String username);
}
