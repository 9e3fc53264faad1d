package com.zenrafen.live.cake.ui.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenrafen.live.cake.utils.CommonUtil;

/**
 * On/off switch: a rounded track (green when on, grey when off) with a white knob. A tap flips it
 * and reports the new state to the callback; shouldIntercept sets the state from code and reports
 * it only when fromUser is true.
 */
public class FSwitchButton extends View implements SwitchButton {

    private static final int ON_COLOR = Color.rgb(0x4C, 0xD9, 0x64);
    private static final int OFF_COLOR = Color.rgb(0xD1, 0xD1, 0xD1);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private float position;
    private ValueAnimator animator;
    private OnCheckedChangeCallback callback;

    public FSwitchButton(Context context) {
        this(context, null);
    }

    public FSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldIntercept(!on, true, true);
            }
        });
    }

    public boolean isChecked() {
        return on;
    }

    public boolean isOn() {
        return on;
    }

    @Override
    public void setOnCheckedChangeCallback(OnCheckedChangeCallback listener) {
        this.callback = listener;
    }

    /**
     * Moves the switch to isOpen, sliding when isRunningCheckedAnimation is true. Returns whether
     * the state changed.
     */
    @Override
    public boolean shouldIntercept(boolean isOpen, boolean fromUser, boolean isRunningCheckedAnimation) {
        if (animator != null) {
            animator.cancel();
        }
        boolean changed = on != isOpen;
        on = isOpen;
        float target = on ? 1f : 0f;
        if (isRunningCheckedAnimation && changed) {
            animator = ValueAnimator.ofFloat(position, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    position = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            position = target;
            invalidate();
        }
        if (changed && fromUser && callback != null) {
            callback.onCheckedChanged(on, this);
        }
        return changed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(CommonUtil.dp2px(50), widthMeasureSpec),
                resolveSize(CommonUtil.dp2px(30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float radius = height / 2;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor(position > 0.5f ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = CommonUtil.dp2px(2);
        float cx = track.left + radius + (width - 2 * radius) * position;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), radius - inset, paint);
    }
}
