/*
 * Links SelectFriendToGroupActivity's fields to views in its layout and routes clicks on the
 * clear-all label and both tab labels to clearAll. Each lookup goes by resource id in source and
 * fails with IllegalStateException if the view is missing or of another type. The three clickable
 * views are kept in fields so unbind can detach their listeners after it nulls every bound field
 * on the target; a second unbind throws.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

public class SelectFriendToGroupActivity_ViewBinding implements Unbinder {
  private SelectFriendToGroupActivity target;

  private View viewClearAll;

  private View viewTotal;

  private View viewRecent;

  public SelectFriendToGroupActivity_ViewBinding(final SelectFriendToGroupActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    // The refresh layout is looked up under R.id.refreshLayout, so the layout file has to provide
    // that id.
    target.layout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'layout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.RvSelected = Utils.findRequiredViewAsType(source, R.id.RvSelected, "field 'RvSelected'", RecyclerView.class);
    target.tvSelectedNum = Utils.findRequiredViewAsType(source, R.id.tv_selected_num, "field 'tvSelectedNum'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.searchContainer = Utils.findRequiredViewAsType(source, R.id.search_container, "field 'searchContainer'", FrameLayout.class);
    // All three clickable views call clearAll, which switches on v.getId(); a new clickable view
    // bound here needs a matching case there.
    view = Utils.findRequiredView(source, R.id.tv_clear_all, "field 'tvClearAll' and method 'clearAll'");
    target.tvClearAll = Utils.castView(view, R.id.tv_clear_all, "field 'tvClearAll'", TextView.class);
    viewClearAll = view;
    // The debouncing listener drops further clicks until the main thread re-enables it, so a
    // double tap runs clearAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearAll(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_total, "field 'txt_total' and method 'clearAll'");
    target.txt_total = Utils.castView(view, R.id.txt_total, "field 'txt_total'", TextView.class);
    viewTotal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearAll(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_recent, "field 'txt_recent' and method 'clearAll'");
    target.txt_recent = Utils.castView(view, R.id.txt_recent, "field 'txt_recent'", TextView.class);
    viewRecent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearAll(v);
      }
    });
    target.recent_line = Utils.findRequiredViewAsType(source, R.id.recent_line, "field 'recent_line'", TextView.class);
    target.total_line = Utils.findRequiredViewAsType(source, R.id.total_line, "field 'total_line'", TextView.class);
    target.ll_role = Utils.findRequiredViewAsType(source, R.id.ll_role, "field 'll_role'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SelectFriendToGroupActivity target = this.target;
    // The target is cleared before the fields so a repeat call hits the check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.layout = null;
    target.recyclerView = null;
    target.RvSelected = null;
    target.tvSelectedNum = null;
    target.searchView = null;
    target.searchContainer = null;
    target.tvClearAll = null;
    target.txt_total = null;
    target.txt_recent = null;
    target.recent_line = null;
    target.total_line = null;
    target.ll_role = null;

    // Removing the listeners stops these views from holding handlers that refer to the activity.
    viewClearAll.setOnClickListener(null);
    viewClearAll = null;
    viewTotal.setOnClickListener(null);
    viewTotal = null;
    viewRecent.setOnClickListener(null);
    viewRecent = null;
  }
}
