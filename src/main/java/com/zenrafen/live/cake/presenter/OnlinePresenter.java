package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.api.OnlineApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.UpdateOnlineBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.module.settings.SettingsFragment;
import com.zenrafen.live.cake.module.settings.view.OnlineView;

import rx.Subscriber;

/**
 * Online status of the signed-in user: shown or invisible, and whether everyone ("1000") or only
 * friends ("0") may call. Settings answered by the server are stored in the local user.
 */
public class OnlinePresenter extends CommonPresenter {
    OnlineView view;
    OnlineApiService onlineApi = ServiceGenerator.createService(OnlineApiService.class);

    public OnlinePresenter(SettingsFragment fragment) {
        super(fragment.getActivity());
        this.view = fragment;
    }

    public void updateOnlineStatus(String status, final String giftAmount) {
        showLoading();
        subscriptions.add(onlineApi.updateOnlineStatus(status, giftAmount, LocalUserInfo.getUserInfo().getUsername(), App.hs2Token)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<UpdateOnlineBean>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        if (!destroyed) {
                            view.showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(UpdateOnlineBean bean) {
                        if (!destroyed && bean != null && bean.getOnline_status() != null) {
                            UserLoginBean user = LocalUserInfo.getUserInfo();
                            user.setOnline_sataus(bean.getOnline_status());
                            user.setOnline_gift_amount(giftAmount);
                            LocalUserInfo.saveUserInfo(user);
                            view.updateOnlineStatus(bean);
                        }
                    }
                }));
    }
}
