/*
 * Binds MasterChatActivity's five view fields to views found by id under source, and clears them
 * in unbind. findRequiredViewAsType throws when a view with that id is missing or has the wrong
 * type. The string names the field in the error message. Each instance holds its target until
 * unbind.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

public class MasterChatActivity_ViewBinding implements Unbinder {
  private MasterChatActivity target;

  public MasterChatActivity_ViewBinding(MasterChatActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.msg_lv, "field 'lv'", RecyclerView.class);
    target.etmsg = Utils.findRequiredViewAsType(source, R.id.et_msg, "field 'etmsg'", EditText.class);
    target.bottomLinear = Utils.findRequiredViewAsType(source, R.id.bottom_linear, "field 'bottomLinear'", LinearLayout.class);
    target.rootLinear = Utils.findRequiredViewAsType(source, R.id.rootLinear, "field 'rootLinear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MasterChatActivity target = this.target;
    // unbind works only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding these views after unbind.
    target.titleBar = null;
    target.lv = null;
    target.etmsg = null;
    target.bottomLinear = null;
    target.rootLinear = null;
  }
}
