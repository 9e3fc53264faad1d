/*
 * Binds the settings screen's views into the fields of a SettingsFragment and attaches click
 * handlers. The constructor looks up each view by id in the given root view, casts it to its field
 * type and, for clickable items, installs a debouncing listener. Most listeners forward to
 * target.click; the online amount and online status rows forward to target.onViewClicked. Each
 * view that gets a listener is also kept in a private field so that unbind can detach it. unbind
 * clears every fragment field and listener, and a second call throws.
 */
package com.zenrafen.live.cake.module.settings;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.ImageTextView;
import com.zenrafen.live.cake.ui.SettingView;

/**
 * Implements Butter Knife's Unbinder. A single instance serves one binding pass, from the
 * constructor to one unbind call.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind sets it to null, and null also marks the binding as
   * cleared.
   */
  private SettingsFragment target;

  /**
   * The private View fields below keep each view that received a click listener, so unbind can
   * call setOnClickListener(null) on it. Their names do not follow the ids, so match each field to
   * its view by the assignment in the constructor, not by the name.
   */
  private View viewItemCam;

  private View viewItemCashOut;

  private View viewClickableOptionOne;

  private View viewClickablePreferences;

  private View viewClickableChatOptionOne;

  private View viewClickableChatOptionTow;

  private View viewItemFreeDiamonds;

  private View viewItemFreeTokens;

  private View viewClickableCam;

  private View viewItemFuzz;

  private View viewItemFav;

  private View viewItemMydashboard;

  private View viewItemOnlineAmount;

  private View viewItemOnlineStatus;

  private View viewRivHead;

  private View viewItemCache;

  private View viewClickable;

  private View viewClickableOption;

  private View viewClickableText;

  private View viewClickableVoice;

  private View viewClickableThemeOptionOne;

  private View viewClickableHelp;

  private View viewClickableBlocked;

  private View viewClickableAbout;

  /**
   * Every lookup here is "required": if an id is missing from source, or the view cannot be cast
   * to the field's type, the Butter Knife helper throws an exception that includes the quoted
   * description. A failure at any step leaves the fragment's fields only partly bound.
   */
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    // Display-only views are bound directly to typed fields with findRequiredViewAsType, and they
    // get no listener.
    target.tvTokenSetting = Utils.findRequiredViewAsType(source, R.id.tv_token_setting, "field 'tvTokenSetting'", TextView.class);
    target.tvDiamondSetting = Utils.findRequiredViewAsType(source, R.id.tv_diamond_setting, "field 'tvDiamondSetting'", TextView.class);
    // A scratch variable reused for every view that needs both a field and a listener, or only a
    // listener.
    View view;
    // The view is looked up once as a plain View, and that same instance is then cast for the
    // field, stored for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.item_cash_out, "field 'itemCashOut' and method 'click'");
    target.itemCashOut = Utils.castView(view, R.id.item_cash_out, "field 'itemCashOut'", LinearLayout.class);
    viewItemCashOut = view;
    // DebouncingOnClickListener calls doClick only when Butter Knife's shared enabled flag is set.
    // The flag is reset by posting to the main thread, so a second click on any debounced view
    // before that post runs is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_free_tokens, "field 'itemFreeTokens' and method 'click'");
    target.itemFreeTokens = Utils.castView(view, R.id.item_free_tokens, "field 'itemFreeTokens'", LinearLayout.class);
    viewItemFreeTokens = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_fuzz, "field 'itemFuzz' and method 'click'");
    target.itemFuzz = Utils.castView(view, R.id.item_fuzz, "field 'itemFuzz'", SettingView.class);
    viewItemFuzz = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_cam, "field 'itemCam' and method 'click'");
    target.itemCam = Utils.castView(view, R.id.item_cam, "field 'itemCam'", SettingView.class);
    viewItemCam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_free_diamonds, "field 'itemFreeDiamonds' and method 'click'");
    target.itemFreeDiamonds = Utils.castView(view, R.id.item_free_diamonds, "field 'itemFreeDiamonds'", LinearLayout.class);
    viewItemFreeDiamonds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_mydashboard, "field 'itemMydashboard' and method 'click'");
    target.itemMydashboard = Utils.castView(view, R.id.item_mydashboard, "field 'itemMydashboard'", LinearLayout.class);
    viewItemMydashboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    // This row and item_online_status call onViewClicked instead of click, so changes to their
    // handling belong in that method.
    view = Utils.findRequiredView(source, R.id.item_online_amount, "field 'itemOnlineAmount' and method 'onViewClicked'");
    target.itemOnlineAmount = Utils.castView(view, R.id.item_online_amount, "field 'itemOnlineAmount'", LinearLayout.class);
    viewItemOnlineAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvOnlineAmount = Utils.findRequiredViewAsType(source, R.id.tv_online_amount, "field 'tvOnlineAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_cache, "field 'itemCache' and method 'click'");
    target.itemCache = Utils.castView(view, R.id.item_cache, "field 'itemCache'", LinearLayout.class);
    viewItemCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.tvOnlineStatus = Utils.findRequiredViewAsType(source, R.id.tv_online_status, "field 'tvOnlineStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_online_status, "field 'itemOnlineStatus' and method 'onViewClicked'");
    target.itemOnlineStatus = Utils.castView(view, R.id.item_online_status, "field 'itemOnlineStatus'", LinearLayout.class);
    viewItemOnlineStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // ivOnlineStatus is a custom ImageTextView, so the layout must declare that class or the typed
    // lookup throws.
    target.ivOnlineStatus = Utils.findRequiredViewAsType(source, R.id.iv_online_status, "field 'ivOnlineStatus'", ImageTextView.class);
    view = Utils.findRequiredView(source, R.id.riv_head, "field 'rivHead' and method 'click'");
    target.rivHead = Utils.castView(view, R.id.riv_head, "field 'rivHead'", RoundedImageView.class);
    viewRivHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.txFollowNum = Utils.findRequiredViewAsType(source, R.id.tx_follow_num, "field 'txFollowNum'", TextView.class);
    // rl_item_follow is looked up here for the field and again further down for a click listener.
    // Both lookups return the same view, so the field and viewClickableVoice refer to one object.
    target.llItemFollow = Utils.findRequiredViewAsType(source, R.id.rl_item_follow, "field 'llItemFollow'", LinearLayout.class);
    target.txFansNum = Utils.findRequiredViewAsType(source, R.id.tx_fans_num, "field 'txFansNum'", TextView.class);
    target.llItemFans = Utils.findRequiredViewAsType(source, R.id.rl_item_fans, "field 'llItemFans'", LinearLayout.class);
    target.txPoints = Utils.findRequiredViewAsType(source, R.id.tx_points, "field 'txPoints'", TextView.class);
    target.ivDiamond = Utils.findRequiredViewAsType(source, R.id.iv_diamond, "field 'ivDiamond'", ImageView.class);
    // l_item_points is likewise bound both as the ConstraintLayout field and, further down, as a
    // clickable view.
    target.llItemPoints = Utils.findRequiredViewAsType(source, R.id.l_item_points, "field 'llItemPoints'", ConstraintLayout.class);
    // The field named view takes a plain View with no cast. It is separate from the local variable
    // view.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
    // The items from here on have no fragment field, only a click listener. Their views live only
    // in this binding's private fields until unbind.
    view = Utils.findRequiredView(source, R.id.item_earn_tokens, "method 'click'");
    viewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_earn_coins, "method 'click'");
    viewClickableOptionOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_buy_tokens, "method 'click'");
    viewClickableCam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_faqs, "method 'click'");
    viewClickableChatOptionOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_customer_service, "method 'click'");
    viewClickableChatOptionTow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_blocked, "method 'click'");
    viewClickableBlocked = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_bouncers, "method 'click'");
    viewClickableThemeOptionOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_security_code, "method 'click'");
    viewClickableText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_privacy_policy, "method 'click'");
    viewClickableOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_rate_brozai, "method 'click'");
    viewClickablePreferences = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    // The follow and fans rows are clickable here as well as bound as fields above, and both
    // routes reach target.click with the same view.
    view = Utils.findRequiredView(source, R.id.rl_item_follow, "method 'click'");
    viewClickableVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_item_fans, "method 'click'");
    viewClickableHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    // item_sign_out is stored in viewItemFav. unbind detaches it through that field.
    view = Utils.findRequiredView(source, R.id.item_sign_out, "method 'click'");
    viewItemFav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.l_item_points, "method 'click'");
    viewClickableAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  /**
   * Clears fragment fields first, then listeners. After this call, the views stay alive but no
   * longer call into the fragment.
   */
  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // Guards against a second unbind, which would otherwise hit the already-nulled view fields
    // with a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes any later unbind fail at the check above.
    this.target = null;

    target.tvTokenSetting = null;
    target.tvDiamondSetting = null;
    target.itemCashOut = null;
    target.itemFreeTokens = null;
    target.itemFuzz = null;
    target.itemCam = null;
    target.itemFreeDiamonds = null;
    target.itemMydashboard = null;
    target.itemOnlineAmount = null;
    target.tvOnlineAmount = null;
    target.itemCache = null;
    target.tvOnlineStatus = null;
    target.itemOnlineStatus = null;
    target.ivOnlineStatus = null;
    target.rivHead = null;
    target.tvNickName = null;
    target.txFollowNum = null;
    target.llItemFollow = null;
    target.txFansNum = null;
    target.llItemFans = null;
    target.txPoints = null;
    target.ivDiamond = null;
    target.llItemPoints = null;
    target.view = null;
    target.tvCache = null;

    // Removing each listener drops the anonymous inner classes, which hold a reference to the
    // fragment, from views that may outlive it.
    viewItemCashOut.setOnClickListener(null);
    viewItemCashOut = null;
    viewItemFreeTokens.setOnClickListener(null);
    viewItemFreeTokens = null;
    viewItemFuzz.setOnClickListener(null);
    viewItemFuzz = null;
    viewItemCam.setOnClickListener(null);
    viewItemCam = null;
    viewItemFreeDiamonds.setOnClickListener(null);
    viewItemFreeDiamonds = null;
    viewItemMydashboard.setOnClickListener(null);
    viewItemMydashboard = null;
    viewItemOnlineAmount.setOnClickListener(null);
    viewItemOnlineAmount = null;
    viewItemCache.setOnClickListener(null);
    viewItemCache = null;
    viewItemOnlineStatus.setOnClickListener(null);
    viewItemOnlineStatus = null;
    viewRivHead.setOnClickListener(null);
    viewRivHead = null;
    viewClickable.setOnClickListener(null);
    viewClickable = null;
    viewClickableOptionOne.setOnClickListener(null);
    viewClickableOptionOne = null;
    viewClickableCam.setOnClickListener(null);
    viewClickableCam = null;
    viewClickableChatOptionOne.setOnClickListener(null);
    viewClickableChatOptionOne = null;
    viewClickableChatOptionTow.setOnClickListener(null);
    viewClickableChatOptionTow = null;
    viewClickableBlocked.setOnClickListener(null);
    viewClickableBlocked = null;
    viewClickableThemeOptionOne.setOnClickListener(null);
    viewClickableThemeOptionOne = null;
    viewClickableText.setOnClickListener(null);
    viewClickableText = null;
    viewClickableOption.setOnClickListener(null);
    viewClickableOption = null;
    viewClickablePreferences.setOnClickListener(null);
    viewClickablePreferences = null;
    viewClickableVoice.setOnClickListener(null);
    viewClickableVoice = null;
    viewClickableHelp.setOnClickListener(null);
    viewClickableHelp = null;
    viewItemFav.setOnClickListener(null);
    viewItemFav = null;
    viewClickableAbout.setOnClickListener(null);
    viewClickableAbout = null;
  }
}
