/*
 * Sends each newly issued Firebase registration token, together with the logged-in user's
 * username, to the server through pushToken. Tokens that are null or empty are skipped. The call
 * is enqueued asynchronously, and its outcome, success or failure, is ignored.
 */
package com.zenrafen.live.cake.common.service;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.utils.Mlog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Mlog.log("refresh : token received");
        // TextUtils.isEmpty treats null and an empty string the same way, so no request goes out
        // before a token exists.
        if (!TextUtils.isEmpty(refreshedToken)) {
            UserInfoBiz userInfoBiz = new IUserInfoBiz();
            App app = (App) getApplication();
            // enqueue runs the request off the calling thread, and a failure is not retried, so
            // the server keeps the old token until the next refresh.
            userInfoBiz.pushToken(app.getLoginUser().getUsername(), refreshedToken).enqueue(new Callback<ResultStatus>() {
                @Override
                public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {

                }

                @Override
                public void onFailure(Call<ResultStatus> call, Throwable t) {
                }
            });
        }
    }
}
