/*
 * Binds the views of a VerifyEmailDialog layout to its fields and routes their clicks: the next
 * button calls onViewClicked, while both the close icon and the these_is view call close. The
 * constructor does every lookup and listener wiring in one pass, keeping the clickable views in
 * private fields. unbind undoes this once by nulling the target's fields and detaching the
 * listeners, and a second call throws.
 */
package com.zenrafen.live.cake.common.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrafen.live.cake.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VerifyEmailDialog_ViewBinding implements Unbinder {
  private VerifyEmailDialog target;

  private View btnNextView;

  private View ivCloseView;

  private View theseIsView;

  /**
   * Each findRequired call fails at once if the id is absent from the layout or has another view
   * type, so a layout change shows up when the dialog is bound rather than later on click.
   */
  public VerifyEmailDialog_ViewBinding(VerifyEmailDialog target, View source) {
    this.target = target;

    View view;
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.linearUsername = Utils.findRequiredViewAsType(source, R.id.linear_username, "field 'linearUsername'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap on next calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    // These_is has no field on the target; only its view is kept so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.these_is, "method 'close'");
    theseIsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    VerifyEmailDialog target = this.target;
    // Copying target to a local and nulling the field first makes any later unbind fail fast
    // instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUsername = null;
    target.linearUsername = null;
    target.btnNext = null;
    target.root = null;
    target.ivClose = null;

    // Removing the listeners drops the anonymous classes' references to the target, so the dialog
    // is not kept alive by its views.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    theseIsView.setOnClickListener(null);
    theseIsView = null;
  }
}
