/*
 * Wraps the follow, block, search and chat-history endpoints for a user. Most calls are
 * form-encoded POSTs that return a Call. getFollowList_simple and the three searches return RxJava
 * Observables that send on subscription, and the searches carry their arguments as URL query
 * parameters. getList and getChatHistory take a map built by the caller instead of fixed fields,
 * so the caller alone decides which keys reach the server.
 */
package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.BlockedList;
import com.zenrafen.live.cake.model.bean.CheckFollowBean;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.FollowSimpleBean;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.model.bean.IntercationNew;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.SimpleFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Observable return types need an RxJava 1 call adapter registered on the Retrofit instance; the
 * Call-returning methods work without one.
 */
public interface FollowAndBlockApiService {
	/**
	 * 获取follow数量
	 */
	@FormUrlEncoded
    @POST("getFollowerCount")
    Call<CommonBean> getFollowCount(@Field("username") String username, @Field("hs2") String hs2);

    /**
	 * getFollowList_simple 获取follow list
	 */
    @FormUrlEncoded
    @POST("getFollowList_simple")
    Observable<ArrayList<FollowSimpleBean>> getFollowList_simple(
            @Field("username") String username, @Field("hs2") String hs2);

	/**
	 * getFollowList 获取follow list
	 */
	@FormUrlEncoded
	@POST("getFollowList")
	Call<ArrayList<FollowUserBean>> getList(@FieldMap HashMap<String, Object> map);

	/**
	 * follow/unfollow 加或者取消follow
	 *
	 * @param username
	 * @param followUsername
	 */
	@FormUrlEncoded
	@POST("follow")
	Call<ResultStatus> follow(@Field("username") String username,
			@Field("follow_username") String followUsername,
			@Field("type") String type,
			@Field("hs2") String hs2);

	/**
	 * block 加或者取消块
	 *
	 * @param username
	 * @param blockUsername
	 */
	@FormUrlEncoded
	@POST("block")
	Call<ResultStatus> block(@Field("username") String username,
			@Field("block_username") String blockUsername,
			@Field("type") String type,
			@Field("hs2") String hs2);

	/**
	 * checkIfFollow 判断用户username是否follow了username2
	 *
	 * @param username
	 * @param username2
	 */
	@FormUrlEncoded
	@POST("checkIfFollow")
	Call<CheckFollowBean> checkIfFollow(@Field("username") String username,
			@Field("username2") String username2,
			@Field("hs2") String hs2);

	/**
	 * interaction_new
	 * 
	 * @param username1
	 * @param username2
	 */
	@FormUrlEncoded
	@POST("interaction_new")
	Call<IntercationNew> interaction_new(@Field("username1") String username1,
			@Field("username2") String username2, @Field("hs2") String hs2);

	/**
	 * 根据Follower 搜索用户
	 * 
	 * @param username
	 * @param key
	 */
	@GET("searchUserByFollower")
	Observable<List<FollowUserBean>> searchUserByFollower(@Query("username") String username,
			@Query("hs2") String hs2, @Query("key") String key);

	/**
	 * 根据Friend 搜索用户
	 * 
	 * @param username
	 * @param key
	 */
	@GET("searchUserByFriend")
	Observable<List<FollowUserBean>> searchUserByFriend(@Query("username") String username,
			@Query("hs2") String hs2, @Query("key") String key);
	
	/**
	 * 根据昵称搜索用户
	 * 
	 * @param hs2
	 * @param key
	 */
	@GET("searchUserByNameCache")
	Observable<List<FollowUserBean>> searchUserByNameCache(@Query("key") String key,
			@Query("hs2") String hs2);
	
	/**
	 * Maps the whole reply into one BlockedList object rather than into a bare list.
	 */
	@FormUrlEncoded
	@POST("getBlockList")
	Call<BlockedList> getBlockList(@Field("username") String username, @Field("hs2") String hs2);

	/**
	 * Sends exactly the same three fields as checkIfFollow and parses the same CheckFollowBean, so
	 * the two differ only in path.
	 */
	@FormUrlEncoded
	@POST("checkIfFollow_new")
	Call<CheckFollowBean> checkIfFollow_new(@Field("username") String username,
										@Field("username2") String username2,
										@Field("hs2") String hs2);

	/**
	 * Each map key becomes a form field and each value is sent as its toString text. Retrofit
	 * throws IllegalArgumentException for a null map, key or value, so such entries must be
	 * removed first.
	 */
	@FormUrlEncoded
	@POST("getNewHistory")
	Call<ArrayList<FollowUserBean>> getChatHistory(
			@FieldMap Map<String, Object> map);

	/* 分页获取follower list */
	@FormUrlEncoded
	@POST("getFollowerList_simple")
	Call<List<SimpleFriend>> getFollowerList(@Field("username") String user,@Field("pageNo") int pageNo,
											 @Field("pageSize") int pageSize,@Field("hs2") String hs2);

}
