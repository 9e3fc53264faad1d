/*
 * Declares requests for user info, top contributors, security and promote codes, push tokens,
 * invite info, tokens and tasks, activity reports, profile details, contact upload and user
 * search. Every method returns a Call, so the service works with any Retrofit built by
 * ServiceGenerator. Results are parsed into beans, or left as raw ResponseBody for the test and
 * invite variants.
 */
package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.CodeBean;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.FansInfoBean;
import com.zenrafen.live.cake.model.bean.PayLoad;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.SearchUserList;
import com.zenrafen.live.cake.model.bean.SecurityCodeBean;
import com.zenrafen.live.cake.model.bean.TaskBean;
import com.zenrafen.live.cake.model.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserInfoApiService {

    @FormUrlEncoded
    @POST("getUserInfo")
    Call<UserInfoBean> getUserInfo(@Field("username") String username, @Field("username2") String username2, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getUserInfo_2")
    Call<UserInfoBean> getUserInfo2(@Field("username") String username, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getUserInfo_3")
    Call<UserInfoBean> getUserInfo3(@Field("username") String username, @Field("username2") String username2, @Field("hs2") String hs2);

    /**
     * The test variants post to the same endpoints as getUserInfo, getUserInfo2 and getUserInfo3
     * but return the unparsed body.
     */
    @FormUrlEncoded
    @POST("getUserInfo")
    Call<ResponseBody> testUserInfo(@Field("username") String username, @Field("username2") String username2, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getUserInfo_2")
    Call<ResponseBody> testUserInfo2(@Field("username") String username, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getUserInfo_3")
    Call<ResponseBody> testUserInfo3(@Field("username") String username, @Field("username2") String username2, @Field("hs2") String hs2);

    /**
     * The reply must be a JSON array for the converter to fill this ArrayList.
     */
    @FormUrlEncoded
    @POST("topContributer")
    Call<ArrayList<FansInfoBean>> getTopContributer(@Field("username") String username, @Field("username2") String username2, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getCode")
    Call<SecurityCodeBean> getSecurityCode(@Field("username") String username, @Field("hash") String hash, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("update/pushtoken")
    Call<ResultStatus> pushToken(@Field("username") String username, @Field("pt") String pt, @Field("hs2") String hs2, @Field("platform") String platform);

    @FormUrlEncoded
    @POST("checkPushToken")
    Call<PayLoad> checkPush(@Field("username") String username, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("submitPromoteCode")
    Call<CodeBean> submitPromoteCode(@Field("username") String username, @Field("code") String code);

    @FormUrlEncoded
    @POST("checkInviteCode")
    Call<ResponseBody> checkInviteCode(@Field("username") String username, @Field("code") String code);

    @FormUrlEncoded
    @POST("getInviteInfo")
    Call<ResponseBody> getInviteInfo(@Field("username") String username);

    @FormUrlEncoded
    @POST("getTokens")
    Call<CommonBean> getTokens(@Field("username") String username, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getEarntokensList")
    Call<TaskBean> getTasks(@Field("username") String username, @Field("uuid") String uuid);

    /**
     * The map entries and hs2 are all sent in one form body. A null key or value in the map makes
     * Retrofit throw before sending.
     */
    @FormUrlEncoded
    @POST("uactivity")
    Call<ResultStatus> activeUser(@FieldMap Map<String, String> params, @Field("hs2") String hs2);

    /**
     * Retrofit turns each Object value into text with toString before encoding, so each value's
     * type must print in the form the server expects.
     */
    @FormUrlEncoded
    @POST("getUserProfile_detail")
    Call<List<FansInfoBean>> getUserProfileDetail(@FieldMap Map<String,Object> params);

    /**
     * The int arguments ifanonymous and type are sent as decimal text form fields.
     */
    @FormUrlEncoded
    @POST("saveContacts")
    Call<ResultStatus> saveContacts(@Field("username") String username, @Field("contacts") String contacts, @Field("ifanonymous") int ifanonymous, @Field("type") int type, @Field("uuid") String uuid, @Field("hs2") String hs2);

    /**
     * Takes no parameters and returns the raw body.
     */
    @GET("rc/cnt-1")
    Call<ResponseBody> recoderRongCount();

    @GET("search-users")
    Call<SearchUserList> searchUsers(@Query("q") String q, @Query("sig") String sig, @Query("u") String u, @Query("hs2") String hs2);

}
