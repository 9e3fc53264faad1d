/*
 * Lists the logged-in user's own private party videos with their expiry, recording time and
 * thumbnail. Each row has two actions: share the video URL through `VideoToFriendsActivity`, or
 * play it in `PlayBackActivity` with a `PartyReplayBean` built from the row.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.ListPartyReplayBean;
import com.zenrafen.live.cake.model.bean.ListPrivateVideoBean;
import com.zenrafen.live.cake.module.message.activity.VideoToFriendsActivity;
import com.zenrafen.live.cake.module.settings.activity.PlayBackActivity;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;

public class PrivatePartyAdapter extends CommonAdapter<ListPrivateVideoBean.PrivateVideoBean> {


    public PrivatePartyAdapter(Context mContext) {
        super(mContext, null, R.layout.item_private_party);
    }

    @Override
    public void convert(ViewHolder holder, final ListPrivateVideoBean.PrivateVideoBean listBean) {
        RoundedImageView iv_play_back_private_party = holder.getView(R.id.user_avator);
        TextView tv_time_private_party = holder.getView(R.id.tv_time_private_party);
        TextView tv_expires_in_private_party = holder.getView(R.id.tv_expires_in_private_party);
        ImageView tv_vip_play_private_party = holder.getView(R.id.tv_vip_play_private_party);
        Button btn_share_private_party = holder.getView(R.id.btn_share_private_party);
        //计算expires_in 日期
        String strUpdateTimeCurrent = Utils.formatRemaining(Utils.parseDate(Utils.normalizeDate(listBean.getEx_date()), "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis());

        tv_expires_in_private_party.setText("Expires in " + strUpdateTimeCurrent);
        // The recording time is stored in seconds, so it is multiplied by 1000 for formatting.
        tv_time_private_party.setText(Utils.formatTime(listBean.getTime() * 1000));
        // The row's main image is the video thumbnail, even though the view ID says avatar.
        ParamUtil.loadImage(listBean.getImage(), mContext, iv_play_back_private_party, -1);

        btn_share_private_party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share screen receives only the video URL plus `isPrivateVideo` set to 1,
                // which separates this entry point from other ways of opening that activity.
                Intent mIntent = new Intent(mContext, VideoToFriendsActivity.class);
                mIntent.putExtra("private_video",listBean.getVideo());
                mIntent.putExtra("isPrivateVideo",1);
                mContext.startActivity(mIntent);
            }
        });

        tv_vip_play_private_party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No purchase check happens here because these videos belong to the viewer. The
                // owner fields (nickname, avatar, username) come from the logged-in user rather
                // than the list bean, and `ex_date` is passed on so playback can see the expiry.
                Intent mIntent = new Intent(mContext, PlayBackActivity.class);
                ListPartyReplayBean.PartyReplayBean partyStoreBean = new ListPartyReplayBean().new PartyReplayBean();
                partyStoreBean.setVideo_date(listBean.getVideo_date());
                partyStoreBean.setEx_date(listBean.getEx_date());
                partyStoreBean.setVideo(listBean.getVideo());
                partyStoreBean.setImage(listBean.getImage());
                partyStoreBean.setStoryId(listBean.getStoryId());
                partyStoreBean.setNickname(App.getLoginUser().getNickname());
                partyStoreBean.setAvatar(App.getLoginUser().getImageUrl());
                partyStoreBean.setUsername(App.getLoginUser().getUsername());
                mIntent.putExtra("PartyReplayBean", partyStoreBean);
                mContext.startActivity(mIntent);
            }
        });
    }
}
