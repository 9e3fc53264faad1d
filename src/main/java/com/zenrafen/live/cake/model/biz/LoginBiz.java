/*
 * Declares login and signup as Retrofit Calls. Three take a string map of form fields and return
 * UserLoginBean, and two handle phone codes and return a raw ResponseBody.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.UserLoginBean;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface LoginBiz {
    Call<UserLoginBean> signUp(Map<String ,String > params);
    Call<UserLoginBean> loginWithCredentials(Map<String ,String > params);
    Call<UserLoginBean> loginByThirdParty(Map<String ,String > params);
    Call<ResponseBody> requestLoginCode(String username,String phone);
    Call<ResponseBody> verifyCode(String username, String phone, String code);
}
