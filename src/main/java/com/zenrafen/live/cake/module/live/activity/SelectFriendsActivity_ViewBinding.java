package com.zenrafen.live.cake.module.live.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.switchbutton.FSwitchButton;

/**
 * Binds the views and click handlers of SelectFriendsActivity; unbind must run at most once.
 */
public class SelectFriendsActivity_ViewBinding implements Unbinder {
  private SelectFriendsActivity target;

  private View scretTextView;
  private View checkedView;
  private View closeView;
  private View confirmView;

  public SelectFriendsActivity_ViewBinding(final SelectFriendsActivity target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.scret_text, "field 'scretText' and method 'selectScretFriens'");
    target.scretText = Utils.castView(view, R.id.scret_text, "field 'scretText'", TextView.class);
    scretTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectScretFriens();
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", View.class);
    target.message_switch = Utils.findRequiredViewAsType(source, R.id.message_switch, "field 'message_switch'", FSwitchButton.class);
    target.txt_requires = Utils.findRequiredViewAsType(source, R.id.txt_requires, "field 'txt_requires'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.checked, "method 'checked'");
    checkedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checked(p0);
      }
    });
    // checked() tells these two apart by their pinned numbers (select_close, select_confirm).
    view = Utils.findRequiredView(source, R.id.select_close, "method 'checked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_confirm, "method 'checked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectFriendsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.lv = null;
    target.searchView = null;
    target.scretText = null;
    target.checkBox = null;
    target.container = null;
    target.message_switch = null;
    target.txt_requires = null;
    target.tvMsg = null;

    scretTextView.setOnClickListener(null);
    scretTextView = null;
    checkedView.setOnClickListener(null);
    checkedView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
