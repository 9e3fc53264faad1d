/*
 * ButterKnife binding for HotListActivity: assigns six views, including the SmartRefreshLayout
 * with id layout to the field ptrLayout, and routes back-icon clicks to onBackPressed through a
 * debounced listener. unbind nulls the views and detaches the listener, and throws if called a
 * second time.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;

public class HotListActivity_ViewBinding implements Unbinder {
    private HotListActivity target;
    private View backButton;

    public HotListActivity_ViewBinding(HotListActivity target, View source) {
        this.target = target;

        target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
        target.rbLast = Utils.findRequiredViewAsType(source, R.id.rb_last, "field 'rbLast'", RadioButton.class);
        target.rbAll = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'rbAll'", RadioButton.class);
        target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
        target.ptrLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'ptrLayout'", SmartRefreshLayout.class);
        // The "method 'onBackPressed'" text only names the binding in the error thrown when
        // iv_back is missing from the layout.
        backButton = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackPressed'");
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        HotListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.top = null;
        target.rbLast = null;
        target.rbAll = null;
        target.rg = null;
        target.lv = null;
        target.ptrLayout = null;

        // Removing the listener drops the icon's reference to the activity.
        backButton.setOnClickListener(null);
        backButton = null;
    }
}
