/*
 * Runs the engine on its own Looper thread. run prepares the looper, creates the handler and the
 * engine, then sets ready. Callers start the thread and call waitUntilReady before anything else,
 * because the public actions use handler. joinChannel, configEngine, preview and quit check the
 * current thread: off the worker thread they pack their arguments into a Message, and
 * WorkerThreadHandler calls the same method again on the worker thread. createRtcEngine builds the
 * engine lazily, leaveChannel tears it down, and the next action recreates it with the same event
 * handler.
 */
package com.zenrafen.live.cake.common.agora;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.SurfaceView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.dialog.VolumeDialog;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.Utils;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineEx;
import io.agora.rtc.video.VideoCanvas;
import io.agora.videoprp.AgoraYuvEnhancer;

import java.io.File;

public class WorkerThread extends Thread {
    private final Context context;

    /**
     * Volatile because getRtcEngine can read it from other threads. leaveChannel sets it to null,
     * and the next createRtcEngine builds a new one.
     */
    private volatile RtcEngine rtcEngine;

    private final MyEngineEventHandler eventHandler;

    private EngineConfig engineConfig;

    private WorkerThreadHandler handler;

    /**
     * Set true only after handler is assigned. The volatile write means a thread that sees true
     * also sees handler.
     */
    private volatile boolean ready;
    public static int rtcEngineVolume=100;
    /**
     * Integer division, so any remainder of maxVolume divided by 15 is dropped.
     */
    public static int volumeStep=VolumeDialog.maxVolume/15;



    private AudioManager audioManager;

    // 可对接收的原始视频帧数据进行处理的类
    private AgoraYuvEnhancer yuvEnhancer = null;

    /**
     * Polls every 20 ms and keeps waiting through interruptions, so it returns only once run has
     * set ready. It never returns if the thread was not started.
     */
    public final void waitUntilReady() {
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Mlog.log("wait for " + WorkerThread.class.getSimpleName());
        }
    }

    @Override
    public void run() {
        Mlog.log("start to run");
        // Looper.prepare must come before creating the Handler, which binds to this thread's
        // looper. loop then blocks until quit stops it.
        Looper.prepare();
        handler = new WorkerThreadHandler(this);
        createRtcEngine();
        ready = true;

        Looper.loop();
    }

    public WorkerThread(Context ctx) {
        context = ctx;
        engineConfig = new EngineConfig();
        // The uid is read from the default preferences file, not the one LocalUserInfo opens, and
        // is 0 when unset.
        engineConfig.uid = PreferenceManager.getDefaultSharedPreferences(context).getInt("pOCXx_uid", 0);
        eventHandler = new MyEngineEventHandler();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Mlog.log("rtcEngineVolume="+rtcEngineVolume);
        Mlog.log("Agroa版本号："+RtcEngine.getSdkVersion());

    }

    public final void joinChannel(String token, String roomName, int uid) {
        // From other threads the call is queued. The uid rides in arg1, and the token and room in
        // a String array that handleMessage unpacks in that order.
        if (Thread.currentThread() != this) {
            Mlog.log("joinChannel() - worker thread asynchronously " + roomName + " " + uid);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_JOIN_CHANNEL;
            envelop.obj = new String[] {token, roomName};
            envelop.arg1 = uid;
            handler.sendMessage(envelop);
            return;
        }

        createRtcEngine();
        // The third argument is the optional info string of the engine's joinChannel call.
        rtcEngine.joinChannel(token, roomName, "OpenLive", uid);
        engineConfig.channelName = roomName;

        Mlog.log("joinChannel " + roomName + " " + uid + " " + token);
    }

    public final void leaveChannel(final String channelName) {
        // Always posted, even from the worker thread, so the release runs there. channelName is
        // cleared, while mClientRole and videoProfile stay in engineConfig. role is read only for
        // the log.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine != null) {
                    rtcEngine.leaveChannel();
                }
                int role = engineConfig.mClientRole;
                engineConfig.clearChannel();
                Mlog.log("销毁-----------------mRtcEngine");
                rtcEngine = null;
                RtcEngine.destroy();
                Mlog.log(Thread.currentThread() + "leaveChannel " + channelName + " " + role);
            }
        });
    }

    public final EngineConfig getEngineConfig() {
        return engineConfig;
    }

    public final void configEngine(int cRole, int vProfile) {
        if (Thread.currentThread() != this) {
            Mlog.log("configEngine() - worker thread asynchronously " + cRole + " " + vProfile);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_CONFIG_ENGINE;
            // The ints are boxed into Object[] here and unboxed by the (int) casts in
            // handleMessage.
            envelop.obj = new Object[] {cRole, vProfile};
            handler.sendMessage(envelop);
            return;
        }

        createRtcEngine();
        engineConfig.mClientRole = cRole;
        engineConfig.videoProfile = vProfile;

        rtcEngine.setVideoProfile(engineConfig.videoProfile, true);
        rtcEngine.setClientRole(cRole);

        Mlog.log("configEngine " + cRole + " " + engineConfig.videoProfile);
    }

    public final void preview(boolean start,SurfaceView smallSurfaceV,int uid){
        if (Thread.currentThread() != this) {
            // Masking with 0xFFFFFFFFL logs the uid as unsigned, so -1 prints as 4294967295.
            Mlog.log("preview() - worker thread asynchronously " + start +" "+ (uid & 0xFFFFFFFFL));


            Message envelop = new Message();
            envelop.what = ACTION_WORKER_PREVIEW;
            envelop.obj = new Object[] {start,smallSurfaceV,uid};
            handler.sendMessage(envelop);
            return;
        }
        createRtcEngine();
        // Starting enables video, attaches the surface to the given uid, then starts preview.
        // Stopping detaches the surface before stopping.
        if (start) {
            Mlog.log("smallSurfaceV---startPreview");
            rtcEngine.enableVideo();
            rtcEngine.setupLocalVideo(new VideoCanvas(smallSurfaceV, 1, uid));
            rtcEngine.startPreview();
        }else {

            Mlog.log("smallSurfaceV---stopPreview");
            rtcEngine.setupLocalVideo(null);
            rtcEngine.stopPreview();
        }

    }

    /**
     * synchronized so that concurrent calls, such as getRtcEngine from another thread, cannot
     * build two engines. On first use it creates the engine with the shared callback object, then
     * applies the live broadcasting profile, video, a log file in the app directory and
     * dual-stream mode. A creation exception is rethrown unchecked.
     */
    private synchronized RtcEngine createRtcEngine() {
        if (rtcEngine == null) {
        Mlog.log("mRtcEngine为空，创建对象");
        String appId = context.getString(R.string.Agora_app_id);
        try {
            rtcEngine = RtcEngineEx.create(context, appId, eventHandler.rtcEventHandler);
            if(rtcEngine==null){
                Mlog.log("mRtcEngine还是为空");
            }else {
                Mlog.log("mRtcEngine创建完成");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        rtcEngine.enableVideo();
        rtcEngine.setLogFile(Utils.getAppDir() + File.separator + "agora-rtc.txt");

        rtcEngine.enableDualStreamMode(true);
            rtcEngine.setRemoteDefaultVideoStreamType(0);
          return  rtcEngine;
        }else{
            Mlog.log("mRtcEngine不为空");
            return rtcEngine;
        }
    }



    public MyEngineEventHandler getEventHandler() {
        return eventHandler;
    }
    /**
     * Creates the engine on the calling thread if none exists.
     */
    public RtcEngine getRtcEngine(){
        return  createRtcEngine();
    }


    private static final int ACTION_WORKER_JOIN_CHANNEL = 0X2010;

    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0X2011;

    private static final int ACTION_WORKER_CONFIG_ENGINE = 0X2012;

    private static final int ACTION_WORKER_PREVIEW = 0X2014;


    private static final int ACTION_WORKER_THREAD_QUIT = 0X1010;

    /**
     * static, so it holds no implicit outer reference. release clears the explicit one, so any
     * message handled afterwards is logged and dropped.
     */
    private static final class WorkerThreadHandler extends Handler {

        private WorkerThread workerThread;

        WorkerThreadHandler(WorkerThread thread) {
            this.workerThread = thread;
        }

        public void release() {
            workerThread = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (workerThread == null) {
                Mlog.log("handler is already released! " + msg.what);
                return;
            }
            switch (msg.what) {
                case ACTION_WORKER_JOIN_CHANNEL:
                    String[] data = (String[]) msg.obj;
                    workerThread.joinChannel(data[0], data[1], msg.arg1);
                    break;

                case ACTION_WORKER_LEAVE_CHANNEL:
                    workerThread.leaveChannel((String) msg.obj);
                    break;

                case ACTION_WORKER_CONFIG_ENGINE:
                    Object[] configData = (Object[]) msg.obj;
                    workerThread.configEngine((int) configData[0], (int) configData[1]);
                    break;


                case ACTION_WORKER_PREVIEW:
                    Object[] previewData=(Object[])msg.obj;
                    workerThread.preview((boolean)previewData[0], (SurfaceView)previewData[1],(int)previewData[2]);
                    break;

                case ACTION_WORKER_THREAD_QUIT:
                    workerThread.quit();
                    break;
            }
        }
    }

    /**
     * Off the worker thread this queues a quit message. On it, ready goes false and the looper
     * stops, so run returns and the thread ends; then the handler is released. Looper.quit
     * discards messages still queued.
     */
    public final void quit() {
        if (Thread.currentThread() != this) {
            Mlog.log("exit() - exit app thread asynchronously");
            handler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }
        ready = false;
        yuvEnhancer = null;
        Mlog.log("exit() > start");
        Looper.myLooper().quit();
        handler.release();

        Mlog.log("exit() > end");
    }

}
