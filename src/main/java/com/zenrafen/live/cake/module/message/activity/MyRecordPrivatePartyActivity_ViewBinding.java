/*
 * Binds MyRecordPrivatePartyActivity's title bar, ListView, refresh layout and recording switch to
 * views found by id under source, and clears them in unbind. findRequiredViewAsType throws when an
 * id is missing or the view's type does not match. The quoted name appears in that error.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.ui.switchbutton.SwitchButton;

public class MyRecordPrivatePartyActivity_ViewBinding implements Unbinder {
  private MyRecordPrivatePartyActivity target;

  public MyRecordPrivatePartyActivity_ViewBinding(MyRecordPrivatePartyActivity target,
      View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
    target.record_switch = Utils.findRequiredViewAsType(source, R.id.record_switch, "field 'record_switch'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    MyRecordPrivatePartyActivity target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all four fields drops the activity's references to these views.
    target.titleBar = null;
    target.lv = null;
    target.layout = null;
    target.record_switch = null;
  }
}
