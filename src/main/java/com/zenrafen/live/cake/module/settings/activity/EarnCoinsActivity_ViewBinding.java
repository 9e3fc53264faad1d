/*
 * Looks up the title bar and list view in EarnCoinsActivity's layout and assigns them to its
 * fields, throwing if either id is missing; unbind clears both and throws when called a second
 * time.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

public class EarnCoinsActivity_ViewBinding implements Unbinder {
  private EarnCoinsActivity target;

  public EarnCoinsActivity_ViewBinding(EarnCoinsActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
  }

  @Override
  public void unbind() {
    EarnCoinsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.lv = null;
  }
}
