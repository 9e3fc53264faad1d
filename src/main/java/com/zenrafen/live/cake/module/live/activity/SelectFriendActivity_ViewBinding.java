/*
 * Links SelectFriendActivity's layout, lv and searchView fields to views found in the given source
 * view, failing if any is missing, and routes clicks on back_btn to onBackPressed through a
 * debouncing click listener. unbind reverses this by nulling the fields and removing the click
 * listener; a second call throws IllegalStateException because target is already null.
 */
package com.zenrafen.live.cake.module.live.activity;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;

public class SelectFriendActivity_ViewBinding implements Unbinder {
  private SelectFriendActivity target;

  private View backView;

  public SelectFriendActivity_ViewBinding(final SelectFriendActivity target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    SelectFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.lv = null;
    target.searchView = null;

    // backView is kept so its listener, which holds target, can be removed here.
    backView.setOnClickListener(null);
    backView = null;
  }
}
