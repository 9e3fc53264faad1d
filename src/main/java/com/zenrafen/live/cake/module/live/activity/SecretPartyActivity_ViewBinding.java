/*
 * Wires SecretPartyActivity's views and click handlers from the inflated layout, and undoes that
 * wiring in unbind. The constructor looks up each view by id, assigns it to the activity's field
 * and attaches debouncing click listeners that call the activity's handlers; tvStart, tvSave and
 * imgClose are each reached from two ids. The views that carry listeners are kept in fields so
 * unbind can detach them, and unbind may run only once.
 */
package com.zenrafen.live.cake.module.live.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.switchbutton.FSwitchButton;

public class SecretPartyActivity_ViewBinding implements Unbinder {
  private SecretPartyActivity target;

  private View tvStartView;

  private View tvCancelView;

  private View aboveTxClearView;

  private View scretCloseView;

  private View llSelectFansView;

  /**
   * Has no matching activity field; it is kept only so the second start button's listener can be
   * detached.
   */
  private View secondStartView;

  private View secondSaveView;

  public SecretPartyActivity_ViewBinding(final SecretPartyActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout or the view has another type, so
    // the layout and these fields must change together.
    target.scretLvAbove = Utils.findRequiredViewAsType(source, R.id.scret_lv_above, "field 'scretLvAbove'", RecyclerView.class);
    target.scretLvBelow = Utils.findRequiredViewAsType(source, R.id.scret_lv_below, "field 'scretLvBelow'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'tvStart'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
    tvStartView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, which keeps a double tap from calling
    // tvStart twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvStart();
      }
    });
    // The cancel button is bound to tvSave, so cancelling also stores the selection.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'tvSave'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.above_tx_clear, "field 'aboveTxClear' and method 'clearAllList'");
    target.aboveTxClear = Utils.castView(view, R.id.above_tx_clear, "field 'aboveTxClear'", TextView.class);
    aboveTxClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearAllList();
      }
    });
    target.txFansSelect = Utils.findRequiredViewAsType(source, R.id.tx_fans_select, "field 'txFansSelect'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.scret_close, "field 'scretClose' and method 'imgClose'");
    target.scretClose = Utils.castView(view, R.id.scret_close, "field 'scretClose'", ImageView.class);
    scretCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.imgClose();
      }
    });
    target.selectVideoFl = Utils.findRequiredViewAsType(source, R.id.select_vedio_fl, "field 'selectVideoFl'", FrameLayout.class);
    target.selectFriendsFl = Utils.findRequiredViewAsType(source, R.id.selectFriends_fl, "field 'selectFriendsFl'", FrameLayout.class);
    target.txRxplain = Utils.findRequiredViewAsType(source, R.id.txRxplain, "field 'txRxplain'", TextView.class);
    // The fan-select row shares imgClose with the close icon.
    view = Utils.findRequiredView(source, R.id.ll_select_fans, "field 'llSelectFans' and method 'imgClose'");
    target.llSelectFans = Utils.castView(view, R.id.ll_select_fans, "field 'llSelectFans'", LinearLayout.class);
    llSelectFansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.imgClose();
      }
    });
    target.scretLlSelect = Utils.findRequiredViewAsType(source, R.id.scret_ll_select, "field 'scretLlSelect'", LinearLayout.class);
    target.message_switch = Utils.findRequiredViewAsType(source, R.id.message_switch, "field 'message_switch'", FSwitchButton.class);
    target.txt_requires = Utils.findRequiredViewAsType(source, R.id.txt_requires, "field 'txt_requires'", TextView.class);
    // tv_start_party and tv_save only trigger handlers; no activity field is assigned for them.
    view = Utils.findRequiredView(source, R.id.tv_start_party, "method 'tvStart'");
    secondStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'tvSave'");
    secondSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvSave();
      }
    });
  }

  @Override
  public void unbind() {
    SecretPartyActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scretLvAbove = null;
    target.scretLvBelow = null;
    target.tvStart = null;
    target.tvCancel = null;
    target.aboveTxClear = null;
    target.txFansSelect = null;
    target.searchView = null;
    target.scretClose = null;
    target.selectVideoFl = null;
    target.selectFriendsFl = null;
    target.txRxplain = null;
    target.llSelectFans = null;
    target.scretLlSelect = null;
    target.message_switch = null;
    target.txt_requires = null;

    // Listeners are removed so the views no longer hold a reference back to the activity.
    tvStartView.setOnClickListener(null);
    tvStartView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    aboveTxClearView.setOnClickListener(null);
    aboveTxClearView = null;
    scretCloseView.setOnClickListener(null);
    scretCloseView = null;
    llSelectFansView.setOnClickListener(null);
    llSelectFansView = null;
    secondStartView.setOnClickListener(null);
    secondStartView = null;
    secondSaveView.setOnClickListener(null);
    secondSaveView = null;
  }
}
