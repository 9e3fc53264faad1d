/*
 * Binds EveryoneFragment's four view fields and four click handlers from the inflated layout, and
 * clears them again in unbind. The constructor looks up each required view by id and assigns the
 * fields. It then wires listeners on the match, tip, history and sex-selection views to the
 * matching fragment methods. The clickable views are kept in fields so unbind can detach their
 * listeners later.
 */
package com.zenrafen.live.cake.module.everyone;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class EveryoneFragment_ViewBinding implements Unbinder {
  private EveryoneFragment target;

  private View viewToMatch;

  private View viewFirstTip;

  private View viewToHistory;

  private View viewSelectSex;

  /**
   * Each findRequired call fails if its id is absent from the layout, and the message names the
   * field or method that needed it.
   */
  public EveryoneFragment_ViewBinding(final EveryoneFragment target, View source) {
    this.target = target;

    View view;
    target.firstTip = Utils.findRequiredViewAsType(source, R.id.first_tip, "field 'firstTip'", FrameLayout.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", FrameLayout.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.to_match, "method 'toMatch'");
    viewToMatch = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not start two
    // matches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMatch();
      }
    });
    view = Utils.findRequiredView(source, R.id.first_tip_button, "method 'firstTip'");
    viewFirstTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.firstTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_history, "method 'toHistory'");
    viewToHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_sex, "method 'selectSexDialog'");
    viewSelectSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectSexDialog();
      }
    });
  }

  @Override
  public void unbind() {
    EveryoneFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstTip = null;
    target.preview = null;
    target.ivSex = null;
    target.tvSex = null;

    // Removing the listeners leaves the views holding no reference to the fragment.
    viewToMatch.setOnClickListener(null);
    viewToMatch = null;
    viewFirstTip.setOnClickListener(null);
    viewFirstTip = null;
    viewToHistory.setOnClickListener(null);
    viewToHistory = null;
    viewSelectSex.setOnClickListener(null);
    viewSelectSex = null;
  }
}
