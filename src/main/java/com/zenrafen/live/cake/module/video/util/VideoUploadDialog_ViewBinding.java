/*
 * Connects the progress view from a VideoUploadDialog's inflated layout to its progress field, and
 * clears that field again on unbind. ButterKnife.bind in the dialog's constructor finds this class
 * by its _ViewBinding name suffix.
 */
package com.zenrafen.live.cake.module.video.util;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.FanProgress;

public class VideoUploadDialog_ViewBinding implements Unbinder {
    private VideoUploadDialog target;

    public VideoUploadDialog_ViewBinding(VideoUploadDialog target, View source) {
        this.target = target;

        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", FanProgress.class);
    }

    @Override
    public void unbind() {
        VideoUploadDialog target = this.target;
        // A second unbind throws, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progress = null;
    }
}
