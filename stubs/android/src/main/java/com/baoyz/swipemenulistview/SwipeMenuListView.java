// Stand-in for SwipeMenuListView 1.3 (not served): a ListView whose rows slide left to show the
// buttons built by the SwipeMenuCreator; a tap on a button goes to the OnMenuItemClickListener.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SwipeMenuListView extends ListView {
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int openPosition = INVALID_POSITION;
    private RowLayout touchedRow;
    private float downX;
    private float downY;
    private int startOffset;
    private boolean swiping;
    private boolean swallowing;
    private int swipeDirection = DIRECTION_LEFT;
    private OnSwipeListener onSwipeListener;
    private SmartRefreshLayout nestParent;

    public static final int DIRECTION_LEFT = 1;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    /** Only left swipes (the menu on the right) are supported. */
    public void setSwipeDirection(int direction) {
        swipeDirection = direction;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    /** The refresh layout around the list is turned off while a row is swiped. */
    public void setNestParent(SmartRefreshLayout parent) {
        nestParent = parent;
    }

    private void swipeChanged(boolean started) {
        if (nestParent != null) {
            nestParent.setEnabled(!started);
        }
        if (onSwipeListener != null) {
            if (started) {
                onSwipeListener.onSwipeStart(touchedRow.position);
            } else {
                onSwipeListener.onSwipeEnd(touchedRow.position);
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void smoothOpenMenu(int position) {
        RowLayout row = rowAt(position);
        if (row == null) {
            return;
        }
        closeOpenRow();
        openPosition = position;
        row.animateTo(row.menuWidth);
    }

    private RowLayout rowAt(int position) {
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        return child instanceof RowLayout ? (RowLayout) child : null;
    }

    private void closeOpenRow() {
        RowLayout open = rowAt(openPosition);
        if (open != null) {
            open.animateTo(0);
        }
        openPosition = INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            swallowing = false;
            int position = pointToPosition((int) downX, (int) downY);
            touchedRow = rowAt(position);
            if (openPosition != INVALID_POSITION) {
                RowLayout open = rowAt(openPosition);
                boolean onMenu = open != null && open == touchedRow && downX > open.getWidth() - open.offset;
                if (!onMenu) {
                    // A touch anywhere but on the open menu only closes it.
                    closeOpenRow();
                    swallowing = true;
                    return true;
                }
            }
        } else if (startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startSwipe(MotionEvent ev) {
        if (swiping || swallowing || swipeDirection != DIRECTION_LEFT || ev.getActionMasked() != MotionEvent.ACTION_MOVE || touchedRow == null || touchedRow.menuWidth == 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            swiping = true;
            startOffset = touchedRow.offset;
            swipeChanged(true);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (swallowing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowing = false;
            }
            return true;
        }
        if (!swiping && startSwipe(ev)) {
            // The list stops its own handling of this gesture (press state, scrolling, clicks).
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            int offset = (int) (startOffset + downX - ev.getX());
            touchedRow.setOffset(Math.max(0, Math.min(touchedRow.menuWidth, offset)));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            swipeChanged(false);
            if (touchedRow.offset > touchedRow.menuWidth / 2) {
                if (openPosition != touchedRow.position) {
                    closeOpenRow();
                }
                openPosition = touchedRow.position;
                touchedRow.animateTo(touchedRow.menuWidth);
            } else {
                if (openPosition == touchedRow.position) {
                    openPosition = INVALID_POSITION;
                }
                touchedRow.animateTo(0);
            }
        }
        return true;
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** A row: the adapter's view with the menu buttons to its right, revealed by scrolling. */
    private class RowLayout extends ViewGroup {
        private final SwipeMenu menu;
        private final LinearLayout menuView;
        private final int menuWidth;
        private View content;
        private int position;
        private int offset;
        private ValueAnimator animator;

        RowLayout(Context context, View content, SwipeMenu menu) {
            super(context);
            this.content = content;
            this.menu = menu;
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(content);
            menuView = new LinearLayout(context);
            int width = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                button.setOnClickListener(v -> {
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, this.menu, index);
                    if (!keepOpen) {
                        if (openPosition == position) {
                            openPosition = INVALID_POSITION;
                        }
                        animateTo(0);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            menuWidth = width;
            addView(menuView);
        }

        void setContent(View view) {
            if (view != content) {
                removeView(content);
                content = view;
                addView(view, 0);
            }
        }

        void setOffset(int offset) {
            this.offset = offset;
            scrollTo(offset, 0);
        }

        void animateTo(int target) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(offset, target).setDuration(200);
            animator.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue()));
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams params = content.getLayoutParams();
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, params == null ? LayoutParams.WRAP_CONTENT : params.height);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            content.layout(0, 0, width, content.getMeasuredHeight());
            menuView.layout(width, 0, width + menuWidth, menuView.getMeasuredHeight());
        }
    }

    /** Wraps the app's adapter; every call goes to it, and each row view is put in a RowLayout. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row;
            if (convertView instanceof RowLayout) {
                row = (RowLayout) convertView;
                row.setContent(adapter.getView(position, row.content, parent));
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new RowLayout(getContext(), adapter.getView(position, null, parent), menu);
            }
            row.position = position;
            if (row.animator != null) {
                row.animator.cancel();
            }
            row.setOffset(position == openPosition ? row.menuWidth : 0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
