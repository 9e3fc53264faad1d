package com.zenrafen.live.cake.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.module.message.bean.LootBoxResultBean;

/**
 * Who opened a loot box and how many diamonds each got.
 */
public class OpenBoxGiftAdapter extends BaseQuickAdapter<LootBoxResultBean.UserListBean, BaseViewHolder> {

    public OpenBoxGiftAdapter(Context context) {
        super(R.layout.item_open_box_gift, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, LootBoxResultBean.UserListBean item) {
        holder.setText(R.id.tv_username, item.getUsername());
        holder.setText(R.id.tv_amount, String.valueOf(item.getAmount()));
    }
}
