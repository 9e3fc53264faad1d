/*
 * Listener contract for engine events that MyEngineEventHandler forwards to every registered
 * handler. The engine's onError arrives here as onError2.
 */
package com.zenrafen.live.cake.common.agora;

public interface AGEventHandler {

    void onError2(int error);

    void onRemoteVideoStateChanged(int uid, int state);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onUserEnableVideo(int uid, boolean enabled);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onRejoinChannelSuccess(String channel, int uid, int elapsed);
}
