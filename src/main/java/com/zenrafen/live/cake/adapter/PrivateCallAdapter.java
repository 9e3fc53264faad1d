/*
 * Shows missed private-call messages as rows with avatar, nickname, text and date. Tapping an
 * avatar hands the username to the owning `CommonView`, and `removeItem` deletes a row by index.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.utils.DateUtils;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.view.CommonView;

import java.util.Date;

public class PrivateCallAdapter extends CommonAdapter<MessageGreen> {
    public final Object lock = new Object();
    CommonView commonView;
    int position = 0;

    public PrivateCallAdapter(Context c, CommonView view) {
        super(c, null, R.layout.item_miss_call);
        this.commonView = view;
    }

    @Override
    public void convert(ViewHolder holder, final MessageGreen msg) {
        // A null message leaves the recycled row's views unchanged.
        if (msg != null) {
            RoundedImageView rv = holder.getView(R.id.iv_avator_private_call);
            TextView tvBadge = holder.getView(R.id.tv_badge_private_call);
            ParamUtil.loadImage(msg.getAvatar(), mContext, rv, -1);
            // The unread badge is hidden for every row in this list.
            tvBadge.setVisibility(View.GONE);
            holder.setText(R.id.item_tv_username, msg.getNickname());
            holder.setText(R.id.item_tv_message_content_private_call, msg.getMessage());
            // `msg.getDate()` is passed to `java.util.Date`, so it must be epoch milliseconds.
            holder.setText(R.id.item_tv_date_private_call, DateUtils.formatTimeOrDate(new Date(msg.getDate())));
            rv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second argument is always 0 from this adapter.
                    commonView.onUserClick(msg.getUsername(), 0);
                }
            });
        }
    }

    /**
     * The position must be a valid index into `mData`, or `remove` throws. The whole list is then
     * redrawn instead of animating the single removal.
     */
    public void removeItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

}
