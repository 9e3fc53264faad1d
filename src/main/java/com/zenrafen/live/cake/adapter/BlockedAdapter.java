package com.zenrafen.live.cake.adapter;

import android.content.Context;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.model.bean.BlockedBean;

/**
 * Blocked users, one nickname per row; the swipe menu of the list unblocks them.
 */
public class BlockedAdapter extends CommonAdapter<BlockedBean> {

    public BlockedAdapter(Context context) {
        super(context, null, R.layout.item_blocked);
    }

    @Override
    public void convert(ViewHolder holder, BlockedBean bean) {
        holder.setText(R.id.tv_nickname, bean.getNickname());
    }
}
