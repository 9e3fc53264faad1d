package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.model.bean.OnlineUserBean;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;

/**
 * Grid of online users: avatar, nickname, country with flag, and diamonds. Taps are handled by
 * the grid's item click listener.
 */
public class OnlineAdapter extends CommonAdapter<OnlineUserBean> {

    public OnlineAdapter(Context context) {
        super(context, null, R.layout.item_online_user);
    }

    @Override
    public void convert(ViewHolder holder, OnlineUserBean user) {
        int placeholder = ParamUtil.getItemLayout(user.getGender());
        GlideApp.with(mContext).load(user.getAvatar()).centerCrop().placeholder(placeholder).error(placeholder)
                .into((ImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_country, user.getCountry());
        ((ImageView) holder.getView(R.id.iv_flag)).setImageDrawable(Utils.getCountryFlag(mContext, user.getCountry_code()));
        holder.setText(R.id.tv_diamond, String.valueOf(user.getDiamond()));
    }
}
