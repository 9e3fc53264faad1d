/*
 * Shows one thumbnail per VideoEditInfo in a RecyclerView. The adapter starts with no data. Each
 * holder fixes its image width to itemWidth when it is created, and convert loads the frame file
 * from path with Glide.
 */
package com.zenrafen.live.cake.module.video.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.GlideApp;

public class VideoEditAdapter extends BaseQuickAdapter<VideoEditInfo, VideoEditAdapter.EditViewHolder> {
    private int itemWidth;

    public VideoEditAdapter(Context context, int itemWidth) {
        super(R.layout.edit_thumb_list_item, null);
        this.itemWidth = itemWidth;
    }

    @Override
    protected void convert(EditViewHolder baseViewHolder, VideoEditInfo videoEditInfo) {
        loadThumbnail(baseViewHolder, videoEditInfo);
    }

    class EditViewHolder extends BaseViewHolder {
        ImageView thumbnail;

        EditViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            // The cast needs the thumbnail's layout params to be LinearLayout ones, so its parent
            // in edit_thumb_list_item must be a LinearLayout. Giving every item the same width
            // keeps the strip itemWidth times the item count long.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumbnail.getLayoutParams();
            layoutParams.width = itemWidth;
            thumbnail.setLayoutParams(layoutParams);
        }
    }

    protected void loadThumbnail(EditViewHolder holder, VideoEditInfo videoUrl) {
        ImageView image = holder.getView(R.id.thumbnail);
        GlideApp.with(image)
                .load(videoUrl.path)
                .into(image);
    }

}
