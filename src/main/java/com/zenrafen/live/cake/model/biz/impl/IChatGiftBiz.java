package com.zenrafen.live.cake.model.biz.impl;

import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.biz.ChatGiftBiz;
import com.zenrafen.live.cake.module.message.bean.ChatGiftBean;
import com.zenrafen.live.cake.module.message.bean.MyVideoBean;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Paged gift history and the user's own videos. Pages count from 1.
 */
public class IChatGiftBiz implements ChatGiftBiz {

    interface ChatGiftApi {
        @FormUrlEncoded
        @POST("listChatGifts")
        Observable<ArrayList<ChatGiftBean>> listChatGifts(@Field("username") String username, @Field("pageNo") int pageNo, @Field("hs2") String hs2);

        @FormUrlEncoded
        @POST("listMyVideos")
        Observable<ArrayList<MyVideoBean>> listMyVideos(@Field("username") String username, @Field("pageNo") int pageNo,
                                                        @Field("pageSize") int pageSize, @Field("hs2") String hs2);
    }

    ChatGiftApi chatGiftApi = ServiceGenerator.createService(ChatGiftApi.class);

    @Override
    public Observable<ArrayList<ChatGiftBean>> listChatGifts(String username, int pageNo) {
        return chatGiftApi.listChatGifts(username, pageNo, App.hs2Token);
    }

    @Override
    public Observable<ArrayList<MyVideoBean>> listMyVideos(String username, int pageNo, int pageSize) {
        return chatGiftApi.listMyVideos(username, pageNo, pageSize, App.hs2Token);
    }
}
