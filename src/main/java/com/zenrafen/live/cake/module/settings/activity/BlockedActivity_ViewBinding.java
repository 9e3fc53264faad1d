/*
 * Binds the BlockedActivity layout's refresh layout, swipe list, search view and title bar into
 * the activity's fields. unbind clears them once, and a second unbind throws.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

public class BlockedActivity_ViewBinding implements Unbinder {
  private BlockedActivity target;

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, and no click listeners
   * are set here.
   */
  public BlockedActivity_ViewBinding(BlockedActivity target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
    target.smList = Utils.findRequiredViewAsType(source, R.id.sm_list, "field 'smList'", SwipeMenuListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    BlockedActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.smList = null;
    target.searchView = null;
    target.titleBar = null;
  }
}
