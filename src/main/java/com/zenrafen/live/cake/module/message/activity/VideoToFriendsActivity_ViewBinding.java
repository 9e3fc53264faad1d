/*
 * Looks up the activity's views by id, stores them in its fields, and sends clicks on the all and
 * top boxes, the secret text, back and send to its checked method. Each click goes through a
 * DebouncingOnClickListener. unbind clears the view fields and detaches every listener, and works
 * only once: a second call throws IllegalStateException.
 */
package com.zenrafen.live.cake.module.message.activity;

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

public class VideoToFriendsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private VideoToFriendsActivity target;

  /**
   * Each clicked view is kept here so unbind can remove its listener.
   */
  private View cbAllView;

  private View cbTopView;

  private View scretTextView;

  private View backView;

  private View sendView;

  public VideoToFriendsActivity_ViewBinding(final VideoToFriendsActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the layout lacks the id, naming the quoted field in the
    // message; the AsType form also casts the view to the given class.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", RecyclerView.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.cb_all, "field 'cbAll' and method 'checked'");
    target.cbAll = Utils.castView(view, R.id.cb_all, "field 'cbAll'", CheckBox.class);
    cbAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_top, "field 'cbTop' and method 'checked'");
    target.cbTop = Utils.castView(view, R.id.cb_top, "field 'cbTop'", CheckBox.class);
    cbTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scret_text, "field 'scretText' and method 'checked'");
    target.scretText = Utils.castView(view, R.id.scret_text, "field 'scretText'", TextView.class);
    scretTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checked(v);
      }
    });
    // Back and send have no field in the activity; they are looked up only so the click handler
    // can be attached.
    view = Utils.findRequiredView(source, R.id.back, "method 'checked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.send, "method 'checked'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checked(v);
      }
    });
  }

  @Override
  public void unbind() {
    VideoToFriendsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.lv = null;
    target.container = null;
    target.searchView = null;
    target.cbAll = null;
    target.cbTop = null;
    target.scretText = null;

    // Listeners are removed before the references are dropped, so later clicks no longer reach the
    // released activity.
    cbAllView.setOnClickListener(null);
    cbAllView = null;
    cbTopView.setOnClickListener(null);
    cbTopView = null;
    scretTextView.setOnClickListener(null);
    scretTextView = null;
    backView.setOnClickListener(null);
    backView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
