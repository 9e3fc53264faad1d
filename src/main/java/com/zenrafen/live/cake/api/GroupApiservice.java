/*
 * Declares the group chat endpoints: creating and managing groups, their settings and media, loot
 * boxes, group live sessions, and gift and video payments. Every method returns an RxJava
 * Observable, so a request goes out only when something subscribes. The GET methods put every
 * argument in the URL query, and the final five POST methods send form fields instead. Paths that
 * start with a slash resolve from the host root, while those without one resolve under the base
 * URL's path.
 */
package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.CreatGroupBean;
import com.zenrafen.live.cake.model.bean.GroupUserInfo;
import com.zenrafen.live.cake.model.bean.LiveWatchingBean;
import com.zenrafen.live.cake.model.bean.MessReceiveGiftBean;
import com.zenrafen.live.cake.model.bean.MessSendGiftBean;
import com.zenrafen.live.cake.model.bean.PlayVideoBean;
import com.zenrafen.live.cake.model.bean.RcGroupLiveInfo;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.SendGiftBean;
import com.zenrafen.live.cake.model.bean.UserInforsGroup;
import com.zenrafen.live.cake.module.message.bean.GroupGiftRankingBean;
import com.zenrafen.live.cake.module.message.bean.GroupOneInfor;
import com.zenrafen.live.cake.module.message.bean.GroupVideoImgBean;
import com.zenrafen.live.cake.module.message.bean.LootBoxResultBean;
import com.zenrafen.live.cake.module.message.bean.SendVideoGift;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Argument order in Java means nothing to the server, because each value goes out under its
 * annotation name. joinRcGroup and quitRcGroup, for example, take usernames and username in
 * opposite orders.
 */
public interface GroupApiservice {
    /**
     * Sends only the username and the group name; creatRCGroup2 below adds usernames and icon in
     * the same request.
     */
    @GET("/rc/createRcGroup")
    Observable<CreatGroupBean> creatRCGroup(@Query("username")String username, @Query("groupName")String groupName,@Query("hs2")String hs);

    /**
     * usernames is one string, so several members must already be joined into it by the caller.
     * Retrofit leaves a null icon or usernames out of the query.
     */
    @GET("/rc/createRcGroup2")
    Observable<CreatGroupBean> creatRCGroup2(@Query("username")String username, @Query("groupName")String groupName,
                                             @Query("usernames")String usernames,
                                             @Query("icon")String icon,
                                             @Query("hs2")String hs);

    @GET("/rc/getRcGroup")
    Observable<UserInforsGroup> getRcGroup(@Query("username")String username, @Query("hs2")String hs);

    /**
     * Returns the raw ResponseBody, so the caller reads the outcome from its text and closes it.
     */
    @GET("/rc/setRcGroupName")
    Observable<ResponseBody> setRcGroupName(@Query("username")String username, @Query("groupId")String groupId,
                                         @Query("groupName")String groupName,
                                         @Query("hs2")String hs2);


    /**
     * can_add is an int sent as decimal text, such as can_add=1. This path and the -user and -live
     * paths each carry a different set of flags.
     */
    @GET("/rc/setRcGroupSetting-admin")
    Observable<ResponseBody> setRcGroupSettingCanAddUser(@Query("username")String username, @Query("groupId")String groupId,
                                          @Query("can_add")int can_add,
                                          @Query("hs2")String hs2);

    /**
     * Both int flags are always in the query, so changing one still means passing the current
     * value of the other.
     */
    @GET("/rc/setRcGroupSetting-user")
    Observable<ResponseBody> setRcGroupSettingCanReceive(@Query("username")String username, @Query("groupId")String groupId,
                                                         @Query("can_message")int canmessage,
                                                         @Query("can_videochat")int canvideo,
                                                         @Query("hs2")String hs2);

    /**
     * Without a leading slash this path resolves under the base URL's path, while the /rc/ paths
     * drop that path. The two coincide only when the base URL is a bare host.
     */
    @GET("rc/setRcGroupSetting-live")
    Observable<ResponseBody> setRcGroupSetting_live(@Query("username")String username, @Query("groupId")String groupId,
                                                         @Query("can_live")int canLive,
                                                         @Query("hs2")String hs2);


    /**
     * pageno is an int sent as decimal text and chooses which page of GroupVideoImgBean results is
     * returned.
     */
    @GET("/rc/getRcGroupMedia")
    Observable<GroupVideoImgBean> getRcGroupMedia(@Query("username")String username, @Query("groupId")String groupId,
                                                  @Query("pageno")int pageno,
                                                    @Query("hs2")String hs2);
    /**
     * The media item is named by url together with host and groupId. All of them travel in the
     * query string, where Retrofit encodes them.
     */
    @GET("/rc/delRcGroupMedia")
    Observable<ResponseBody> delRcGroupMedia(@Query("username")String username, @Query("host")String host,
                                             @Query("groupId")String groupId,
                                             @Query("url")String url,
                                      @Query("hs2")String hs2);



    /**
     * Takes groupId before username, unlike its neighbours; the query keys, not the order, tell
     * the server which value is which.
     */
    @GET("/rc/getRcGroupUsers")
    Observable<GroupUserInfo> getRcGroupUsers(@Query("groupId")String groupId, @Query("username")String username,@Query("hs2")String hs);

    @GET("/rc/getRcGroupOne")
    Observable<GroupOneInfor> getRcGroupOne(@Query("username")String username, @Query("groupId")String groupId, @Query("hs2")String hs2);

    @GET("/rc/joinRcGroup")
    Observable<ResponseBody> joinRcGroup(@Query("username")String username, @Query("usernames")String usenames,
                                         @Query("groupId")String groupId,@Query("hs2")String hs2);

    @GET("/rc/quitRcGroup")
    Observable<ResponseBody> quitRcGroup(@Query("usernames")String usenames, @Query("username")String username,
                                      @Query("groupId")String groupId, @Query("hs2")String hs2);

    /**
     * img is sent as a query value, not as uploaded bytes, because nothing here is multipart;
     * charge passes through as a string.
     */
    @GET("/rc/sendRcGroupImg")
    Observable<ResponseBody> sendRcGroupImg(@Query("username")String username, @Query("groupId")String uid,
                                         @Query("img")String img, @Query("charge")String charge,@Query("hs2")String hs2);

    /**
     * As in sendRcGroupImg, the parameter uid fills the groupId key, and here the one named img
     * fills video.
     */
    @GET("/rc/sendRcGroupVideo")
    Observable<ResponseBody> sendRcGroupVideo(@Query("username")String username, @Query("groupId")String uid,
                                            @Query("video")String img, @Query("charge")String charge,
                                              @Query("type")String type,@Query("hs2")String hs2);

    @GET("/rc/setRcGroupIcon")
    Observable<ResponseBody> setRcGroupIcon(@Query("username")String username, @Query("groupId")String groupId, @Query("icon")String icon,@Query("hs2")String hs2);

    @GET("/rc/getRcGroupRankAll")
    Observable<GroupGiftRankingBean> getRcGroupRankAll(@Query("username")String username, @Query("groupId")String groupId, @Query("hs2")String hs2);

    /**
     * Sends the same query as getRcGroupRankAll, and both parse GroupGiftRankingBean.
     */
    @GET("/rc/getRcGroupRank24")
    Observable<GroupGiftRankingBean> getRcGroupRank24(@Query("username")String username, @Query("groupId")String groupId, @Query("hs2")String hs2);

    /**
     * Parses into LootBoxResultBean, the same type that listLootBoxInfo returns.
     */
    @GET("/rc/getLootBox")
    Observable<LootBoxResultBean> getLootBox(@Query("username")String username, @Query("boxId")String boxId,
                                             @Query("groupId")String groupId,
                                             @Query("hs2")String hs2);

    /**
     * amount and cut are ints that are always present as decimal text, for example
     * amount=100&cut=5; a null message is left out.
     */
    @GET("/rc/sendLootBox")
    Observable<ResponseBody> sendLootBox(@Query("username")String username, @Query("message")String message, @Query("amount")int amount,
                                         @Query("cut")int cut,
                                         @Query("groupId")String groupId,
                                         @Query("hs2")String hs2);

    @GET("/rc/listLootBoxInfo")
    Observable<LootBoxResultBean> listLootBoxInfo(@Query("username")String username, @Query("boxId")String boxId,@Query("hs2")String hs2);

    /**
     * startRcGroupLive, beatRcGroupLive and endRcGroupLive send the same username, groupId and
     * sessionId, so one session passes the same id to all three.
     */
    @GET("/rc/startRcGroupLive")
    Observable<ResponseBody> startRcGroupLive(@Query("username")String username, @Query("groupId")String groupId, @Query("sessionId")String sessionId,@Query("hs2")String hs2);

    /**
     * agoraId is a long sent as decimal text; gtRcGroupLiveInfoByAgora looks a session up by the
     * same value.
     */
    @GET("rc/updateRcGroupLiveAgora")
    Observable<ResponseBody> updateRcGroupLiveAgora(@Query("username")String username, @Query("groupId")String groupId, @Query("sessionId")String sessionId,
                                                    @Query("agoraId") long agoraId,
                                                    @Query("hs2")String hs2);

    @GET("rc/gtRcGroupLiveInfoByAgora")
    Observable<RcGroupLiveInfo> gtRcGroupLiveInfoByAgora(@Query("username")String username, @Query("agoraId")long agoraId, @Query("hs2")String hs2);


    @GET("/rc/endRcGroupLive")
    Observable<ResponseBody> endRcGroupLive(@Query("username")String username, @Query("groupId")String groupId, @Query("sessionId")String sessionId,@Query("hs2")String hs2);

    /**
     * Unlike the other group live calls, it sends no sessionId and returns a parsed ResultStatus.
     */
    @GET("rc/joinRcGroupLive")
    Observable<ResultStatus> joinRcGroupLive(@Query("username")String username, @Query("groupId")String groupId,@Query("hs2")String hs2);

    /**
     * Each subscription sends one request, so calling it repeatedly means subscribing each time.
     */
    @GET("/rc/beatRcGroupLive")
    Observable<ResponseBody> beatRcGroupLive(@Query("username")String username, @Query("groupId")String groupId,
                                             @Query("sessionId")String sessionId,@Query("hs2")String hs2);

    /**
     * This path sits outside rc and takes no rather than a group id.
     */
    @GET("list-group-watch")
    Observable<LiveWatchingBean> list_group_watch(@Query("no")String no, @Query("hs2")String hs2);

    /**
     * Sends the same query and parses the same reply type as list-group-watch.
     */
    @GET("list-group-watch2")
    Observable<LiveWatchingBean> list_group_watch2(@Query("no")String no, @Query("hs2")String hs2);



    /**
     * Unlike beatRcGroupLive, it omits groupId and parses a ResultStatus instead of returning a
     * raw body.
     */
    @GET("rc/beatRcGroupLive2")
    Observable<ResultStatus> beatRcGroupLive2(@Query("username")String username, @Query("sessionId")String sessionId,@Query("hs2")String hs2);

    /**
     * Sends the same fields as endRcGroupLive, but to a path that resolves under the base URL's
     * path.
     */
    @GET("rc/endRcGroupLive2")
    Observable<ResponseBody> endRcGroupLive2(@Query("username")String username, @Query("groupId")String groupId, @Query("sessionId")String sessionId,@Query("hs2")String hs2);


    @GET("/rc/removeRcGroup")
    Observable<ResponseBody> removeRcGroup(@Query("username")String username, @Query("groupId")String groupId,
                                           @Query("hs2")String hs2);


    /**
     * amount travels as a string. The group key here is groupID with upper-case ID, unlike the
     * groupId query key used elsewhere.
     */
    @FormUrlEncoded
    @POST("sendGift")
    Observable<SendVideoGift> sendGift(@Field("roomno") String roomno,
                                   @Field("username") String username, @Field("username_2") String username2,
                                   @Field("amount") String amount,
                                   @Field("hash") String hash, @Field("type") String type, @Field("groupID") String groupID,
                                   @Field("hs2") String hs2);

    /**
     * Takes hash before amount, unlike sendGift; only the Java call order is affected, since the
     * form keys are named.
     */
    @FormUrlEncoded
    @POST("sendChatGift")
    Observable<MessSendGiftBean> sendChatGift(@Field("roomno") String roomno,
                                                       @Field("username") String username, @Field("username_2") String username2,
                                                       @Field("hash") String hash, @Field("amount") String amount, @Field("type") String type,
                                                       @Field("hs2") String hs2);

    /**
     * Adds a combo field in place of groupID and parses the reply as SendGiftBean.
     */
    @FormUrlEncoded
    @POST("sendGift_combo")
    Observable<SendGiftBean> sendGift_combo(@Field("roomno") String roomno,
                                            @Field("username") String username, @Field("username_2") String username2,
                                            @Field("amount") String amount,
                                            @Field("hash") String hash, @Field("type") String type, @Field("combo") String combo,
                                            @Field("hs2") String hs2);

    //playVideo
    @FormUrlEncoded
    @POST("playVideo")
    Observable<PlayVideoBean> playVideo(@Field("username") String username, @Field("username_2") String username2,
                                        @Field("videoUrl") String videoUrl,@Field("hash") String hash,@Field("type") String type,
                                        @Field("groupID") String groupId,
                                        @Field("hs2") String hs2);

    //receiveChatGift
    @FormUrlEncoded
    @POST("receiveChatGift")
    Observable<MessReceiveGiftBean> receiveMessGift(@Field("roomno") String roomno,
                                          @Field("username") String username,
                                          @Field("uuid") String time,
                                          @Field("type") String type,
                                          @Field("hs2") String hs2);

}
