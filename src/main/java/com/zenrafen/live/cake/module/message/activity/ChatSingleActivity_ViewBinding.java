package com.zenrafen.live.cake.module.message.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

/**
 * Fills the two bound view fields of ChatSingleActivity (the other views it looks up itself), and
 * clears them again in unbind.
 */
public class ChatSingleActivity_ViewBinding implements Unbinder {
  private ChatSingleActivity target;

  public ChatSingleActivity_ViewBinding(ChatSingleActivity target, View source) {
    this.target = target;

    target.bottom_linear = Utils.findRequiredViewAsType(source, R.id.bottom_linear, "field 'bottom_linear'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    ChatSingleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottom_linear = null;
    target.titleBar = null;
  }
}
