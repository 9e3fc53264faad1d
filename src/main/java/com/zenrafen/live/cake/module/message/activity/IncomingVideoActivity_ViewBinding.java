/*
 * ButterKnife binder for IncomingVideoActivity. It assigns the title bar, refresh layout and
 * message list found by id in the source view to the activity's fields. unbind nulls them and can
 * run only once.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

public class IncomingVideoActivity_ViewBinding implements Unbinder {
  private IncomingVideoActivity target;

  public IncomingVideoActivity_ViewBinding(IncomingVideoActivity target, View source) {
    this.target = target;

    // Throws if the id is absent from the layout or bound to a view of another class, naming the
    // field in the error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'layout'", SmartRefreshLayout.class);
    target.msglv = Utils.findRequiredViewAsType(source, R.id.msglv, "field 'msglv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    IncomingVideoActivity target = this.target;
    // The first unbind nulls the target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.layout = null;
    target.msglv = null;
  }
}
