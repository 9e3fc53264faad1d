package com.zenrafen.live.cake.model.biz;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;

/**
 * The lookups return Observables. The methods from saveContacts down return Retrofit Calls,
 * and each can be executed once.
 */
public interface UserInfoBiz {
    Observable<UserInfoBean> getUserInfoByName(String userId, String token);
    Observable<UserInfoBean> getUserInfo(String userId);
    Observable<UserInfoBean> getUserDetail(String userId, String forUserId);
    Observable<UserDiscoverBean> getUserDiscover(String userId, String userName);
    Observable<SearchUserList> searchUsers(String key,String userId);
    Observable<ArrayList<FansInfoBean>> getFansInfo(String userId, String forUserId);
    Observable<PayLoad> getPayLoad(String userId);
    Observable<CommonBean> getUserCommon(String userId);
    /**
     * This takes a map with Object values, unlike activeUser, which takes String values.
     */
    Observable<List<FansInfoBean>> getFansInfoList(Map<String, Object> params);

    Call<ResultStatus> saveContacts(String userId, String name, int contactId, int modShip, String userName);
    Call<ResultStatus> activeUser(Map<String, String> params);
    Call<SecurityCodeBean> getSecurityCode(String userId);
    Call<ResultStatus> pushToken(String userid, String regId);
    Call<TaskBean> getTaskInfo(String userId, String start);
    Call<CodeBean> submitPromoteCode(String userId, String promoteCode);
    /**
     * getInviteInfo and checkInviteCode return a raw ResponseBody, which the caller must read once
     * and close.
     */
    Call<ResponseBody> getInviteInfo(String userId);
    Call<ResponseBody> checkInviteCode(String userId, String code);
}
