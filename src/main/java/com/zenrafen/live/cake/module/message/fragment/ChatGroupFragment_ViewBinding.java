/*
 * Wires a chat-group fragment to its inflated layout. The constructor finds each required view
 * under source, stores it in the fragment's fields, and attaches debounced click listeners that
 * forward to the fragment's onViewClicked, BroadCast or switchCamera. Each clickable view is also
 * kept here, so unbind can detach its listener after the fragment's fields are gone. unbind must
 * follow the constructor exactly once; it nulls every field and listener, and a second call
 * throws.
 */
package com.zenrafen.live.cake.module.message.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.GiftView.RewardLayout;
import com.zenrafen.live.cake.ui.GroupLiveView;
import com.zenrafen.live.cake.ui.TitleBar;

public class ChatGroupFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, target also marks whether this binding is still
   * live.
   */
  private ChatGroupFragment target;

  /**
   * These references exist only so unbind can remove listeners. clickableView has no matching
   * fragment field, so this is its sole reference.
   */
  private View ivdiamondsView;
  private View ivGiftView;
  private View ivaddView;
  private View ivVideoView;
  private View largeBottomBarView;
  private View ivGiftBoxView;
  private View largeRivHeadView;
  private View ivChangesView;
  private View tvWatchingView;
  private View clickableView;

  /**
   * source must be the root that contains every id listed below. A missing id, or a view of the
   * wrong class, makes the lookup throw an exception naming the field, so the layout and these
   * lookups must change together.
   */
  public ChatGroupFragment_ViewBinding(final ChatGroupFragment target, View source) {
    this.target = target;

    // view is reused for each view that needs both a fragment field and a click listener.
    View view;
    // Lookup-only views get a field but no listener.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.msglv = Utils.findRequiredViewAsType(source, R.id.msg_lv, "field 'msglv'", RecyclerView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.smartlayout, "field 'layout'", SmartRefreshLayout.class);
    target.etMsg = Utils.findRequiredViewAsType(source, R.id.et_msg, "field 'etMsg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_diamonds, "field 'ivdiamonds' and method 'onViewClicked'");
    target.ivdiamonds = Utils.castView(view, R.id.iv_diamonds, "field 'ivdiamonds'", ImageView.class);
    ivdiamondsView = view;
    // A debounced listener ignores further clicks, on this or any other debounced view, until a
    // re-enable posted to the main thread has run, so a rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every onViewClicked listener passes the clicked view to the same method, which can tell
        // the sources apart by id.
        target.onViewClicked(v);
      }
    });
    // The gift icon shares onViewClicked with the other buttons.
    view = Utils.findRequiredView(source, R.id.iv_gift, "field 'ivGift' and method 'onViewClicked'");
    target.ivGift = Utils.castView(view, R.id.iv_gift, "field 'ivGift'", ImageView.class);
    ivGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The add button also routes to onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivadd' and method 'onViewClicked'");
    target.ivadd = Utils.castView(view, R.id.iv_add, "field 'ivadd'", ImageView.class);
    ivaddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // bottomLinear is looked up only; it gets no listener.
    target.bottomLinear = Utils.findRequiredViewAsType(source, R.id.bottom_linear, "field 'bottomLinear'", LinearLayout.class);
    // The video button calls BroadCast with no view argument, not onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_video, "field 'ivVideo' and method 'BroadCast'");
    target.ivVideo = Utils.castView(view, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    ivVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.BroadCast();
      }
    });
    // These large-view containers and list are lookups only; none gets a listener here.
    target.LargeContainer = Utils.findRequiredViewAsType(source, R.id.largeContainer, "field 'LargeContainer'", FrameLayout.class);
    target.LargeConstrainLayout = Utils.findRequiredViewAsType(source, R.id.largeConstraint, "field 'LargeConstrainLayout'", ConstraintLayout.class);
    target.LargeRv = Utils.findRequiredViewAsType(source, R.id.msg_view, "field 'LargeRv'", RecyclerView.class);
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
    // The whole large bottom bar LinearLayout is clickable, not just a child of it.
    view = Utils.findRequiredView(source, R.id.large_bottom_bar, "field 'LargeBottomBar' and method 'onViewClicked'");
    target.LargeBottomBar = Utils.castView(view, R.id.large_bottom_bar, "field 'LargeBottomBar'", LinearLayout.class);
    largeBottomBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rewardLayout and tvSendTxt are found by id and cast to their own view classes.
    target.rewardLayout = Utils.findRequiredViewAsType(source, R.id.reward_layout, "field 'rewardLayout'", RewardLayout.class);
    target.tvSendTxt = Utils.findRequiredViewAsType(source, R.id.tv_send_txt, "field 'tvSendTxt'", TextView.class);
    // The gift box field keeps its underscore name, and the message passed to the lookup uses it
    // as-is.
    view = Utils.findRequiredView(source, R.id.iv_gift_box, "field 'iv_gift_box' and method 'onViewClicked'");
    target.iv_gift_box = Utils.castView(view, R.id.iv_gift_box, "field 'iv_gift_box'", ImageView.class);
    ivGiftBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The large head image is a RoundedImageView; castView throws if the layout holds another
    // class under this id.
    view = Utils.findRequiredView(source, R.id.largeRivHead, "field 'LargeRivHead' and method 'onViewClicked'");
    target.LargeRivHead = Utils.castView(view, R.id.largeRivHead, "field 'LargeRivHead'", RoundedImageView.class);
    largeRivHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The name and diamond count text views are looked up only.
    target.LargeName = Utils.findRequiredViewAsType(source, R.id.largeName, "field 'LargeName'", TextView.class);
    target.LargeDiamondAmount = Utils.findRequiredViewAsType(source, R.id.tv_diamond_num, "field 'LargeDiamondAmount'", TextView.class);
    // The camera-change button calls switchCamera with no arguments.
    view = Utils.findRequiredView(source, R.id.iv_changes, "field 'ivChanges' and method 'switchCamera'");
    target.ivChanges = Utils.castView(view, R.id.iv_changes, "field 'ivChanges'", ImageView.class);
    ivChangesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchCamera();
      }
    });
    // Live id and the top-three list have no click handling.
    target.tvLiveID = Utils.findRequiredViewAsType(source, R.id.tv_live_id, "field 'tvLiveID'", TextView.class);
    target.rlTop3 = Utils.findRequiredViewAsType(source, R.id.rl_top3, "field 'rlTop3'", RecyclerView.class);
    // The watching-count text view is clickable and routes to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_watching, "field 'tvWatching' and method 'onViewClicked'");
    target.tvWatching = Utils.castView(view, R.id.tv_watching, "field 'tvWatching'", TextView.class);
    tvWatchingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Earned diamonds and the group live view are the last plain lookups.
    target.tvEarnedDiamonds = Utils.findRequiredViewAsType(source, R.id.tv_earned_diamonds, "field 'tvEarnedDiamonds'", TextView.class);
    target.groupLiveView = Utils.findRequiredViewAsType(source, R.id.group_live_view, "field 'groupLiveView'", GroupLiveView.class);
    // android_large_container is bound only for its click, with no fragment field, so
    // clickableView is the only handle unbind has on it.
    view = Utils.findRequiredView(source, R.id.android_large_container, "method 'onViewClicked'");
    clickableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * unbind nulls the fragment's fields first, then detaches the listeners through the views stored
   * here.
   */
  @Override
  public void unbind() {
    ChatGroupFragment target = this.target;
    // A second call finds target already null and throws instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before any other work means a second call fails fast even if this one stops
    // partway.
    this.target = null;

    // Nulling the fields lets the view tree be freed while the fragment lives on; any later use of
    // a field shows up as NullPointerException.
    target.titleBar = null;
    target.msglv = null;
    target.layout = null;
    target.etMsg = null;
    target.ivdiamonds = null;
    target.ivGift = null;
    target.ivadd = null;
    target.bottomLinear = null;
    target.ivVideo = null;
    target.LargeContainer = null;
    target.LargeConstrainLayout = null;
    target.LargeRv = null;
    target.ivEmoji = null;
    target.LargeBottomBar = null;
    target.rewardLayout = null;
    target.tvSendTxt = null;
    target.iv_gift_box = null;
    target.LargeRivHead = null;
    target.LargeName = null;
    target.LargeDiamondAmount = null;
    target.ivChanges = null;
    target.tvLiveID = null;
    target.rlTop3 = null;
    target.tvWatching = null;
    target.tvEarnedDiamonds = null;
    target.groupLiveView = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // holding the fragment.
    ivdiamondsView.setOnClickListener(null);
    ivdiamondsView = null;
    ivGiftView.setOnClickListener(null);
    ivGiftView = null;
    ivaddView.setOnClickListener(null);
    ivaddView = null;
    ivVideoView.setOnClickListener(null);
    ivVideoView = null;
    largeBottomBarView.setOnClickListener(null);
    largeBottomBarView = null;
    ivGiftBoxView.setOnClickListener(null);
    ivGiftBoxView = null;
    largeRivHeadView.setOnClickListener(null);
    largeRivHeadView = null;
    ivChangesView.setOnClickListener(null);
    ivChangesView = null;
    tvWatchingView.setOnClickListener(null);
    tvWatchingView = null;
    // The container bound only for clicks is detached last, like the other clickable views.
    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
