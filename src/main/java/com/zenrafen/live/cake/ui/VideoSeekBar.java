/*
 * A seek bar row that combines a TouchSeekBar with start and end time labels, bound through
 * ButterKnife. Callers take the inner seek bar for a player and set both labels from integer times
 * formatted by Utils.formatTime.
 */
package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.Utils;

public class VideoSeekBar extends RelativeLayout {
    @BindView(com.zenrafen.live.cake.R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(com.zenrafen.live.cake.R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(com.zenrafen.live.cake.R.id.seek_bar)
    TouchSeekBar seekBar;

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_video_seek_bar, this);
        // Binding must follow inflation, because the fields are looked up in the inflated content.
        ButterKnife.bind(this, contentView);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getTvStartTime() {
        return tvStartTime;
    }

    public TextView getTvEndTime() {
        return tvEndTime;
    }

    public void setEndTime(int endTime) {
        String time = Utils.formatTime(endTime);
        tvEndTime.setText(time);
    }

    public void setStartTime(int startTime) {
        String time = Utils.formatTime(startTime);
        tvStartTime.setText(time);
    }

    /**
     * Touches that land on this row rather than on the seek bar are consumed. While a finger is
     * down, the parent is asked not to intercept, so the surrounding screen does not scroll or
     * swipe from touches on the row.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }
}
