package com.zenrafen.live.cake.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.module.message.bean.MasterChatBean;
import com.zenrafen.live.cake.utils.ParamUtil;

/**
 * The moderator chat: received texts on the left, own texts on the right. New messages scroll the
 * bound list to the end.
 */
public class MasterChatAdapter extends BaseMultiItemQuickAdapter<MasterChatBean, BaseViewHolder> {
    private RecyclerView recyclerView;

    public MasterChatAdapter() {
        super(null);
        addItemType(MasterChatBean.MESSAGE_TYPE_RECV_TXT, R.layout.item_master_chat_left);
        addItemType(MasterChatBean.MESSAGE_TYPE_SENT_TXT, R.layout.item_master_chat_right);
        addItemType(MasterChatBean.MESSAGE_UNKNOW, R.layout.item_master_chat_left);
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(BaseViewHolder holder, MasterChatBean item) {
        ParamUtil.loadAvatar(item.getRongJsonBean().getAvatar(), mContext, (ImageView) holder.getView(R.id.civ_avatar));
        holder.setText(R.id.tv_content, item.getRongJsonBean().getMessage());
    }

    public void addMessage(MasterChatBean bean) {
        addData(bean);
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(getData().size() - 1);
        }
    }
}
