/*
 * Shows promoted stories as rows with the poster's nickname, a formatted post time and an image
 * taken from the story payload.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.model.bean.PromotedListBean;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;

public class PromoteAdapter extends CommonAdapter<PromotedListBean> {
    public PromoteAdapter(Context context) {
        super(context, null, R.layout.item_upate);
    }


    @Override
    public void convert(ViewHolder holder, PromotedListBean entity) {
        //user_avator
        RoundedImageView ivAvatar = holder.getView(R.id.user_avator);
        //item_tv_createat 更新时间
        TextView tvCreateAt = holder.getView(R.id.item_tv_createat);
        //tv_promote_username 使用者昵称
        TextView tvUserName = holder.getView(R.id.tv_promote_username);
        tvUserName.setText(entity.getNickname());
        // The time is stored in seconds and scaled to milliseconds before formatting.
        tvCreateAt.setText(Utils.formatTime(entity.getTime() * 1000));
        // The raw story field is parsed first, and the image URL is then pulled from the parsed
        // result. Both steps are needed to get an avatar image.
        String story = Utils.parseStory(entity.getStory());
        ParamUtil.loadImage(Utils.getImageUrl(story), mContext, ivAvatar, -1);

    }




}
