package com.zenrafen.live.cake.model.biz.impl;

import com.zenrafen.live.cake.api.LoginApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.biz.LoginBiz;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Login, sign-up and phone verification. The login maps carry usertype 1 (account) or 2
 * (Facebook).
 */
public class ILoginBiz implements LoginBiz {

    LoginApiService loginApi = ServiceGenerator.createService(LoginApiService.class);

    @Override
    public Call<UserLoginBean> signUp(Map<String, String> params) {
        return loginApi.signUp(params);
    }

    @Override
    public Call<UserLoginBean> loginWithCredentials(Map<String, String> params) {
        return loginApi.login(params);
    }

    @Override
    public Call<UserLoginBean> loginByThirdParty(Map<String, String> params) {
        return loginApi.login(params);
    }

    @Override
    public Call<ResponseBody> requestLoginCode(String username, String phone) {
        return loginApi.getCode(username, phone, App.hs2Token);
    }

    @Override
    public Call<ResponseBody> verifyCode(String username, String phone, String code) {
        return loginApi.verifyCode(username, phone, code, App.hs2Token);
    }
}
