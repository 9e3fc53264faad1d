/*
 * Connects StoryListActivity's annotated view fields to views looked up by id in the source view,
 * and routes clicks on four of them to clickBack, chooseEdit, removeVideo and toVideo. The
 * constructor must run before the activity touches any of those fields. unbind reverses it: it
 * nulls the fields, detaches the listeners, and allows only one call.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;

public class StoryListActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind call can be detected.
     */
    private StoryListActivity target;

    /**
     * These four views are kept only so that unbind can remove their click listeners.
     */
    private View ivBackView;
    private View ivDeleteView;
    private View tvEditView;
    private View llImgTxView;

    public StoryListActivity_ViewBinding(final StoryListActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used in the exception message if the id is missing from the
        // layout or has the wrong type.
        view = Utils.findRequiredView(source, R.id.back_click, "field 'ivBack' and method 'clickBack'");
        target.ivBack = Utils.castView(view, R.id.back_click, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first one has
        // finished posting, so a double tap does not run clickBack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
        // Views with no click handler are looked up and cast in a single call.
        target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
        target.gvStories = Utils.findRequiredViewAsType(source, R.id.gv_stories, "field 'gvStories'", GridView.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
        // The same view becomes the tvEdit field and the trigger for chooseEdit, which switches
        // edit mode.
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'chooseEdit'");
        target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        tvEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseEdit();
            }
        });
        target.linearChoosevideo = Utils.findRequiredViewAsType(source, R.id.linear_choose_video, "field 'linearChoosevideo'", LinearLayout.class);
        target.linear_whole = Utils.findRequiredViewAsType(source, R.id.linear_whole, "field 'linear_whole'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'removeVideo'");
        target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        ivDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeVideo();
            }
        });
        target.ivVideoBig = Utils.findRequiredViewAsType(source, R.id.iv_video_big, "field 'ivVideoBig'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_img_tx, "field 'll_img_tx' and method 'toVideo'");
        target.ll_img_tx = Utils.castView(view, R.id.ll_img_tx, "field 'll_img_tx'", LinearLayout.class);
        llImgTxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toVideo();
            }
        });
    }

    @Override
    public void unbind() {
        StoryListActivity target = this.target;
        // A second unbind fails here, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.ivVideo = null;
        target.gvStories = null;
        target.layout = null;
        target.tvEdit = null;
        target.linearChoosevideo = null;
        target.linear_whole = null;
        target.ivDelete = null;
        target.ivVideoBig = null;
        target.ll_img_tx = null;

        // Removing the listeners stops a late click from calling into a finished activity through
        // the now-null target.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvEditView.setOnClickListener(null);
        tvEditView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
        llImgTxView.setOnClickListener(null);
        llImgTxView = null;
    }
}
