/*
 * Binds the send-video screen's view fields to views found in a source view tree and routes the
 * back and send clicks to clickBack and SendVideoMsg. The constructor has to run before the
 * activity uses those fields. unbind clears every field and both click listeners, and it may run
 * only once for each binding.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.VideoPlayer;
import com.zenrafen.live.cake.ui.VideoSeekBar;

public class SendVideoActivity_ViewBinding implements Unbinder {
  private SendVideoActivity target;
  /**
   * Both click targets are held so unbind can remove their listeners after the target's fields are
   * cleared.
   */
  private View viewIvBack;
  private View viewTvSend;

  public SendVideoActivity_ViewBinding(final SendVideoActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method in the error raised when the id
    // is missing.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'clickBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'SendVideoMsg'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    viewTvSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SendVideoMsg();
      }
    });
    // These three views take no click handler, so they are only looked up and type-checked.
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", VideoPlayer.class);
    target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.video_seek_bar, "field 'videoSeekBar'", VideoSeekBar.class);
  }

  @Override
  public void unbind() {
    SendVideoActivity target = this.target;
    // A second unbind call fails here instead of touching a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSend = null;
    target.top = null;
    target.videoPlayer = null;
    target.videoSeekBar = null;

    // Removing the listeners stops clicks from reaching an activity that has already been unbound.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvSend.setOnClickListener(null);
    viewTvSend = null;
  }
}
