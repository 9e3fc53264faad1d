package com.zenrafen.live.cake.api;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Used through createJsonService, so the reply is an org.json JSONObject:
 * {"live": [...], "privatelive": [...]}.
 */
public interface WatchApiService {

    @FormUrlEncoded
    @POST("getLiveList")
    Call<JSONObject> getLiveList(@Field("username") String username, @Field("type") String type, @Field("hs2") String hs2);
}
