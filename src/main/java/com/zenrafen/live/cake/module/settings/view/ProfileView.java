package com.zenrafen.live.cake.module.settings.view;

import com.zenrafen.live.cake.model.bean.FansInfoBean;
import com.zenrafen.live.cake.model.bean.UserInfoBean;

import java.util.ArrayList;

/**
 * A user's profile fed by ProfileDialogPresenter. Implementers override one name of each pair;
 * each default hands the call to the other name, so a call under either name reaches the one
 * overridden.
 */
public interface ProfileView {
    default void updateUserInfo(UserInfoBean userInfo, int flag) {
        onUserInfoLoaded(userInfo, flag);
    }

    default void onUserInfoLoaded(UserInfoBean userInfo, int flag) {
        updateUserInfo(userInfo, flag);
    }

    default void showBroadcasters(ArrayList<FansInfoBean> fans) {
        onFansLoaded(fans);
    }

    default void onFansLoaded(ArrayList<FansInfoBean> fans) {
        showBroadcasters(fans);
    }

    default void showUserDialog(String username, int flag) {
    }
}
