package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.IncomingVideoList;
import com.zenrafen.live.cake.model.bean.ListPartyReplayBean;
import com.zenrafen.live.cake.model.bean.ListPartyTrendingBean;
import com.zenrafen.live.cake.model.bean.ListPrivateVideoBean;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.model.bean.StoryResultBean;
import com.zenrafen.live.cake.model.bean.VideoMessgeInfo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Stories and private-party recordings. Every path is the method name except playVideo; the
 * fields are form encoded.
 */
public interface VideoApiService {

    /**
     * Registers a story already uploaded to S3: story is its uuid, url its address, time its
     * length in seconds.
     */
    @FormUrlEncoded
    @POST("saveVideos")
    Call<CommonBean> saveVideos(@Field("username") String username, @Field("story") String story, @Field("url") String url,
                                @Field("time") int time, @Field("hs2") String hs2);

    /**
     * isShow becomes the story's prime_status.
     */
    @FormUrlEncoded
    @POST("saveVideo")
    Call<CommonBean> saveVideo(@Field("username") String username, @Field("story") String story, @Field("url") String url,
                               @Field("time") int time, @Field("isShow") int isShow, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("saveVideos")
    Call<CommonBean> saveVideos(@Field("username") String username, @Field("story") String story, @Field("url") String url,
                                @Field("time") int time, @Field("isShow") int isShow, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("listVideo")
    Call<StoryResultBean> listVideo(@Field("username") String username, @Field("hs2") String hs2);

    /**
     * Counts a view of a story; the path is the one ChatApiService.storyPlay uses, because
     * "playVideo" unlocks paid videos.
     */
    @FormUrlEncoded
    @POST("storyPlay")
    Call<CommonBean> playVideo(@Field("username") String username, @Field("video") String video, @Field("hs2") String hs2);

    /**
     * ids is a comma list of story ids.
     */
    @FormUrlEncoded
    @POST("removeVideo")
    Call<CommonBean> removeVideo(@Field("username") String username, @Field("ids") String ids, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getListPrivateVideoMe")
    Observable<ListPrivateVideoBean> getListPrivateVideoMe(@Field("username") String username, @Field("pageNo") int pageNo, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getListPrivateVideoToMe")
    Call<ListPartyReplayBean> getListPrivateVideoToMe(@Field("username") String username, @Field("pageNo") int pageNo, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getTopSecretRooms")
    Call<ListPartyTrendingBean> getTopSecretRooms(@Field("username") String username, @Field("hs2") String hs2);

    /**
     * The body is {"success", "message"}; message is the playable address once the viewer may
     * watch the recording. The token comes second here.
     */
    @FormUrlEncoded
    @POST("getPrivateVideoDecode")
    Observable<ResponseBody> getPrivateVideoDecode(@Field("username") String username, @Field("hs2") String hs2, @Field("video") String video);

    /**
     * message.data holds the UTF-8 bytes of the JSON list of the recording's timed chat messages.
     */
    @FormUrlEncoded
    @POST("getPrivateVideoMessage")
    Observable<VideoMessgeInfo> getPrivateVideoMessage(@Field("username") String username, @Field("video") String video, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getPrivateVideoTop3")
    Observable<RongJsonBean> getPrivateVideoTop3(@Field("username") String username, @Field("video") String video, @Field("hs2") String hs2);

    /**
     * status 1 records the user's private parties, 0 stops.
     */
    @FormUrlEncoded
    @POST("setPrivateVideoStatus")
    Observable<ResponseBody> setPrivateVideoStatus(@Field("username") String username, @Field("status") int status, @Field("hs2") String hs2);

    /**
     * The body is {"success", "status"}.
     */
    @FormUrlEncoded
    @POST("getPrivateVideoStatus")
    Observable<ResponseBody> getPrivateVideoStatus(@Field("username") String username, @Field("hs2") String hs2);

    /**
     * encode is the hex of the AES-encrypted JSON list (see utils/AesUtil), keyed by the user's
     * invite code.
     */
    @FormUrlEncoded
    @POST("gettopPrimeVideos")
    Call<IncomingVideoList> gettopPrimeVideos(@Field("username") String username, @Field("hs2") String hs2);

    /**
     * Adds a chat message to a recording at vdDate (ms) for the replay.
     */
    @FormUrlEncoded
    @POST("uploadPrivateMessage")
    Call<ResponseBody> uploadPrivateMessage(@Field("username") String username, @Field("video") String video, @Field("vdDate") String vdDate,
                                            @Field("message") String message, @Field("hs2") String hs2);
}
