package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.GroupUser;
import com.zenrafen.live.cake.utils.ParamUtil;

/**
 * Members of a group with avatar and nickname; the owner (type 1) carries an owner label. Taps and
 * the remove menu belong to the list.
 */
public class GroupAllMessageChangeAdapter extends BaseQuickAdapter<GroupUser, BaseViewHolder> {

    public GroupAllMessageChangeAdapter(Context context) {
        super(R.layout.item_group_member, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupUser user) {
        ParamUtil.loadImage(user.getAvatar(), mContext, (ImageView) holder.getView(R.id.civ_avatar));
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_owner, "Owner");
        holder.setVisible(R.id.tv_owner, user.getType() == 1);
    }
}
