package com.zenrafen.live.cake.common.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

/**
 * Binds the three text buttons of OnlineStatusDialog and routes their clicks to onViewClicked.
 */
public class OnlineStatusDialog_ViewBinding implements Unbinder {
  private OnlineStatusDialog target;

  private View tvShowView;

  private View tvHideView;

  private View tvCancelView;

  public OnlineStatusDialog_ViewBinding(final OnlineStatusDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvShow, "field 'tvShow' and method 'onViewClicked'");
    target.tvShow = Utils.castView(view, R.id.tvShow, "field 'tvShow'", TextView.class);
    tvShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvHide, "field 'tvHide' and method 'onViewClicked'");
    target.tvHide = Utils.castView(view, R.id.tvHide, "field 'tvHide'", TextView.class);
    tvHideView = view;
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

  @Override
  public void unbind() {
    OnlineStatusDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShow = null;
    target.tvHide = null;
    target.tvCancel = null;

    tvShowView.setOnClickListener(null);
    tvShowView = null;
    tvHideView.setOnClickListener(null);
    tvHideView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
