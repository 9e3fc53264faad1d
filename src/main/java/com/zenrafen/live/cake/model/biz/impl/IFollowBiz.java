package com.zenrafen.live.cake.model.biz.impl;

import com.zenrafen.live.cake.api.FollowAndBlockApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.BlockedList;
import com.zenrafen.live.cake.model.bean.CheckFollowBean;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.SimpleFriend;
import com.zenrafen.live.cake.model.biz.FollowBiz;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

/**
 * Follow lists, blocks and searches. Like the other biz classes, a wrapped Call that fails emits
 * null rather than an error. Each list call takes the next page of the PageBean it is given.
 */
public class IFollowBiz implements FollowBiz {
    /**
     * List kinds sent as "type" to getFollowList, the same codes FollowListActivity uses.
     */
    static final String FRIENDS = "2001";
    static final String FANS = "2002";
    static final String FOLLOWING = "2003";

    FollowAndBlockApiService followApi = ServiceGenerator.createService(FollowAndBlockApiService.class);

    @Override
    public Observable<ArrayList<FollowUserBean>> getFollowing(String username, PageBean pageBean) {
        return getList(username, pageBean, FOLLOWING);
    }

    @Override
    public Observable<ArrayList<FollowUserBean>> getMutualFollows(String username, PageBean pageBean) {
        return getList(username, pageBean, FRIENDS);
    }

    @Override
    public Observable<ArrayList<FollowUserBean>> getFriendsPage(String username, PageBean pageBean) {
        return getList(username, pageBean, FOLLOWING);
    }

    @Override
    public Observable<ArrayList<FollowUserBean>> getFollowers(String username, PageBean pageBean) {
        return getList(username, pageBean, FANS);
    }

    private Observable<ArrayList<FollowUserBean>> getList(String username, PageBean pageBean, String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("pageNo", pageBean.nextPage());
        params.put("pageSize", pageBean.getPageSize());
        params.put("type", type);
        params.put("hs2", App.hs2Token);
        return observe(followApi.getList(params));
    }

    @Override
    public Observable<BlockedList> getBlockedList(String username) {
        return observe(followApi.getBlockList(username, App.hs2Token));
    }

    @Override
    public Call<ResultStatus> blockUser(String username, String target) {
        return followApi.block(username, target, "1", App.hs2Token);
    }

    @Override
    public Call<ResultStatus> unblockUser(String username, String target) {
        return followApi.block(username, target, "0", App.hs2Token);
    }

    @Override
    public Call<ResultStatus> unfollowUser(String username, String target) {
        return followApi.follow(username, target, "0", App.hs2Token);
    }

    @Override
    public Call<ResultStatus> followUser(String username, String target) {
        return followApi.follow(username, target, "1", App.hs2Token);
    }

    @Override
    public Observable<List<SimpleFriend>> getSimpleFriends(String username, int pageNo, int pageSize) {
        return observe(followApi.getFollowerList(username, pageNo, pageSize, App.hs2Token));
    }

    @Override
    public Observable<CheckFollowBean> checkFollowStatus(String username, String target) {
        return observe(followApi.checkIfFollow(username, target, App.hs2Token));
    }

    @Override
    public Observable<List<FollowUserBean>> getFollowUserList(String username, String key) {
        return followApi.searchUserByFriend(username, App.hs2Token, key);
    }

    public Observable<List<FollowUserBean>> searchFriends(String username, String key) {
        return followApi.searchUserByFriend(username, App.hs2Token, key);
    }

    public Observable<List<FollowUserBean>> searchFollowUsers(String username, String key) {
        return followApi.searchUserByFollower(username, App.hs2Token, key);
    }

    public Observable<CommonBean> getFriendCount(String username) {
        return observe(followApi.getFollowCount(username, App.hs2Token));
    }

    /**
     * Runs a copy of the call on the subscribing thread each time it is subscribed.
     */
    private static <T> Observable<T> observe(final Call<T> call) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                T result = null;
                try {
                    result = call.clone().execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }
}
