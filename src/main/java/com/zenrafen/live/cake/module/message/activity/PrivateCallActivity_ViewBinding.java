/*
 * Butter Knife binding for PrivateCallActivity. The constructor looks up the four @BindView ids in
 * the given root view and writes each view into the activity's field, and findRequiredViewAsType
 * throws, naming the field, if a view is missing or has another type. unbind nulls those fields,
 * and a second call throws.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;
import com.baoyz.swipemenulistview.SwipeMenuListView;

public class PrivateCallActivity_ViewBinding implements Unbinder {
  private PrivateCallActivity target;

  public PrivateCallActivity_ViewBinding(PrivateCallActivity target, View source) {
    this.target = target;

    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", SwipeMenuListView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    PrivateCallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top = null;
    target.lv = null;
    target.layout = null;
    target.titleBar = null;
  }
}
