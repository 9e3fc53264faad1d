/*
 * Binds RankingActivity's view fields to views looked up by id in a source view, and routes clicks
 * on the three category tabs and on the back view to setOnclickView. The constructor fills every
 * field; unbind reverses that by clearing the fields and the click listeners it attached, and may
 * run only once.
 */
package com.zenrafen.live.cake.module.live.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;

public class RankingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null here marks the bindings as already released.
   */
  private RankingActivity target;

  /**
   * Views kept only so unbind can remove the click listeners set in the constructor.
   */
  private View rbVideoView;

  private View rbStreamerView;

  private View rbGiverView;

  private View backView;

  public RankingActivity_ViewBinding(final RankingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the described field if the id
    // is absent from source or the view has another type, so a layout missing any of these ids
    // fails here rather than later.
    target.tx_line_giver = Utils.findRequiredViewAsType(source, R.id.tx_line_giver, "field \'tx_line_giver\'", TextView.class);
    target.tx_line_streamer = Utils.findRequiredViewAsType(source, R.id.tx_line_streamer, "field \'tx_line_streamer\'", TextView.class);
    target.tx_line_video = Utils.findRequiredViewAsType(source, R.id.tx_line_video, "field \'tx_line_video\'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field \'layout\'", SmartRefreshLayout.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field \'rl\'", RecyclerView.class);
    // Tabs that need both a field and a click handler are looked up once, cast into the field, and
    // given a listener; the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.rbStreamer, "field \'rbStreamer\' and method \'setOnclickView\'");
    target.rbStreamer = Utils.castView(view, R.id.rbStreamer, "field \'rbStreamer\'", TextView.class);
    rbStreamerView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself on the main
    // thread, so a double tap cannot run setOnclickView twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnclickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbGiver, "field \'rbGiver\' and method \'setOnclickView\'");
    target.rbGiver = Utils.castView(view, R.id.rbGiver, "field \'rbGiver\'", TextView.class);
    rbGiverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnclickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbVideo, "field \'rbVideo\' and method \'setOnclickView\'");
    target.rbVideo = Utils.castView(view, R.id.rbVideo, "field \'rbVideo\'", TextView.class);
    rbVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnclickView(v);
      }
    });
    target.rg_group = Utils.findRequiredViewAsType(source, R.id.rg_group, "field \'rg_group\'", RadioGroup.class);
    target.rb_hour = Utils.findRequiredViewAsType(source, R.id.rb_hour, "field \'rb_hour\'", RadioButton.class);
    target.day_hour = Utils.findRequiredViewAsType(source, R.id.day_hour, "field \'day_hour\'", RadioButton.class);
    target.rb_alltime = Utils.findRequiredViewAsType(source, R.id.rb_alltime, "field \'rb_alltime\'", RadioButton.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field \'llTop\'", LinearLayout.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field \'top\'", RelativeLayout.class);
    // back has no field in the activity; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.back, "method \'setOnclickView\'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnclickView(v);
      }
    });
  }

  @Override
  public void unbind() {
    RankingActivity target = this.target;
    // A second unbind throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tx_line_giver = null;
    target.tx_line_streamer = null;
    target.tx_line_video = null;
    target.layout = null;
    target.rl = null;
    target.rbStreamer = null;
    target.rbGiver = null;
    target.rbVideo = null;
    target.rg_group = null;
    target.rb_hour = null;
    target.day_hour = null;
    target.rb_alltime = null;
    target.llTop = null;
    target.top = null;

    // Detaching the listeners drops their references to the activity, held through target.
    rbStreamerView.setOnClickListener(null);
    rbStreamerView = null;
    rbGiverView.setOnClickListener(null);
    rbGiverView = null;
    rbVideoView.setOnClickListener(null);
    rbVideoView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
