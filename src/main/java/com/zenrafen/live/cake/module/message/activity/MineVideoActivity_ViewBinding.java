/*
 * Binds MineVideoActivity's title bar, grid RecyclerView and refresh layout to views found by id
 * under source. It clears them in unbind. findRequiredViewAsType throws when an id is missing or
 * the view has the wrong type.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

public class MineVideoActivity_ViewBinding implements Unbinder {
  private MineVideoActivity target;

  public MineVideoActivity_ViewBinding(MineVideoActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MineVideoActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the activity no longer references these three views.
    target.titleBar = null;
    target.recyclerView = null;
    target.layout = null;
  }
}
