package com.zenrafen.live.cake.model.biz.impl;

import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.biz.BillingBiz;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Token packs on sale and the server check of a store purchase.
 */
public class IBillingBiz implements BillingBiz {

    interface BillingApi {
        @FormUrlEncoded
        @POST("requestBilling")
        Observable<CommonBean> requestBilling(@Field("username") String username, @Field("username2") String username2, @Field("hs2") String hs2);

        @FormUrlEncoded
        @POST("submitBillingOrder")
        Observable<ResultStatus> submitBillingOrder(@FieldMap Map<String, String> params, @Field("hs2") String hs2);
    }

    BillingApi billingApi = ServiceGenerator.createService(BillingApi.class);

    @Override
    public Observable<CommonBean> requestBilling(String username, String username2) {
        return billingApi.requestBilling(username, username2, App.hs2Token);
    }

    /**
     * params: data and signature of the purchase, username, card_name (the sku), hash and type.
     */
    @Override
    public Observable<ResultStatus> submitBillingOrder(HashMap<String, String> params) {
        return billingApi.submitBillingOrder(params, App.hs2Token);
    }
}
