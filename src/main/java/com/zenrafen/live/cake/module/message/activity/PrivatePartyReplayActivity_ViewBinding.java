/*
 * Butter Knife binding for PrivatePartyReplayActivity. The constructor resolves the seven
 * @BindView ids from the root view: the title bar, both refresh layouts, both list views, the tab
 * layout and the tab container. Each view is assigned to the activity's field, and
 * findRequiredViewAsType throws if an id is missing or its view has another type. unbind reads the
 * target and clears it before nulling the same seven fields. Because the target is cleared first,
 * a second unbind call throws IllegalStateException instead of running again.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

public class PrivatePartyReplayActivity_ViewBinding implements Unbinder {
  private PrivatePartyReplayActivity target;

  public PrivatePartyReplayActivity_ViewBinding(PrivatePartyReplayActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
    target.tlayout = Utils.findRequiredViewAsType(source, R.id.tlayout, "field 'tlayout'", SmartRefreshLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.tlv = Utils.findRequiredViewAsType(source, R.id.tlv, "field 'tlv'", ListView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.tab_select = Utils.findRequiredViewAsType(source, R.id.tab_select, "field 'tab_select'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PrivatePartyReplayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.layout = null;
    target.tlayout = null;
    target.lv = null;
    target.tlv = null;
    target.tabLayout = null;
    target.tab_select = null;
  }
}
