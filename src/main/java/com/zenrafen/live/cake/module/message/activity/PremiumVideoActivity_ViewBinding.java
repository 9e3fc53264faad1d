/*
 * ButterKnife view binding for PremiumVideoActivity: the constructor looks up each required view
 * by id in the source view and assigns it to the activity's field, and unbind clears those fields
 * again.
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

public class PremiumVideoActivity_ViewBinding implements Unbinder {
  private PremiumVideoActivity target;

  public PremiumVideoActivity_ViewBinding(PremiumVideoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, naming
    // the field in the message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar,"field 'titleBar'",TitleBar.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout,"field 'layout'",SmartRefreshLayout.class);
    target.tlayout = Utils.findRequiredViewAsType(source, R.id.tlayout,"field 'tlayout'",SmartRefreshLayout.class);
    target.msglv = Utils.findRequiredViewAsType(source, R.id.msglv,"field 'msglv'",ListView.class);
    target.tlv = Utils.findRequiredViewAsType(source, R.id.tlv,"field 'tlv'",ListView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_Layout,"field 'tabLayout'",TabLayout.class);
    target.tab_select = Utils.findRequiredViewAsType(source, R.id.tab_select,"field 'tab_select'",ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PremiumVideoActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.layout = null;
    target.tlayout = null;
    target.msglv = null;
    target.tlv = null;
    target.tabLayout = null;
    target.tab_select = null;
  }
}
