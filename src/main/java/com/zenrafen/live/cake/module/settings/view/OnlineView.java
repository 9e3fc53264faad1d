package com.zenrafen.live.cake.module.settings.view;

import com.zenrafen.live.cake.model.bean.UpdateOnlineBean;

/**
 * Online status settings fed by OnlinePresenter.
 */
public interface OnlineView {
    void updateOnlineStatus(UpdateOnlineBean updateOnlineBean);

    void showMessage(String msg);
}
