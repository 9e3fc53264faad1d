/*
 * Declares the live-room API: starting, updating and stopping a room, live requests, private and
 * secret variants, channel and watcher lookups, muting, reporting and a heartbeat. Eight methods
 * return Retrofit Calls, which stay idle until executed or enqueued, and each of these can run
 * once. The rest return Observables that emit a parsed bean, a ResultStatus or a raw ResponseBody.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.BeatBean;
import com.zenrafen.live.cake.model.bean.ChannelBean;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.GetLiveBean;
import com.zenrafen.live.cake.model.bean.GoWatchBean;
import com.zenrafen.live.cake.model.bean.LiveUidBean;
import com.zenrafen.live.cake.model.bean.LiveWatchingBean;
import com.zenrafen.live.cake.model.bean.LiverBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;

public interface LiveRoomBiz {
    /**
     * Returns a Call, so the caller must execute or enqueue it, and sending it a second time needs
     * clone().
     */
    Call<CommonBean>  startLiveRoom(String no, String username, String agoraUid);

    Observable<CommonBean>  getLiveRoomInfo(String username);

    Call<ResultStatus>  updateLiveRoom(String username, String liverId, String no, String anchorId);

    Observable<CommonBean>  requestLiveWithFriend(String username, String friend);

    /**
     * Takes price and oneTimePrice as ints, while every other parameter in this interface is a
     * String.
     */
    Observable<CommonBean>  requestLiveSecret(String username, String ids, String title, int price, int oneTimePrice);

    Call<ResultStatus>  stopLiveRoom(String username, String no, String leave);

    Call<ResultStatus>  removeLive(String no);

    /**
     * requestLive returns an Observable, while removeLive and cancelLiveRequest return Calls,
     * even though all three take the same single q.
     */
    Observable<ResultStatus>  requestLive(String username);

    Call<ResultStatus>  cancelLiveRequest(String username);

    Observable<GetLiveBean>  getLiveStatus(String username, String no);

    /**
     * inviteRoom and deleteLiveRoom emit raw ResponseBody values that the subscriber must read and
     * close.
     */
    Observable<ResponseBody>  inviteRoom(String host, String invitee, String no, String mode);

    Observable<CommonBean>  requestLivePrivate(String username);

    Observable<ChannelBean>  getLiveChannel(String uid, String channel);

    Observable<ResultStatus>  payPrivateParty(String username, String host, String no);

    Observable<GetLiveBean>  getLiveDetails(String username);

    Observable<ChannelBean>  getLiveChannelList(String uid, String channel);

    Observable<ResultStatus>  checkPrivatePartyCost(String username, String host, String no);

    Observable<LiveWatchingBean>  getWatchingUsers(String no);

    Observable<GoWatchBean>  goWatchLive(String no, String username);

    Call<ResultStatus>  trackLive(String username, String no);

    Call<ResultStatus>  unmuteLiveRoom(String username, String no);

    /**
     * muteRoom returns an Observable, while unmuteLiveRoom above returns a Call and takes a
     * username as well as no.
     */
    Observable<ResultStatus>  muteRoom(String no, String mute);

    Observable<ResultStatus>  querySecurityLive(String username, String no);

    Observable<LiverBean>  getLiverInfo(String no, String username);

    Observable<LiveUidBean>  getLiveUid(String no, String username);

    Observable<LiveWatchingBean>  getWatchingCount(String username, String no);

    /**
     * sendHeartbeat is the one method here that returns a BeatBean. Because it is a Call, it must
     * be cloned to send again.
     */
    Call<BeatBean>  sendHeartbeat(String no, String username);

    Observable<ResultStatus>  reportLiveUser(String username, String target, String no, String reason);

    Observable<ResponseBody>  deleteLiveRoom(String no);

}
