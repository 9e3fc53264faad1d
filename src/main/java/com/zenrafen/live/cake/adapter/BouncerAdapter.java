package com.zenrafen.live.cake.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.BouncerBean;

/**
 * The host's bouncers, one username per row; the swipe menu of the list removes them.
 */
public class BouncerAdapter extends BaseQuickAdapter<BouncerBean, BaseViewHolder> {

    public BouncerAdapter(Context context) {
        super(R.layout.item_bouncer, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, BouncerBean item) {
        holder.setText(R.id.tv_username, item.getUsername());
    }
}
