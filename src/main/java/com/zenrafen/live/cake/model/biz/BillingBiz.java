/*
 * Declares billing calls: one keyed by user id and money amount, and one that submits an order
 * built from a string map of fields.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;

import java.util.HashMap;

import rx.Observable;

public interface BillingBiz {
    Observable<CommonBean> requestBilling(String userId,String moneyNum);
    Observable<ResultStatus> submitBillingOrder(HashMap<String, String> params);
}
