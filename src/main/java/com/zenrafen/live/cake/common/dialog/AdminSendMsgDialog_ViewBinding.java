/*
 * Wires AdminSendMsgDialog's annotated fields and its click handler to views found in the inflated
 * layout, in ButterKnife's binder form. The constructor looks up each id and throws, naming the
 * field, if a required view is missing. The two clickable views are kept so that unbind can detach
 * their listeners. unbind clears the dialog's fields and those listeners, and it may run only
 * once.
 */
package com.zenrafen.live.cake.common.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class AdminSendMsgDialog_ViewBinding implements Unbinder {
    private AdminSendMsgDialog target;

    private View tvCustomMsgView;
    private View tvCancelView;

    public AdminSendMsgDialog_ViewBinding(final AdminSendMsgDialog target, View source) {
        this.target = target;

        View view;
        target.rbBroadcaster = Utils.findRequiredViewAsType(source, R.id.rb_broadcaster, "field 'rbBroadcaster'", RadioButton.class);
        target.rbRoom = Utils.findRequiredViewAsType(source, R.id.rb_room, "field 'rbRoom'", RadioButton.class);
        target.rGroup = Utils.findRequiredViewAsType(source, R.id.r_group, "field 'rGroup'", RadioGroup.class);
        // One lookup serves as both the field value and the click source; tv_custom_msg and
        // tv_cancel both route to onViewClicked, which branches on the view id.
        view = Utils.findRequiredView(source, R.id.tv_custom_msg, "field 'tvCustomMsg' and method 'onViewClicked'");
        target.tvCustomMsg = Utils.castView(view, R.id.tv_custom_msg, "field 'tvCustomMsg'", TextView.class);
        tvCustomMsgView = view;
        // ButterKnife's debouncing listener ignores further clicks until the next frame after one
        // is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AdminSendMsgDialog target = this.target;
        // A second call throws, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rbBroadcaster = null;
        target.rbRoom = null;
        target.rGroup = null;
        target.tvCustomMsg = null;
        target.recyclerView = null;
        target.tvCancel = null;

        // Removing the listeners stops the views from holding the dialog through the anonymous
        // classes.
        tvCustomMsgView.setOnClickListener(null);
        tvCustomMsgView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
    }
}
