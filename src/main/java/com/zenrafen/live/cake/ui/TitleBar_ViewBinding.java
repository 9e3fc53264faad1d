/*
 * Connects TitleBar's annotated fields to views in the inflated layout and clears them on unbind.
 * ButterKnife.bind locates this class by name for TitleBar.
 */
package com.zenrafen.live.cake.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class TitleBar_ViewBinding implements Unbinder {
    private TitleBar target;

    public TitleBar_ViewBinding(TitleBar target, View view) {
        this.target = target;
        // findRequiredViewAsType throws if an id is missing from the layout or has the wrong type,
        // so the layout must contain all five ids. The divider is not bound here.
        target.tvLeft =  Utils.findRequiredViewAsType(view, com.zenrafen.live.cake.R.id.tv_left, "field 'tvLeft'", TextView.class);
        target.tvTitle =  Utils.findRequiredViewAsType(view, com.zenrafen.live.cake.R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.imgTitle =  Utils.findRequiredViewAsType(view, com.zenrafen.live.cake.R.id.img_title, "field 'imgTitle'", ImageView.class);
        target.tvRight =  Utils.findRequiredViewAsType(view, com.zenrafen.live.cake.R.id.tv_right, "field 'tvRight'", TextView.class);
        target.top =  Utils.findRequiredViewAsType(view, R.id.top, "field 'top'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TitleBar target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLeft = null;
        target.tvTitle = null;
        target.imgTitle = null;
        target.tvRight = null;
        target.top = null;
    }
}
