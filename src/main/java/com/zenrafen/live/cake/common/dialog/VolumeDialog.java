/*
 * Runs as an activity shown as a top-of-screen volume panel that closes when touched outside or
 * after about five seconds without changes. An intent extra picks the mode: value 2 controls the
 * system music stream in single steps; any other value, or none, controls the room playback volume
 * from 0 to 200 through the RtcEngine. The volume keys, the seek bar and the auto-close thread
 * share currentVolume and idleTicks. Keys move the seek bar, and its change callback applies the
 * volume. Every change resets idleTicks so the closing thread starts counting again.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.agora.WorkerThread;
import com.zenrafen.live.cake.utils.Mlog;

import io.agora.rtc.RtcEngine;

public class VolumeDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.layout_volume);
        initViews();
        // Progress counts steps rather than volume: app volume 150 with step 5 shows as progress
        // 30 of a maximum of 40.
        volumeSeekBar.setProgress(currentVolume / volumeStep);
        volumeSeekBar.setMax(maxVolume/volumeStep);
        Mlog.log("currentVolume---"+currentVolume);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Resetting idleTicks restarts the five-second countdown of the auto-close thread.
                synchronized (VolumeDialog.this) { idleTicks = 0; }
                currentVolume = i*volumeStep;
                if(useAppVolume){
                    // App volume runs from 0 to 200 in steps of 5, so progress 30 gives 150. It is
                    // kept in App.roomVolume so the next panel opens at the same level. At 0, all
                    // remote audio is also muted.
                    App.roomVolume = currentVolume;
                    Mlog.log("currentVolume---"+currentVolume);
                    getRtcEngine().adjustPlaybackSignalVolume(currentVolume);
                    if(currentVolume <= 0){
                        muted = true;
                    }else{
                        muted = false;
                    }
                    getRtcEngine().muteAllRemoteAudioStreams(muted);
                    try{
                        // A SecurityException from the system on the ring stream is swallowed, so
                        // the playback change above still stands.
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, currentVolume/ WorkerThread.volumeStep, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }catch (SecurityException e){
                    }


                }else{
                    // In music mode the step is 1, so progress equals the stream index passed
                    // here.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        autoFinishThread.start();
    }

    public void initViews(){
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volumeSeekBar = findViewById(R.id.volume_seekbar);
        // GetIntExtra returns 0 when the extra is missing, which selects app-volume mode.
        useAppVolume = getIntent().getIntExtra("VoLUmE_TyPE",0) != 2;
        if(useAppVolume){
            maxVolume = 200;
            currentVolume = App.roomVolume;
            volumeStep = 5;
            if(currentVolume <= 0){
                muted = true;
            }else{
                muted = false;
            }
            // Opening the panel already applies the mute state implied by the stored room volume,
            // before any seek bar change.
            getRtcEngine().muteAllRemoteAudioStreams(muted);
        }else{
            maxVolume =  audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeStep = 1;
        }

    }

    /**
     * The clamp keeps the value in range: with step 5, 200 + 5 gives 205, which is cut back to
     * 200. At the limit the progress does not change, so onProgressChanged does not fire again.
     */
    public void increaseVolume(){
        synchronized (VolumeDialog.this) { idleTicks = 0; }
        currentVolume += volumeStep;
        if(currentVolume > maxVolume){
            currentVolume = maxVolume;
        }
        volumeSeekBar.setProgress(currentVolume/volumeStep);
    }

    public void decreaseVolume(){
        synchronized (VolumeDialog.this) { idleTicks = 0; }
        currentVolume -= volumeStep;
        if(currentVolume < 0){
            currentVolume = 0;
        }
        volumeSeekBar.setProgress(currentVolume/volumeStep);
    }

    int volumeStep = 5;
    /**
     * IdleTicks is written by the UI thread and the auto-close thread; volatile makes resets
     * visible to the loop, and the synchronized blocks keep the increment from overlapping a
     * reset.
     */
    volatile int idleTicks = 0;
    int idleLimit = 500;
    boolean useAppVolume = true;
    boolean muted = false;
    AudioManager audioManager;
    SeekBar volumeSeekBar;
    int currentVolume;
    // Closes the activity after idleLimit ticks of 10 ms without a volume change.
    Thread autoFinishThread = new Thread(){
        @Override
        public void run() {
            // 500 ticks of 10 ms give about five seconds of inactivity before the panel closes.
            while(idleTicks<idleLimit){
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (VolumeDialog.this) { idleTicks++; }
            }
            // The check avoids a second finish when the activity is already closing, for example
            // after a touch outside.
            if(!isFinishing()){
                finish();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here, so the system volume control does not react; other keys
        // keep their default handling.
        boolean handled = true;
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
            decreaseVolume();
        }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            increaseVolume();
        }else{
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
    protected final RtcEngine getRtcEngine() {
        return getApp().getWorkerThread().getRtcEngine();
    }
    protected App getApp() {
        return (App) getApplication();
    }

    /**
     * MaxVolume is static, so it is shared by all instances and overwritten by initViews each time
     * a panel opens.
     */
    public static int maxVolume = 200;
}
