/*
 * Connects KickOutDialog's annotated fields and click method to views in its inflated layout, and
 * undoes that link on unbind. The constructor looks up each view by id, casts it into the dialog's
 * field, and installs a click listener that forwards to onViewClicked. The three clickable views
 * are kept here so unbind can clear their listeners.
 */
package com.zenrafen.live.cake.common.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class KickOutDialog_ViewBinding implements Unbinder {
    private KickOutDialog target;

    private View checkBlockView;
    private View cancelView;
    private View confirmView;

    public KickOutDialog_ViewBinding(KickOutDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, so a renamed or removed
        // view fails at bind time instead of leaving a null field.
        view = Utils.findRequiredView(source, R.id.iv_check_block, "field 'ivCheckBlock' and method 'onViewClicked'");
        target.ivCheckBlock = Utils.castView(view, R.id.iv_check_block, "field 'ivCheckBlock'", ImageView.class);
        checkBlockView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread runs again after
        // one is handled, so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.but_cancel, "field 'butCancel' and method 'onViewClicked'");
        target.butCancel = Utils.castView(view, R.id.but_cancel, "field 'butCancel'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.but_confirm, "field 'butConfirm' and method 'onViewClicked'");
        target.butConfirm = Utils.castView(view, R.id.but_confirm, "field 'butConfirm'", Button.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvKick = Utils.findRequiredViewAsType(source, R.id.tv_kick, "field 'tvKick'", TextView.class);
    }

    @Override
    public void unbind() {
        KickOutDialog target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCheckBlock = null;
        target.butCancel = null;
        target.butConfirm = null;
        target.tvKick = null;

        checkBlockView.setOnClickListener(null);
        checkBlockView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
