/*
 * Binds CallEveryoneActivity's twelve view fields from the layout and routes clicks on the skip
 * text and the back icon to skip and onBackPressed. unbind nulls every field and removes both
 * listeners. The two clickable views are kept in fields so their listeners can be detached.
 */
package com.zenrafen.live.cake.module.everyone.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.ui.CircleProgress;
import com.zenrafen.live.cake.ui.WhewView;

public class CallEveryoneActivity_ViewBinding implements Unbinder {
  private CallEveryoneActivity target;

  private View viewSkip;

  private View viewBack;

  /**
   * Each findRequired call fails if its id is absent, and the message names the field or method
   * that needed it.
   */
  public CallEveryoneActivity_ViewBinding(final CallEveryoneActivity target, View source) {
    this.target = target;

    View view;
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.whewView = Utils.findRequiredViewAsType(source, R.id.whew_view, "field 'whewView'", WhewView.class);
    target.civHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civHead'", CircleImageView.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circleProgress'", CircleProgress.class);
    target.containerShow = Utils.findRequiredViewAsType(source, R.id.container_show, "field 'containerShow'", CardView.class);
    target.civHead2 = Utils.findRequiredViewAsType(source, R.id.civ_head2, "field 'civHead2'", CircleImageView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.ivCountry = Utils.findRequiredViewAsType(source, R.id.iv_country, "field 'ivCountry'", ImageView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tvCountry'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // tv_skip is both a field and a click target. It is found once, cast to TextView for the
    // field, and kept in viewSkip for unbind.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'skip'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    viewSkip = view;
    // The debouncing listener filters rapid repeat taps, so one burst of taps requests one skip.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip();
      }
    });
    target.frameConver = Utils.findRequiredViewAsType(source, R.id.frame_conver, "field 'frameConver'", FrameLayout.class);
    // The back icon calls the same onBackPressed as the system back key, so both cancel matching
    // and finish the screen.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackPressed'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    CallEveryoneActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tip = null;
    target.whewView = null;
    target.civHead = null;
    target.circleProgress = null;
    target.containerShow = null;
    target.civHead2 = null;
    target.ivGender = null;
    target.ivCountry = null;
    target.tvCountry = null;
    target.tvName = null;
    target.tvSkip = null;
    target.frameConver = null;

    // Removing the listeners leaves the views holding no reference to the activity.
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
