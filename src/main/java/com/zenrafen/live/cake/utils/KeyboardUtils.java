package com.zenrafen.live.cake.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * The soft keyboard: hide it, tell whether it is up, and hear its height change. The height is
 * what the window's visible frame lost at the bottom beyond a small margin (the navigation bar).
 */
public class KeyboardUtils {
    private static final WeakHashMap<Activity, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>> listeners = new WeakHashMap<>();

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static int softInputHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        int lost = decor.getRootView().getHeight() - frame.bottom;
        return lost > decor.getResources().getDisplayMetrics().density * 150 ? lost : 0;
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return softInputHeight(activity) > 0;
    }

    public static void registerSoftInputChangedListener(final Activity activity, final OnSoftInputChangedListener listener) {
        unregisterSoftInputChangedListener(activity);
        final int[] last = {softInputHeight(activity)};
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = softInputHeight(activity);
                if (height != last[0]) {
                    last[0] = height;
                    listener.onSoftInputChanged(height);
                }
            }
        };
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        listeners.put(activity, new WeakReference<>(layoutListener));
    }

    public static void unregisterSoftInputChangedListener(Activity activity) {
        WeakReference<ViewTreeObserver.OnGlobalLayoutListener> ref = listeners.remove(activity);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = ref != null ? ref.get() : null;
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
