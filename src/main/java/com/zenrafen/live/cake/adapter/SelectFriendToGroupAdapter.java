package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.OnlineUser2Bean;
import com.zenrafen.live.cake.utils.ParamUtil;

/**
 * Friends that can be added to a group: avatar, nickname, a diamond count and a check mark when
 * picked. The total tab shows the diamonds they gifted, the recent tab those sent to me. Taps go
 * to the item click listener.
 */
public class SelectFriendToGroupAdapter extends BaseQuickAdapter<OnlineUser2Bean, BaseViewHolder> {
    private boolean totalMode = true;

    public SelectFriendToGroupAdapter(Context context) {
        super(R.layout.item_select_friend_to_group, null);
    }

    public void setTotalMode() {
        totalMode = true;
    }

    public void setRecentMode() {
        totalMode = false;
    }

    @Override
    protected void convert(BaseViewHolder holder, OnlineUser2Bean item) {
        ParamUtil.loadImage(item.getAvatar(), mContext, (ImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, item.getNickname());
        holder.setText(R.id.tv_diamond, totalMode ? "Gifted " + item.getSent() : "To me " + item.getTo_me());
        holder.getView(R.id.iv_check).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }
}
