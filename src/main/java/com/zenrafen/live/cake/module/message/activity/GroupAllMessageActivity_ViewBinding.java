package com.zenrafen.live.cake.module.message.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.ui.switchbutton.FSwitchButton;

/**
 * Binds the group details screen's views and routes its nine clickable views to setOnclickTos.
 * unbind() clears them, and it may run only once.
 */
public class GroupAllMessageActivity_ViewBinding implements Unbinder {
  private GroupAllMessageActivity target;
  private View[] clickViews;

  public GroupAllMessageActivity_ViewBinding(final GroupAllMessageActivity target, View source) {
    this.target = target;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.smList = Utils.findRequiredViewAsType(source, R.id.smList, "field 'smList'", SwipeMenuRecyclerView.class);
    target.txt_member = Utils.findRequiredViewAsType(source, R.id.txt_member, "field 'txt_member'", TextView.class);
    target.txt_ranking = Utils.findRequiredViewAsType(source, R.id.txt_ranking, "field 'txt_ranking'", TextView.class);
    target.text_edt = Utils.findRequiredViewAsType(source, R.id.text_edt, "field 'text_edt'", ImageView.class);
    target.img_group_picture = Utils.findRequiredViewAsType(source, R.id.img_group_picture, "field 'img_group_picture'", RoundedImageView.class);
    target.imgEdt = Utils.findRequiredViewAsType(source, R.id.imgEdt, "field 'imgEdt'", ImageView.class);
    target.textGroupName = Utils.findRequiredViewAsType(source, R.id.textGroupName, "field 'textGroupName'", TextView.class);
    target.messageSwitch = Utils.findRequiredViewAsType(source, R.id.messageSwitch, "field 'messageSwitch'", FSwitchButton.class);
    target.groupTopSwitch = Utils.findRequiredViewAsType(source, R.id.groupTopSwitch, "field 'groupTopSwitch'", FSwitchButton.class);
    target.GroupCanliveLayout = Utils.findRequiredViewAsType(source, R.id.GroupCanliveLayout, "field 'GroupCanliveLayout'", RelativeLayout.class);
    target.GroupLiveSwitch = Utils.findRequiredViewAsType(source, R.id.GroupLiveSwitch, "field 'GroupLiveSwitch'", FSwitchButton.class);
    target.share_edt = Utils.findRequiredViewAsType(source, R.id.share_edt, "field 'share_edt'", RelativeLayout.class);
    target.add_people = Utils.findRequiredViewAsType(source, R.id.add_people, "field 'add_people'", TextView.class);
    target.textLeave = Utils.findRequiredViewAsType(source, R.id.textLeave, "field 'textLeave'", TextView.class);
    int[] ids = {R.id.add_people, R.id.img_group_picture, R.id.textLeave, R.id.share_edt, R.id.text_chat_img, R.id.imgEdt, R.id.textGroupName, R.id.text_edt, R.id.online_friend};
    clickViews = new View[ids.length];
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnclickTos(v);
      }
    };
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'setOnclickTos'");
      clickViews[i].setOnClickListener(listener);
    }
  }

  @Override
  public void unbind() {
    GroupAllMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.smList = null;
    target.txt_member = null;
    target.txt_ranking = null;
    target.text_edt = null;
    target.img_group_picture = null;
    target.imgEdt = null;
    target.textGroupName = null;
    target.messageSwitch = null;
    target.groupTopSwitch = null;
    target.GroupCanliveLayout = null;
    target.GroupLiveSwitch = null;
    target.share_edt = null;
    target.add_people = null;
    target.textLeave = null;

    for (View v : clickViews) {
      v.setOnClickListener(null);
    }
    clickViews = null;
  }
}
