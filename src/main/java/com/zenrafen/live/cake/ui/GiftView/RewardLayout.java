package com.zenrafen.live.cake.ui.GiftView;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.zenrafen.live.cake.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stack of gift banners, at most three at a time, built from the row layout named by the
 * gift_item_layout attribute. The GiftAdapter fills a new row, updates it when the same gift comes
 * again (the banner then stays longer) and gives the enter and exit animations. A banner leaves
 * once its gift's stay time has passed without a repeat; gifts that find no free row wait in order.
 * Nothing moves while paused.
 */
public class RewardLayout extends LinearLayout {

    private static final int MAX_ROWS = 3;
    private static final long TICK = 200;

    private final int itemLayout;
    private GiftAdapter<ShowGiftBean> adapter;
    private final List<ShowGiftBean> waiting = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = true;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View row = getChildAt(i);
                Row info = (Row) row.getTag();
                if (!info.leaving && now >= info.deadline) {
                    leave(row, info);
                }
            }
            showWaiting();
            schedule();
        }
    };

    public RewardLayout(Context context) {
        this(context, null);
    }

    public RewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RewardLayout);
        itemLayout = a.getResourceId(R.styleable.RewardLayout_gift_item_layout, 0);
        a.recycle();
    }

    @SuppressWarnings("unchecked")
    public void setGiftAdapter(GiftAdapter adapter) {
        this.adapter = adapter;
    }

    public void addGift(ShowGiftBean gift) {
        if (adapter == null || itemLayout == 0) {
            return;
        }
        waiting.add(gift);
        if (running) {
            showWaiting();
            schedule();
        }
    }

    public void showGift(ShowGiftBean gift) {
        addGift(gift);
    }

    private void showWaiting() {
        Iterator<ShowGiftBean> it = waiting.iterator();
        while (it.hasNext()) {
            ShowGiftBean gift = it.next();
            View row = findRow(gift);
            if (row != null) {
                Row info = (Row) row.getTag();
                adapter.onUpdateView(row, info.gift);
                info.deadline = SystemClock.uptimeMillis() + gift.getStayTime();
                it.remove();
            } else if (countActiveRows() < MAX_ROWS) {
                addRow(gift);
                it.remove();
            }
        }
    }

    private View findRow(ShowGiftBean gift) {
        for (int i = 0; i < getChildCount(); i++) {
            Row info = (Row) getChildAt(i).getTag();
            if (!info.leaving && adapter.isSame(info.gift, gift)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int countActiveRows() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (!((Row) getChildAt(i).getTag()).leaving) {
                count++;
            }
        }
        return count;
    }

    private void addRow(ShowGiftBean gift) {
        ShowGiftBean copy = adapter.copy(gift);
        if (copy == null) {
            copy = gift;
        }
        View row = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
        row = adapter.onInitView(row, copy);
        row.setTag(new Row(copy, SystemClock.uptimeMillis() + gift.getStayTime()));
        addView(row);
        adapter.startEnterAnimation(row);
    }

    private void leave(final View row, Row info) {
        info.leaving = true;
        AnimationSet exit = adapter.getExitAnimation();
        if (exit == null) {
            removeView(row);
            return;
        }
        row.startAnimation(exit);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                row.clearAnimation();
                removeView(row);
                if (running) {
                    showWaiting();
                }
            }
        }, exit.computeDurationHint());
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        if (running && (getChildCount() > 0 || !waiting.isEmpty())) {
            handler.postDelayed(tick, TICK);
        }
    }

    public void pauseGiftTask() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resumeGiftTask() {
        running = true;
        if (adapter != null) {
            showWaiting();
        }
        schedule();
    }

    public void releaseGiftTask() {
        running = false;
        handler.removeCallbacksAndMessages(null);
        waiting.clear();
        removeAllViews();
    }

    public void onPause() {
        pauseGiftTask();
    }

    public void onResume() {
        resumeGiftTask();
    }

    public void onDestroy() {
        releaseGiftTask();
    }

    private static class Row {
        final ShowGiftBean gift;
        long deadline;
        boolean leaving;

        Row(ShowGiftBean gift, long deadline) {
            this.gift = gift;
            this.deadline = deadline;
        }
    }

    /**
     * Builds and animates the banners. The screens name these callbacks differently: each
     * overrides one name per step, and the other names of that step lead to it. RewardLayout calls
     * the first name of each step.
     */
    public interface GiftAdapter<T extends GiftIdentify> {
        default View onInitView(View view, T gift) {
            return onInit(view, gift);
        }

        default View onInit(View view, GiftIdentify gift) {
            return bindView(view, gift);
        }

        default View bindView(View view, GiftIdentify gift) {
            return view;
        }

        default View onUpdateView(View view, T gift) {
            return onUpdate(view, gift);
        }

        default View onUpdate(View view, GiftIdentify gift) {
            return updateView(view, gift);
        }

        default View updateView(View view, GiftIdentify gift) {
            return view;
        }

        @SuppressWarnings("unchecked")
        default T copy(T gift) {
            return (T) generateBean(gift);
        }

        default GiftIdentify generateBean(GiftIdentify gift) {
            return copyGift(gift);
        }

        default GiftIdentify copyGift(GiftIdentify gift) {
            return gift;
        }

        default boolean isSame(T gift1, T gift2) {
            return checkUnique(gift1, gift2);
        }

        default boolean checkUnique(GiftIdentify gift1, GiftIdentify gift2) {
            return isSameGift(gift1, gift2);
        }

        default boolean isSameGift(GiftIdentify gift1, GiftIdentify gift2) {
            return false;
        }

        default void startEnterAnimation(View view) {
            addAnim(view);
        }

        default void addAnim(View view) {
            playAnimation(view);
        }

        default void playAnimation(View view) {
        }

        default AnimationSet getExitAnimation() {
            return outAnim();
        }

        default AnimationSet outAnim() {
            return getAnimationSet();
        }

        default AnimationSet getAnimationSet() {
            return null;
        }
    }
}
