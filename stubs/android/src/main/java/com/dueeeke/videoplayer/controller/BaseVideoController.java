// Stand-in for DKPlayer 2.5 (not served): the base of the app's video controllers, an overlay that
// inflates getLayoutId(), hears the player's states and can refresh its progress every second.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Locale;

public abstract class BaseVideoController extends FrameLayout {
    protected View controllerView;
    protected MediaPlayerControl mediaPlayer;
    protected int currentPlayState;

    /** Calls setProgress, and again at the next whole second while the player plays. */
    protected Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int position = setProgress();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                postDelayed(mShowProgress, 1000 - (position % 1000));
            }
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        controllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /** States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering, 7 buffered. */
    public void setPlayState(int playState) {
        currentPlayState = playState;
        if (playState == 0 || playState == -1) {
            removeCallbacks(mShowProgress);
        }
    }

    protected int setProgress() {
        return 0;
    }

    public void doPauseResume() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    public void show() {
    }

    public boolean onBackPressed() {
        return false;
    }

    protected String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
