/*
 * Connects the views of SelectChatGroupTwoActivity's layout to its fields and its click handler,
 * and later undoes that link. The constructor finds each view by resource id in source, casts it
 * and stores it on the target. The rounded image and txt_choice_img both forward clicks to
 * setMyOnclicks, so that method has to tell them apart by view id. Those two views are also kept
 * here so unbind can detach their listeners after it nulls the target's fields.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

public class SelectChatGroupTwoActivity_ViewBinding implements Unbinder {
  private SelectChatGroupTwoActivity target;

  /**
   * Held only so unbind can remove the click listener; the target's own field is nulled
   * separately.
   */
  private View viewRoundedImage;

  private View viewChoiceImg;

  public SelectChatGroupTwoActivity_ViewBinding(final SelectChatGroupTwoActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // absent from source or the view has another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.rounded_image_view, "field 'roundedImageView' and method 'setMyOnclicks'");
    target.roundedImageView = Utils.castView(view, R.id.rounded_image_view, "field 'roundedImageView'", RoundedImageView.class);
    viewRoundedImage = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // quick double tap reaches setMyOnclicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setMyOnclicks(v);
      }
    });
    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_choice_img, "field 'txt_choice_img' and method 'setMyOnclicks'");
    target.txt_choice_img = Utils.castView(view, R.id.txt_choice_img, "field 'txt_choice_img'", TextView.class);
    viewChoiceImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setMyOnclicks(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectChatGroupTwoActivity target = this.target;
    // A second unbind throws instead of running twice; the target is cleared before the fields so
    // the check holds on the next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.roundedImageView = null;
    target.etGroupName = null;
    target.txt_choice_img = null;
    target.recyclerView = null;

    viewRoundedImage.setOnClickListener(null);
    viewRoundedImage = null;
    viewChoiceImg.setOnClickListener(null);
    viewChoiceImg = null;
  }
}
