// Stand-in for SmartRefreshLayout 1.1 (not served): pull-to-refresh through the support library's
// SwipeRefreshLayout, and load-more when the content (RecyclerView, ListView, ...) is at its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Set from the SwipeRefreshLayout constructor (setEnabled), so these two have no initializer.
    private boolean disabled;
    private boolean refreshDisabled;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    // Named in full: inside this class OnRefreshListener is SwipeRefreshLayout's own interface.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loadMoreSet;
    private boolean loading;
    private boolean noMoreData;
    private float downY;
    private ProgressBar footer;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> maybeLoadMore(false);

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(() -> {
            noMoreData = false;
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        disabled = !enabled;
        super.setEnabled(enabled && !refreshDisabled);
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // As in the library: a load-more listener turns load-more on unless it was set by hand.
        if (!loadMoreSet) {
            loadMoreEnabled = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        refreshDisabled = !enabled;
        super.setEnabled(enabled && !disabled);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreSet = true;
        loadMoreEnabled = enabled;
        return this;
    }

    /** Shows the refresh indicator and then calls onRefresh (on the main thread, after this call). */
    @Override
    public boolean autoRefresh() {
        if (refreshDisabled || isRefreshing()) {
            return false;
        }
        setRefreshing(true);
        handler.post(() -> {
            if (isRefreshing()) {
                noMoreData = false;
                if (refreshListener != null) {
                    refreshListener.onRefresh(this);
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        showFooter(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY - ev.getY() > touchSlop) {
            maybeLoadMore(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Content at its end starts load-more; content too short to scroll only on an upward drag. */
    private void maybeLoadMore(boolean draggedUp) {
        if (!loadMoreEnabled || loadMoreListener == null || loading || noMoreData || disabled || isRefreshing()) {
            return;
        }
        View target = scrollTarget();
        if (target == null || target.canScrollVertically(1) || (!draggedUp && !target.canScrollVertically(-1))) {
            return;
        }
        loading = true;
        showFooter(true);
        handler.post(() -> {
            if (loading && loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        });
    }

    private View scrollTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != footer && !(child instanceof ImageView)) {
                View found = findScrollable(child);
                return found != null ? found : child;
            }
        }
        return null;
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView || view instanceof NestedScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void showFooter(boolean show) {
        if (footer == null) {
            if (!show) {
                return;
            }
            footer = new ProgressBar(getContext());
            int size = (int) (32 * getResources().getDisplayMetrics().density);
            addView(footer, new LayoutParams(size, size));
        }
        footer.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (footer != null) {
            int size = footer.getLayoutParams().width;
            footer.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (footer != null) {
            int width = footer.getMeasuredWidth();
            int x = (getMeasuredWidth() - width) / 2;
            int y = getMeasuredHeight() - getPaddingBottom() - footer.getMeasuredHeight() - width / 4;
            footer.layout(x, y, x + width, y + footer.getMeasuredHeight());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }
}
