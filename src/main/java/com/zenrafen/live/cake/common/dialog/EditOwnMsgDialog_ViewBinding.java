package com.zenrafen.live.cake.common.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

/**
 * Wires EditOwnMsgDialog's fields and its two buttons (onViewClicked) to the inflated layout;
 * unbind() undoes both.
 */
public class EditOwnMsgDialog_ViewBinding implements Unbinder {
    private EditOwnMsgDialog target;

    private View cancelButtonView;
    private View confirmButtonView;

    public EditOwnMsgDialog_ViewBinding(final EditOwnMsgDialog target, View source) {
        this.target = target;

        View view;
        target.ettitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'ettitle'", EditText.class);
        view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onViewClicked'");
        target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'onViewClicked'");
        target.confirmButton = Utils.castView(view, R.id.confirm_button, "field 'confirmButton'", Button.class);
        confirmButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'tvFrom'", TextView.class);
    }

    @Override
    public void unbind() {
        EditOwnMsgDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ettitle = null;
        target.cancelButton = null;
        target.confirmButton = null;
        target.tvFrom = null;

        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        confirmButtonView.setOnClickListener(null);
        confirmButtonView = null;
    }
}
