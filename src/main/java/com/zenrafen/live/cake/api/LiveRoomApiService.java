/*
 * Declares the live-streaming endpoints: starting, updating and removing a broadcast, heartbeats,
 * viewer lists, channel keys, private-room invites, security settings and private chat charges.
 * Most methods return a Retrofit Call that runs on execute or enqueue. inviteRoom,
 * querySecurityLive, muteRoom and the two private-party methods return RxJava Observables that
 * send on subscription. GET methods put every argument in the URL query, and the three POST
 * methods send form fields.
 */
package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.BeatBean;
import com.zenrafen.live.cake.model.bean.ChannelBean;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.GetLiveBean;
import com.zenrafen.live.cake.model.bean.GoWatchBean;
import com.zenrafen.live.cake.model.bean.LiveUidBean;
import com.zenrafen.live.cake.model.bean.LiveWatchingBean;
import com.zenrafen.live.cake.model.bean.LiverBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Two paths are each shared by two methods: update-live with and without username and aid, and
 * track-room with and without leave. Retrofit drops a null query value, so passing null there
 * produces the same request as the shorter method. The int access and p values in
 * requestLiveSecret are always sent as decimal text. In reportAbuse the Java names differ from the
 * keys: username2 fills username, liverNo1 fills username2, liverNo2 fills roomNo and text fills
 * type.
 */
public interface LiveRoomApiService {
	/**
	 * beat-live 发送心跳，定时调用
	 */
	@GET("beat-live")
	Call<BeatBean> beatLive(@Query("no") String liverNO, @Query("username") String username,
			@Query("hs2") String hs2);

	/**
	 * get-live 向server重新申请user key
	 * mode = get
	 */
	@GET("get-live")
	Call<GetLiveBean> getLive(@Query("username") String username, @Query("mode") String mode,
							  @Query("no") String no,
							  @Query("hs2") String hs2);

	/**
	 * check-live 检查直播是否在线
	 */
	@GET("check-live")
	Call<LiveUidBean> checkLive(@Query("no") String liverNO,
								@Query("username") String username, @Query("hs2") String hs2);

	/**
	 * ****直播观看接口*****
	 * get-channel-key 申请直播channel key
	 * go-watch 进入直播观看
	 * list-watch 显示直播观众
	 * invite-room 发送私聊邀请
	 * query-security-live 直播间是否需要密码
	 * mute-room 私信mute,设置私聊显示或隐藏
	 */

	/**
	 * get-channel-key 申请直播channel key
	 */
	@GET("agora/get-channel-key")
	Call<ChannelBean> getChannelKey(@Query("uid") String uid,
			@Query("c") String c,
			@Query("hs2") String hs2);

	/**
	 * Sends the same uid, c and hs2 as getChannelKey plus a priviledge query key; both parse the
	 * reply as ChannelBean.
	 */
	@GET("agora/get-channel-key2")
	Call<ChannelBean> getChannelKey2(@Query("uid") String uid,
								   @Query("c") String c,
								   @Query("priviledge") String priviledge,
								   @Query("hs2") String hs2);

	/**
	 * go-watch 进入直播观看
	 */
	@GET("go-watch")
	Call<GoWatchBean> goWatch(@Query("no") String no,
							  @Query("username") String username,
							  @Query("hs2") String hs2);

	/**
	 * list-watch 显示直播观众
	 */

	@GET("list-watch")
	Call<LiveWatchingBean> getWatcher(@Query("no") String no,
									  @Query("hs2") String hs2);

	/**
	 * list-watch2 显示直播观众
	 */
	@GET("list-watch2")
	Call<LiveWatchingBean> getWatcher2(@Query("username") String username,
									   @Query("no") String no,
									   @Query("hs2") String hs2);

	/**
	 * invite-room 发送私聊邀请
	 */
	@GET("invite-room")
	Observable<ResponseBody> inviteRoom(@Query("u") String u,
									   @Query("f") String f,
									   @Query("r") String r,
									   @Query("hs2") String hs2,
									   @Query("m") String m);

	/**
	 * query-security-live 直播间是否需要密码
	 */
	@GET("query-security-live")
	Observable<ResultStatus> querySecurityLive(@Query("username") String username,
							  @Query("room") String room, @Query("hs2") String hs2);

	/**
	 * mute-room 私信mute,设置私聊显示或隐藏
	 */

	@GET("mute-room")
	Observable<ResultStatus> muteRoom(@Query("u") String u,
									 @Query("r") String r,
									 @Query("m") String m,
									 @Query("hs2") String hs2);

	/**
	 * ****直播观看接口end*****
	 */

	/**
	 * request-live 主播开始直播
	 *
	 * @param username
	 */
	@GET("request-live")
	Call<ResultStatus> requestLive(@Query("username") String username,
								 @Query("hs2") String hs2);

	/**
	 * request-private 开始私信邀请
	 */
	@GET("request-private")
	Call<CommonBean> requestLivePrivate(@Query("u1") String u1,
									   @Query("hs2") String hs2);

	/**
	 * request-security 开启直播密码或收钱
	 *
	 * @param u1
	 * @param ids 0：开通 非0：取消
	 * @param t
	 */
	@GET("request-security")
	Call<CommonBean> requestLiveSecret(@Query("u1") String u1,
									  @Query("ids") String ids, @Query("t") String t,
									  @Query("access") int price,
									  @Query("p") int oneTimePrice,
									  @Query("hs2") String hs2);

	/**
	 * request-ondemand 开启私信用户时主播付钱
	 *
	 * @param u1 主播
	 * @param u2 用户
	 */
	@GET("request-ondemand")
	Call<CommonBean> requestLiveWithFriend(@Query("u1") String u1,
										   @Query("u2") String u2,
										   @Query("hs2") String hs2);

	/**
	 * show-live 获取主播信息
	 *
	 * @param no
	 * @param username
	 */

	@GET("show-live")
	Call<LiverBean> getLiver(@Query("no") String no,
							 @Query("username") String username,
							 @Query("hs2") String hs2);

	/**
	 * update-live 主播发送更新用户信息
	 */
	@GET("update-live")
	Call<CommonBean> updateLive(@Query("no") String no,
								@Query("username") String username,
								@Query("aid") String aid,
								@Query("hs2") String hs2);

	/**
	 * update-live 主播发送更新用户信息  不带 user no
	 */
	@GET("update-live")
	Call<ResultStatus> updateLiveNoBody(@Query("no") String no,
										@Query("hs2") String hs2);

	/**
	 * query-live 设置live查询开关
	 *
	 * @param username
	 * @param type     0:不显示live user, 1：显示live user
	 */
	@GET("query-live")
	Call<CommonBean> queryLive(@Query("username") String username,
			@Query("type") String type, @Query("hs2") String hs2);

	/**
	 * Sends username and no to track-room with no leave key. trackWatcherLive below hits the same
	 * path, and with a null leave it builds this same request.
	 */
	@GET("track-room")
	Call<ResultStatus> trackLive(@Query("username") String username,
			@Query("no") String no, @Query("hs2") String hs2);

	/**
	 * leave is a String, so its value reaches the query as given; both track-room methods parse
	 * ResultStatus.
	 */
	@GET("track-room")
	Call<ResultStatus> trackWatcherLive(@Query("username") String username,
			@Query("no") String no, @Query("leave") String leave,
			@Query("hs2") String hs2);

	/**
	 * remove-live 主播退出主播功能
	 */

	@GET("remove-live")
	Call<ResultStatus> removeLive(@Query("username") String username,
									  @Query("hs2") String hs2);

	/**
	 * checkPrivatePartyCost 评论私聊收费检查
	 */
	@FormUrlEncoded
	@POST("checkPrivatePartyCost")
	Observable<ResultStatus> checkPrivatePartyCost(
			@Field("username") String username,
			@Field("username_2") String username_2,
			@Field("hash") String hash,
			@Field("roomno") String roomno,
			@Field("hs2") String hs2);

	/**
	 * privatePartyCost 评论私聊收费
	 */
	@FormUrlEncoded
	@POST("privatePartyCost")
	Observable<ResultStatus> privatePartyCost(
			@Field("username") String username,
			@Field("username_2") String username_2,
			@Field("hash") String hash,
			@Field("roomno") String roomno,
			@Field("hs2") String hs2);

	/**
	 * 	reportAbuse_live 举报用户
	 *
	 */
	@FormUrlEncoded
	@POST("reportAbuse_live")
	Call<ResultStatus> reportAbuse(@Field("username") String username2,
                                        @Field("username2") String liverNo1,
                                        @Field("roomNo") String liverNo2,
                                        @Field("reason") String reason,
                                        @Field("type") String text,
                                        @Field("hs2") String hs2);





}
