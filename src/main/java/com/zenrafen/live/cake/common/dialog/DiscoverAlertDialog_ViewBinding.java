/*
 * Connects DiscoverAlertDialog's annotated fields to views in the inflated layout and routes
 * close-icon taps to onViewClicked. The constructor looks up each view and fails if one is absent
 * from the layout. unbind() clears the fields and the listener and may run only once.
 */
package com.zenrafen.live.cake.common.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class DiscoverAlertDialog_ViewBinding implements Unbinder {
    private DiscoverAlertDialog target;

    private View viewIvClose;

    public DiscoverAlertDialog_ViewBinding(final DiscoverAlertDialog target, View source) {
        this.target = target;

        View view;
        target.tvDiamonds = Utils.findRequiredViewAsType(source, R.id.tv_diamonds, "field 'tvDiamonds'", TextView.class);
        // Fetched as a plain View first, so the same reference can hold the click listener and be
        // kept for unbind.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        viewIvClose = view;
        // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        DiscoverAlertDialog target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDiamonds = null;
        target.ivClose = null;

        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
    }
}
