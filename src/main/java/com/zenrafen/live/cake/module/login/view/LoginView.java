package com.zenrafen.live.cake.module.login.view;

import com.zenrafen.live.cake.model.bean.UserLoginBean;

/**
 * Login screens. LoginPresenter calls showUpdate and showError, which hand over to the
 * screens' handleLoginStatus and onLoginError.
 */
public interface LoginView {
    void handleLoginStatus(int code, String url);

    void onLoginSuccess(UserLoginBean result);

    void onLoginError(String message);

    default void showUpdate(int code, String url) {
        handleLoginStatus(code, url);
    }

    default void showError(String message) {
        onLoginError(message);
    }
}
