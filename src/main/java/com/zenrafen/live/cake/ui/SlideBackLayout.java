/*
 * Lets the user close the host Activity by dragging its whole content to the left.
 * attachToActivity moves the decor view's first child inside this layout and puts this layout in
 * its place, so touches pass through a ViewDragHelper first. The helper moves the content only
 * horizontally and never to the right. On release the content animates either back to 0 or fully
 * off screen, driven by computeScroll. Reaching -screenWidth notifies the listener and finishes
 * the Activity.
 */
package com.zenrafen.live.cake.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.widget.ViewDragHelper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenrafen.live.cake.utils.Utils;

public class SlideBackLayout extends FrameLayout {

    private OnSlideBackListener slideBackListener;

    public interface OnSlideBackListener {
        void onSlideBack();
    }

    private Activity activity;

    private ViewGroup decorView;

    private View contentView;

    private ViewDragHelper dragHelper;

    private int screenWidth, screenHeight;
    /**
     * 拖拽的阈值,超过这个值,自动关闭当前的Activity
     */
    private float edgeThreshold;
    private int viewLeft;

    private Paint shadowPaint;

    /**
     * The context must be an Activity, because init casts it and attachToActivity reads its
     * window.
     */
    public SlideBackLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.activity = (Activity) context;

        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // 右侧边缘
        dragHelper.setEdgeTrackingEnabled(2);

        shadowPaint = new Paint();
        shadowPaint.setStrokeWidth(2f);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.GRAY);
    }

    /**
     * 移除Activity的根布局,并添加自身
     */
    public void attachToActivity() {
        // Call this once, after the Activity has set its content, because the decor's child at
        // index 0 is taken as the content. The child is removed before it is re-added because a
        // view may have only one parent.
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decorView.getChildAt(0);

        decorView.removeView(contentView);
        addView(contentView);
        decorView.addView(this);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Half the screen width, compared with the content's left edge when the finger is lifted.
        edgeThreshold = metrics.widthPixels * 0.5f;
    }

    public void setSlideBackListener(OnSlideBackListener slideBackListener) {
        this.slideBackListener = slideBackListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    /**
     * Returning true keeps this layout receiving the rest of the gesture, so the helper sees every
     * move.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * Drives the settle animation started in onViewReleased: each frame moves the captured view,
     * and invalidate requests the next frame until settling ends.
     */
    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true))
            invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        saveCanvas(canvas);
        super.dispatchDraw(canvas);
    }

    private void saveCanvas(Canvas canvas) {
        canvas.save();
    }

    class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }

        /**
         * Example with a 1080-pixel screen: the threshold is 540, so a release at left -400
         * settles back to 0, while a release at -600 slides on to -1080.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (releasedChild.getLeft() > -edgeThreshold) {
                dragHelper.settleCapturedViewAt(0, 0);
            } else {
                dragHelper.settleCapturedViewAt(-screenWidth, 0);
            }
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top,
                int dx, int dy) {
            viewLeft = left;
            invalidate();

            // Only the content view reaching a full screen width to the left triggers closing, and
            // the listener is called before the Activity is finished.
            if (changedView == contentView && left <= -screenWidth) {
                if (slideBackListener != null)
                    slideBackListener.onSlideBack();
                Utils.finishActivity(activity);
            }
        }

        // 只允许向左拖动
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (left > 0)
                return 0;
            return left;
        }

        // 竖直方向固定不动
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        // 边缘拖动时捕获内容视图
        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            dragHelper.captureChildView(contentView, pointerId);
        }
    }
}
