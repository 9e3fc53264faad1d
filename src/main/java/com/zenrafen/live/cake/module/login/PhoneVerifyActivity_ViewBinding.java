/*
 * Binds the views of PhoneVerifyActivity's layout to its fields and routes clicks on four of them
 * to its click method. The constructor looks up each view by id and fails with a message naming
 * the field if the view is missing or of the wrong type. It keeps the clickable views so unbind
 * can detach their listeners. unbind clears every field it set and may run only once per binding.
 */
package com.zenrafen.live.cake.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.CodeEditView;
import com.zenrafen.live.cake.ui.TitleBar;

import org.quanqi.circularprogress.CircularProgressView;

public class PhoneVerifyActivity_ViewBinding implements Unbinder {
  private PhoneVerifyActivity target;

  /**
   * The four clickable views are kept only so unbind can remove their listeners.
   */
  private View smsSendView;

  private View phoneEditView;

  private View phoneVerifyView;

  private View noCodeView;

  public PhoneVerifyActivity_ViewBinding(final PhoneVerifyActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted field name in the message if the view is missing from source or is of
    // another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.rl_phone_number = Utils.findRequiredViewAsType(source, R.id.rl_phone_number, "field 'rl_phone_number'", RelativeLayout.class);
    target.rl_phone_sms = Utils.findRequiredViewAsType(source, R.id.rl_phone_sms, "field 'rl_phone_sms'", RelativeLayout.class);
    target.phone_verify_number = Utils.findRequiredViewAsType(source, R.id.phone_verify_number, "field 'phone_verify_number'", EditText.class);
    // The clickable view is found once and then cast, so the same View is both stored for unbind
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.bt_sms_send, "field 'bt_sms_send' and method 'click'");
    target.bt_sms_send = Utils.castView(view, R.id.bt_sms_send, "field 'bt_sms_send'", Button.class);
    smsSendView = view;
    // The debouncing listener drops a second click that comes in quick succession, so a double tap
    // does not run click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four listeners call the same click(View), which switches on the view id.
        target.click(v);
      }
    });
    target.tv_sending_sms = Utils.findRequiredViewAsType(source, R.id.tv_sending_sms, "field 'tv_sending_sms'", TextView.class);
    target.iv_done = Utils.findRequiredViewAsType(source, R.id.iv_done, "field 'iv_done'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.phone_edit, "field 'phone_edit' and method 'click'");
    target.phone_edit = Utils.castView(view, R.id.phone_edit, "field 'phone_edit'", ImageButton.class);
    phoneEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.phone_number = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phone_number'", TextView.class);
    target.sms_edit_view = Utils.findRequiredViewAsType(source, R.id.sms_edit_view, "field 'sms_edit_view'", CodeEditView.class);
    view = Utils.findRequiredView(source, R.id.bt_phone_verify, "field 'bt_phone_verify' and method 'click'");
    target.bt_phone_verify = Utils.castView(view, R.id.bt_phone_verify, "field 'bt_phone_verify'", Button.class);
    phoneVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no_code, "field 'tv_no_code' and method 'click'");
    target.tv_no_code = Utils.castView(view, R.id.tv_no_code, "field 'tv_no_code'", TextView.class);
    noCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.CircularProgressView = Utils.findRequiredViewAsType(source, R.id.CircularProgressView, "field 'CircularProgressView'", CircularProgressView.class);
  }

  @Override
  public void unbind() {
    PhoneVerifyActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, each of these activity fields reads null.
    target.titleBar = null;
    target.rl_phone_number = null;
    target.rl_phone_sms = null;
    target.phone_verify_number = null;
    target.bt_sms_send = null;
    target.tv_sending_sms = null;
    target.iv_done = null;
    target.phone_edit = null;
    target.phone_number = null;
    target.sms_edit_view = null;
    target.bt_phone_verify = null;
    target.tv_no_code = null;
    target.CircularProgressView = null;

    // Removing the listeners drops the references to target held by the anonymous listeners.
    smsSendView.setOnClickListener(null);
    smsSendView = null;
    phoneEditView.setOnClickListener(null);
    phoneEditView = null;
    phoneVerifyView.setOnClickListener(null);
    phoneVerifyView = null;
    noCodeView.setOnClickListener(null);
    noCodeView = null;
  }
}
