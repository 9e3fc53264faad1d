/*
 * Binds AboutFollowDialog's layout and lv fields to views found by id in the source view, and
 * routes taps on back_click to onBackPressed through a debouncing listener. unbind later releases
 * those fields and the listener, and may run only once.
 */
package com.zenrafen.live.cake.common.dialog;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;

public class AboutFollowDialog_ViewBinding implements Unbinder {
  private AboutFollowDialog target;

  private View backClickView;

  public AboutFollowDialog_ViewBinding(AboutFollowDialog target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    backClickView = Utils.findRequiredView(source, R.id.back_click, "method 'onBackPressed'");
    backClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    AboutFollowDialog target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.lv = null;

    // The listener captures the activity, so it is removed before the view reference is dropped.
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
