/*
 * Fetches ranking lists through six form-encoded POST endpoints that all send only username and
 * hs2. Each method therefore differs from its _24h twin by path alone. Fan and caker rankings
 * parse into FansAndCakersBean lists and video rankings into TopVideosBean lists.
 */
package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.FansAndCakersBean;
import com.zenrafen.live.cake.model.bean.TopVideosBean;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A JSON array reply maps to the ArrayList element by element, so an empty array yields an empty
 * list.
 */
public interface FansAndCakersApiService {

	/**
	 * TopFans collect最多的
	 */
	@FormUrlEncoded
	@POST("topfans")
	Call<ArrayList<FansAndCakersBean>> getTopFans(@Field("username") String username,@Field("hs2") String hs2);

	/**
	 * top cakers send最多的
	 */
	@FormUrlEncoded
	@POST("topcakers")
	Call<ArrayList<FansAndCakersBean>> getTopCakers(@Field("username") String username,@Field("hs2") String hs2);

	/**
	 * TopFans collect最多的（24小时）
	 */
	@FormUrlEncoded
	@POST("topfans_24h")
	Call<ArrayList<FansAndCakersBean>> getTopFans_24h(@Field("username") String username,@Field("hs2") String hs2);
	/**
	 * top cakers send最多的（24小时）
	 */
	@FormUrlEncoded
	@POST("topcakers_24h")
	Call<ArrayList<FansAndCakersBean>> getTopCakers_24h(@Field("username") String username,@Field("hs2") String hs2);


	/**
	 * top videos
	 */
	@FormUrlEncoded
	@POST("topVideos")
	Call<ArrayList<TopVideosBean>> getTopVideos(@Field("username") String username,@Field("hs2") String hs2);

	/**
	 * top videos（24小时）
	 */
	@FormUrlEncoded
	@POST("topVideos_24h")
	Call<ArrayList<TopVideosBean>> getTopVideos_24h(@Field("username") String username,@Field("hs2") String hs2);

}
