package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.common.dialog.UserProfileDialog;
import com.zenrafen.live.cake.model.bean.FansInfoBean;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.List;

/**
 * Followers or followings of a user: avatar, nickname and fan count. A tap opens that user's
 * profile.
 */
public class AboutFollowAdapter extends CommonAdapter<FansInfoBean> {

    public AboutFollowAdapter(Context context, List<FansInfoBean> data) {
        super(context, data, R.layout.item_about_follow);
    }

    @Override
    public void convert(ViewHolder holder, final FansInfoBean bean) {
        ParamUtil.loadImage(bean.getImage(), mContext, (ImageView) holder.getView(R.id.civ_avatar));
        holder.setText(R.id.tv_nickname, bean.getNickname());
        holder.setText(R.id.tv_fans, String.format(mContext.getResources().getString(R.string.fans), bean.getSum()));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileDialog.startWithSimpleUser(mContext, bean.toSimpleUserBean());
            }
        });
    }
}
