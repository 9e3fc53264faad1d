/*
 * Bridges the engine's single callback object to any number of registered AGEventHandler
 * listeners. rtcEventHandler is handed to the engine when WorkerThread creates it. For the seven
 * events the interface declares, it loops over the listeners and calls the matching method,
 * mapping onError to onError2. The remaining callbacks only log or do nothing. The map is
 * concurrent, so listeners can be added or removed while a callback is looping over them.
 */
package com.zenrafen.live.cake.common.agora;

import com.zenrafen.live.cake.utils.Mlog;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.ConcurrentHashMap;

public class MyEngineEventHandler {

    /**
     * Used as a set: the value is ignored, and adding the same handler twice keeps one entry. Its
     * key-set iterator is weakly consistent, so a loop never throws
     * ConcurrentModificationException. A handler added mid-loop may or may not be called.
     */
    private final ConcurrentHashMap<AGEventHandler, Integer> handlers = new ConcurrentHashMap<>();

    public void addEventHandler(AGEventHandler handler) {
        this.handlers.put(handler, 0);
    }

    public void removeEventHandler(AGEventHandler handler) {
        this.handlers.remove(handler);
    }

    /**
     * Final and created once, so every engine built with this object, including one recreated
     * after leaveChannel, reports to the same listener set.
     */
    public final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            // 显示视频数据
            Mlog.logError(3,"显示远端视频数据");


        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            // 接收到远端视频数据流

            Mlog.logError(3,"远端视频接收解码");
            // Each listener is called in turn on the thread that delivered the callback. An
            // exception from one listener stops the calls to the rest.
            for (AGEventHandler handler : handlers.keySet()) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            // 本地视频第一帧

            Mlog.logError(3,"本地视频第一帧");
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // 其他用户加入频道
           Mlog.logError(3,"其他用户加入当前视频<"+uid+">");
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // 其他用户离开频道
            Mlog.logError(3,"其他用户离开当前频道<"+uid+">");
            for (AGEventHandler handler : handlers.keySet()) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state) {
            // 远端视频状态发生改变
            for (AGEventHandler handler : handlers.keySet()) {
                handler.onRemoteVideoStateChanged(uid, state);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            // 其他用户停止或重启视频
            Mlog.logError(3,"其他用户" + (muted ? "停止" : "重启") + "视频 <" + uid + ">");
        }

        @Override
        public void onUserEnableVideo(int uid, boolean enabled) {
            // 其他用户启用或关闭视频
            Mlog.logError(3,"其他用户" + (enabled ? "启用" : "关闭") + "视频 <" + uid + ">");
            for (AGEventHandler handler : handlers.keySet()) {
                handler.onUserEnableVideo(uid, enabled);
            }
        }

        // Empty: the stats are neither logged nor forwarded.
        @Override
        public void onRtcStats(RtcStats stats) {

        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            // 离开频道
            Mlog.logError(3,"离开视频频道");
        }

        @Override
        public void onLastmileQuality(int quality) {
            // 网络质量报告
            Mlog.logError(3,"网络质量报告<"+quality+">");
        }

        @Override
        public void onError(int error) {

            // The engine's error code goes to each listener's onError2. Warnings, by contrast, are
            // only logged.
            for (AGEventHandler handler : handlers.keySet()) {
                handler.onError2(error);
            }
        }

        // Only logs; no listener is told about the request.
        @Override
        public void onRequestToken() {
            //Token 过期
            Mlog.log("onRequestToken:Token已过期，需要重新请求token ，并调用renewToken");

        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
          Mlog.logError(3,"加入视频频道");

            for (AGEventHandler handler : handlers.keySet()) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            // 重新加入视频频道 进行的回调
            Mlog.logError(3,"重新加入视频频道");
            for (AGEventHandler handler : handlers.keySet()) {
                handler.onRejoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onWarning(int warn) {
            Mlog.logError(3,"警告 : " + warn);
        }


        @Override
        public void onConnectionInterrupted() {
            // Interruption and loss are only logged; listeners are not informed.
            Mlog.logError(3,"视频连接中断");
        }

        @Override
        public void onConnectionLost() {
            Mlog.logError(3,"视频连接丢失");
        }

        @Override
        public void onVideoStopped() {
            Mlog.logError(3,"视频功能已停止");

        }
    };
}
