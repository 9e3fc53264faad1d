/*
 * Binds DiscoverFragment's views in ButterKnife's generated style. The constructor looks up each
 * required view in the inflated layout and stores it in the fragment's field. It wires the three
 * clickable views to fliterGender, toSetting and onViewClicked through debouncing listeners, which
 * drop rapid repeat taps. It keeps the clickable views itself, so unbind can detach their
 * listeners after clearing the fragment's fields.
 */
package com.zenrafen.live.cake.module.settings;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;

public class DiscoverFragment_ViewBinding implements Unbinder {
  private DiscoverFragment target;

  /**
   * Held here as well as in the fragment field so unbind can still reach the view after
   * target.ivFliter is nulled.
   */
  private View filterView;

  private View settingView;

  private View hotListView;

  public DiscoverFragment_ViewBinding(final DiscoverFragment target, View source) {
    this.target = target;

    View view;
    target.onlineGrid = Utils.findRequiredViewAsType(source, R.id.online_grid, "field 'onlineGrid'", GridView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
    // A required lookup fails at bind time if the layout lacks the id; the description string
    // names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.iv_fliter, "field 'ivFliter' and method 'fliterGender'");
    target.ivFliter = Utils.castView(view, R.id.iv_fliter, "field 'ivFliter'", ImageView.class);
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fliterGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'toSetting'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toSetting();
      }
    });
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    // ll_hot_list has no field in the fragment; only its click is bound.
    view = Utils.findRequiredView(source, R.id.ll_hot_list, "method 'onViewClicked'");
    hotListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DiscoverFragment target = this.target;
    // Unbind works once: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onlineGrid = null;
    target.layout = null;
    target.ivFliter = null;
    target.ivSetting = null;
    target.top = null;

    filterView.setOnClickListener(null);
    filterView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    hotListView.setOnClickListener(null);
    hotListView = null;
  }
}
