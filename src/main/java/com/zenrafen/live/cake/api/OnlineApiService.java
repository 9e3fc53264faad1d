/*
 * Declares form-posted requests for updating a user's online status and for the discovery call and
 * answer steps. Each returns an Observable parsed into a bean by the Gson converter, which needs a
 * Retrofit built with the RxJava call adapter.
 */
package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.DiscoverAnswer;
import com.zenrafen.live.cake.model.bean.DiscoverCall;
import com.zenrafen.live.cake.model.bean.UpdateOnlineBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface OnlineApiService {

    @FormUrlEncoded
    @POST("updateOnlineStatus")
    Observable<UpdateOnlineBean> updateOnlineStatus(@Field("online_status") String onlineStatus,
                                                         @Field("online_gift_amount") String onlineGiftAmount,
                                                         @Field("username") String username,
                                                         @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("discovery-call")
    Observable<DiscoverCall> discovery_call(@Field("c_name") String c_name,
                                            @Field("r_name") String r_name,
                                            @Field("f") String f,
                                            @Field("hs2") String hs2);

    /**
     * Sends the same fields to the same endpoint as RoomApiService.discovery_answer.
     */
    @FormUrlEncoded
    @POST("discovery-answer")
    Observable<DiscoverAnswer> discovery_answer(@Field("c_name") String c_name,
                                                @Field("r_name") String r_name,
                                                @Field("charge") String charge,
                                                @Field("hs2") String hs2);
}
