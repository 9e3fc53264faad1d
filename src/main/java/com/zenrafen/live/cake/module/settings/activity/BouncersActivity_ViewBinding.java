/*
 * Looks up the title bar, list and refresh layout in the given view and stores them in the
 * activity's fields, failing if any view is missing or of the wrong type; unbind clears those
 * fields once and rejects a second call.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class BouncersActivity_ViewBinding implements Unbinder {
  private BouncersActivity target;

  public BouncersActivity_ViewBinding(BouncersActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", SwipeMenuRecyclerView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BouncersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind reaches the exception above.
    this.target = null;

    target.titleBar = null;
    target.lv = null;
    target.layout = null;
  }
}
