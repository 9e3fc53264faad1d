package com.zenrafen.live.cake.module.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewLoginInput;

  private View viewSign;

  private View viewFacebookLogin;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.to_login_input, "method 'toLoginInput'");
    viewLoginInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.toLoginInput();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign, "method 'sign'");
    viewSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.sign();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_login, "method 'facebookLogin'");
    viewFacebookLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.facebookLogin();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewLoginInput.setOnClickListener(null);
    viewLoginInput = null;
    viewSign.setOnClickListener(null);
    viewSign = null;
    viewFacebookLogin.setOnClickListener(null);
    viewFacebookLogin = null;
  }
}
