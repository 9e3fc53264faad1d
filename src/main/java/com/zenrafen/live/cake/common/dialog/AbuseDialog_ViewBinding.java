/*
 * Connects AbuseDialog's annotated fields to views in the inflated dialog_abuse tree. It attaches
 * a debouncing click listener to tvBtn4 through tvBtn16 and to LayoutAdmin, each forwarding the
 * tapped view to onViewClicked. The constructor does all lookups at once, so a missing or wrongly
 * typed view fails during ButterKnife.bind in AbuseDialog rather than at first use. Each clickable
 * view is also kept in its own field so that unbind can detach its listener before clearing every
 * reference, and unbind may be called only once.
 */
package com.zenrafen.live.cake.common.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.GiftRadioButton;

public class AbuseDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used to detect a repeated unbind.
   */
  private AbuseDialog target;

  /**
   * Views that carry a listener are held here, apart from the target's fields, so unbind can still
   * reach them after nulling those fields.
   */
  private View btn4View;

  private View btn5View;

  private View btn6View;

  private View btn7View;

  private View btn8View;

  private View btn9View;

  private View btn10View;

  private View btn11View;

  private View btn12View;

  private View btn13View;

  private View btn14View;

  private View btn15View;

  private View btn16View;

  private View layoutAdminView;

  public AbuseDialog_ViewBinding(AbuseDialog target, View source) {
    this.target = target;

    // One local is reused for every clickable view: it is first found as a plain View for the
    // listener, then cast into the typed field.
    View view;
    // Views without a click handler are found and cast in one step. The description string only
    // appears in the exception raised when the id is missing or the type is wrong.
    target.userContainer = Utils.findRequiredViewAsType(source, R.id.user_container, "field 'userContainer'", LinearLayout.class);
    target.tvBtn1 = Utils.findRequiredViewAsType(source, R.id.tv_btn1, "field 'tvBtn1'", TextView.class);
    target.tvBtn2 = Utils.findRequiredViewAsType(source, R.id.tv_btn2, "field 'tvBtn2'", TextView.class);
    target.tvBtn3 = Utils.findRequiredViewAsType(source, R.id.tv_btn3, "field 'tvBtn3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn4, "field 'tvBtn4' and method 'onViewClicked'");
    target.tvBtn4 = Utils.castView(view, R.id.tv_btn4, "field 'tvBtn4'", TextView.class);
    btn4View = view;
    // The listener captures target, so it forwards to onViewClicked on the same AbuseDialog. The
    // debouncing base drops a tap that arrives before the previous tap's re-enable post has run on
    // the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The same find, cast, store and listen sequence repeats for each button; the view id alone
    // tells onViewClicked which one was tapped.
    view = Utils.findRequiredView(source, R.id.tv_btn5, "field 'tvBtn5' and method 'onViewClicked'");
    target.tvBtn5 = Utils.castView(view, R.id.tv_btn5, "field 'tvBtn5'", TextView.class);
    btn5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn6, "field 'tvBtn6' and method 'onViewClicked'");
    target.tvBtn6 = Utils.castView(view, R.id.tv_btn6, "field 'tvBtn6'", TextView.class);
    btn6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn7, "field 'tvBtn7' and method 'onViewClicked'");
    target.tvBtn7 = Utils.castView(view, R.id.tv_btn7, "field 'tvBtn7'", TextView.class);
    btn7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn8, "field 'tvBtn8' and method 'onViewClicked'");
    target.tvBtn8 = Utils.castView(view, R.id.tv_btn8, "field 'tvBtn8'", TextView.class);
    btn8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn9, "field 'tvBtn9' and method 'onViewClicked'");
    target.tvBtn9 = Utils.castView(view, R.id.tv_btn9, "field 'tvBtn9'", TextView.class);
    btn9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn10, "field 'tvBtn10' and method 'onViewClicked'");
    target.tvBtn10 = Utils.castView(view, R.id.tv_btn10, "field 'tvBtn10'", TextView.class);
    btn10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn11, "field 'tvBtn11' and method 'onViewClicked'");
    target.tvBtn11 = Utils.castView(view, R.id.tv_btn11, "field 'tvBtn11'", TextView.class);
    btn11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn12, "field 'tvBtn12' and method 'onViewClicked'");
    target.tvBtn12 = Utils.castView(view, R.id.tv_btn12, "field 'tvBtn12'", TextView.class);
    btn12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn13, "field 'tvBtn13' and method 'onViewClicked'");
    target.tvBtn13 = Utils.castView(view, R.id.tv_btn13, "field 'tvBtn13'", TextView.class);
    btn13View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn14, "field 'tvBtn14' and method 'onViewClicked'");
    target.tvBtn14 = Utils.castView(view, R.id.tv_btn14, "field 'tvBtn14'", TextView.class);
    btn14View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tvBtn15 gets the same forwarding listener, so its id also reaches onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_btn15, "field 'tvBtn15' and method 'onViewClicked'");
    target.tvBtn15 = Utils.castView(view, R.id.tv_btn15, "field 'tvBtn15'", TextView.class);
    btn15View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn16, "field 'tvBtn16' and method 'onViewClicked'");
    target.tvBtn16 = Utils.castView(view, R.id.tv_btn16, "field 'tvBtn16'", TextView.class);
    btn16View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // LayoutAdmin is both a typed field, which AbuseDialog uses to show or hide the admin section,
    // and a click source forwarding to onViewClicked.
    view = Utils.findRequiredView(source, R.id.LayoutAdmin, "field 'LayoutAdmin' and method 'onViewClicked'");
    target.LayoutAdmin = Utils.castView(view, R.id.LayoutAdmin, "field 'LayoutAdmin'", LinearLayout.class);
    layoutAdminView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining fields are lookups only. AbuseDialog wires clicks on tvCancel and on the two
    // user buttons itself.
    target.LayoutAudice = Utils.findRequiredViewAsType(source, R.id.LayoutAudice, "field 'LayoutAudice'", LinearLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.grbUser1 = Utils.findRequiredViewAsType(source, R.id.grb_user1, "field 'grbUser1'", GiftRadioButton.class);
    target.grbUser2 = Utils.findRequiredViewAsType(source, R.id.grb_user2, "field 'grbUser2'", GiftRadioButton.class);
  }

  /**
   * Clears the bindings in a fixed order: target is nulled first, then each view field, then each
   * stored listener.
   */
  @Override
  public void unbind() {
    AbuseDialog target = this.target;
    // Reading target into a local before nulling it lets the rest of the method use it, while a
    // repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userContainer = null;
    target.tvBtn1 = null;
    target.tvBtn2 = null;
    target.tvBtn3 = null;
    target.tvBtn4 = null;
    target.tvBtn5 = null;
    target.tvBtn6 = null;
    target.tvBtn7 = null;
    target.tvBtn8 = null;
    target.tvBtn9 = null;
    target.tvBtn10 = null;
    target.tvBtn11 = null;
    target.tvBtn12 = null;
    target.tvBtn13 = null;
    target.tvBtn14 = null;
    target.tvBtn15 = null;
    target.tvBtn16 = null;
    target.LayoutAdmin = null;
    target.LayoutAudice = null;
    target.tvCancel = null;
    target.grbUser1 = null;
    target.grbUser2 = null;

    // Listeners are set to null on the held views so the views stop referencing the dialog through
    // the captured target.
    btn4View.setOnClickListener(null);
    btn4View = null;
    btn5View.setOnClickListener(null);
    btn5View = null;
    btn6View.setOnClickListener(null);
    btn6View = null;
    btn7View.setOnClickListener(null);
    btn7View = null;
    btn8View.setOnClickListener(null);
    btn8View = null;
    btn9View.setOnClickListener(null);
    btn9View = null;
    btn10View.setOnClickListener(null);
    btn10View = null;
    btn11View.setOnClickListener(null);
    btn11View = null;
    btn12View.setOnClickListener(null);
    btn12View = null;
    btn13View.setOnClickListener(null);
    btn13View = null;
    btn14View.setOnClickListener(null);
    btn14View = null;
    btn15View.setOnClickListener(null);
    btn15View = null;
    btn16View.setOnClickListener(null);
    btn16View = null;
    layoutAdminView.setOnClickListener(null);
    layoutAdminView = null;
  }
}
