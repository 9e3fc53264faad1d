/*
 * Lets the user drag the first child of a ConstraintLayout sideways, starting from the right edge
 * or from a direct touch, and report how far it has moved. Touch events go to a ViewDragHelper,
 * which calls back into DragCallback. That callback clamps the child to horizontal movement at
 * left ≥ 0, mirrors the offset into its layout margins and reports the offset as a fraction of the
 * screen width to the SlidingListener. On release, the child settles fully open or closed.
 * computeScroll then drives that settle animation frame by frame.
 */
package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenrafen.live.cake.utils.Mlog;

public class ClearScreenLayout extends ConstraintLayout{

    /**
     * Display size read once in init; all thresholds and the sliding fraction use it rather than
     * the view's own width.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * 40% of screen width, used for releases that did not start with an edge drag; e.g. at 1080 px
     * wide it is 432 px.
     */
    private float openThreshold;
    /**
     * 30% of screen width, used for releases that began as an edge drag; e.g. at 1080 px wide it
     * is 324 px.
     */
    private float flingThreshold;
    private ViewDragHelper dragHelper;
    private Context context;

    private SlidingListener slidingListener;

    public ClearScreenLayout(Context context) {
        super(context);
        init(context);
    }

    public ClearScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the thresholds and the drag helper exist before any touch
     * arrives.
     */
    public void init(Context context){
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        openThreshold = screenWidth * 0.4f;
        flingThreshold = screenWidth * 0.3f;
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // The value 2 is ViewDragHelper's right-edge flag, so only drags starting at the right
        // edge trigger onEdgeDragStarted.
        dragHelper.setEdgeTrackingEnabled(2);
    }

    public void setSlidingListener(SlidingListener slidingListener) {
        this.slidingListener = slidingListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper decide when to take the gesture away from children, e.g. once a drag
        // passes the touch slop.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true so this layout keeps receiving the rest of the gesture after the down
        // event.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling advances the settle animation one step and returns true while it is
        // still moving; invalidate schedules the next frame.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    class DragCallback extends ViewDragHelper.Callback {

        /**
         * Set by an edge-drag start and cleared on every release, so it picks which threshold rule
         * onViewReleased applies.
         */
        private boolean dragged = false;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            Mlog.log(child.getId()+"---"+pointerId);
            // Any child may be captured when touched directly.
            return true;
        }

        @Override
        public void onEdgeDragStarted(int state, int pointerId) {
            Mlog.log(state+"---"+pointerId);
            // The first argument carries ViewDragHelper edge flags, so 2 matches the right-edge
            // flag enabled in init.
            if (state == 2) {
                dragged = true;
            }
            // capture the current view, or the first child if none is captured yet
            dragHelper.captureChildView(dragHelper.getCapturedView() == null ? getChildAt(0) : dragHelper.getCapturedView(), pointerId);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Fraction of the screen width the child has moved; e.g. left 540 on a 1080 px screen
            // reports 0.5.
            float scale = (float)left / screenWidth;
            if (slidingListener != null) {
                slidingListener.onSliding(scale);
            }

            ConstraintLayout.LayoutParams lp = (LayoutParams)changedView.getLayoutParams();
            // Copying the offset into the margins keeps the child in place when the layout runs
            // again; without it a relayout would snap the child back.
            lp.leftMargin = left;
            lp.rightMargin = -left;
            changedView.setLayoutParams(lp);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning 0 keeps the child on its original row, so only horizontal movement is
            // possible.
            return 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Stops the child at the left edge; there is no upper clamp here.
            if (left <= 0) left = 0;
            return left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            Mlog.log(xvel+"---"+yvel);

            if (dragged) {
                // Edge-drag case: with 1080 px and threshold 324, a release at left < 756 returns
                // to 0; otherwise it settles at the screen width.
                if (screenWidth - releasedChild.getLeft() > flingThreshold) {
                    dragHelper.settleCapturedViewAt(0, 0);
                }
                else {
                    dragHelper.settleCapturedViewAt(screenWidth, 0);
                }
            }
            else {
                // Direct-drag case: with 1080 px and threshold 432, left 500 settles open at 1080
                // and left 300 settles back at 0.
                if (releasedChild.getLeft() >= openThreshold) {
                    dragHelper.settleCapturedViewAt(screenWidth, 0);
                }
                else if (releasedChild.getLeft() < openThreshold) {
                    dragHelper.settleCapturedViewAt(0, 0);
                }
            }

            // Starts the frame loop that computeScroll keeps alive until settling ends.
            invalidate();
            dragged = false;
        }

    }

    /* **************************** the listener interface ******************************* */
    public interface SlidingListener{
        /**
         * Receives left offset divided by screen width, starting at 0 when closed.
         */
        void onSliding(float percent);
    }
}
