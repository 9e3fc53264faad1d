package com.zenrafen.live.cake.module.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class LoginInputActivity_ViewBinding implements Unbinder {
  private LoginInputActivity target;

  private View viewLogin;

  private View viewSign;

  private View viewForgetPwd;

  private View viewFacebookLogin;

  public LoginInputActivity_ViewBinding(final LoginInputActivity target, View source) {
    this.target = target;

    View view;
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUserName'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'btnLogin'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.btnLogin();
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
    view = Utils.findRequiredView(source, R.id.forget_pwd, "method 'toWebForgetPwd'");
    viewForgetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.toWebForgetPwd();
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
    LoginInputActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserName = null;
    target.etPwd = null;
    target.tvLogin = null;

    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewSign.setOnClickListener(null);
    viewSign = null;
    viewForgetPwd.setOnClickListener(null);
    viewForgetPwd = null;
    viewFacebookLogin.setOnClickListener(null);
    viewFacebookLogin = null;
  }
}
