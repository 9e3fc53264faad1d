/*
 * Fills VideoSeekBar's fields from the inflated layout and clears them on unbind, following the
 * same pattern as TitleBar's binding.
 */
package com.zenrafen.live.cake.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VideoSeekBar_ViewBinding implements Unbinder {
    private VideoSeekBar target;

    public VideoSeekBar_ViewBinding(VideoSeekBar target, View view) {
        this.target = target;
        target.tvStartTime =  Utils.findRequiredViewAsType(view, com.zenrafen.live.cake.R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        // The seek_bar view must be a TouchSeekBar, or the lookup throws instead of assigning.
        target.seekBar = Utils.findRequiredViewAsType(view, com.zenrafen.live.cake.R.id.seek_bar, "field 'seekBar'", TouchSeekBar.class);
        target.tvEndTime =  Utils.findRequiredViewAsType(view, com.zenrafen.live.cake.R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoSeekBar target = this.target;
        // Unbinding twice throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStartTime = null;
        target.seekBar = null;
        target.tvEndTime = null;
    }
}
