/*
 * Declares follow operations for a username: paged follow lists, the blocked list, block and
 * follow changes against a target, and lookups of friends and follow status. Reads return
 * Observables. The four block and follow changes return Retrofit Calls, which do nothing until
 * executed or enqueued and can each run only once.
 */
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

public interface FollowBiz {
    Observable<ArrayList<FollowUserBean>> getFollowing(String username, PageBean pageBean);
    Observable<ArrayList<FollowUserBean>> getMutualFollows(String username, PageBean pageBean);
    Observable<ArrayList<FollowUserBean>> getFriendsPage(String username, PageBean pageBean);
    Observable<ArrayList<FollowUserBean>> getFollowers(String username, PageBean pageBean);

    Observable<BlockedList> getBlockedList(String username);
    Call<ResultStatus> blockUser(String username, String target);
    Call<ResultStatus> unblockUser(String username, String target);

    Call<ResultStatus> unfollowUser(String username, String target);
    Call<ResultStatus> followUser(String username, String target);

    /**
     * Pages with explicit int pageNo and pageSize, unlike the four lists above, which take a
     * PageBean.
     */
    Observable<List<SimpleFriend>> getSimpleFriends(String username, int pageNo, int pageSize);
    Observable<CheckFollowBean> checkFollowStatus(String username, String target);

    Observable<List<FollowUserBean>> getFollowUserList(String username, String key);

}
