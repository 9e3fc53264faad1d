/*
 * Binds AlertActivity's avatar, message and container fields and routes its cancel and accept
 * buttons to the matching methods, in ButterKnife's binder form. A missing required id throws
 * while binding. unbind clears the fields and the button listeners, and it throws if called twice.
 */
package com.zenrafen.live.cake.common.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.CircleImageView;

public class AlertActivity_ViewBinding implements Unbinder {
    private AlertActivity target;

    private View cancelView;
    private View acceptView;

    public AlertActivity_ViewBinding(final AlertActivity target, View source) {
        this.target = target;

        View view;
        target.civHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civHead'", CircleImageView.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
        // Bound as a plain View, so the layout may use any view type under that id.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        // The buttons get no fields on the activity; only their views are kept here so that unbind
        // can remove the listeners.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_accept, "method 'accept'");
        acceptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.accept();
            }
        });
    }

    @Override
    public void unbind() {
        AlertActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.civHead = null;
        target.tvMsg = null;
        target.container = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        acceptView.setOnClickListener(null);
        acceptView = null;
    }
}
