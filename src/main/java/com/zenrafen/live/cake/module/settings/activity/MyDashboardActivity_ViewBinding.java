package com.zenrafen.live.cake.module.settings.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.ProgressWebView;

/**
 * Binds the web view. Taps on my_dashboard, which has no field, call onclick() and close the
 * screen.
 */
public class MyDashboardActivity_ViewBinding implements Unbinder {
  private MyDashboardActivity target;

  private View viewDashboard;

  public MyDashboardActivity_ViewBinding(final MyDashboardActivity target, View source) {
    this.target = target;

    View view;
    target.webView=Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
    view = Utils.findRequiredView(source, R.id.my_dashboard, "method 'onclick'");
    viewDashboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick();
      }
    });
  }

  @Override
  public void unbind() {
    MyDashboardActivity target = this.target;
    // Bindings can be cleared only once. A second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.webView=null;

    // The listener is detached so the view no longer holds the activity.
    viewDashboard.setOnClickListener(null);
    viewDashboard=null;

    this.target=null;
  }
}
