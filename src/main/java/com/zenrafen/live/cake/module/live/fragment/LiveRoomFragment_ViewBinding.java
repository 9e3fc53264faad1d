package com.zenrafen.live.cake.module.live.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.CircleImageView;

/**
 * Binds the views and click handlers of LiveRoomFragment; unbind must run at most once.
 */
public class LiveRoomFragment_ViewBinding implements Unbinder {
  private LiveRoomFragment target;

  private View tvWatchingView;
  private View tvFlagView;
  private View ivChangeView;
  private View ivCloseView;
  private View civHeadBigView;
  private View txSecretView;
  private View ivPhoneView;
  private View ivKickView;
  private View ivHideChatView;
  private View tvFollowView;

  public LiveRoomFragment_ViewBinding(final LiveRoomFragment target, View source) {
    this.target = target;

    View view;
    target.surfaceContainerBig = Utils.findRequiredViewAsType(source, R.id.surface_container_big, "field 'surfaceContainerBig'", FrameLayout.class);
    target.surfaceContainerSmall = Utils.findRequiredViewAsType(source, R.id.surface_container_small, "field 'surfaceContainerSmall'", FrameLayout.class);
    target.tvWaiting = Utils.findRequiredViewAsType(source, R.id.tv_waiting, "field 'tvWaiting'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_watching, "field 'tvWatching' and method 'watchers'");
    target.tvWatching = Utils.castView(view, R.id.tv_watching, "field 'tvWatching'", TextView.class);
    tvWatchingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.watchers();
      }
    });
    target.tvEarnedDiamonds = Utils.findRequiredViewAsType(source, R.id.tv_earnedDiamonds, "field 'tvEarnedDiamonds'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_flag, "field 'tvFlag' and method 'flag'");
    target.tvFlag = Utils.castView(view, R.id.tv_flag, "field 'tvFlag'", TextView.class);
    tvFlagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flag();
      }
    });
    target.tvNickNameSmall = Utils.findRequiredViewAsType(source, R.id.tv_nickName_small, "field 'tvNickNameSmall'", TextView.class);
    target.tvDiamondsSmall = Utils.findRequiredViewAsType(source, R.id.tv_diamonds_small, "field 'tvDiamondsSmall'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_change, "field 'ivChange' and method 'switchCamera'");
    target.ivChange = Utils.castView(view, R.id.iv_change, "field 'ivChange'", ImageView.class);
    ivChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchCamera();
      }
    });
    target.smallContainer = Utils.findRequiredViewAsType(source, R.id.small_container, "field 'smallContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'back'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.rel_top = Utils.findRequiredViewAsType(source, R.id.rel_top, "field 'rel_top'", RelativeLayout.class);
    target.tvPrivate = Utils.findRequiredViewAsType(source, R.id.tv_private, "field 'tvPrivate'", TextView.class);
    target.bigInfo = Utils.findRequiredViewAsType(source, R.id.big_info, "field 'bigInfo'", LinearLayout.class);
    target.linear_sum = Utils.findRequiredViewAsType(source, R.id.linear_sum, "field 'linear_sum'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.civ_head_big, "field 'civHeadBig' and method 'showUserProfile'");
    target.civHeadBig = Utils.castView(view, R.id.civ_head_big, "field 'civHeadBig'", CircleImageView.class);
    civHeadBigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserProfile();
      }
    });
    target.tvNickNameBig = Utils.findRequiredViewAsType(source, R.id.tv_nickName_big, "field 'tvNickNameBig'", TextView.class);
    target.tvDiamondsBig = Utils.findRequiredViewAsType(source, R.id.tv_diamonds_big, "field 'tvDiamondsBig'", TextView.class);
    target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_mute, "field 'ivMute'", ImageView.class);
    target.rlTop3 = Utils.findRequiredViewAsType(source, R.id.rl_top3, "field 'rlTop3'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tx_secret, "field 'txScret' and method 'toScretParty'");
    target.txScret = Utils.castView(view, R.id.tx_secret, "field 'txScret'", TextView.class);
    txSecretView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toScretParty();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_phone, "field 'ivPhone' and method 'watchersInvite'");
    target.ivPhone = Utils.castView(view, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    ivPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.watchersInvite();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_kick, "field 'ivKick' and method 'kickWatcher'");
    target.ivKick = Utils.castView(view, R.id.iv_kick, "field 'ivKick'", ImageView.class);
    ivKickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.kickWatcher();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_hideChat, "field 'ivHideChat' and method 'HideChat'");
    target.ivHideChat = Utils.castView(view, R.id.iv_hideChat, "field 'ivHideChat'", ImageView.class);
    ivHideChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.HideChat();
      }
    });
    target.tvID = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvID'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tvFollow' and method 'follow'");
    target.tvFollow = Utils.castView(view, R.id.tv_follow, "field 'tvFollow'", View.class);
    tvFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.follow(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LiveRoomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceContainerBig = null;
    target.surfaceContainerSmall = null;
    target.tvWaiting = null;
    target.tvWatching = null;
    target.tvEarnedDiamonds = null;
    target.tvFlag = null;
    target.tvNickNameSmall = null;
    target.tvDiamondsSmall = null;
    target.ivChange = null;
    target.smallContainer = null;
    target.ivClose = null;
    target.rel_top = null;
    target.tvPrivate = null;
    target.bigInfo = null;
    target.linear_sum = null;
    target.civHeadBig = null;
    target.tvNickNameBig = null;
    target.tvDiamondsBig = null;
    target.ivMute = null;
    target.rlTop3 = null;
    target.txScret = null;
    target.ivPhone = null;
    target.ivKick = null;
    target.ivHideChat = null;
    target.tvID = null;
    target.tvFollow = null;

    tvWatchingView.setOnClickListener(null);
    tvWatchingView = null;
    tvFlagView.setOnClickListener(null);
    tvFlagView = null;
    ivChangeView.setOnClickListener(null);
    ivChangeView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    civHeadBigView.setOnClickListener(null);
    civHeadBigView = null;
    txSecretView.setOnClickListener(null);
    txSecretView = null;
    ivPhoneView.setOnClickListener(null);
    ivPhoneView = null;
    ivKickView.setOnClickListener(null);
    ivKickView = null;
    ivHideChatView.setOnClickListener(null);
    ivHideChatView = null;
    tvFollowView.setOnClickListener(null);
    tvFollowView = null;
  }
}
