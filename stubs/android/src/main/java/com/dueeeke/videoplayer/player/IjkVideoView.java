// Stand-in for DKPlayer 2.5 (not served): a video view that plays HTTP and file URLs with
// android.media.MediaPlayer on a TextureView and reports DKPlayer's play states to its controller.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;

import java.util.HashMap;
import java.util.Map;

public class IjkVideoView extends FrameLayout implements MediaPlayerControl {
    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    /** Playback positions kept per URL for configs with savingProgress. */
    private static final Map<String, Long> PROGRESS = new HashMap<>();

    private PlayerConfig config = new PlayerConfig.Builder().build();
    private BaseVideoController controller;
    private MediaPlayer player;
    private RenderView render;
    private Surface surface;
    private String url;
    private int state = STATE_IDLE;
    private int bufferPercentage;
    private int screenScale;
    private int videoWidth;
    private int videoHeight;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** 0 fits the video inside the view, 3 stretches it, 5 crops it to fill the view. */
    public void setScreenScale(int screenScale) {
        this.screenScale = screenScale;
        if (render != null) {
            render.requestLayout();
        }
    }

    @Override
    public void start() {
        if (state == STATE_IDLE) {
            startPlay();
        } else if (isInPlaybackState()) {
            player.start();
            setState(STATE_PLAYING);
            setKeepScreenOn(true);
        }
    }

    private void startPlay() {
        if (config.addToPlayerManager) {
            VideoViewManager manager = VideoViewManager.instance();
            if (manager.getCurrentVideoPlayer() != this) {
                manager.releaseVideoPlayer();
            }
            manager.setCurrentVideoPlayer(this);
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        player = new MediaPlayer();
        player.setLooping(config.isLooping);
        player.setOnPreparedListener(mp -> {
            setState(STATE_PREPARED);
            Long saved = config.savingProgress ? PROGRESS.get(url) : null;
            if (saved != null && saved > 0) {
                mp.seekTo(saved.intValue());
            }
            mp.start();
            setState(STATE_PLAYING);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(STATE_BUFFERED);
            }
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            if (render != null) {
                render.requestLayout();
            }
        });
        player.setOnCompletionListener(mp -> {
            PROGRESS.remove(url);
            setKeepScreenOn(false);
            setState(STATE_PLAYBACK_COMPLETED);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            setKeepScreenOn(false);
            setState(STATE_ERROR);
            return true;
        });
        render = new RenderView(getContext());
        addView(render, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        try {
            player.setDataSource(getContext(), Uri.parse(url));
            player.prepareAsync();
            setKeepScreenOn(true);
            setState(STATE_PREPARING);
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            setKeepScreenOn(false);
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (isInPlaybackState() && !player.isPlaying()) {
            player.start();
            setKeepScreenOn(true);
            setState(STATE_PLAYING);
        }
    }

    public void release() {
        if (player != null) {
            if (config.savingProgress && isInPlaybackState() && state != STATE_PLAYBACK_COMPLETED) {
                PROGRESS.put(url, (long) player.getCurrentPosition());
            }
            player.release();
            player = null;
        }
        if (render != null) {
            removeView(render);
            render = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        bufferPercentage = 0;
        videoWidth = 0;
        videoHeight = 0;
        setKeepScreenOn(false);
        setState(STATE_IDLE);
    }

    public void stopPlayback() {
        release();
    }

    public boolean onBackPressed() {
        return controller != null && controller.onBackPressed();
    }

    private boolean isInPlaybackState() {
        return player != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
    }

    private void setState(int newState) {
        state = newState;
        if (controller != null) {
            controller.setPlayState(newState);
        }
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            player.seekTo((int) pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? bufferPercentage : 0;
    }

    /** The picture: hands its surface to the player and sizes itself by the screen scale. */
    private class RenderView extends TextureView implements TextureView.SurfaceTextureListener {

        RenderView(Context context) {
            super(context);
            setSurfaceTextureListener(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0 && screenScale != SCREEN_SCALE_MATCH_PARENT) {
                boolean wider = (long) videoWidth * height > (long) width * videoHeight;
                if (wider == (screenScale == SCREEN_SCALE_CENTER_CROP)) {
                    width = (int) ((long) height * videoWidth / videoHeight);
                } else {
                    height = (int) ((long) width * videoHeight / videoWidth);
                }
            }
            setMeasuredDimension(width, height);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            surface = new Surface(texture);
            if (player != null) {
                player.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (player != null) {
                player.setSurface(null);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    }
}
