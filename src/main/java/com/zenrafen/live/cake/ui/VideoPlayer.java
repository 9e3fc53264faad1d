package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.utils.Mlog;

import java.io.File;

/**
 * 这是一个封装了视频播放的自定义控件
 */
public class VideoPlayer extends RelativeLayout implements Handler.Callback {
    private FullVideoView videoView;
    private ProgressBar progressBar;
    SeekBar seekBar;
    private ImageView playIcon;

    private Context context;
    private HttpProxyCacheServer proxyCache;
    /**
     * Created in onAttachedToWindow and set to null in release, so the loops run only while the
     * view is attached.
     */
    Handler uiHandler;
    private int lastPosition;//记录前一时间片的播放进度
    private VideoPrepareListener prepareListener;
    private CurrentPositionListener positionListener;
    private OnCompletionListener completionListener;
    private onStatueChangeListener statueChangeListener;
    String videoUrl;

    float bufferRatio;//已缓存比例，外部可获取进行是否缓存完毕判断

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_video_player, this);
        videoView = contentView.findViewById(com.zenrafen.live.cake.R.id.videoView);
        progressBar = contentView.findViewById(R.id.progress_bar);
        playIcon = contentView.findViewById(com.zenrafen.live.cake.R.id.play_icon);
        playIcon.setVisibility(GONE);
        // The controller is hidden; the SeekBar passed to play provides the seeking controls
        // instead.
        MediaController mediaController = new MediaController(context);
        mediaController.setVisibility(GONE);
        videoView.setMediaController(mediaController);
        videoView.setZOrderOnTop(true);
        videoView.setZOrderMediaOverlay(true);
        mediaController.setMediaPlayer(videoView);
        // Tapping anywhere on the player pauses a playing video and shows the play icon. The
        // icon's resume handler is installed only once the video is prepared.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playIcon.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replaces any handler set earlier through setUIhandler.
        uiHandler = new Handler(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops playback and clears both self-repeating loops, which would otherwise keep
        // rescheduling themselves.
        release();
        super.onDetachedFromWindow();
    }

    CacheListener cacheListener = new CacheListener() {
        @Override
        public void onCacheAvailable(File file, String url, int percentsAvailable) {
            Mlog.log("有缓存文件：------" + percentsAvailable);
            // Example: 40 percent cached, with a 120000 ms duration as the max, gives a secondary
            // progress of 48000.
            bufferRatio = percentsAvailable * 0.01f;
            seekBar.setSecondaryProgress((int) (seekBar.getMax() * bufferRatio));
        }
    };

    /**
     * 播放视频，并绑定SeekBar
     */
    public void play(App app, String url, SeekBar seekBar) {
        // The seek bar must not be null. At the end, the prepare and status listeners are reset to
        // internal wrappers with null callbacks, so callers must set their own listeners after
        // calling play.
        this.videoUrl = url;
        if (!videoUrl.startsWith("file://")) {
            proxyCache = app.getProxyCacheServer();
            // The video view plays the local proxy address, while the cache listener is keyed by
            // the original URL.
            String proxyUrl = proxyCache.getProxyUrl(url);
            proxyCache.registerCacheListener(cacheListener, videoUrl);
            // A fully cached file gets full secondary progress at once instead of waiting for
            // cache callbacks.
            if (proxyCache.isCached(videoUrl)) {
                Mlog.log("有完整的缓存文件---------------");
                bufferRatio = 1.0f;
                seekBar.setSecondaryProgress(seekBar.getMax());
            }
            videoView.setVideoPath(proxyUrl);
        } else {
            // Local files count as fully buffered.
            bufferRatio = 1.0f;
            seekBar.setSecondaryProgress(seekBar.getMax());
            videoView.setVideoPath(videoUrl);
        }
        videoView.requestFocus();
        videoView.start();
        setSeekBar(seekBar);
        // These calls install the internal prepare and status handlers, which start the stall
        // check and the position loop.
        setOnPreparedListener(null);
        setOnStatueChangeListener(null);
    }

    /**
     * 设置UI线程handler(更新进度条UI)
     */
    public void setUIhandler(Handler uiHandler) {
        if (uiHandler == null)
            throw new NullPointerException("Handler不能为null");
        // Only the looper is taken from the given handler, and messages are still handled by this
        // view's handleMessage. onAttachedToWindow replaces this handler, so setting it before
        // attachment has no lasting effect.
        this.uiHandler = new Handler(uiHandler.getLooper(), this);
    }

    /**
     * 绑定SeekBar控件(拖动视频快进或后退)
     */
    public void setSeekBar(SeekBar seekBar) {
        if (seekBar == null)
            throw new NullPointerException("SeekBar不能为null");
        this.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // Dragging pauses playback; the seek made on release then restarts it through the
            // seek-complete listener set in onPrepared.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                videoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds, because onPrepared sets the maximum to the
                // duration.
                int position = seekBar.getProgress();
                videoView.seekTo(position);
            }
        });
    }

    /**
     * 设置视频准备监听，将在视频播放准备完成时调用
     */
    public void setOnPreparedListener(final VideoPrepareListener listener) {
        prepareListener = listener;
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // From here the seek bar range is the duration in milliseconds, the spinner is
                // hidden and the stall check starts at once.
                seekBar.setVisibility(View.VISIBLE);
                seekBar.setMax(videoView.getDuration());
                setProgressVisible(false);
                uiHandler.postDelayed(progressRunnable, 0);
                // Any completed seek resumes playback if it is paused, which finishes a drag on
                // the seek bar.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (!videoView.isPlaying())
                            videoView.start();
                    }
                });
                playIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!videoView.isPlaying())
                            startVideo();
                    }
                });
                if (listener != null)
                    listener.onVideoPrepared(mp, videoView.getDuration());
            }
        });
    }

    /**
     * 当前视频播放进度监听器，如记录暂停时的进度
     */
    public interface CurrentPositionListener {
        void onPositionChanged(int position);
    }

    /**
     * 设置获取当前播放进度监听器
     */
    public void setCurrentPositionListener(CurrentPositionListener currentPositionListener) {
        this.positionListener = currentPositionListener;
    }

    /**
     * 设置视频准备完毕监听
     */
    public interface VideoPrepareListener {
        void onVideoPrepared(MediaPlayer mp, int duration);
    }

    /**
     * 设置视频播放完毕监听
     */
    public interface OnCompletionListener {
        void onVideoCompleted(MediaPlayer mp, FullVideoView videoView);
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        completionListener = listener;
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onVideoCompleted(mp, videoView);
                }
            }
        });
    }

    /**
     * 设置视频错误监听
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        videoView.setOnErrorListener(onErrorListener);
    }

    /**
     * 设置视频播放或暂停监听
     */
    public interface onStatueChangeListener {
        void onPlay(VideoView videoView);

        void onPause(VideoView videoView);
    }

    public void setOnStatueChangeListener(final onStatueChangeListener statueListener) {
        statueChangeListener = statueListener;
        videoView.setonStatueListener(new FullVideoView.onStatueListener() {

            @Override
            public void onStart() {
                if (statueListener != null) {
                    statueListener.onPlay(videoView);
                }
                playIcon.setVisibility(GONE);
                // Message 1 starts the position loop in handleMessage; message 0, sent on pause,
                // removes it.
                uiHandler.sendEmptyMessage(1);
            }

            @Override
            public void onPause() {
                if (statueListener != null) {
                    statueListener.onPause(videoView);
                }
                uiHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 设置进度条显示隐藏
     */
    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs every second. A position equal to the previous one while isPlaying is true is
            // treated as buffering: 5000 then 5000 again shows the spinner, and 5000 then 6000
            // hides it.
            int position = videoView.getCurrentPosition();
            if (lastPosition == position && videoView.isPlaying()) {
                setProgressVisible(true);
            } else {
                setProgressVisible(false);
            }
            lastPosition = position;
            // Reschedules itself with no end; only release removes it.
            uiHandler.postDelayed(progressRunnable, 1000);
        }
    };

    /**
     * 暂停视频
     */
    public int pauseVideo() {
        videoView.pause();
        // The position after pausing, in milliseconds.
        return videoView.getCurrentPosition();
    }

    /**
     * 开始播放视频
     */
    public int startVideo() {
        videoView.start();
        return videoView.getCurrentPosition();
    }

    /**
     * 跳到指定位置播放
     */
    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    /**
     * 释放资源
     */
    private void release() {
        videoView.stopPlayback();
        if (proxyCache != null)
            proxyCache.unregisterCacheListener(cacheListener);
        // Removes every pending runnable and message on this handler, which stops both the stall
        // check and the position loop.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            int currentPosition = videoView.getCurrentPosition();
            seekBar.setProgress(currentPosition);
            if (positionListener != null)
                positionListener.onPositionChanged(currentPosition);
            // Reposts itself every 10 ms until a message 0 or release removes it.
            uiHandler.sendEmptyMessageDelayed(1, 10);
        } else if (msg.what == 0) {
            uiHandler.removeMessages(1);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
