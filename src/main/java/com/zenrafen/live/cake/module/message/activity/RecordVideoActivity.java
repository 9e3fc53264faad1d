package com.zenrafen.live.cake.module.message.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.utils.ActivityUtil;
import com.zenrafen.live.cake.utils.DateUtils;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;

import java.io.File;

/**
 * Records a story video (video_type short_videdo or long_video) with the camera, up to the
 * user's vid_record_max seconds, then hands it to VideoPrepareActivity. Result 1000 (uploaded)
 * is passed back to the story list; a retake comes back here.
 */
public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final int REQUEST_PERMISSIONS = 31111;
    SurfaceView svPreview;
    TextView tvTime;
    Camera camera;
    MediaRecorder recorder;
    int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    boolean recording;
    boolean surfaceReady;
    String videoName;
    String videoPath;
    long startedAt;
    int maxSeconds;
    Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_video;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initView() {
        maxSeconds = getLoginUser().getVid_record_max() > 0 ? getLoginUser().getVid_record_max() : 60;
        svPreview = findViewById(R.id.sv_preview);
        tvTime = findViewById(R.id.tv_time);
        svPreview.getHolder().addCallback(this);
        findViewById(R.id.iv_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        findViewById(R.id.iv_switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recording && Camera.getNumberOfCameras() > 1) {
                    releaseCamera();
                    cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                            ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                    openCamera();
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!ActivityUtil.checkPermissions(this)) {
            ActivityCompat.requestPermissions(this, ActivityUtil.requiredPermissions, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    showToast(R.string.permissions_request);
                    finish();
                    return;
                }
            }
            openCamera();
        }
    }

    private void openCamera() {
        if (camera != null || !ActivityUtil.checkPermissions(this) || !surfaceReady) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(svPreview.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Mlog.log("camera: " + e.getMessage());
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startRecording() {
        if (camera == null) {
            return;
        }
        videoName = ParamUtil.generateUuid() + ".mp4";
        videoPath = new File(Utils.getAppDir(), videoName).getAbsolutePath();
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            recorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            recorder.setMaxDuration(maxSeconds * 1000);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecording();
                    }
                }
            });
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(svPreview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recording = true;
            startedAt = System.currentTimeMillis();
            handler.post(clock);
        } catch (Exception e) {
            Mlog.log("record: " + e.getMessage());
            releaseRecorder();
        }
    }

    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            tvTime.setText(DateUtils.formatMinutesSeconds(System.currentTimeMillis() - startedAt));
            handler.postDelayed(this, 1000);
        }
    };

    private void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(clock);
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped right after starting: nothing was recorded.
            saved = false;
        }
        releaseRecorder();
        if (!saved) {
            new File(videoPath).delete();
            return;
        }
        Intent intent = new Intent(this, VideoPrepareActivity.class);
        intent.putExtra("FIlE_Path", videoPath);
        intent.putExtra("video_type", getIntent().getStringExtra("video_type"));
        intent.putExtra("video_name", videoName);
        startActivityForResult(intent, 999);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: the video was uploaded, the story list reloads. A retake (1001) records again here.
        if (requestCode == 999 && resultCode == 1000) {
            setResult(1000);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (recording) {
            recording = false;
            handler.removeCallbacks(clock);
            releaseRecorder();
            new File(videoPath).delete();
        }
        releaseCamera();
    }
}
