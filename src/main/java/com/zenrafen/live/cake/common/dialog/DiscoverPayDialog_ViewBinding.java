/*
 * Connects DiscoverPayDialog's six annotated views to the inflated layout and routes cancel taps
 * to onViewClicked, passing the tapped view. Each lookup fails if its view is absent from the
 * layout. unbind() clears every bound field and the cancel listener, and a second call throws.
 */
package com.zenrafen.live.cake.common.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class DiscoverPayDialog_ViewBinding implements Unbinder {
    private DiscoverPayDialog target;

    private View viewTvCancel;

    public DiscoverPayDialog_ViewBinding(final DiscoverPayDialog target, View source) {
        this.target = target;

        View view;
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.tvAddTime = Utils.findRequiredViewAsType(source, R.id.tv_addTime, "field 'tvAddTime'", TextView.class);
        // Kept as a View so unbind can later remove the listener from it.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        viewTvCancel = view;
        // Debouncing drops rapid repeat taps; v is passed on so the target's switch can match its
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.cBox = Utils.findRequiredViewAsType(source, R.id.cBox, "field 'cBox'", CheckBox.class);
        target.linear_notify = Utils.findRequiredViewAsType(source, R.id.linear_notify, "field 'linear_notify'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DiscoverPayDialog target = this.target;
        // target doubles as the bound marker: null means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.tvHint = null;
        target.tvAddTime = null;
        target.tvCancel = null;
        target.cBox = null;
        target.linear_notify = null;

        viewTvCancel.setOnClickListener(null);
        viewTvCancel = null;
    }
}
