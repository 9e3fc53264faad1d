/*
 * Declares the Retrofit requests for login, sign-up, profile edits, update checks, SMS codes,
 * invite and credit info, and video share messages. Each method only describes a request. The
 * Retrofit instance that creates this interface supplies the implementation: the caller must
 * execute or enqueue each Call, and the Observable method runs on subscribe. Form endpoints send
 * @Field values as a url-encoded body, and GET endpoints put @Query values in the URL. Paths with
 * a leading slash resolve from the host root, the rest relative to the base URL's path.
 */
package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.EarnCreditBean;
import com.zenrafen.live.cake.model.bean.EarnCreditMenu;
import com.zenrafen.live.cake.model.bean.NumInsertBean;
import com.zenrafen.live.cake.model.bean.ProfileInviteBean;
import com.zenrafen.live.cake.model.bean.TokenBean;
import com.zenrafen.live.cake.model.bean.UpdateBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LoginApiService {

    /**
     * The map overload sends whatever keys the caller puts in the map as form fields; Retrofit
     * throws if the map holds a null key or value rather than sending it.
     */
    @FormUrlEncoded
    @POST("login")
    Call<UserLoginBean> login(@FieldMap Map<String, String> params);

    /**
     * Same request as login, but the reply comes back as an unparsed body.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> loginTest(@FieldMap Map<String, String> params);

    /**
     * In this explicit overload, Retrofit leaves a null argument out of the form entirely rather
     * than sending it empty.
     */
    @FormUrlEncoded
    @POST("login")
    Call<UserLoginBean> login(@Field("usertype") String usertype,
                              @Field("username") String username, @Field("password") String password,
                              @Field("deviceIdfa") String deviceIdfa, @Field("deviceUuid") String deviceUuid,
                              @Field("version") String version, @Field("versionName") String versionName,
                              @Field("uuid") String uuid, @Field("platform") String platform, @Field("var1") String firstExtra, @Field("var2") String secondExtra);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("postJson")
    Call<ResponseBody> postjson(@Body RequestBody body);

    @FormUrlEncoded
    @POST("editProfile")
    Call<UserLoginBean> editProfile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("signup")
    Call<UserLoginBean> signUp(@FieldMap Map<String, String> params);

    /**
     * The leading slash resolves this path from the host root, not from the base URL's path as
     * login and signup do.
     */
    @FormUrlEncoded
    @POST("/earnCredit")
    Call<EarnCreditBean> postrate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("login_fbuuid")
    Call<UserLoginBean> loginFbUuid(@Field("version") String version,
                                    @Field("platform") String platform,
                                    @Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("checkAPPUpdate")
    Call<UpdateBean> isUpdate(@Field("version") String version, @Field("platform") String platform, @Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("/sms3/getCode")
    Call<ResponseBody> getCode(@Field("username") String username, @Field("phone") String phone, @Field("hs2") String hs2);

    /**
     * A GET, so these values travel in the query string, whereas getCode posts its values as a
     * form body.
     */
    @GET("/sms3/verifyCode")
    Call<ResponseBody> verifyCode(@Query("username") String username, @Query("phone") String phone, @Query("code") String code, @Query("hs2") String hs2);

    @FormUrlEncoded
    @POST("getInviteInfo")
    Call<ProfileInviteBean> getInviteInfo(@Field("username") String username, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getEarnCreditMenu")
    Call<EarnCreditMenu> getEarnCreditMenu(@Field("username") String username, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("saveSelfMobile")
    Call<NumInsertBean> saveSelfMobile(@Field("username") String username, @Field("mobile") String mobile);

    @GET("/socket_redis/sendVideoMess")
    Call<NumInsertBean> videoShare(@Query("v") String v, @Query("s") String s, @Query("u") String u, @Query("hs2") String hs2);

    @GET("/socket_redis/sendVideoMess2")
    Call<NumInsertBean> longVideoShare(@Query("s") String s, @Query("u") String u, @Query("t") String t, @Query("hs2") String hs2);

    /**
     * The only Observable here: it needs the RxJava call adapter, which ServiceGenerator registers
     * only in the builder used by createService and createUnsafeService.
     */
    @GET("rc/v2")
    Observable<TokenBean> multiGet(@Query("userId") String userId, @Query("name") String name, @Query("uuid") String uuid);
}
