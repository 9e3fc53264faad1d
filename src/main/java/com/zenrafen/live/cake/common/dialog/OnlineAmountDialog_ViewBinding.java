/*
 * Binds the accept, decline and cancel text views of OnlineAmountDialog and routes their clicks to
 * onViewClicked. A missing id or a wrong view type makes the lookup throw with the field named.
 * unbind clears the fields and listeners, and a second call throws.
 */
package com.zenrafen.live.cake.common.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class OnlineAmountDialog_ViewBinding implements Unbinder {
  private OnlineAmountDialog target;

  private View tvAcceptView;

  private View tvNotAcceptView;

  private View tvCancelView;

  /**
   * Each view is looked up once, stored in the dialog's field and kept here for unbinding.
   */
  public OnlineAmountDialog_ViewBinding(OnlineAmountDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvAccept, "field 'tvAccept' and method 'onViewClicked'");
    target.tvAccept = Utils.castView(view, R.id.tvAccept, "field 'tvAccept'", TextView.class);
    tvAcceptView = view;
    // Debounced, so a fast double tap triggers only one presenter call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNotAccept, "field 'tvNotAccept' and method 'onViewClicked'");
    target.tvNotAccept = Utils.castView(view, R.id.tvNotAccept, "field 'tvNotAccept'", TextView.class);
    tvNotAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * The local copy lets the fields be cleared after the target reference has been dropped.
   */
  @Override
  public void unbind() {
    OnlineAmountDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAccept = null;
    target.tvNotAccept = null;
    target.tvCancel = null;

    tvAcceptView.setOnClickListener(null);
    tvAcceptView = null;
    tvNotAcceptView.setOnClickListener(null);
    tvNotAcceptView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
