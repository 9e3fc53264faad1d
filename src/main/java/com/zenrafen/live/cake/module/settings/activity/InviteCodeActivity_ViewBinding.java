package com.zenrafen.live.cake.module.settings.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

/**
 * Binds InviteCodeActivity's views and routes clicks on the assign link and the submit button to
 * click(View). unbind() reverses all of it.
 */
public class InviteCodeActivity_ViewBinding implements Unbinder {
  private InviteCodeActivity target;

  private View viewAssignInviteCode;

  private View viewSubmit;

  public InviteCodeActivity_ViewBinding(final InviteCodeActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar=Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.edit_invite_code=Utils.findRequiredViewAsType(source, R.id.edit_invite_code, "field 'edit_invite_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.assign_invite_code, "field 'assign_invite_code' and method 'click'");
    target.assign_invite_code=Utils.castView(view, R.id.assign_invite_code, "field 'assign_invite_code'", TextView.class);
    viewAssignInviteCode = view;
    // The debouncing listener lets a rapid double tap reach click only once, so a code is not
    // submitted twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'click'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    InviteCodeActivity target = this.target;
    // Bindings can be cleared only once. A second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleBar=null;
    target.edit_invite_code=null;
    target.assign_invite_code=null;

    // Each listener is cleared before its view is dropped, so the view no longer holds the
    // activity through it.
    viewAssignInviteCode.setOnClickListener(null);
    viewAssignInviteCode=null;
    viewSubmit.setOnClickListener(null);
    viewSubmit=null;

    this.target=null;
  }
}
