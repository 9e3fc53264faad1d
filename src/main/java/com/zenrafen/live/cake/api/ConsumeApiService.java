/*
 * Declares Retrofit endpoints that charge a user during a call with another user. Each method
 * posts a form-encoded body and returns a Call, which sends nothing until execute or enqueue runs.
 * consume_discoverCall and consume_discoverPayCall send the same five fields to different paths
 * and parse different reply types. payCall_end sends the consumption value under the key c and
 * uses username_2 rather than username2.
 */
package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.ConsumeCallBean;
import com.zenrafen.live.cake.model.bean.DiscoverPayBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ConsumeApiService {

	//寻找约会   新
	@FormUrlEncoded
	@POST("consume_discoverCall_new_v2")
	Call<ConsumeCallBean> consume_discoverCall(@Field("username") String username,
											   @Field("username2") String username2, @Field("roomno") String roomno,
											   @Field("hash") String time_hash,@Field("hs2") String hs2);


	/**
	 * Posts the same username, roomno, hash and hs2 fields as the two discover calls but with no
	 * second user, and parses the reply as ResultStatus.
	 */
	@FormUrlEncoded
	@POST("consume")
	Call<ResultStatus> consume(@Field("username") String username,
											   @Field("roomno") String roomno, @Field("hash") String time_hash,@Field("hs2") String hs2);


	//寻找约会扣费
	@FormUrlEncoded
	@POST("consume_discoverPayCall_new_v2")
	Call<DiscoverPayBean> consume_discoverPayCall(@Field("username") String username,
												@Field("username2") String username2, @Field("roomno") String roomno,
												@Field("hash") String time_hash,@Field("hs2") String hs2);

	//Call结束
	@FormUrlEncoded
	@POST("payCall_end_v2")
	Call<ResponseBody> payCall_end(@Field("username") String username,
								   @Field("username_2") String username2,
								   @Field("roomno") String roomno,
								   @Field("c") String consumption,
								   @Field("end") String end,
								   @Field("hs2") String hs2,
								   @Field("hash") String hash,
								   @Field("hs3") String hs3);
}
