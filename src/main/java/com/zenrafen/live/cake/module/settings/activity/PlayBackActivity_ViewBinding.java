package com.zenrafen.live.cake.module.settings.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

/**
 * Fills the heart view of PlayBackActivity from the source view, and clears it again in unbind.
 */
public class PlayBackActivity_ViewBinding implements Unbinder {
  private PlayBackActivity target;

  public PlayBackActivity_ViewBinding(PlayBackActivity target, View source) {
    this.target = target;

    target.ivRedHeart = Utils.findRequiredViewAsType(source, R.id.ivRedHeart, "field 'ivRedHeart'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlayBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRedHeart = null;
  }
}
