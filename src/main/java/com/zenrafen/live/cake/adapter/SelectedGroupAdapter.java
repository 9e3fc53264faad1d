package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.OnlineUser2Bean;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.List;

/**
 * The strip of users picked for a group: avatar and nickname. Taps go to the item click listener.
 */
public class SelectedGroupAdapter extends BaseQuickAdapter<OnlineUser2Bean, BaseViewHolder> {

    public SelectedGroupAdapter(Context context) {
        super(R.layout.item_selected_group, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, OnlineUser2Bean item) {
        ParamUtil.loadImage(item.getAvatar(), mContext, (ImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, item.getNickname());
    }

    /** The adapter's live list. */
    public List<OnlineUser2Bean> getSelectedList() {
        return mData;
    }

    public List<OnlineUser2Bean> getSelectedUsers() {
        return mData;
    }

    /** The picked usernames joined with commas, e.g. "ann,bob"; "" when none is picked. */
    public String getSelectedUsernames() {
        StringBuilder names = new StringBuilder();
        for (OnlineUser2Bean user : mData) {
            if (names.length() > 0) {
                names.append(",");
            }
            names.append(user.getUsername());
        }
        return names.toString();
    }

    /** Removes the first picked user with the same username. */
    public void removeItem(OnlineUser2Bean item) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getUsername().equals(item.getUsername())) {
                remove(i);
                return;
            }
        }
    }

    public void removeUser(OnlineUser2Bean item) {
        removeItem(item);
    }
}
