/*
 * Connects WatchFragment's view fields to views in an inflated layout and routes clicks on four
 * views to onViewClicked. The constructor looks up each required view by id, failing if it is
 * missing or of the wrong type, and keeps the clickable views so that unbind can detach their
 * listeners. unbind clears the fields and listeners once and throws if it is called again. Clicks
 * pass through DebouncingOnClickListener, which drops rapid repeat clicks.
 */
package com.zenrafen.live.cake.module.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;

public class WatchFragment_ViewBinding implements Unbinder {
  private WatchFragment target;

  /**
   * This and the next three views are kept only so that unbind can remove their click listeners.
   */
  private View changeLinearView;

  private View changeGridView;

  private View liveView;

  private View rankingView;

  @UiThread
  public WatchFragment_ViewBinding(final WatchFragment target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", RecyclerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    // The description string is used in the error message when the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_change_linear, "field 'ivChangeLinear' and method 'onViewClicked'");
    target.ivChangeLinear = Utils.castView(view, R.id.iv_change_linear, "field 'ivChangeLinear'", ImageView.class);
    changeLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change_grid, "field 'ivChangeGrid' and method 'onViewClicked'");
    target.ivChangeGrid = Utils.castView(view, R.id.iv_change_grid, "field 'ivChangeGrid'", ImageView.class);
    changeGridView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_live, "field 'ivLive' and method 'onViewClicked'");
    target.ivLive = Utils.castView(view, R.id.iv_live, "field 'ivLive'", ImageView.class);
    liveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", ConstraintLayout.class);
    // iv_ranking has no field in the fragment; it is looked up only to receive a click listener.
    view = Utils.findRequiredView(source, R.id.iv_ranking, "method 'onViewClicked'");
    rankingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of running twice.
    this.target = null;

    target.layout = null;
    target.lv = null;
    target.tabLayout = null;
    target.ivChangeLinear = null;
    target.ivChangeGrid = null;
    target.ivLive = null;
    target.titleLayout = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it reachable.
    changeLinearView.setOnClickListener(null);
    changeLinearView = null;
    changeGridView.setOnClickListener(null);
    changeGridView = null;
    liveView.setOnClickListener(null);
    liveView = null;
    rankingView.setOnClickListener(null);
    rankingView = null;
  }
}
