// Stand-in for ImmersionBar 2.x (not served): a see-through status bar (tinted when asked), the title
// bar padded below it, dark status-bar icons on API 23+, and the content kept above the keyboard.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private final Fragment fragment;
    private View titleBar;
    private int titleBarId;
    private int statusBarColor = Color.TRANSPARENT;
    private float statusBarAlpha;
    private boolean darkFont;
    private boolean keyboardEnable;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    private ImmersionBar(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, null);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity(), fragment);
    }

    public ImmersionBar titleBar(View view) {
        titleBar = view;
        return this;
    }

    public ImmersionBar titleBar(int viewId) {
        titleBarId = viewId;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar statusBarColor(int statusBarColorRes) {
        statusBarColor = ContextCompat.getColor(activity, statusBarColorRes);
        return this;
    }

    public ImmersionBar statusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(ColorUtils.blendARGB(statusBarColor, Color.BLACK, statusBarAlpha));
        padTitleBar();
        if (keyboardEnable && keyboardListener == null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            keepAboveKeyboard(window);
        }
    }

    public void destroy() {
        if (keyboardListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
    }

    private void padTitleBar() {
        View view = titleBar;
        if (view == null && titleBarId != 0) {
            View root = fragment != null ? fragment.getView() : null;
            view = root != null ? root.findViewById(titleBarId) : activity.findViewById(titleBarId);
        }
        if (view == null) {
            return;
        }
        final View bar = view;
        final int statusBarHeight = statusBarHeight();
        final ViewGroup.LayoutParams params = bar.getLayoutParams();
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT || params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            bar.post(() -> {
                params.height = bar.getHeight() + statusBarHeight;
                bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + statusBarHeight, bar.getPaddingRight(), bar.getPaddingBottom());
                bar.setLayoutParams(params);
            });
        } else {
            params.height += statusBarHeight;
            bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + statusBarHeight, bar.getPaddingRight(), bar.getPaddingBottom());
            bar.setLayoutParams(params);
        }
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A full-screen layout is not resized for the keyboard, so the content gets the keyboard's height as bottom padding. */
    private void keepAboveKeyboard(Window window) {
        final View decor = window.getDecorView();
        final View content = ((ViewGroup) decor.findViewById(android.R.id.content)).getChildAt(0);
        if (content == null) {
            return;
        }
        final int paddingBottom = content.getPaddingBottom();
        // The smallest covered height seen is the navigation bar's (or 0), the rest is the keyboard.
        final int[] navigationBar = {Integer.MAX_VALUE};
        keyboardListener = () -> {
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int hidden = decor.getHeight() - visible.bottom;
            navigationBar[0] = Math.min(navigationBar[0], hidden);
            int keyboard = hidden - navigationBar[0] > decor.getHeight() / 5 ? hidden - navigationBar[0] : 0;
            if (content.getPaddingBottom() != paddingBottom + keyboard) {
                content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), paddingBottom + keyboard);
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }
}
