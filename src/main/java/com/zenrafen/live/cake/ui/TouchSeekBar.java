/*
 * A SeekBar that, while a finger is down on it, asks its ancestors not to intercept the touch, so
 * scrolling or swiping parents cannot take over a drag.
 */
package com.zenrafen.live.cake.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 按下时禁止父控件拦截触摸事件的SeekBar
 */
@SuppressLint("AppCompatCustomView")
public class TouchSeekBar extends SeekBar {
    public TouchSeekBar(Context context) {
        super(context);
    }

    public TouchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The request is released on ACTION_UP, and every event still goes on to the SeekBar's own
        // handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(event);
    }
}
