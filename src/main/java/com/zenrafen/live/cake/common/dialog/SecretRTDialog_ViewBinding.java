/*
 * Wires SecretRTDialog to its layout: the constructor looks up the four views by id, stores them
 * in the dialog's fields and routes clicks on tv_enter and tv_cancel to onViewClicked, while
 * unbind undoes all of it once. The required lookups throw when a view is missing or has the wrong
 * type, and the quoted names only label that error.
 */
package com.zenrafen.live.cake.common.dialog;

import android.view.View;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SecretRTDialog_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null to mark the bindings cleared.
     */
    private SecretRTDialog target;
    private View enterView;
    private View cancelView;

    public SecretRTDialog_ViewBinding(SecretRTDialog target, View view) {
        this.target = target;
        target.tvBigMsg = Utils.findRequiredViewAsType(view, R.id.tv_big_msg, "field 'tvBigMsg'", TextView.class);
        target.tvSmallMsg = Utils.findRequiredViewAsType(view, R.id.tv_small_msg, "field 'tvSmallMsg'", TextView.class);
        View enterView = Utils.findRequiredView(view, R.id.tv_enter, "field 'tvEnter' and method 'onViewClicked'");
        target.tvEnter = Utils.castView(enterView, R.id.tv_enter, "field 'tvEnter'", TextView.class);
        this.enterView = enterView;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a double tap calls onViewClicked once.
        enterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View cancelView = Utils.findRequiredView(view, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(cancelView, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        this.cancelView = cancelView;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        SecretRTDialog target = this.target;
        // A second unbind throws instead of clearing again.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvBigMsg = null;
        target.tvSmallMsg = null;
        target.tvEnter = null;
        target.tvCancel = null;
        // Removing the listeners drops the anonymous classes that hold target.
        enterView.setOnClickListener(null);
        this.enterView = null;
        cancelView.setOnClickListener(null);
        this.cancelView = null;
    }
}
