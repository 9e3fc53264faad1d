package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.module.message.bean.MessageListBean;
import com.zenrafen.live.cake.utils.DateUtils;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.Date;

/**
 * The inbox: one row per conversation (0), the say-hi (1), secret party (2) and private call (4)
 * folders, and groups (5, with a live mark). Each row shows its last message, time and unread
 * count. Taps and the delete menu belong to the list.
 */
public class MessageListAdapter extends BaseMultiItemQuickAdapter<MessageListBean, BaseViewHolder> {

    public MessageListAdapter(Context context) {
        super(null);
        addItemType(0, R.layout.item_message_list);
        addItemType(1, R.layout.item_message_list);
        addItemType(2, R.layout.item_message_list);
        addItemType(4, R.layout.item_message_list);
        addItemType(5, R.layout.item_message_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageListBean item) {
        ImageView avatar = holder.getView(R.id.iv_avatar);
        switch (item.getRelationType()) {
            case 1:
                holder.setText(R.id.tv_name, "Say Hi");
                GlideApp.with(mContext).load(R.drawable.ic_message).into(avatar);
                break;
            case 2:
                holder.setText(R.id.tv_name, "Secret Party");
                GlideApp.with(mContext).load(R.drawable.ic_live).into(avatar);
                break;
            case 4:
                holder.setText(R.id.tv_name, "Private Call");
                GlideApp.with(mContext).load(R.drawable.ic_call).into(avatar);
                break;
            case 5:
                holder.setText(R.id.tv_name, item.getGroupName());
                ParamUtil.loadImage(item.getGroupIcon(), mContext, avatar, R.drawable.ic_group);
                break;
            default:
                holder.setText(R.id.tv_name, item.getNickname());
                ParamUtil.loadAvatar(item.getAvatar(), mContext, avatar);
                break;
        }
        holder.getView(R.id.iv_live).setVisibility(item.getRelationType() == 5 && item.isLive() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_message, item.getMessage());
        holder.setText(R.id.tv_time, item.getDate() > 0 ? DateUtils.formatTimeOrDate(new Date(item.getDate())) : "");
        int badge = item.getBadageNum();
        holder.setText(R.id.tv_badge, badge > 99 ? "99+" : String.valueOf(badge));
        holder.getView(R.id.tv_badge).setVisibility(badge > 0 ? View.VISIBLE : View.GONE);
    }
}
