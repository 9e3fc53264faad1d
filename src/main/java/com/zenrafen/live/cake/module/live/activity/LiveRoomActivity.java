package com.zenrafen.live.cake.module.live.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.VolumeDialog;
import com.zenrafen.live.cake.model.bean.RequestRec;
import com.zenrafen.live.cake.module.live.fragment.LiveChatFragment;
import com.zenrafen.live.cake.module.live.fragment.LiveRoomFragment;
import com.zenrafen.live.cake.module.live.view.LivePrepareView;
import com.zenrafen.live.cake.presenter.LivePreparePresenter;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.view.CommonView;

import java.io.File;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * A live room: LiveRoomFragment (video, hosts, watchers) under LiveChatFragment (chat, gifts,
 * share), both given the intent's extras (LiVE_TypE, LiVE_rOom_nO, ...). A public broadcast
 * (1001) opened without a room number first asks the server for one (LivePreparePresenter). It
 * also draws the floating hearts and records the screen for a shared clip.
 */
public class LiveRoomActivity extends BaseActivity implements LivePrepareView {
    private static final int REQUEST_SCREEN_RECORD = 1010;
    LiveRoomFragment roomFragment;
    LiveChatFragment chatFragment;
    FrameLayout heartLayout;
    private final Random random = new Random();
    private MediaProjectionManager projectionManager;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder recorder;
    private String recordFilePath;
    private LivePreparePresenter preparePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_room;
    }

    @Override
    protected void configureWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initView() {
        heartLayout = findViewById(R.id.fl_heart);
        if (getIntent().getIntExtra("LiVE_TypE", 0) == 1001 && getIntent().getStringExtra("LiVE_rOom_nO") == null) {
            preparePresenter = new LivePreparePresenter(this, getLoginUser().getUsername());
            preparePresenter.requestLive();
        } else {
            showRoom();
        }
    }

    private void showRoom() {
        roomFragment = LiveRoomFragment.newInstance(getIntent().getExtras());
        chatFragment = LiveChatFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_room, roomFragment)
                .replace(R.id.fl_chat, chatFragment)
                .commitAllowingStateLoss();
    }

    /** The server has given the broadcast its room: the room opens with that number. */
    @Override
    public void showStatus(String roomNo, int liveType) {
        if (isFinishing()) {
            return;
        }
        getIntent().putExtra("LiVE_rOom_nO", roomNo);
        getIntent().putExtra("LiVE_TypE", liveType);
        showRoom();
    }

    @Override
    public void showToastWithCode(String roomNo, int liveType) {
        showStatus(roomNo, liveType);
    }

    /** The request was refused: its message is shown, and the screen closes. */
    @Override
    public void showToast(String message) {
        super.showToast(message);
        finish();
    }

    /** The server cancelled the request. */
    @Override
    public void back() {
        finish();
    }

    /** Another room was asked for while this one is open: leave this one, then open that one. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String room = intent.getStringExtra("LiVE_rOom_nO");
        if (room != null && room.equals(getIntent().getStringExtra("LiVE_rOom_nO"))) {
            return;
        }
        exitRoom();
        Intent next = new Intent(intent);
        next.setFlags(0);
        startActivity(next);
    }

    public LiveRoomActivity getRoomController() {
        return this;
    }

    /**
     * Leaves the room the way its mode requires (host or watcher), then closes the screen; once
     * (the close-room message of a room this user just left changes nothing).
     */
    public void exitRoom() {
        if (isFinishing()) {
            return;
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.hideLoading();
        } else {
            finish();
        }
    }

    /** The host whose big view is shown: hearts are counted for that host. */
    public String getLikeTarget() {
        return roomFragment.getBigUsername();
    }

    /** Taps on names in the chat open the user card of the room. */
    public CommonView getChatItemCallback() {
        return new CommonView() {
            @Override
            public void onUserOperation(String username, int type) {
                roomFragment.onUserOperation(username, type);
            }
        };
    }

    /** One heart rises from the bottom corner and fades out. */
    public void showHeartAnimation() {
        final ImageView heart = new ImageView(this);
        heart.setImageResource(R.drawable.ic_heart);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        heartLayout.addView(heart, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        float rise = heartLayout.getHeight() > 0 ? heartLayout.getHeight() - size : 300;
        heart.animate()
                .translationY(-rise)
                .translationX((random.nextFloat() - 0.5f) * size * 2)
                .alpha(0f)
                .setDuration(1500 + random.nextInt(500))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        heartLayout.removeView(heart);
                    }
                });
    }

    /** Asks the user to allow the screen capture; on yes, RequestRec starts the recording. */
    public void requestScreenRecord() {
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_SCREEN_RECORD);
    }

    /** The clip is named first: the chat shares it under that name when the capture could not start. */
    public void startScreenRecord() {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        recordFilePath = new File(dir, ParamUtil.generateUuid() + ".mp4").getAbsolutePath();
        if (projection == null) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels & ~1;
        int height = metrics.heightPixels & ~1;
        try {
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (recorder != null) {
                recorder.release();
            }
            recorder = new MediaRecorder();
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(30);
            recorder.setVideoEncodingBitRate(3 * 1024 * 1024);
            recorder.setOutputFile(recordFilePath);
            recorder.prepare();
            virtualDisplay = projection.createVirtualDisplay("live_room", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
        } catch (Exception e) {
            Mlog.log("screen record: " + e.getMessage());
        }
    }

    public void stopScreenRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                Mlog.log("screen record stop: " + e.getMessage());
            }
            recorder.reset();
        }
    }

    public void releaseScreenRecord() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SCREEN_RECORD) {
            if (resultCode == RESULT_OK) {
                try {
                    if (projection != null) {
                        projection.stop();
                    }
                    projection = projectionManager.getMediaProjection(resultCode, data);
                    EventBus.getDefault().post(new RequestRec());
                } catch (SecurityException e) {
                    // Newer systems grant the capture only to a running media-projection service.
                    Mlog.log("screen record: " + e.getMessage());
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // The chat's share dialog was opened on this activity, so its result comes here.
        if (chatFragment != null) {
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The volume keys open the room's volume panel (the video's sound), which takes the next presses. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            startActivity(new Intent(this, VolumeDialog.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (roomFragment == null && preparePresenter != null) {
            preparePresenter.cancelLiveRequest();
            finish();
            return;
        }
        if (roomFragment == null || !roomFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (preparePresenter != null) {
            preparePresenter.markCancelled();
        }
        releaseScreenRecord();
        super.onDestroy();
    }
}
