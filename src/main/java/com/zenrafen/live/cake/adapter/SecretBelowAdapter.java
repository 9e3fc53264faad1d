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
 * Users that can be picked for a secret party, each with a selection mark. A tap is handed to
 * ItemOnclick, which toggles the selection; the row is then redrawn.
 */
public class SecretBelowAdapter extends BaseQuickAdapter<OnlineUser2Bean, BaseViewHolder> {
    private Context context;
    private ItemOnclick itemOnclick;

    public SecretBelowAdapter(int layoutResId, Context context) {
        super(layoutResId, null);
        this.context = context;
    }

    public void setItemOnclick(ItemOnclick itemOnclick) {
        this.itemOnclick = itemOnclick;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final OnlineUser2Bean item) {
        ParamUtil.loadImage(item.getAvatar(), context, (ImageView) holder.getView(R.id.civ_avatar));
        holder.setText(R.id.tv_nickname, item.getNickname());
        ((ImageView) holder.getView(R.id.iv_selected)).setImageResource(item.isSelected() ? R.drawable.radio_select : R.drawable.radio_unselect);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemOnclick != null && position != -1) {
                    itemOnclick.onItemClick(position, item);
                    notifyItemChanged(position);
                }
            }
        });
    }

    public interface ItemOnclick {
        void onItemClick(int position, OnlineUser2Bean bean);
    }
}
