/*
 * Fills the frame and tvNickname fields of a GroupLiveItem from its inflated views, and clears
 * them on unbind.
 */
package com.zenrafen.live.cake.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GroupLiveItem_ViewBinding implements Unbinder {
  private GroupLiveItem target;

  public GroupLiveItem_ViewBinding(GroupLiveItem target, View source) {
    this.target = target;

    // Each lookup requires the id to exist with the given type; the quoted text names the field in
    // the error raised otherwise.
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", FrameLayout.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupLiveItem target = this.target;
    // Calling unbind twice throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frame = null;
    target.tvNickname = null;
  }
}
