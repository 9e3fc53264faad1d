package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.SimpleFriend;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.List;

/**
 * Followers to send a video to: avatar, nickname, diamonds they sent and a check mark. A tap
 * toggles the mark and reports it to the getListData callback.
 */
public class SelectFriendsAdapter extends BaseQuickAdapter<SimpleFriend, BaseViewHolder> {
    private Context context;
    private getListData listDataCallback;

    public SelectFriendsAdapter(Context context, String username) {
        super(R.layout.item_select_friends, null);
        this.context = context;
    }

    public void setListDataCallback(getListData listDataCallback) {
        this.listDataCallback = listDataCallback;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final SimpleFriend friend) {
        ParamUtil.loadImage(friend.getImage(), context, (ImageView) holder.getView(R.id.civ_avatar));
        holder.setText(R.id.tv_nickname, friend.getNickname());
        holder.setText(R.id.tv_sent_diamonds, String.format(context.getResources().getString(R.string.secret_sent_diamonds), friend.getDiamondsSent()));
        ((ImageView) holder.getView(R.id.iv_selected)).setImageResource(friend.isChecked() ? R.drawable.radio_select : R.drawable.radio_unselect);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(friend, !friend.isChecked());
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    private void setChecked(SimpleFriend friend, boolean checked) {
        friend.setChecked(checked);
        if (listDataCallback != null) {
            listDataCallback.onItemChecked(friend, checked);
        }
    }

    /** The adapter's live list. */
    public List<SimpleFriend> getFriends() {
        return mData;
    }

    /** Marks every row; the callback is not told, as select-all is sent as a flag. */
    public void selectAll(boolean isSelected) {
        for (SimpleFriend friend : mData) {
            friend.setChecked(isSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * Checked, marks exactly the top friends, those who sent diamonds; unchecked, clears every mark.
     * Each change is reported to the callback.
     */
    public void selectTop(boolean isSelected) {
        for (SimpleFriend friend : mData) {
            boolean checked = isSelected && friend.getDiamondsSent() > 0;
            if (friend.isChecked() != checked) {
                setChecked(friend, checked);
            }
        }
        notifyDataSetChanged();
    }

    public interface getListData {
        void onItemChecked(SimpleFriend friend, boolean isChecked);
    }
}
