package com.zenrafen.live.cake.model.biz.impl;

import com.zenrafen.live.cake.api.LiveRoomApiService;
import com.zenrafen.live.cake.api.MasterApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.BeatBean;
import com.zenrafen.live.cake.model.bean.ChannelBean;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.GetLiveBean;
import com.zenrafen.live.cake.model.bean.GoWatchBean;
import com.zenrafen.live.cake.model.bean.LiveUidBean;
import com.zenrafen.live.cake.model.bean.LiveWatchingBean;
import com.zenrafen.live.cake.model.bean.LiverBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.biz.LiveRoomBiz;
import com.zenrafen.live.cake.utils.MD5Help;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

/**
 * Live room requests. Parameters are named after what the callers pass (no = room number,
 * username = the signed-in user). A wrapped Call that fails emits null rather than an error,
 * which the presenters answer by retrying.
 */
public class ILiveRoomBiz implements LiveRoomBiz {

    LiveRoomApiService liveApi = ServiceGenerator.createService(LiveRoomApiService.class);
    MasterApiService masterApi = ServiceGenerator.createService(MasterApiService.class);

    @Override
    public Call<CommonBean> startLiveRoom(String no, String username, String agoraUid) {
        return liveApi.updateLive(no, username, agoraUid, App.hs2Token);
    }

    @Override
    public Observable<CommonBean> getLiveRoomInfo(String username) {
        return observe(liveApi.queryLive(username, "1", App.hs2Token));
    }

    @Override
    public Call<ResultStatus> updateLiveRoom(String username, String liverId, String no, String anchorId) {
        return liveApi.updateLiveNoBody(no, App.hs2Token);
    }

    @Override
    public Observable<CommonBean> requestLiveWithFriend(String username, String friend) {
        return observe(liveApi.requestLiveWithFriend(username, friend, App.hs2Token));
    }

    @Override
    public Observable<CommonBean> requestLiveSecret(String username, String ids, String title, int price, int oneTimePrice) {
        return observe(liveApi.requestLiveSecret(username, ids, title, price, oneTimePrice, App.hs2Token));
    }

    @Override
    public Call<ResultStatus> stopLiveRoom(String username, String no, String leave) {
        return liveApi.trackWatcherLive(username, no, leave, App.hs2Token);
    }

    /**
     * The host closes this room: the caller names it by its number.
     */
    @Override
    public Call<ResultStatus> removeLive(String no) {
        return liveApi.removeLive(no, App.hs2Token);
    }

    @Override
    public Observable<ResultStatus> requestLive(String username) {
        return observe(liveApi.requestLive(username, App.hs2Token));
    }

    @Override
    public Call<ResultStatus> cancelLiveRequest(String username) {
        return liveApi.removeLive(username, App.hs2Token);
    }

    @Override
    public Observable<GetLiveBean> getLiveStatus(String username, String no) {
        return observe(liveApi.getLive(username, "get", no, App.hs2Token));
    }

    @Override
    public Observable<ResponseBody> inviteRoom(String host, String invitee, String no, String mode) {
        return liveApi.inviteRoom(invitee, host, no, App.hs2Token, mode);
    }

    @Override
    public Observable<CommonBean> requestLivePrivate(String username) {
        return observe(liveApi.requestLivePrivate(username, App.hs2Token));
    }

    @Override
    public Observable<ChannelBean> getLiveChannel(String uid, String channel) {
        return observe(liveApi.getChannelKey(uid, channel, App.hs2Token));
    }

    @Override
    public Observable<ResultStatus> payPrivateParty(String username, String host, String no) {
        return liveApi.privatePartyCost(username, host, partyHash(no, username, host), no, App.hs2Token);
    }

    /**
     * Polls the room the server is preparing for a broadcast request; no room number yet.
     */
    @Override
    public Observable<GetLiveBean> getLiveDetails(String username) {
        return observe(liveApi.getLive(username, "get", null, App.hs2Token));
    }

    @Override
    public Observable<ChannelBean> getLiveChannelList(String uid, String channel) {
        return observe(liveApi.getChannelKey(uid, channel, App.hs2Token));
    }

    @Override
    public Observable<ResultStatus> checkPrivatePartyCost(String username, String host, String no) {
        return liveApi.checkPrivatePartyCost(username, host, partyHash(no, username, host), no, App.hs2Token);
    }

    @Override
    public Observable<LiveWatchingBean> getWatchingUsers(String no) {
        return observe(liveApi.getWatcher(no, App.hs2Token));
    }

    @Override
    public Observable<GoWatchBean> goWatchLive(String no, String username) {
        return observe(liveApi.goWatch(no, username, App.hs2Token));
    }

    @Override
    public Call<ResultStatus> trackLive(String username, String no) {
        return liveApi.trackLive(username, no, App.hs2Token);
    }

    @Override
    public Call<ResultStatus> unmuteLiveRoom(String username, String no) {
        return liveApi.trackWatcherLive(username, no, "1", App.hs2Token);
    }

    /**
     * Mute-all of a room: m is "1" to mute, "0" to unmute.
     */
    @Override
    public Observable<ResultStatus> muteRoom(String no, String mute) {
        return liveApi.muteRoom(LocalUserInfo.getUserInfo().getUsername(), no, mute, App.hs2Token);
    }

    @Override
    public Observable<ResultStatus> querySecurityLive(String username, String no) {
        return liveApi.querySecurityLive(username, no, App.hs2Token);
    }

    @Override
    public Observable<LiverBean> getLiverInfo(String no, String username) {
        return observe(liveApi.getLiver(no, username, App.hs2Token));
    }

    @Override
    public Observable<LiveUidBean> getLiveUid(String no, String username) {
        return observe(liveApi.checkLive(no, username, App.hs2Token));
    }

    @Override
    public Observable<LiveWatchingBean> getWatchingCount(String username, String no) {
        return observe(liveApi.getWatcher2(username, no, App.hs2Token));
    }

    @Override
    public Call<BeatBean> sendHeartbeat(String no, String username) {
        return liveApi.beatLive(no, username, App.hs2Token);
    }

    /**
     * reason is the report code; the report's free-text type is left out.
     */
    @Override
    public Observable<ResultStatus> reportLiveUser(String username, String target, String no, String reason) {
        return observe(liveApi.reportAbuse(username, target, no, reason, null, App.hs2Token));
    }

    /**
     * Deletes the room's chat room (rc/chatroom/destroy); only its host or an admin may.
     */
    @Override
    public Observable<ResponseBody> deleteLiveRoom(String no) {
        return masterApi.closeRoom(no, App.hs2Token);
    }

    private static String partyHash(String no, String username, String host) {
        return MD5Help.md5(username + "_" + host + "_" + no + "_" + "SIGN_SALT");
    }

    /**
     * Runs a copy of the call on the subscribing thread each time it is subscribed, so retries
     * send a fresh request.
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
