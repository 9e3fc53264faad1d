/*
 * Binds a grid of shared images and story videos with lock and blur overlays. Each bind first
 * hides the cover, video-type, time and lock views, so a recycled row starts clean. It then loads
 * the picture with Glide and turns overlays back on from the row's type, charge, buy and owner
 * fields.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.module.message.bean.GroupVideoImgBean;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.Utils;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GroupVideoImgAdapter extends BaseQuickAdapter {
    Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be GroupVideoImgBean.ListBean, or this cast throws.
        GroupVideoImgBean.ListBean bean = (GroupVideoImgBean.ListBean) item;
        bindItem(helper, bean);
    }

    public GroupVideoImgAdapter(Context context) {
        super(R.layout.item_share_video_img, null);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder holder, GroupVideoImgBean.ListBean data) {
        ImageView imageView = holder.getView(R.id.sg_background);

        ImageView layout = holder.getView(R.id.sg_lock_covered);

        ImageView video_type = holder.getView(R.id.sg_video_type);

        ImageView lock_img = holder.getView(R.id.sg_lock_img);

        TextView timeTv = holder.getView(R.id.tv_time);

        layout.setVisibility(View.GONE);
        video_type.setVisibility(View.GONE);
        timeTv.setVisibility(View.GONE);
        lock_img.setVisibility(View.GONE);


        // Type 3 loads the item's own URL. Every other type loads a cover URL built from the story
        // id and is always blurred.
        if (data.getType() == 3) {
            // lock_img starts hidden for every type; for other types it is set by the checks
            // further down.
            lock_img.setVisibility(View.GONE);


            // Paid content not bought by someone else is shown blurred and locked
            if (data.getCharge() != 0 && data.getBuy() == 0 && !data.getUsername().equals(LocalUserInfo.getUserInfo().getUsername())) {
                GlideApp.with(context)
                        .load(data.getUrl())
                        .placeholder(R.drawable.ic_circle_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new BlurTransformation(25))
                        .into(imageView);

                lock_img.setImageResource(R.drawable.ic_threetype_look_up);
                lock_img.setVisibility(View.VISIBLE);


            } else {
                GlideApp.with(context)
                        .load(data.getUrl())
                        .placeholder(R.drawable.ic_circle_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }


        } else {
            // The cover address comes from Utils.getStoryCoverUrl using only the story id.
            String url = Utils.getStoryCoverUrl(data.getStoryId());
            GlideApp.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_circle_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BlurTransformation(25))
                    .into(imageView);
        }


        // The scale type is set after the load call and applies to whatever the view ends up
        // showing.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        // Overlays apply only to types other than 3, tested in this order: bought, own item,
        // unbought with charge 1, then charge 0. For example, an unbought item of another user
        // with charge 1 reaches the third test and shows the look-lock icon. A charge other than 0
        // or 1 on such an item matches no test and leaves every overlay hidden.
        if (data.getType() != 3 && data.getBuy() != 0) {
            lock_img.setImageResource(R.drawable.ic_lock_cover);
            lock_img.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            timeTv.setVisibility(View.VISIBLE);

        } else if (data.getType() != 3 && data.getUsername().equals(LocalUserInfo.getUserInfo().getUsername())) {
            lock_img.setImageResource(R.drawable.ic_lock_cover);
            lock_img.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            timeTv.setVisibility(View.VISIBLE);
        } else if (data.getType() != 3 && data.getBuy() == 0 && data.getCharge() == 1) {
            lock_img.setImageResource(R.drawable.ic_threetype_look_lock);
            lock_img.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            timeTv.setVisibility(View.VISIBLE);
        } else if (data.getType() != 3 && data.getCharge() == 0) {
            lock_img.setImageResource(R.drawable.ic_lock_cover);
            lock_img.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            timeTv.setVisibility(View.VISIBLE);

        }


        // Only type 2 shows the video marker, on top of any overlay set above.
        if (data.getType() == 2) {
            video_type.setVisibility(View.VISIBLE);

        }

        // The time is multiplied by 1000 before formatting, so 65 is passed as 65000. The text is
        // set even when timeTv stays hidden.
        timeTv.setText(Utils.formatTime(data.getTime()*1000) + "");


    }
}
