/*
 * Posts a single form field named exception to getException and expects the reply converted into
 * an org.json JSONObject.
 */
package com.zenrafen.live.cake.api;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ExceptionApiService {
	@FormUrlEncoded
	@POST("getException")
	Call<JSONObject> getException(@Field("exception") String sha1);
}
