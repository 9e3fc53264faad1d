/*
 * Connects EditNameDialog's five annotated views to the inflated layout and sends taps on both
 * cancel and confirm to setCancelOrConfirm, which tells them apart by view id. Each lookup fails
 * if its view is missing from the layout. unbind() nulls the fields, removes both listeners, and
 * throws if called again.
 */
package com.zenrafen.live.cake.common.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class EditNameDialog_ViewBinding implements Unbinder {
  private EditNameDialog target;

  private View viewTxCancel;

  private View viewTxConfirm;

  public EditNameDialog_ViewBinding(final EditNameDialog target, View source) {
    this.target = target;

    View view;
    target.edt_names = Utils.findRequiredViewAsType(source, R.id.edt_names, "field 'edt_names'", EditText.class);
    target.tx_length = Utils.findRequiredViewAsType(source, R.id.tx_length, "field 'tx_length'", TextView.class);
    // Each clickable view is fetched as a View and kept in its own field so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.tx_cancel, "field 'tx_cancel' and method 'setCancelOrConfirm'");
    target.tx_cancel = Utils.castView(view, R.id.tx_cancel, "field 'tx_cancel'", TextView.class);
    viewTxCancel = view;
    // The debouncing listener drops rapid repeat taps before they reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCancelOrConfirm(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_confirm, "field 'tx_confirm' and method 'setCancelOrConfirm'");
    target.tx_confirm = Utils.castView(view, R.id.tx_confirm, "field 'tx_confirm'", TextView.class);
    viewTxConfirm = view;
    // Same handler as cancel; the passed view's id decides the branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCancelOrConfirm(v);
      }
    });
    target.txNameDialog = Utils.findRequiredViewAsType(source, R.id.txNameDialog, "field 'txNameDialog'", TextView.class);
  }

  @Override
  public void unbind() {
    EditNameDialog target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_names = null;
    target.tx_length = null;
    target.tx_cancel = null;
    target.tx_confirm = null;
    target.txNameDialog = null;

    // The kept view references let the listeners be removed even after the target's fields are
    // cleared.
    viewTxCancel.setOnClickListener(null);
    viewTxCancel = null;
    viewTxConfirm.setOnClickListener(null);
    viewTxConfirm = null;
  }
}
