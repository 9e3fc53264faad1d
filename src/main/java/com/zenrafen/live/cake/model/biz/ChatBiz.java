package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.SendGiftBean;
import com.zenrafen.live.cake.model.bean.ShareScreenBean;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;

/**
 * Most methods here are Observables. kickOut is a Retrofit Call, so it does nothing until
 * executed or enqueued, and it can run once.
 */
public interface ChatBiz {
    Observable<ShareScreenBean> shareScreen(String video, String roomId, String type, String username);
    Observable<SendGiftBean> sendGift(String username, String receiver, String amount, String roomId, String type);
    Observable<SendGiftBean> sendGiftToUser(String username, String receiver, String amount, String roomId, String type, String combo);
    /**
     * All paging arguments are Strings. The raw ResponseBody can be read only once and must be
     * closed.
     */
    Observable<ResponseBody> receiveLiveGift(String roomId, String host, String sender, String amount, String type, String combo, String uuid);
    Observable<ResponseBody> sendLike(String roomId, String message, String target, String username);

    Call<ResultStatus> kickOut(String username, String roomId, String target);
}
