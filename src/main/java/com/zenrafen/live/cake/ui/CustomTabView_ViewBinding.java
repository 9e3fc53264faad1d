/*
 * Fills the Icon and Text fields of a CustomTabView from the inflated view tree, and clears them
 * again on unbind.
 */
package com.zenrafen.live.cake.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CustomTabView_ViewBinding implements Unbinder {
  private CustomTabView target;

  public CustomTabView_ViewBinding(CustomTabView target, View source) {
    this.target = target;

    // Each lookup requires the id to be present and of the given type; the quoted string names the
    // field in the error raised when it is not.
    target.Icon = Utils.findRequiredViewAsType(source, R.id.Icon, "field 'Icon'", ImageView.class);
    target.Text = Utils.findRequiredViewAsType(source, R.id.Text, "field 'Text'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomTabView target = this.target;
    // A second unbind throws because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Icon = null;
    target.Text = null;
  }
}
