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

public class StoryListActivity_ViewBinding implements Unbinder {
    private StoryListActivity target;

    /**
     * Clickable views are kept separately so unbind can detach their listeners after the target's
     * fields are cleared.
     */
    private View ivBackView;
    private View ivDeleteView;
    private View tvEditView;
    private View llImgTxView;

    public StoryListActivity_ViewBinding(final StoryListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the inflated layout. castView throws if
        // the view is not the declared type, so a layout mismatch fails at bind time.
        view = Utils.findRequiredView(source, 2131296734, "field 'ivBack' and method 'clickBack'");
        target.ivBack = Utils.castView(view, 2131296734, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a double tap runs clickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
        target.ivVideo = Utils.findRequiredViewAsType(source, 2131296818, "field 'ivVideo'", ImageView.class);
        target.gvStories = Utils.findRequiredViewAsType(source, 2131296622, "field 'gvStories'", GridView.class);
        target.layout = Utils.findRequiredViewAsType(source, 2131296842, "field 'layout'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, 2131297280, "field 'tvEdit' and method 'chooseEdit'");
        target.tvEdit = Utils.castView(view, 2131297280, "field 'tvEdit'", TextView.class);
        tvEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseEdit();
            }
        });
        target.linearChoosevideo = Utils.findRequiredViewAsType(source, 2131296863, "field 'linearChoosevideo'", LinearLayout.class);
        target.linear_whole = Utils.findRequiredViewAsType(source, 2131296872, "field 'linear_whole'", LinearLayout.class);
        view = Utils.findRequiredView(source, 2131296752, "field 'ivDelete' and method 'removeVideo'");
        target.ivDelete = Utils.castView(view, 2131296752, "field 'ivDelete'", ImageView.class);
        ivDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeVideo();
            }
        });
        target.ivVideoBig = Utils.findRequiredViewAsType(source, 2131296822, "field 'ivVideoBig'", ImageView.class);
        // ll_img_tx is both a field and the toVideo trigger. Disabling it in edit mode therefore
        // also blocks toVideo.
        view = Utils.findRequiredView(source, 2131296884, "field 'll_img_tx' and method 'toVideo'");
        target.ll_img_tx = Utils.castView(view, 2131296884, "field 'll_img_tx'", LinearLayout.class);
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
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so no callback may touch them once
        // unbind has run.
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
