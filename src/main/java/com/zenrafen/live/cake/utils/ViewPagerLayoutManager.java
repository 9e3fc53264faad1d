/*
 * Lays out a RecyclerView as a pager. The PagerSnapHelper created in the constructors is attached
 * in onAttachedToWindow and snaps scrolling to one item at a time. Page events go to the listener
 * set through setPageListener. It gets onInitComplete when the first child attaches in vertical
 * orientation, and onPageSelected with the snapped position once scrolling goes idle in vertical
 * orientation. It gets onPageRelease for each child that detaches, with a direction flag taken
 * from the sign of the last delta recorded by scrollVerticallyBy() or scrollHorizontallyBy(). The
 * child attach listener is registered on attach and removed on detach.
 */
package com.zenrafen.live.cake.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrafen.live.cake.module.video.view.OnViewPagerListener;

public class ViewPagerLayoutManager extends LinearLayoutManager{

    /**
     * Snaps scrolling to a single item, as a pager does, and is also used to find the current
     * page.
     */
    private PagerSnapHelper snapHelper;
    private OnViewPagerListener pageListener;
    /**
     * The RecyclerView this manager is attached to, or null after detaching from it.
     */
    private RecyclerView recyclerView;
    /**
     * Holds the latest dx passed to scrollVerticallyBy() or scrollHorizontallyBy(). Only its sign is read, when a child detaches.
     */
    private int scrollDistance = 0;

    /**
     * Attaches the snap helper and the child attach listener to the RecyclerView.
     */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        this.recyclerView = view;
        this.recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Cleared only when it is the same view, so detaching from another RecyclerView keeps the
        // current reference.
        view.removeOnChildAttachStateChangeListener(childAttachListener);
        if (this.recyclerView == view) {
            this.recyclerView = null;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

    }

    private RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View itemView) {
            Mlog.log("onChildViewAttachedToWindow:"+getOrientation());
            // A child count of 1 means the first page has just attached, which in vertical mode
            // marks the initial layout.
            if (pageListener != null && getOrientation ( ) == LinearLayoutManager.VERTICAL && getChildCount() == 1) {
                pageListener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            Mlog.log("onChildViewDetachedFromWindow:"+getOrientation()+"  "+scrollDistance);
            // A non-negative last delta, including 0 before any scroll, passes true; a negative
            // one passes false.
            if (scrollDistance >= 0){
                if (pageListener != null){
                    pageListener.onPageRelease(true,getPosition(view),view);
                }
            }else {
                if (pageListener != null){
                    pageListener.onPageRelease(false,getPosition(view),view);
                }
            }
        }
    };

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    /**
     * 滚动状态的改变
     * 缓慢拖拽-> SCROLL_STATE_DRAGGING
     * 快速滚动-> SCROLL_STATE_SETTLING
     * 空闲状态-> SCROLL_STATE_IDLE
     */
    @Override
    public void onScrollStateChanged(int state) {
        // Only the idle state notifies the listener. Dragging and settling look up the snapped
        // view and discard getPosition()'s result.
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                //即停止。
                View viewIdle = snapHelper.findSnapView(this);
                // findSnapView returns null when there is no child to snap to, and then no page is
                // reported.
                if (viewIdle != null) {
                    int positionIdle = getPosition(viewIdle);
                    if (pageListener != null && getOrientation() == VERTICAL) {
                        // The flag marks the last item: with 10 items, position 9 passes true.
                        pageListener.onPageSelected(positionIdle, positionIdle == getItemCount() - 1);
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View viewDrag = snapHelper.findSnapView(this);
                if (viewDrag != null) {
                    getPosition(viewDrag);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                View viewSettle = snapHelper.findSnapView(this);
                if (viewSettle != null) {
                    getPosition(viewSettle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //记录最近一次的滚动位移
        scrollDistance = dx;
        // The delta is stored before scrolling, so a child detached during this scroll sees its
        // sign.
        return super.scrollVerticallyBy(dx, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //记录最近一次的滚动位移
        scrollDistance = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    /**
     * Both constructors create the snap helper, so it exists before onAttachedToWindow(RecyclerView) uses it.
     */
    public ViewPagerLayoutManager(Context context,int orientation) {
        // Layout is not reversed.
        super(context,orientation,false);
        initSnapHelper();
    }

    public ViewPagerLayoutManager(Context context,int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initSnapHelper();
    }

    /**
     * May be null; every callback checks for it first.
     */
    public void setPageListener(OnViewPagerListener pageListener) {
        this.pageListener = pageListener;
    }


}
