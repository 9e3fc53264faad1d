/*
 * Draws a circular progress indicator. It shows a white ring outline and, inside it, a translucent
 * white filled pie slice that grows clockwise from the top. onMeasure derives the center, ring
 * radius and arc bounds from the measured size. onDraw then sweeps progress out of maxProgress as
 * a share of 360 degrees. Changing either value redraws the view.
 */
package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenrafen.live.cake.utils.CommonUtil;

public class FanProgress extends View {

    private int maxProgress = 100;
    private int progress = 0;
    private int centerX;
    private int centerY;
    private int radius;
    /**
     * Pie radius sits ringWidth (5 px) inside the ring radius, leaving a gap between slice and
     * outline.
     */
    private int arcRadius;
    private int ringWidth = 5;
    private int strokeWidth = CommonUtil.dp2px(2.0f);

    Paint paint;
    /**
     * Built in onMeasure, so onDraw needs a measure pass before it can run.
     */
    RectF arcBounds;

    public FanProgress(Context context) {
        super(context);
        initPaint(context);
    }

    public FanProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public FanProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // Uses half of the smaller side minus 1 dp so the stroke stays inside the view; e.g.
        // 200×100 px gives 50 px minus 1 dp.
        radius = (measuredWidth > measuredHeight ? measuredHeight/2 : measuredWidth/2) - CommonUtil.dp2px(1.0f);
        arcRadius = radius - ringWidth;
        centerX = measuredWidth/2;
        centerY = measuredHeight/2;
        arcBounds = new RectF(centerX - arcRadius,centerY - arcRadius,centerX + arcRadius,centerY + arcRadius);
    }

    public void setProgress(int current) {
        progress = current;
        invalidate();
    }

    public void setMaxProgress(int max){
        maxProgress = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // reset wipes earlier settings, so anti-alias and dither are set again on each draw.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(centerX,centerY,radius,paint);

        paint.setStyle(Paint.Style.FILL);
        // The slice is filled rather than stroked; drawing with center true closes it through the
        // middle. 270 degrees points up, and e.g. progress 25 of max 100 sweeps 90 degrees
        // clockwise to the right. maxProgress must be nonzero.
        paint.setAlpha(0x88);
        // the sweep starts at the top
        canvas.drawArc(arcBounds, 270, (progress * 360.f / maxProgress), true, paint);
    }
}
