/*
 * Connects VideoPrepareActivity's four view fields to views found by id in the source view, and
 * routes clicks on the video, retake and save views to show, reTake and save. unbind nulls the
 * fields, removes the three listeners, and throws if it is called twice.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.ui.FullVideoView;
import com.zenrafen.live.cake.R;

public class VideoPrepareActivity_ViewBinding implements Unbinder {
    private VideoPrepareActivity target;

    /**
     * These views are kept only so that unbind can detach their click listeners.
     */
    private View videoView;
    private View itemReTakeView;
    private View itemSaveView;

    public VideoPrepareActivity_ViewBinding(final VideoPrepareActivity target, View source) {
        this.target = target;

        View view;
        // A tap on the video runs show, which makes the bottom bar visible.
        view = Utils.findRequiredView(source, R.id.video, "field 'video' and method 'show'");
        target.video = Utils.castView(view, R.id.video, "field 'video'", FullVideoView.class);
        videoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.show();
            }
        });
        // The bottom bar is found as a plain View with no cast, and it has no click handler.
        target.view = Utils.findRequiredView(source, R.id.bottom, "field 'view'");
        view = Utils.findRequiredView(source, R.id.item_retake, "field 'itemReTake' and method 'reTake'");
        target.itemReTake = Utils.castView(view, R.id.item_retake, "field 'itemReTake'", LinearLayout.class);
        itemReTakeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reTake();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_save, "field 'itemSave' and method 'save'");
        target.itemSave = Utils.castView(view, R.id.item_save, "field 'itemSave'", LinearLayout.class);
        itemSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });
    }

    @Override
    public void unbind() {
        VideoPrepareActivity target = this.target;
        // A second unbind fails here, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.video = null;
        target.view = null;
        target.itemReTake = null;
        target.itemSave = null;

        // Detaching the listeners prevents late clicks from reaching the activity after its
        // bindings are gone.
        videoView.setOnClickListener(null);
        videoView = null;
        itemReTakeView.setOnClickListener(null);
        itemReTakeView = null;
        itemSaveView.setOnClickListener(null);
        itemSaveView = null;
    }
}
