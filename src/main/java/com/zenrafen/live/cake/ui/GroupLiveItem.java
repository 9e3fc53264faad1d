/*
 * A group-live list item holding a frame and a nickname label, inflated from one layout.
 * ButterKnife then binds both views.
 */
package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class GroupLiveItem extends FrameLayout {

  View rootView;

  @BindView(R.id.frame) FrameLayout frame;
  @BindView(R.id.tv_nickname) TextView tvNickname;

  public GroupLiveItem(Context context) {
    this(context, null);
  }

  public GroupLiveItem(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GroupLiveItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // With attachToRoot true, the layout becomes this view's child and the returned root is this
    // view itself.
    rootView = LayoutInflater.from(context).inflate(R.layout.layout_group_view_item, this, true);
    // Binding must follow inflation so frame and tvNickname can be found.
    ButterKnife.bind(this, rootView);
  }
}
