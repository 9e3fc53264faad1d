/*
 * Plays a recorded video file in a loop and lets the user either retake it or upload it. initData
 * reads the file path, type and name from the intent, starts playback with a hidden
 * MediaController, and creates the upload dialog. save maps the type string to 0 or 1 and hands
 * the file to VideoUploadDialog; a successful upload sets result 1000 and finishes. The uploaded
 * flag decides whether the local file is deleted on retake or on destroy.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.module.video.util.VideoUploadDialog;
import com.zenrafen.live.cake.ui.FullVideoView;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.R;

import java.io.File;

public class VideoPrepareActivity extends BaseActivity {

    @BindView(R.id.video)
    FullVideoView video;
    @BindView(R.id.bottom)
    View view;
    @BindView(R.id.item_retake)
    LinearLayout itemReTake;
    @BindView(R.id.item_save)
    LinearLayout itemSave;

    String filePath;
    String videoType;
    String videoName;
    VideoUploadDialog uploadDialog;
    /**
     * Becomes true only in onUploadSuccess; while it is false, both reTake and onDestroy delete
     * the file at filePath.
     */
    boolean uploaded = false;
    int duration;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_prepare;
    }

    @Override
    protected void initData() {
        // The extra key is spelled "FIlE_Path" and must match the sender's key exactly.
        filePath = getIntent().getStringExtra("FIlE_Path");
        videoType = getIntent().getStringExtra("video_type");
        videoName = getIntent().getStringExtra("video_name");
        Mlog.log("filepath=" + filePath);
        MediaController mc = new MediaController(this);
        // The controller is attached but hidden, so no playback controls are shown over the video.
        mc.setVisibility(View.GONE);
        video.setZOrderOnTop(true);
        video.setZOrderMediaOverlay(true);
        video.setMediaController(mc);
        video.setVideoPath(filePath);
        mc.setMediaPlayer(video);
        // Once prepared, playback starts looping and the length is stored in duration.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
                duration = video.getDuration();
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                video.setVideoPath(filePath);
                video.start();
            }
        });
        video.requestFocus();
        video.start();
        uploadDialog = new VideoUploadDialog(this);
        uploadDialog.enableBackCancel(true);

    }

    @OnClick(R.id.video)
    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.item_retake)
    public void reTake() {
        // A retake deletes the unsaved recording and returns result 1001 to the caller.
        if (!uploaded) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        video.stopPlayback();
        setResult(1001);
        finish();
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }
    @OnClick(R.id.item_save)
    public void save() {
        // Only the exact string "short_videdo" uploads as type 0; any other value uses 1. A null
        // video_type extra throws NullPointerException here.
        if (videoType.equals("short_videdo")) {
            upload(filePath,0);
        } else {
            upload(filePath,1);
        }
    }

    public void upload(String filePath, int videoType) {
        // The dialog is prepared before its listener is attached.
        uploadDialog.prepareUpload(filePath,videoType,0);
        uploadDialog.setUploadListener(new VideoUploadDialog.onUploadListener() {
            @Override
            public void onUploadSuccess() {
                // Setting uploaded first keeps onDestroy from deleting the uploaded file once
                // finish runs.
                uploaded = true;
                setResult(1000);
                finish();
            }

            @Override
            public void onUploadFailed() {
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exit without a successful upload, including the back button, deletes the recording
        // here.
        if(!uploaded){
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
