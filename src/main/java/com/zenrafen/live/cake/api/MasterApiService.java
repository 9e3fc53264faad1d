/*
 * Declares moderation requests: ban, timeout, force close, pin, chat room destroy, push notices
 * and system room messages. Each returns Observable<ResponseBody>, so the raw body reaches the
 * subscriber unparsed. The interface must be created through a Retrofit that has the RxJava call
 * adapter.
 */
package com.zenrafen.live.cake.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface MasterApiService {

    @FormUrlEncoded
    @POST("banUser")
    Observable<ResponseBody> banUser(@Field("username") String username, @Field("hash") String hash, @Field("u2") String u2, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("timeoutUser")
    Observable<ResponseBody> timeoutUser(@Field("username") String username, @Field("level") String level, @Field("hash") String hash, @Field("u2") String u2, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("forceClose")
    Observable<ResponseBody> forceClose(@Field("roomno") String roomno, @Field("hash") String hash, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("pin-live-room")
    Observable<ResponseBody> pinLiveRoom(@Field("u") String u, @Field("r") String r, @Field("u2") String u2, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("rc/chatroom/destroy")
    Observable<ResponseBody> closeRoom(@Field("room") String room, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("sendPushNotification_ban")
    Observable<ResponseBody> sendPushNotification_ban(@Field("username") String username, @Field("str") String str, @Field("type") String type, @Field("u2") String u2, @Field("hs2") String hs2);

    /**
     * Overload of the same endpoint that omits str and u2. The server therefore receives only
     * username, type and hs2.
     */
    @FormUrlEncoded
    @POST("sendPushNotification_ban")
    Observable<ResponseBody> sendPushNotification_ban(@Field("username") String username, @Field("type") String type, @Field("hs2") String hs2);

    /**
     * A GET, so room, message and hs2 are URL-encoded into the query string rather than posted.
     */
    @GET("rc/sendSysRoomMess")
    Observable<ResponseBody> sendSysRoomMess(@Query("room") String room, @Query("message") String message, @Query("hs2") String hs2);

}
