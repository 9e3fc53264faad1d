package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.SendGiftBean;
import com.zenrafen.live.cake.model.bean.ShareScreenBean;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;

/**
 * Most methods here are Observables. sendChatMessage is a Retrofit Call, so it does nothing until
 * executed or enqueued, and it can run once.
 */
public interface ChatBiz {
    Observable<ShareScreenBean> shareScreen(String videoId, String roomId , String receiverId, String token);
    Observable<SendGiftBean> sendGift(String userId, String giftId, String giftCount, String roomId, String token);
    Observable<SendGiftBean> sendGiftToUser(String userId, String giftId, String giftCount, String roomId, String receiverId, String token);
    /**
     * All paging arguments are Strings. The raw ResponseBody can be read only once and must be
     * closed.
     */
    Observable<ResponseBody> fetchChatHistory(String token, String roomId, String lastMsgId, String receiverId, String msgType, String count, String fromTime);
    Observable<ResponseBody> reportChat(String roomId, String content, String receiveId, String token);

    Call<ResultStatus> sendChatMessage(String token, String roomId, String toUserId);
}
