package com.zenrafen.live.cake.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.zenrafen.live.cake.R;

/**
 * Controller of the private-party replay player: a cover picture shown until playback starts, a
 * start button, and the playback position (every second while playing) and state passed on to
 * listeners. It uses the TikTok controller's layout.
 */
public class PprController extends BaseVideoController {
    private ImageView thumb;
    private ImageView ivStart;
    private CurrentPositionListener positionListener;
    private OnStatueChangeListener stateListener;

    public interface CurrentPositionListener {
        void onPositionChanged(int positionMs);
    }

    public interface OnStatueChangeListener {
        void onStateChanged(int playState);
    }

    public PprController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tiktok_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        thumb = controllerView.findViewById(R.id.thumb);
        ivStart = controllerView.findViewById(R.id.ivStart);
    }

    @Override
    protected int setProgress() {
        int position = mediaPlayer == null ? 0 : (int) mediaPlayer.getCurrentPosition();
        if (positionListener != null) {
            positionListener.onPositionChanged(position);
        }
        return position;
    }

    /** States: 0 idle (cover shown), 3 playing (cover hidden, positions reported). */
    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        if (playState == 0) {
            thumb.setVisibility(VISIBLE);
        } else if (playState == 3) {
            thumb.setVisibility(GONE);
            post(mShowProgress);
        }
        if (stateListener != null) {
            stateListener.onStateChanged(playState);
        }
    }

    public ImageView getThumb() {
        return thumb;
    }

    public ImageView getIvStart() {
        return ivStart;
    }

    /** The whole controller area, which toggles play and pause when tapped. */
    public View getPPController() {
        return controllerView;
    }

    public void setCurrentPositionListener(CurrentPositionListener listener) {
        this.positionListener = listener;
    }

    public void setOnStatueChangeListener(OnStatueChangeListener listener) {
        this.stateListener = listener;
    }
}
