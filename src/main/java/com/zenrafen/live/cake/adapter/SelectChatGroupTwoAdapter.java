package com.zenrafen.live.cake.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.OnlineUser2Bean;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.List;

/**
 * The members of a group being created: avatar and nickname.
 */
public class SelectChatGroupTwoAdapter extends BaseQuickAdapter<OnlineUser2Bean, BaseViewHolder> {

    public SelectChatGroupTwoAdapter(int layoutResId, List<OnlineUser2Bean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OnlineUser2Bean item) {
        ParamUtil.loadImage(item.getAvatar(), mContext, (ImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, item.getNickname());
    }
}
