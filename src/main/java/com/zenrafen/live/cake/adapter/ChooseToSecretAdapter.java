/*
 * Shows friends with avatar, name and diamonds sent, plus a check icon for those marked chosen. A
 * tap toggles the friend's checked flag and reports it to the getListData listener, but only while
 * SelectFriendsActivity.checkAllFlag equals "1". selectAll sets every flag at once and redraws
 * without calling the listener.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.SimpleFriend;
import com.zenrafen.live.cake.module.live.activity.SelectFriendsActivity;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.List;

public class ChooseToSecretAdapter extends BaseQuickAdapter<SimpleFriend, BaseViewHolder> {
    private Context context;
    /**
     * Must be set before a row is tapped while toggling is enabled, since the click handler calls
     * it directly.
     */
    getListData listener;

    public void setListener(getListData listener) {
        this.listener = listener;
    }

    public ChooseToSecretAdapter(Context context) {
        super(R.layout.item_select_friends, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, SimpleFriend item) {
        bindItem(holder, item);

    }

    protected void bindItem(final BaseViewHolder holder, final SimpleFriend friend) {
        CircleImageView avatar = holder.getView(R.id.civ_avatar);
        TextView nickname = holder.getView(R.id.tv_nickname);
        TextView diamond = holder.getView(R.id.tv_sent_diamonds);
        final ImageView ivCheck = holder.getView(R.id.iv_selected);

        ParamUtil.loadImage(friend.getImage(), context, avatar);
        if (friend.isChecked()) {
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            ivCheck.setVisibility(View.GONE);
        }
        nickname.setText(friend.getNickname());
        // The sent count is placed into the secret_sent_diamonds format string from resources.
        diamond.setText(String.format(context.getResources().getString(R.string.secret_sent_diamonds), friend.getDiamondsSent()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other flag value the tap does nothing.
                if(SelectFriendsActivity.checkAllFlag.equals("1")){
                    if (friend.isChecked()) {
                        // The icon is changed in place rather than by rebinding, so only this row
                        // updates.
                        ivCheck.setVisibility(View.GONE);
                        friend.setChecked(false);
                        listener.onCheckChanged(friend, false);
                    } else {
                        ivCheck.setVisibility(View.VISIBLE);
                        friend.setChecked(true);
                        listener.onCheckChanged(friend, true);
                    }
                }
            }
        });

    }

    public interface getListData {
        void onCheckChanged(SimpleFriend simpleFriend, boolean isSelected);
    }

    public List<SimpleFriend> getData() {
        // Returns the adapter's own list, so callers see and change the live items.
        return mData;
    }

    public void selectAll(boolean isSelected) {
        for (int i = 0; i < mData.size(); i++) {
            SimpleFriend contactBean = mData.get(i);
            if (isSelected) {
                contactBean.setChecked(true);
            } else {
                contactBean.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

}
