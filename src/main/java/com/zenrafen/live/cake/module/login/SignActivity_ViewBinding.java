/*
 * Binds SignActivity's three input views by id and connects the tv_to_login and bt_to_next views
 * to toLogin and next through debounced listeners. unbind clears the fields and listeners, and
 * throws if called a second time.
 */
package com.zenrafen.live.cake.module.login;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class SignActivity_ViewBinding implements Unbinder {
  private SignActivity target;

  /**
   * The two clickable views are kept only so unbind can remove their listeners.
   */
  private View toLoginView;

  private View nextView;

  public SignActivity_ViewBinding(final SignActivity target, View source) {
    this.target = target;

    View view;
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RadioGroup.class);
    // This view has no field in the activity; the lookup still fails, naming the method, if the
    // view is absent.
    view = Utils.findRequiredView(source, R.id.tv_to_login, "method 'toLogin'");
    toLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_to_next, "method 'next'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
  }

  @Override
  public void unbind() {
    SignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUsername = null;
    target.pwd = null;
    target.group = null;

    toLoginView.setOnClickListener(null);
    toLoginView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
