/*
 * Declares requests against versioned Twitter REST paths for friend and follower IDs, paged
 * follower lists, direct messages and follow creation. Every path starts with a slash, so it
 * resolves from the host root of whichever base URL the creating Retrofit uses.
 */
package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.TwitterFollowIDs;
import com.zenrafen.live.cake.model.bean.TwitterFollowList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TwitterApiService {

    @GET("/1.1/friends/ids.json")
    Call<ResponseBody> gettwitterfriendids(@Query("user_id") String user_id);

    @GET("/1.1/followers/ids.json")
    Call<TwitterFollowIDs> gettwitterfollowids(@Query("user_id") String user_id);

    @GET("/1.1/followers/list.json")
    Call<TwitterFollowList> gettwitterfollowlist(@Query("user_id") String user_id, @Query("cursor") long cursor);

    @FormUrlEncoded
    @POST("/1.1/direct_messages/new.json")
    Call<ResponseBody> posttwittermsg(@Field("text") String text, @Field("user_id") String user_id);

    /**
     * Mixes parameter kinds: screen_name goes in the form body while follow goes in the query
     * string, and Retrofit omits follow if it is null.
     */
    @FormUrlEncoded
    @POST("/1.1/friendships/create.json")
    Call<ResponseBody> posttwitterfollow(@Field("screen_name") String screen_name, @Query("follow") Boolean follow);

}
