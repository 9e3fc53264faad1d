/*
 * A VideoView that fills whatever size its parent gives it, ignoring the video's aspect ratio. It
 * also tells an optional listener when playback starts or pauses.
 */
package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullVideoView extends VideoView {

    private onStatueListener statusListener;

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a zero minimum takes the spec's size for AT_MOST and EXACTLY, so the
        // video stretches to the full area.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setonStatueListener(onStatueListener l) {
        this.statusListener = l;
    }

    @Override
    public void start() {
        // The listener is called after the superclass call, so the player state has already
        // changed when it runs.
        super.start();
        if (statusListener != null) {
            statusListener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (statusListener != null) {
            statusListener.onPause();
        }
    }

    public interface onStatueListener{
        void onStart();
        void onPause();
    }

}
