/*
 * Looks up the activity's views by id, stores them in its fields and sends debounced clicks on the
 * gift button to showGifts; unbind clears them again.
 */
package com.zenrafen.live.cake.module.video.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.GiftView.RewardLayout;

public class ViewPageLayoutActivity_ViewBinding implements Unbinder {
    private ViewPageLayoutActivity target;

    private View ivGiftView;

    /**
     * Each required view is checked to exist and to have the expected type when the binding is
     * built.
     */
    public ViewPageLayoutActivity_ViewBinding(final ViewPageLayoutActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
        target.rewardLayout = Utils.findRequiredViewAsType(source, R.id.rewardLayout, "field 'rewardLayout'", RewardLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_gift, "field 'ivGift' and method 'showGifts'");
        target.ivGift = Utils.castView(view, R.id.iv_gift, "field 'ivGift'", ImageView.class);
        ivGiftView = view;
        // The debouncing listener ignores rapid repeat taps, so the dialog opens once per tap
        // burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showGifts();
            }
        });
    }

    @Override
    public void unbind() {
        ViewPageLayoutActivity target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;
        target.layout = null;
        target.rewardLayout = null;
        target.ivGift = null;
        // The click listener is removed before the view reference is dropped, so the view no
        // longer calls back into the activity.
        ivGiftView.setOnClickListener(null);
        ivGiftView = null;

    }
}
