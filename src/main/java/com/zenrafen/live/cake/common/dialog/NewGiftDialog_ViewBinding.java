/*
 * Connects NewGiftDialog's annotated view fields to its inflated layout and sends clicks from five
 * views to onViewClicked. Each lookup throws, naming the field or method, when the id is not in
 * the layout or the view has the wrong type. The buy and close buttons have no field in the
 * dialog; they are kept here only so unbind can clear their listeners.
 */
package com.zenrafen.live.cake.common.dialog;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class NewGiftDialog_ViewBinding implements Unbinder {
  private NewGiftDialog target;

  private View tvTokensView;

  private View ivTokenView;

  private View butSendView;

  private View buyButtonView;

  private View closeButtonView;

  /**
   * Looks up every view the dialog declares, and views that both fill a field and take clicks are
   * fetched once and used for both.
   */
  public NewGiftDialog_ViewBinding(NewGiftDialog target, View source) {
    this.target = target;

    View view;
    target.layoutBrocaster = Utils.findRequiredViewAsType(source, R.id.layout_brocaster, "field 'layoutBrocaster'", LinearLayout.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_tokens, "field 'tvTokens' and method 'onViewClicked'");
    target.tvTokens = Utils.castView(view, R.id.tv_tokens, "field 'tvTokens'", TextView.class);
    tvTokensView = view;
    // The debouncing listener drops clicks until its posted re-enable runs, so a quick double tap
    // on send reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_token, "field 'ivToken' and method 'onViewClicked'");
    target.ivToken = Utils.castView(view, R.id.iv_token, "field 'ivToken'", ImageView.class);
    ivTokenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.but_send, "field 'butSend' and method 'onViewClicked'");
    target.butSend = Utils.castView(view, R.id.but_send, "field 'butSend'", Button.class);
    butSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.indicatorlayout = Utils.findRequiredViewAsType(source, R.id.indicatorlayout, "field 'indicatorlayout'", RadioGroup.class);
    target.LiverUserRv = Utils.findRequiredViewAsType(source, R.id.LiverUserRv, "field 'LiverUserRv'", RecyclerView.class);
    // Only a click listener here; the dialog has no field for this button.
    view = Utils.findRequiredView(source, R.id.but_buy, "method 'onViewClicked'");
    buyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_dialog, "method 'onViewClicked'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Can be called only once; a second call throws. It clears the dialog's fields and every
   * listener, so the views no longer refer to the dialog.
   */
  @Override
  public void unbind() {
    NewGiftDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBrocaster = null;
    target.line = null;
    target.viewPager = null;
    target.tvTokens = null;
    target.ivToken = null;
    target.butSend = null;
    target.indicatorlayout = null;
    target.LiverUserRv = null;

    tvTokensView.setOnClickListener(null);
    tvTokensView = null;
    ivTokenView.setOnClickListener(null);
    ivTokenView = null;
    butSendView.setOnClickListener(null);
    butSendView = null;
    buyButtonView.setOnClickListener(null);
    buyButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
