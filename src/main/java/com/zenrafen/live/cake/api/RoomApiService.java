/*
 * Declares requests for a live room: abuse reports, friend requests, room status updates and
 * checks, screenshot uploads, the discovery answer, and channel keys. Most return a Call parsed
 * into a bean. updateAgoraID and discovery_answer return Observables and need the RxJava call
 * adapter.
 */
package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.ChannelBean;
import com.zenrafen.live.cake.model.bean.DiscoverAnswer;
import com.zenrafen.live.cake.model.bean.RequestRoomBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface RoomApiService {

    @FormUrlEncoded
    @POST("reportAbuse_New")
    Call<ResultStatus> reportAbuse(@Field("username") String username,
                                   @Field("roomNo") String roomNo, @Field("reason") String reason,
                                   @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("request-history")
    Call<RequestRoomBean> requestFriend(@Field("caller_name") String callerName,
                                        @Field("recipient_name") String recipientName,
                                        @Field("type") String type, @Field("friend") String friend,
                                        @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("update-room-date")
    Call<ResultStatus> updateRoomDate(@Field("room_no") String roomNo, @Field("hs2") String hs2);

    /**
     * Observable variant: the request is sent only when subscribed, and the raw body is delivered
     * unparsed.
     */
    @FormUrlEncoded
    @POST("updateAgoraID")
    Observable<ResponseBody> updateAgoraID(@Field("roomNo") String roomNo, @Field("agoraID") String agoraID, @Field("username") String username, @Field("gender") String gender, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("update-room")
    Call<ResultStatus> updateRoom(@Field("room_no") String roomNo, @Field("username") String username,
                                  @Field("status") String status, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("check-room")
    Call<ResultStatus> checkRoom(@Field("room_no") String roomNo, @Field("hs2") String hs2);

    /**
     * Posts the usernameTwo argument under the key "username2". uploadScreenshottype posts it
     * under "username_2" and returns the raw body, so the two variants are not interchangeable.
     */
    @FormUrlEncoded
    @POST("uploadScreenshot")
    Call<ResultStatus> uploadScreenshot(@Field("img_url") String data, @Field("username") String username, @Field("username2") String usernameTwo,
                                        @Field("roomNo") String roomNo, @Field("block") String block, @Field("type") String type,
                                        @Field("headDetect") String headDetect, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("uploadScreenshot")
    Call<ResponseBody> uploadScreenshottype(@Field("img_url") String data, @Field("username") String username, @Field("username_2") String usernameTwo,
                                        @Field("roomNo") String roomNo, @Field("block") String block, @Field("type") String type,
                                        @Field("headDetect") String headDetect, @Field("hs2") String hs2);
    /**
     * Identical to OnlineApiService.discovery_answer, so either interface can issue this request.
     */
    @FormUrlEncoded
    @POST("discovery-answer")
    Observable<DiscoverAnswer> discovery_answer(@Field("c_name") String c_name,
                                            @Field("r_name") String r_name,
                                            @Field("charge") String charge,
                                            @Field("hs2") String hs2);

    @GET("agora/get-channel-key")
    Call<ChannelBean> getChannelKey(@Query("uid") String uid, @Query("c") String c, @Query("hs2") String hs2);

    /**
     * The argument named channel_key is sent under the query key "c", the same key getChannelKey
     * uses for its c argument.
     */
    @GET("agora/get-channel-key2")
    Call<ChannelBean> getChannelKey2(@Query("uid") String uid,
                                     @Query("c") String channel_key,
                                     @Query("priviledge") String priviledge,
                                     @Query("hs2") String hs2);

}
