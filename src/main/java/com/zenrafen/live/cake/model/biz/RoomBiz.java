/*
 * Declares room calls keyed mostly by an ownerId plus a channelId or discoverInfo string, some
 * with channelData strings: answer and entry lookups, channel fetch, kick, delete, close, export,
 * lock, settings update and invite.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.ChannelBean;
import com.zenrafen.live.cake.model.bean.DiscoverAnswer;
import com.zenrafen.live.cake.model.bean.RequestRoomBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;

public interface RoomBiz {
    Observable<DiscoverAnswer> getDiscoverAnswer(String discoverInfo, String ownerId, String channelData);

    Observable<RequestRoomBean> requestRoomEntry(String discoverInfo, String ownerId);

    Observable<ChannelBean> getRoomChannel(String channelId, String ownerId, String channelData);

    Observable<ResultStatus> kickRoomUser(String channelId, String ownerId);

    Observable<ResultStatus> deleteRoom(String channelId);

    Observable<ResultStatus> closeRoom(String channelId);

    /**
     * Emits a raw ResponseBody that the subscriber must read and close.
     */
    Observable<ResponseBody> exportRoomRecord(String channelId, String ownerId);

    /**
     * lockRoom and updateRoomSettings are the only Calls here, so each needs execute or enqueue
     * and runs once.
     */
    Call<ResultStatus> lockRoom(String channelId, String ownerId, String channelData);

    Call<ResultStatus> updateRoomSettings(String channelId, String ownerId, String channelData1, String channelData2, String channelData3, String minutes);

    Observable<ResultStatus> inviteRoomUser(String channelId, String ownerId);

}
