/*
 * Wires GroupVideoController's annotated fields and click handler to views found under a given
 * root view, and undoes that wiring in unbind. The constructor looks up each required view by id
 * and fails if one is missing or has the wrong type. unbind may be called only once.
 */
package com.zenrafen.live.cake.ui;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class GroupVideoController_ViewBinding implements Unbinder {
    private GroupVideoController target;

    /**
     * Views that carry listeners are kept so that unbind can remove those listeners.
     */
    private View ivStartView;
    private View rootView;

    public GroupVideoController_ViewBinding(GroupVideoController target, View view) {
        this.target = target;

        target.thumb = Utils.findRequiredViewAsType(view, R.id.thumb, "field 'thumb'", ImageView.class);
        View view1 = Utils.findRequiredView(view, R.id.iv_start, "field 'ivStart' and method 'onViewClicked'");
        target.ivStart = Utils.castView(view1, R.id.iv_start, "field 'ivStart'", ImageView.class);
        this.ivStartView = view1;
        // The start button and the root both send taps to the same onViewClicked, which tells them
        // apart by view id; the debouncing listener drops a tap that arrives too soon after
        // another.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvVideoDuration = Utils.findRequiredViewAsType(view, R.id.tv_video_duration, "field 'tvVideoDuration'", TextView.class);
        View view2 = Utils.findRequiredView(view, R.id.root, "field 'root' and method 'onViewClicked'");
        target.root = Utils.castView(view2, R.id.root, "field 'root'", ConstraintLayout.class);
        this.rootView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.progress = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progress'", ProgressBar.class);
    }


    @Override
    public void unbind() {
        GroupVideoController target = this.target;
        if (target != null) {
            this.target = null;
            target.thumb = null;
            target.ivStart = null;
            target.tvVideoDuration = null;
            target.root = null;
            target.progress = null;

            ivStartView.setOnClickListener(null);
            this.ivStartView = null;
            rootView.setOnClickListener(null);
            this.rootView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
