/*
 * Connects the activity's annotated fields to views in the given layout, throwing if a required id
 * is missing or has the wrong type. It also sends back-button clicks to setBackOnclicks through a
 * listener that filters out rapid repeats. unbind undoes this by clearing every field and the
 * listener, and it may run only once.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class OpenBoxGiftListActivity_ViewBinding implements Unbinder {
  private OpenBoxGiftListActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View backView;

  public OpenBoxGiftListActivity_ViewBinding(final OpenBoxGiftListActivity target, View source) {
    this.target = target;

    View view;
    target.img_head_box = Utils.findRequiredViewAsType(source, R.id.img_head_box, "field 'img_head_box'", ImageView.class);
    target.tex_diamonds_num = Utils.findRequiredViewAsType(source, R.id.tex_diamonds_num, "field 'tex_diamonds_num'", TextView.class);
    target.text_loot_fail = Utils.findRequiredViewAsType(source, R.id.text_loot_fail, "field 'text_loot_fail'", TextView.class);
    target.ll_box_success = Utils.findRequiredViewAsType(source, R.id.ll_box_success, "field 'll_box_success'", LinearLayout.class);
    target.txt_open_recyc = Utils.findRequiredViewAsType(source, R.id.txt_open_recyc, "field 'txt_open_recyc'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    // Looked up as a plain View first, so the same reference is used both as the field and as the
    // click target.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'setBackOnclicks'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", TextView.class);
    backView = view;
    // The debouncing listener drops clicks that come right after a previous one, so a double tap
    // calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBackOnclicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    OpenBoxGiftListActivity target = this.target;
    // A null target means unbind has already run, so a second call throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_head_box = null;
    target.tex_diamonds_num = null;
    target.text_loot_fail = null;
    target.ll_box_success = null;
    target.txt_open_recyc = null;
    target.recyclerView = null;
    target.top = null;
    target.ivBack = null;

    // Clearing the listener drops the last reference from the view back to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
