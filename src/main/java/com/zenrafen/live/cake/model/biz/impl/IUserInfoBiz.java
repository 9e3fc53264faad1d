/*
 * Implements the user-info business calls by forwarding them to two Retrofit service proxies that
 * ServiceGenerator creates for each instance. Most reads wrap a Retrofit Call in
 * Observable.create, so the HTTP request is built and run synchronously only when something
 * subscribes, on the subscribing thread. The subscriber then gets one onNext followed by
 * onCompleted. Calls that write data return the unexecuted Call, so the caller decides between
 * execute and enqueue. getUserDiscover hands back the service's own Observable. Most requests
 * carry App.hs2Token, which the wrapped reads read at subscription time and the other methods read
 * when they are invoked.
 */
package com.zenrafen.live.cake.model.biz.impl;

import com.zenrafen.live.cake.api.ApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.api.UserInfoApiService;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.CodeBean;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.FansInfoBean;
import com.zenrafen.live.cake.model.bean.PayLoad;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.SearchUserList;
import com.zenrafen.live.cake.model.bean.SecurityCodeBean;
import com.zenrafen.live.cake.model.bean.TaskBean;
import com.zenrafen.live.cake.model.bean.UserDiscoverBean;
import com.zenrafen.live.cake.model.bean.UserInfoBean;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

public class IUserInfoBiz implements UserInfoBiz {
    /**
     * Proxy for the user endpoints, created when the instance is constructed and used by every
     * method except getUserDiscover.
     */
    UserInfoApiService userInfoApiService = ServiceGenerator.createService(UserInfoApiService.class);
    /**
     * Second proxy; in this class only getUserDiscover uses it.
     */
    ApiService apiService = ServiceGenerator.createService(ApiService.class);
    @Override
    public Observable<UserInfoBean> getUserInfoByName(final String userId, final String token) {
        return Observable.create(new Observable.OnSubscribe<UserInfoBean>() {
            @Override
            public void call(Subscriber<? super UserInfoBean> subscriber) {
                // The Call is built inside call() because a Retrofit Call can be executed only
                // once, so each new subscription sends a fresh request with the token as it is at
                // that moment.
                Call<UserInfoBean> call = userInfoApiService.getUserInfo(userId, token, App.hs2Token);
                UserInfoBean result = null;
                try {
                    // execute() blocks the subscribing thread, and body() is null when the server
                    // answers with a non-2xx status; that null is passed straight to onNext.
                    result = call.execute().body();
                } catch (IOException e) {
                    // A network failure is only printed, so the subscriber still receives null and
                    // then onCompleted, never onError; callers must null-check the emitted value.
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<UserInfoBean> getUserInfo(final String userId) {
        return Observable.create(new Observable.OnSubscribe<UserInfoBean>() {
            @Override
            public void call(Subscriber<? super UserInfoBean> subscriber) {
                Call<UserInfoBean> call = userInfoApiService.getUserInfo2(userId, App.hs2Token);
                UserInfoBean result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<UserInfoBean> getUserDetail(final String userId, final String forUserId) {
        return Observable.create(new Observable.OnSubscribe<UserInfoBean>() {
            @Override
            public void call(Subscriber<? super UserInfoBean> subscriber) {
                Call<UserInfoBean> call = userInfoApiService.getUserInfo3(userId, forUserId, App.hs2Token);
                UserInfoBean result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<ArrayList<FansInfoBean>> getFansInfo(final String userId, final String forUserId) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<FansInfoBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FansInfoBean>> subscriber) {
                // Same request-on-subscribe pattern against getTopContributer; a failed request
                // emits null, not an empty list.
                Call<ArrayList<FansInfoBean>> call = userInfoApiService.getTopContributer(userId, forUserId, App.hs2Token);
                ArrayList<FansInfoBean> result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<SearchUserList> searchUsers(final String key, final String userId) {
        return Observable.create(new Observable.OnSubscribe<SearchUserList>() {
            @Override
            public void call(Subscriber<? super SearchUserList> subscriber) {
                // request signature over the search key plus a salt
                String sign = Utils.sign(key + "SIGN_SALT_PLACEHOLDER");
                // The signature is recomputed on each subscription from the key alone, and userId
                // is sent unsigned next to it.
                Call<SearchUserList> call = userInfoApiService.searchUsers(key, sign, userId, App.hs2Token);
                SearchUserList result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }


    @Override
    public Observable<CommonBean> getUserCommon(final String userId) {
        return Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {
                Call<CommonBean> call = userInfoApiService.getTokens(userId, App.hs2Token);
                CommonBean result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Call<ResultStatus> pushToken(String userid, String regId) {
        // Returned unexecuted; ParamUtil.platform is sent along with the registration id and the
        // token.
        return userInfoApiService.pushToken(userid, regId, App.hs2Token, ParamUtil.platform);
    }

    @Override
    public Call<ResultStatus> activeUser(Map<String, String> params) {
        // The map is forwarded as given and the token goes as a separate argument, so, unlike
        // getFansInfoList, this method does not add anything to the caller's map.
        return userInfoApiService.activeUser(params, App.hs2Token);
    }

    @Override
    public Call<ResultStatus> saveContacts(String userId, String name, int contactId, int modShip, String userName) {
        return userInfoApiService.saveContacts(userId,name,contactId,modShip,userName,App.hs2Token);
    }

    @Override
    public Call<ResponseBody> getInviteInfo(String userId) {
        // No hs2Token is sent here, and the same holds for getTaskInfo, submitPromoteCode and
        // checkInviteCode.
        return userInfoApiService.getInviteInfo(userId);
    }

    @Override
    public Call<TaskBean> getTaskInfo(String userId, String start) {
        return userInfoApiService.getTasks(userId,start);
    }

    @Override
    public Observable<PayLoad> getPayLoad(final String userId) {
        return Observable.create(new Observable.OnSubscribe<PayLoad>() {
            @Override
            public void call(Subscriber<? super PayLoad> subscriber) {
                // Same wrapped read against checkPush; PayLoad is null after any network or HTTP
                // failure.
                Call<PayLoad> call = userInfoApiService.checkPush(userId, App.hs2Token);
                PayLoad result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Call<SecurityCodeBean> getSecurityCode(String userId) {
        // The signed text joins userId and a fixed suffix with an underscore, which differs from
        // searchUsers. The signature is computed when this method runs, not when the returned Call
        // executes.
        String sign = Utils.sign(userId + "_SIGN_SALT_PLACEHOLDER");
        return userInfoApiService.getSecurityCode(userId,sign,App.hs2Token);
    }

    @Override
    public Observable<List<FansInfoBean>> getFansInfoList(final Map<String, Object> params) {
        // The token is written into the caller's own map at once, before any subscription. An
        // existing hs2 entry is overwritten, and a token that changes before subscription is not
        // picked up.
        params.put("hs2",App.hs2Token);
        return Observable.create(new Observable.OnSubscribe<List<FansInfoBean>>() {
            @Override
            public void call(Subscriber<? super List<FansInfoBean>> subscriber) {
                // The whole map, hs2 entry included, is passed to getUserProfileDetail as the
                // request arguments.
                Call<List<FansInfoBean>> call = userInfoApiService.getUserProfileDetail(params);
                List<FansInfoBean> result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<UserDiscoverBean> getUserDiscover(String userId, String userName) {
        // Returns the Observable produced by the service itself, so how it emits and fails is set
        // by the service's call adapter and not by the null-on-failure pattern above.
        return apiService.getUserDiscoverInfo(userId,userName,App.hs2Token);
    }

    @Override
    public Call<CodeBean> submitPromoteCode(String userId, String promoteCode) {
        return userInfoApiService.submitPromoteCode(userId,promoteCode);
    }

    @Override
    public Call<ResponseBody> checkInviteCode(String userId, String code) {
        return userInfoApiService.checkInviteCode(userId, code);
    }

}
