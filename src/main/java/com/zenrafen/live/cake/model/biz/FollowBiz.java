package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.BlockedList;
import com.zenrafen.live.cake.model.bean.CheckFollowBean;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.SimpleFriend;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import rx.Observable;

/**
 * The list reads return Observables. Block, unblock, follow and unfollow return Retrofit Calls,
 * which run only when executed or enqueued, and only once each.
 */
public interface FollowBiz {
    Observable<ArrayList<FollowUserBean>> getFollowing(String token, PageBean pageBean);
    Observable<ArrayList<FollowUserBean>> getMutualFollows(String token, PageBean pageBean);
    Observable<ArrayList<FollowUserBean>> getFriendsPage(String token, PageBean pageBean);
    Observable<ArrayList<FollowUserBean>> getFollowers(String token, PageBean pageBean);

    Observable<BlockedList> getBlockedList(String token);
    Call<ResultStatus> blockUser(String token, String userId);
    Call<ResultStatus> unblockUser(String token, String userId);

    Call<ResultStatus> unfollowUser(String token, String targetUserId);
    Call<ResultStatus> followUser(String token, String targetUserId);

    /**
     * This is the only method here with no token. It pages by lastValue, pageSize and cursor
     * instead of a PageBean.
     */
    Observable<List<SimpleFriend>> getSimpleFriends(String lastValue, int pageSize, int cursor);
    Observable<CheckFollowBean> checkFollowStatus(String token, String userId);

    /**
     * pageNum is a String here, unlike the PageBean used by the other list calls.
     */
    Observable<List<FollowUserBean>> getFollowUserList(String token, String pageNum);

}
