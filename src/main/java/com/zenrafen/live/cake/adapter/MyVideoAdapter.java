package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.module.message.bean.MyVideoBean;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;

/**
 * The user's own videos as covers in a grid. A tap on a cover goes to the child click listener.
 */
public class MyVideoAdapter extends BaseQuickAdapter<MyVideoBean, BaseViewHolder> {

    public MyVideoAdapter(Context context) {
        super(R.layout.item_my_video, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyVideoBean item) {
        // The cover is the bean's image, else the picture stored beside the video.
        String cover = !TextUtils.isEmpty(item.getImage()) ? Utils.buildImageUrl(item.getImage()) : Utils.getThumbUrl(item.getStory());
        ParamUtil.loadImage(cover, mContext, (ImageView) holder.getView(R.id.iv_cover));
        holder.addOnClickListener(R.id.iv_cover);
    }
}
