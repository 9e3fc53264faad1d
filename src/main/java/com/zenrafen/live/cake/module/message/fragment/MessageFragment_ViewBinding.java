/*
 * Binds a message-list fragment to its layout. The constructor looks up its list, search and
 * banner views into fragment fields and makes the group-list entry call toGroupList. unbind
 * reverses this once, nulling the fields and dropping the listener.
 */
package com.zenrafen.live.cake.module.message.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  /**
   * Kept only for unbind; the group-list entry has no fragment field, so this is its only
   * reference.
   */
  private View toGroupListView;

  /**
   * source must contain every id below; a missing id or a view of the wrong class throws an
   * exception naming the field.
   */
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.smartlayout, "field 'layout'", SmartRefreshLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", SwipeMenuRecyclerView.class);
    target.ivSystem = Utils.findRequiredViewAsType(source, R.id.iv_system, "field 'ivSystem'", ImageView.class);
    target.linear_system = Utils.findRequiredViewAsType(source, R.id.linear_system, "field 'linear_system'", LinearLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.searchContainer = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchContainer'", ConstraintLayout.class);
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
    // This lookup names only the method, because the view is bound for its click and stored in no
    // field.
    view = Utils.findRequiredView(source, R.id.ll_group_list, "method 'toGroupList'");
    toGroupListView = view;
    // The debounced listener ignores repeat taps until the main thread re-enables clicks, so
    // toGroupList runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toGroupList();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws IllegalStateException.
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.lv = null;
    target.ivSystem = null;
    target.linear_system = null;
    target.searchView = null;
    target.searchContainer = null;
    target.ivBanner = null;

    // Removing the listener drops its captured reference to the fragment.
    toGroupListView.setOnClickListener(null);
    toGroupListView = null;
  }
}
