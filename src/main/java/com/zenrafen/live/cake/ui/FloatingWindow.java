/*
 * A RelativeLayout, clipped to a rounded shape, that can be dragged by touch. Each move is
 * reported to a listener, which does the actual repositioning. A short tap is treated as a click.
 * The move and click bookkeeping lives in onTouchEvent. Every touch is first checked against the
 * soft keyboard, and when the keyboard shows, that touch only hides it.
 */
package com.zenrafen.live.cake.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.zenrafen.live.cake.utils.KeyboardUtils;

public class FloatingWindow extends RelativeLayout {

    /**
     * Running totals of absolute movement per axis during one gesture, reset on each release.
     */
    float movedX;
    float movedY;
    /**
     * Raw screen position of the last handled touch. Raw coordinates are used because the view
     * itself moves under the finger.
     */
    float lastX;
    float lastY;

    private int clickSlop;
    private Path clipPath = new Path();
    private RectF clipRect = new RectF();
    private onMoveListener moveListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Casts the context to Activity, so this view must be created with an Activity context.
        // While the keyboard is visible, the touch is consumed here and never reaches children or
        // onTouchEvent.
        if (KeyboardUtils.isSoftInputVisible((Activity)getContext())){
            KeyboardUtils.hideSoftInput(this);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:

                // Offsets are measured from the last position; the proposed new bounds add them to
                // the current edges, rounded to the nearest pixel.
                float offsetX = rawX - lastX;
                float offsetY = rawY - lastY;
                movedX += Math.abs(offsetX);
                movedY += Math.abs(offsetY);

                //----------------------for view moving
                int left = (int)(getLeft() + offsetX + 0.5f);
                int top = (int)(getTop() + offsetY + 0.5f);
                int right = (int)(getRight() + offsetX + 0.5f);
                int bottom = (int)(getBottom() + offsetY + 0.5f);

                // The view does not move itself; the listener must apply the new bounds.
                // lastX/lastY advance only when a listener exists. Without one, offsets keep
                // growing from the down point.
                if (moveListener != null) {
                    moveListener.onMove(left,right,top,bottom,offsetX,offsetY);

                    lastX = rawX;
                    lastY = rawY;
                }

                break;
            case MotionEvent.ACTION_UP:
                lastX = rawX;
                lastY = rawY;

                // Counts as a click when the total movement on either axis stays under the system
                // touch slop.
                if (movedX < clickSlop || movedY < clickSlop) {
                    //响应点击事件
                    performClick();
                }

                // Reset for the next gesture so distances do not carry over.
                movedX = 0;
                movedY = 0;

                break;
            default:
                break;
        }
        // Consumes every touch so this view receives the full down-move-up sequence.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        //Circular cropping.
        clipRect.set(0,0,getMeasuredWidth(),getMeasuredHeight());
        // Corner radius is half the width, which gives a circle for a square view and a pill shape
        // otherwise.
        clipPath.addRoundRect(clipRect,getMeasuredWidth() / 2,getMeasuredWidth() / 2, Path.Direction.CW);
        // Clipping before super.dispatchDraw keeps children inside the rounded shape.
        canvas.clipPath(clipPath);

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setOnMoveListener(onMoveListener l) {
        this.moveListener = l;
    }

    protected FloatingWindow() {
        super(null);
    }

    public FloatingWindow(Context context) {
        this(context, null);
    }

    public FloatingWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The click threshold comes from the device's scaled touch slop.
        clickSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface onMoveListener{
        /**
         * Receives proposed new edges in parent coordinates plus the raw offsets of this move.
         */
        void onMove(int left,int right,int top,int bottom,float offsetX,float offsetY);
    }

}
