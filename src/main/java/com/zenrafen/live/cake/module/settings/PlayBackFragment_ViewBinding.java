/*
 * Binds PlayBackFragment's views in ButterKnife's generated style. The constructor looks up twelve
 * required views from the inflated layout, casts them where the field type needs it and stores
 * them in the fragment. It wires the avatar, the hide-chat icon and the close button to
 * showUserProfile, HideChat and back through debouncing listeners, which drop rapid repeat taps.
 * Those three views are also kept here so unbind can detach their listeners. unbind may run only
 * once; it nulls every bound field in the fragment.
 */
package com.zenrafen.live.cake.module.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.CircleImageView;

public class PlayBackFragment_ViewBinding implements Unbinder {
  private PlayBackFragment target;

  private View headView;

  private View hideChatView;

  private View closeView;

  public PlayBackFragment_ViewBinding(final PlayBackFragment target, View source) {
    this.target = target;

    View view;
    // civ_head_big is both a field and a click target, so it is looked up once, then cast and kept
    // for unbinding.
    view = Utils.findRequiredView(source, R.id.civ_head_big, "field 'civHeadBig' and method 'showUserProfile'");
    target.civHeadBig = Utils.castView(view, R.id.civ_head_big, "field 'civHeadBig'", CircleImageView.class);
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showUserProfile();
      }
    });
    target.tvNickNameBig = Utils.findRequiredViewAsType(source, R.id.tv_nickName_big, "field 'tvNickNameBig'", TextView.class);
    target.tvDiamondsBig = Utils.findRequiredViewAsType(source, R.id.tv_diamonds_big, "field 'tvDiamondsBig'", TextView.class);
    target.bigInfo = Utils.findRequiredViewAsType(source, R.id.big_info, "field 'bigInfo'", LinearLayout.class);
    // tvFollow is stored as a plain View, so no cast is needed.
    target.tvFollow = Utils.findRequiredView(source, R.id.tv_follow, "field 'tvFollow'");
    target.tvEarnedDiamonds = Utils.findRequiredViewAsType(source, R.id.tv_earned_diamonds, "field 'tvEarnedDiamonds'", TextView.class);
    target.linear_sum = Utils.findRequiredViewAsType(source, R.id.linear_sum, "field 'linear_sum'", LinearLayout.class);
    // The ivMute field is bound from the R.id.tv_mute view.
    target.ivMute = Utils.findRequiredViewAsType(source, R.id.tv_mute, "field 'ivMute'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_hideChat, "field 'ivHideChat' and method 'HideChat'");
    target.ivHideChat = Utils.castView(view, R.id.iv_hideChat, "field 'ivHideChat'", ImageView.class);
    hideChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.HideChat();
      }
    });
    target.rlTop3 = Utils.findRequiredViewAsType(source, R.id.rl_top3, "field 'rlTop3'", RecyclerView.class);
    target.diamond_sum = Utils.findRequiredViewAsType(source, R.id.diamond_sum, "field 'diamond_sum'", TextView.class);
    target.pp_ijkplayer = Utils.findRequiredViewAsType(source, R.id.pp_ijkplayer, "field 'pp_ijkplayer'", IjkVideoView.class);
    // iv_close has no field in the fragment; only its click to back is bound.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'back'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    PlayBackFragment target = this.target;
    // The first call nulls target, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civHeadBig = null;
    target.tvNickNameBig = null;
    target.tvDiamondsBig = null;
    target.bigInfo = null;
    target.tvFollow = null;
    target.tvEarnedDiamonds = null;
    target.linear_sum = null;
    target.ivMute = null;
    target.ivHideChat = null;
    target.rlTop3 = null;
    target.diamond_sum = null;
    target.pp_ijkplayer = null;

    // The listeners are removed through the kept views, because the fragment fields for them are
    // already null or absent.
    headView.setOnClickListener(null);
    headView = null;
    hideChatView.setOnClickListener(null);
    hideChatView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
