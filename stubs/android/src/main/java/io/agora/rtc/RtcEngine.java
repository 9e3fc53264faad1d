// Stand-in for the Agora RTC SDK (3.4.0 needs native code and Agora's servers): answers the app's calls;
// join/leaveChannel call back onJoinChannelSuccess/onLeaveChannel on the engine's callback thread.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {
    private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "rtc-callbacks");
        thread.setDaemon(true);
        return thread;
    });
    private static RtcEngine instance;

    private IRtcEngineEventHandler handler;
    private String channel;
    private long joinedAt;

    RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** The one engine of the process; a second create re-initialises it with the new handler. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        instance.handler = handler;
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        final String joined = channelName;
        final int uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        channel = joined;
        joinedAt = System.currentTimeMillis();
        CALLBACKS.execute(() -> {
            if (handler != null) {
                handler.onJoinChannelSuccess(joined, uid, 0);
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        stats.users = 1;
        channel = null;
        CALLBACKS.execute(() -> {
            if (handler != null) {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    public int renewToken(String token) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int setRemoteDefaultVideoStreamType(int streamType) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }
}
