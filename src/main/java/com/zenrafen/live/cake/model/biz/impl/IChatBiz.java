package com.zenrafen.live.cake.model.biz.impl;

import com.zenrafen.live.cake.api.GroupApiservice;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.SendGiftBean;
import com.zenrafen.live.cake.model.bean.ShareScreenBean;
import com.zenrafen.live.cake.model.biz.ChatBiz;
import com.zenrafen.live.cake.utils.MD5Help;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Requests of a live room's chat: gifts sent and claimed, likes, share rewards and kicks.
 * Parameters are named after what the callers pass.
 */
public class IChatBiz implements ChatBiz {

    interface ChatRoomApi {
        @FormUrlEncoded
        @POST("shareScreen")
        Observable<ShareScreenBean> shareScreen(@Field("video") String video, @Field("roomno") String roomno,
                                                @Field("type") String type, @Field("username") String username, @Field("hs2") String hs2);

        @FormUrlEncoded
        @POST("receiveLiveGift")
        Observable<ResponseBody> receiveLiveGift(@Field("roomno") String roomno, @Field("username") String username,
                                                 @Field("username_2") String sender, @Field("amount") String amount,
                                                 @Field("type") String type, @Field("combo") String combo,
                                                 @Field("uuid") String uuid, @Field("hs2") String hs2);

        @FormUrlEncoded
        @POST("sendLike")
        Observable<ResponseBody> sendLike(@Field("roomno") String roomno, @Field("message") String message,
                                          @Field("username_2") String target, @Field("username") String username, @Field("hs2") String hs2);

        @FormUrlEncoded
        @POST("kickOut")
        Call<ResultStatus> kickOut(@Field("username") String username, @Field("roomno") String roomno,
                                   @Field("username_2") String target, @Field("hs2") String hs2);
    }

    ChatRoomApi chatApi = ServiceGenerator.createService(ChatRoomApi.class);
    GroupApiservice groupApi = ServiceGenerator.createService(GroupApiservice.class);

    @Override
    public Observable<ShareScreenBean> shareScreen(String video, String roomId, String type, String username) {
        return chatApi.shareScreen(video, roomId, type, username, App.hs2Token);
    }

    @Override
    public Observable<SendGiftBean> sendGift(String username, String receiver, String amount, String roomId, String type) {
        return sendGiftToUser(username, receiver, amount, roomId, type, "0");
    }

    /**
     * Debits the sender; the reply carries the new balance and the uuid the receiver claims with.
     */
    @Override
    public Observable<SendGiftBean> sendGiftToUser(String username, String receiver, String amount, String roomId, String type, String combo) {
        String hash = MD5Help.md5(username + "_" + receiver + "_" + amount + "_" + "SIGN_SALT");
        return groupApi.sendGift_combo(roomId, username, receiver, amount, hash, type, combo, App.hs2Token);
    }

    /**
     * The host claims the gift with this uuid, once; the reply is {"success":1} when credited.
     */
    @Override
    public Observable<ResponseBody> receiveLiveGift(String roomId, String host, String sender, String amount, String type, String combo, String uuid) {
        return chatApi.receiveLiveGift(roomId, host, sender, amount, type, combo, uuid, App.hs2Token);
    }

    @Override
    public Observable<ResponseBody> sendLike(String roomId, String message, String target, String username) {
        return chatApi.sendLike(roomId, message, target, username, App.hs2Token);
    }

    @Override
    public Call<ResultStatus> kickOut(String username, String roomId, String target) {
        return chatApi.kickOut(username, roomId, target, App.hs2Token);
    }
}
