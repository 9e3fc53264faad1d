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

/**
 * start, update, stop, pause, resume, mute, unmute and heartbeat return Retrofit Calls, which must
 * be executed or enqueued and can run only once. All other methods return Observables.
 */
public interface LiveRoomBiz {
    Call<CommonBean>  startLiveRoom(String locale, String title, String token);

    Observable<CommonBean>  getLiveRoomInfo(String roomJson);

    Call<ResultStatus>  updateLiveRoom(String roomId, String title, String roomType, String token);

    Observable<CommonBean>  requestLiveWithFriend(String username, String friend);

    /**
     * timeStamp and pageSize are ints, while roomId, q and roomType are Strings.
     */
    Observable<CommonBean>  requestLiveSecret(String username, String ids, String title, int price, int oneTimePrice);

    Call<ResultStatus>  stopLiveRoom(String roomId, String token, String roomType);

    Call<ResultStatus>  removeLive(String no);

    /**
     * requestLive returns an Observable, while removeLive and cancelLiveRequest return Calls,
     * even though all three take the same single q.
     */
    Observable<ResultStatus>  requestLive(String username);

    Call<ResultStatus>  cancelLiveRequest(String username);

    Observable<GetLiveBean>  getLiveStatus(String roomId, String roomType);

    Observable<ResponseBody>  inviteRoom(String host, String invitee, String no, String mode);

    Observable<CommonBean>  requestLivePrivate(String username);

    Observable<ChannelBean>  getLiveChannel(String roomId, String channelJson);

    Observable<ResultStatus>  payPrivateParty(String username, String host, String no);

    Observable<GetLiveBean>  getLiveDetails(String liveType);

    Observable<ChannelBean>  getLiveChannelList(String type, String startTime);

    Observable<ResultStatus>  checkPrivatePartyCost(String username, String host, String no);

    Observable<LiveWatchingBean>  getWatchingUsers(String id);

    Observable<GoWatchBean>  goWatchLive(String id, String status);

    Call<ResultStatus>  trackLive(String username, String no);

    Call<ResultStatus>  unmuteLiveRoom(String id, String status);

    Observable<ResultStatus>  muteRoom(String no, String mute);

    Observable<ResultStatus>  querySecurityLive(String username, String no);

    Observable<LiverBean>  getLiverInfo(String id, String status);

    Observable<LiveUidBean>  getLiveUid(String id, String status);

    Observable<LiveWatchingBean>  getWatchingCount(String id, String id1);

    /**
     * A Retrofit Call executes only once, so each heartbeat needs a fresh call or a clone.
     */
    Call<BeatBean>  sendHeartbeat(String id, String pkgNum);

    Observable<ResultStatus>  reportLiveUser(String username, String target, String no, String reason);

    Observable<ResponseBody>  deleteLiveRoom(String no);

}
