package com.zenrafen.live.cake.module.live.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.CircleProgress;
import com.zenrafen.live.cake.ui.GiftView.RewardLayout;
import com.zenrafen.live.cake.ui.rongmsg.RyChatListView;

/**
 * Binds the views and click handlers of LiveChatFragment; unbind must run at most once.
 */
public class LiveChatFragment_ViewBinding implements Unbinder {
  private LiveChatFragment target;

  private View ivShareView;
  private View tvSaySomethingView;
  private View ivHeartView;
  private View ivGiftView;

  public LiveChatFragment_ViewBinding(final LiveChatFragment target, View source) {
    this.target = target;

    View view;
    target.rcListView = Utils.findRequiredViewAsType(source, R.id.rc_list_view, "field 'rcListView'", RyChatListView.class);
    target.rewardLayout = Utils.findRequiredViewAsType(source, R.id.rewardLayout, "field 'rewardLayout'", RewardLayout.class);
    target.rootLinear = Utils.findRequiredViewAsType(source, R.id.root_linear, "field 'rootLinear'", LinearLayout.class);
    target.frameRec = Utils.findRequiredViewAsType(source, R.id.frameRec, "field 'frameRec'", FrameLayout.class);
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivshare' and method 'share'");
    target.ivshare = Utils.castView(view, R.id.iv_share, "field 'ivshare'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circular_progress, "field 'circleProgress'", CircleProgress.class);
    target.chatToolsContainer = Utils.findRequiredViewAsType(source, R.id.chat_tools_container, "field 'chatToolsContainer'", LinearLayout.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_say_something, "method 'saySomething'");
    tvSaySomethingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saySomething();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_heart, "method 'sendHeart'");
    ivHeartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendHeart();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gift, "method 'showGifts'");
    ivGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGifts();
      }
    });
  }

  @Override
  public void unbind() {
    LiveChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcListView = null;
    target.rewardLayout = null;
    target.rootLinear = null;
    target.frameRec = null;
    target.ivEmoji = null;
    target.ivshare = null;
    target.circleProgress = null;
    target.chatToolsContainer = null;
    target.bottomBar = null;

    ivShareView.setOnClickListener(null);
    ivShareView = null;
    tvSaySomethingView.setOnClickListener(null);
    tvSaySomethingView = null;
    ivHeartView.setOnClickListener(null);
    ivHeartView = null;
    ivGiftView.setOnClickListener(null);
    ivGiftView = null;
  }
}
