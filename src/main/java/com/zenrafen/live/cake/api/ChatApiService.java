package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.MessReceiveGiftBean;
import com.zenrafen.live.cake.model.bean.MessSendGiftBean;
import com.zenrafen.live.cake.model.bean.PlayVideoBean;
import com.zenrafen.live.cake.model.bean.UserAuthorityBean;
import com.zenrafen.live.cake.module.message.bean.SendVideoGift;
import com.zenrafen.live.cake.module.message.bean.SendVideoResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Chat gifts, paid photos and videos, and sending videos to friends. Every path is the method
 * name; the fields are form encoded. Media are matched by file name, so a URL and its bare key
 * name the same video.
 */
public interface ChatApiService {

    @FormUrlEncoded
    @POST("purchasePhoto")
    Observable<PlayVideoBean> purchasePhoto(@Field("username") String username, @Field("username_2") String owner, @Field("photo") String photo,
                                            @Field("groupID") String groupId, @Field("hash") String hash, @Field("hs2") String hs2);

    /**
     * Counts a view; the reply is not read.
     */
    @FormUrlEncoded
    @POST("storyPlay")
    Call<ResponseBody> storyPlay(@Field("username") String username, @Field("video") String video, @Field("lockStatus") int lockStatus, @Field("hs2") String hs2);

    /**
     * The body is {"purchased": 0 or 1}.
     */
    @FormUrlEncoded
    @POST("checkIfPurchasedVideo")
    Observable<ResponseBody> checkIfPurchasedVideo(@Field("username") String username, @Field("video") String video, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("checkIfPurchasedPhoto")
    Observable<ResponseBody> checkIfPurchasedPhoto(@Field("username") String username, @Field("photo") String photo, @Field("hs2") String hs2);

    /**
     * Unlocks a video of username_2 (same path as GroupApiservice.playVideo); success -2 means
     * the video is gone or expired.
     */
    @FormUrlEncoded
    @POST("playVideo")
    Call<PlayVideoBean> playVideo(@Field("username") String username, @Field("username_2") String owner, @Field("videoUrl") String videoUrl,
                                  @Field("hash") String hash, @Field("platform") String platform, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("playVideo")
    Call<PlayVideoBean> playVideo(@Field("username") String username, @Field("username_2") String owner, @Field("videoUrl") String videoUrl,
                                  @Field("hash") String hash, @Field("platform") String platform, @Field("type") int type, @Field("hs2") String hs2);

    /**
     * On success "message" is the id of the gift, which the receiver claims with receiveMessGift.
     */
    @FormUrlEncoded
    @POST("sendMessGift")
    Call<MessSendGiftBean> sendMessGift(@Field("username") String username, @Field("username2") String username2, @Field("hash") String hash,
                                        @Field("amount") String amount, @Field("type") String type, @Field("hs2") String hs2);

    /**
     * A second claim of the same gift fails with the message "Gift already redeemed".
     */
    @FormUrlEncoded
    @POST("receiveMessGift")
    Call<MessReceiveGiftBean> receiveMessGift(@Field("username") String username, @Field("uuid") String uuid, @Field("type") String type,
                                              @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getUserAuthority")
    Observable<UserAuthorityBean> getUserAuthority(@Field("username") String username, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("sendGiftToVideo")
    Call<SendVideoGift> sendGiftToVideo(@Field("storyId") String storyId, @Field("username") String username, @Field("username_2") String username2,
                                        @Field("amount") String amount, @Field("hash") String hash, @Field("type") String type,
                                        @Field("hs2") String hs2);

    /**
     * The server delivers the video to each friend in usernames, or to every friend when
     * selectAll is "1" and usernames is empty.
     */
    @FormUrlEncoded
    @POST("sendVideo")
    Call<SendVideoResult> sendVideo(@Field("username") String username, @Field("story") String story, @Field("type") String type,
                                    @Field("selectAll") String selectAll, @Field("usernames") String usernames, @Field("time") int time,
                                    @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("sendPrivateVideo")
    Call<SendVideoResult> sendPrivateVideo(@Field("username") String username, @Field("usernames") String usernames, @Field("isAll") String isAll,
                                           @Field("privateVideo") String privateVideo, @Field("hs2") String hs2);
}
