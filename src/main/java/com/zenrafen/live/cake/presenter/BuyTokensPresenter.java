/*
 * Drives token purchases. It fetches the product list for the view, submits new store purchases to
 * the server, resubmits purchases that were saved locally, and reloads the token balance after a
 * successful buy. Each submission carries the purchase's raw JSON and signature, plus a hash over
 * the username, a fixed string, the SKU, the JSON and the signature, joined by dashes. A failed
 * first submission is saved through GreenDaoUtil, and verifyPurchase deletes a stored
 * PurchaseGreen once the server returns a result for it. Each subscription is added to the
 * inherited subscriptions collection.
 */
package com.zenrafen.live.cake.presenter;

import com.appsflyer.AppsFlyerLib;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.biz.BillingBiz;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IBillingBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.model.greendaobean.PurchaseGreen;
import com.zenrafen.live.cake.module.settings.view.BuyTokensView;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.Utils;
import com.zenrafen.live.cake.utils.billing.Purchase;
import com.zenrafen.live.cake.utils.billing.SkuDetails;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BuyTokensPresenter extends CommonPresenter {
    BillingBiz billingBiz = new IBillingBiz();
    UserInfoBiz userInfoBiz=new IUserInfoBiz();
    BuyTokensView view;
    String username;

    public BuyTokensPresenter(BuyTokensView view, String username) {
        this.view = view;
        this.username = username;
    }

    /**
     * This constructor leaves view null, so only verifyPurchase, which never uses the view, can be
     * called on such an instance.
     */
    public BuyTokensPresenter(String username) {
        this.username = username;
    }

    /**
     * The parameter username and the field this.username are both passed to requestBilling. The
     * products from the returned CommonBean, or null on an error or an empty reply, go to
     * view.showProducts.
     */
    public void buyTokens(String username) {
        Subscription s = billingBiz.requestBilling(username, this.username).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (!destroyed) {
                    view.showProducts(null);
                }
            }

            @Override
            public void onNext(Object o) {
                onBuyTokensLoaded((CommonBean) o);
            }

            public void onBuyTokensLoaded(CommonBean commonBean) {
                if (!destroyed) {
                    if (commonBean != null) {
                        view.showProducts(commonBean.getProducts());
                    } else {
                        view.showProducts(null);
                    }
                }
            }

        });

        subscriptions.add(s);
    }

    /**
     * Resubmits a purchase that was stored locally, sending type 2 where a fresh purchase sends
     * type 1.
     */
    public void verifyPurchase(final PurchaseGreen purchase) {
        Mlog.log("checkPurchase:" + GsonUtil.toJson(purchase));

        StringBuffer buffer=new StringBuffer();
        buffer.append(username);
        buffer.append("-");
        buffer.append("HASH_SALT_PLACEHOLDER");
        buffer.append("-");
        buffer.append(purchase.getSku());
        buffer.append("-");
        buffer.append(purchase.getOriginalJson());
        buffer.append("-");
        buffer.append(purchase.getSignature());
        // For user u, SKU s, JSON j and signature g, the hashed input is u, the fixed string, s, j
        // and g, joined by dashes in that order.
        String verification= Utils.getHash(buffer.toString());
        HashMap<String, String> param = new HashMap<>();
        param.put("data", purchase.getOriginalJson());
        param.put("signature", purchase.getSignature());
        param.put("username", username);
        param.put("card_name", purchase.getSku());
        param.put("hash",verification);
        param.put("type","2");

        // Both scheduling calls use io because nothing here touches the view. retry(3)
        // resubscribes up to three more times, so there are at most four attempts, and the final
        // error is ignored, leaving the stored purchase in place.
        Subscription subscription = billingBiz.submitBillingOrder(param).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).retry(3L).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                onPurchaseVerified((ResultStatus)o);
            }

            public void onPurchaseVerified(ResultStatus resultStatus) {
                Mlog.log("验证结果："+resultStatus.toString());
                // Any delivered result removes the stored purchase; its status is not inspected.
                GreenDaoUtil.deletePurchase(purchase);
            }


        });

      subscriptions.add(subscription);
    }

    /**
     * First submission of a fresh store purchase; skuDetails is used only for the revenue value
     * reported after success.
     */
    public void purchaseGoogle(final Purchase purchase, final SkuDetails skuDetails){
        Mlog.log("purchaseGoogle:" + GsonUtil.toJson(purchase));
        StringBuffer buffer=new StringBuffer();
        buffer.append(username);
        buffer.append("-");
        buffer.append("HASH_SALT_PLACEHOLDER");
        buffer.append("-");
        buffer.append(purchase.getSku());
        buffer.append("-");
        buffer.append(purchase.getOriginalJson());
        buffer.append("-");
        buffer.append(purchase.getSignature());
        String verification= Utils.getHash(buffer.toString());
        HashMap<String, String> param = new HashMap<>();
        param.put("data", purchase.getOriginalJson());
        param.put("signature", purchase.getSignature());
        param.put("username", username);
        param.put("card_name", purchase.getSku());
        param.put("hash",verification);
        param.put("type","1");


        // The loading state is shown before the request, and view must be non-null at this point.
        view.showLoading();

        // onBackpressureBuffer holds emitted results in a buffer if the subscriber is not ready
        // for them.
        Subscription s = billingBiz.submitBillingOrder(param).compose(CommonPresenter.applySchedulers()).onBackpressureBuffer().subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mlog.log("购买失败：" + e.toString());
                // On any failure the Purchase is saved locally, which is the store that
                // verifyPurchase later deletes from.
                GreenDaoUtil.savePurchase(purchase);
            }

            @Override
            public void onNext(Object o) {
                onPurchaseCompleted((ResultStatus) o);
            }

            // On success it shows the server message, reloads the token balance, and then records
            // a purchase event. That event carries the revenue from getRealPrice, the SKU as
            // content id, and a fixed USD currency.
            public void onPurchaseCompleted(ResultStatus resultStatus) {
                Mlog.log(purchase.getSku() + "---purchaseGoogle成功" + resultStatus.getMessage());
                view.onPurchaseSuccess(resultStatus.getMessage());
                refreshTokens();

                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_revenue",getRealPrice(skuDetails));
                eventValue.put("af_content_type", "category_a");
                eventValue.put("af_content_id", purchase.getSku());
                eventValue.put("af_currency", "USD");
                AppsFlyerLib.getInstance().trackEvent(App.getAppContext(), "af_purchase", eventValue);
            }

        });

        subscriptions.add(s);
    }
    /**
     * Removes every "US$" from the store price text; for example, "US$4.99" becomes "4.99", and a
     * price without that prefix is returned unchanged.
     */
    public String getRealPrice(SkuDetails skuDetails){
        String realPrivce = skuDetails.getPrice();
        String replaceN =realPrivce.replace("US$", "");
        Mlog.log("realPrivce="+replaceN);
        return replaceN;
    }

    /**
     * Reloads the user's common data and shows its token count. An error is only printed, so the
     * displayed balance stays as it was.
     */
    private void refreshTokens() {
        Subscription s = userInfoBiz.getUserCommon(username).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                onTokensRefreshed((CommonBean) o);
            }

            public void onTokensRefreshed(CommonBean commonBean) {
                if (!destroyed) {
                    view.showTokens(commonBean.getTokens().getToken());
                }
            }

        });

        subscriptions.add(s);
    }

}
