/*
 * Declares four Observable calls that each take a token. getConsumeCallback and getDiscoverPayment
 * take skinId, orderNo, token in that order, while exportConsumeRecord puts the token first.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.ConsumeCallBean;
import com.zenrafen.live.cake.model.bean.DiscoverPayBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;

import okhttp3.ResponseBody;

import rx.Observable;

public interface ConsumeBiz {
    Observable<ResultStatus> consumeCoins(String token, String callType);
    Observable<ConsumeCallBean> getConsumeCallback(String skinId,String orderNo,String token);
    Observable<DiscoverPayBean> getDiscoverPayment(String skinId, String orderNo,String token);
    /**
     * Emits a raw ResponseBody, which the subscriber must read and close.
     */
    Observable<ResponseBody> exportConsumeRecord(String token, String type, String payType, String skinId, String orderNo);
}
