/*
 * Binds the loot-box screen's view fields to views found in a source view tree and sends clicks on
 * the send view to the activity's setSendOnclick handler. The constructor must run before the
 * activity reads those fields. unbind clears all seven fields and the click listener, and it may
 * run only once for each binding.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

public class SendLootBoxActivity_ViewBinding implements Unbinder {
  private SendLootBoxActivity target;
  /**
   * Kept so unbind can detach the click listener after the target's field has been cleared.
   */
  private View viewTextSend;

  public SendLootBoxActivity_ViewBinding(final SendLootBoxActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.edt_amount = Utils.findRequiredViewAsType(source, R.id.edt_amount, "field 'edt_amount'", EditText.class);
    target.edt_gift_number = Utils.findRequiredViewAsType(source, R.id.edt_gift_number, "field 'edt_gift_number'", EditText.class);
    target.tx_total_number = Utils.findRequiredViewAsType(source, R.id.tx_total_number, "field 'tx_total_number'", TextView.class);
    target.edt_message = Utils.findRequiredViewAsType(source, R.id.edt_message, "field 'edt_message'", EditText.class);
    target.txt_cocol_number = Utils.findRequiredViewAsType(source, R.id.txt_cocol_number, "field 'txt_cocol_number'", TextView.class);
    // The description string names both the field and the method in the error raised when the id
    // is missing from the tree; castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.text_send, "field 'text_send' and method 'setSendOnclick'");
    target.text_send = Utils.castView(view, R.id.text_send, "field 'text_send'", TextView.class);
    viewTextSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSendOnclick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SendLootBoxActivity target = this.target;
    // A second unbind call fails here instead of working on a binding that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.edt_amount = null;
    target.edt_gift_number = null;
    target.tx_total_number = null;
    target.edt_message = null;
    target.txt_cocol_number = null;
    target.text_send = null;

    viewTextSend.setOnClickListener(null);
    viewTextSend = null;
  }
}
