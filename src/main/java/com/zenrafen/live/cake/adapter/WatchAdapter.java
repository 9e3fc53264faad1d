/*
 * Binds live rooms to one of two layouts chosen by view type: 4 for the two-host card and 3 for
 * the single-host card. The room type picks the details. Types 100 and 101 show a lock tag. Types
 * 2, 100 and 101 show one image, while other types show both hosts' icons. Tapping a card first
 * looks up the room number in the local GreenDao store and shows a notice if it is found;
 * otherwise startLiveRoom opens LiveRoomActivity with the room data in a Bundle.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.model.bean.LiveBean;
import com.zenrafen.live.cake.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.ParamUtil;

/**
 * 直播间列表适配器
 */

public class WatchAdapter extends BaseMultiItemQuickAdapter {
    private CommonPresenter presenter;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item is cast to LiveBean, so the data list must hold only LiveBean items.
        bindLiveItem(helper,(LiveBean) item);
    }

    public WatchAdapter(Context context) {
        // Starts with no data; addItemType maps each view type to a layout, so items must report 4
        // or 3 to get one.
        super(null);
        addItemType(4, R.layout.list_random_item);
        addItemType(3, R.layout.list_random_item_single);
        presenter = new CommonPresenter(context);
    }



    protected void bindLiveItem(BaseViewHolder holder, final LiveBean bean) {
        // The view type is the item's registered type, while bean.getType() below is the room
        // type.
        if (holder.getItemViewType() == 4) {
            holder.setText(R.id.random_item_name_tv, bean.getTalker_nickname1());
            holder.setText(R.id.random_item_name1_tv, bean.getTalker_nickname2());
            String mWatchNum = mContext.getResources().getString(R.string.watch_num);
            // The watch_num string is a format pattern filled with the watch count.
            holder.setText(R.id.tv_item_watch_num, String.format(mWatchNum, bean.getWatchNum()));

            final ImageView multiLivePeopleIcon = holder.getView(R.id.iv_user_voice_left);
            String iconUrl = bean.getTalker_icon1();
            final TextView tvLockLiveType = holder.getView(R.id.tv_item_watch_needpwd);
            //多人和单人不同处理即模式下，头像
            final RelativeLayout rlMultiRoomSecondRoot = holder.getView(R.id.tv_votie_call_secound_root);
            ImageView multiLivePeopleMaskIconSecond ;
            // Types 2, 100 and 101 hide the second host's area and load one image with the
            // empty-view placeholder; only 100 and 101 also show the lock tag.
            if (bean.getType() == 2 || bean.getType() == 100 || bean.getType() == 101) {

                if(bean.getType() == 100
                        ||bean.getType() == 101){
                    tvLockLiveType.setVisibility(View.VISIBLE);
                }else{
                    tvLockLiveType.setVisibility(View.GONE);
                }

                rlMultiRoomSecondRoot.setVisibility(View.GONE);
                int multiPeopleIconResId = ParamUtil.getEmptyViewResId();
                int weight = 300;
                int height = 200;
                loadImageSized(multiPeopleIconResId, iconUrl, multiLivePeopleIcon, weight, height);
            } else {
                // Other room types hide the lock tag and load both hosts' icons with the loading
                // placeholder.
                tvLockLiveType.setVisibility(View.GONE);
                rlMultiRoomSecondRoot.setVisibility(View.VISIBLE);
                multiLivePeopleMaskIconSecond = holder.getView(R.id.iv_user_voice_maskbg_secound);

                //多人模式下，加载两个头像
                int placeHolder = ParamUtil.getLoadingResId();
                String secondIconUrl = bean.getTalker_icon2();
                loadImage(placeHolder, iconUrl, multiLivePeopleIcon);
                loadImage(placeHolder, secondIconUrl, multiLivePeopleMaskIconSecond);
            }
        } else if (holder.getItemViewType() == 3) {
            RoundedImageView mIcon = holder.getView(R.id.iv_talker_icon_random);
            TextView mNickName = holder.getView(R.id.tv_talker_nickname);
            TextView mNumber = holder.getView(R.id.tv_talker_number);
            // The same placeholder is shown while loading and when loading fails.
            GlideApp.with(mContext).load(bean.getTalker_icon1()).centerCrop()
                    .placeholder(ParamUtil.getPlaceholderResId())
                    .error(ParamUtil.getPlaceholderResId())
                    .into(mIcon);
            mNickName.setText(bean.getTalker_nickname1());
            mNumber.setText(bean.getWatchNum()+"");
            // Same lock-tag rule as the two-host layout: only room types 100 and 101 show it.
            if(bean.getType() == 100
                    ||bean.getType() == 101){
                holder.setVisible(R.id.tv_item_watch_needpwd, true);
            }else{
                holder.setVisible(R.id.tv_item_watch_needpwd, false);
            }

        }

        // Set on every bind so the listener always uses this row's bean, even in a recycled view.
        holder.getView(R.id.fl_live_root_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mroomNo = bean.getRoom_no();

                // A room already stored locally is not opened, and the dialog only dismisses
                // itself.
                boolean hasRoom = GreenDaoUtil.hasRoom(mroomNo);

                if (hasRoom) {
                    AlertDialogUtil.showCustomSingleButton(mContext,
                            mContext.getResources().getString(R.string.watch_live_title),
                            mContext.getResources().getString(R.string.obs_live_already),
                            new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(CustomDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                } else {

                    // All three branches call startLiveRoom with the same bean; the room type is
                    // handled inside it.
                    if (bean.getType() == 100) {
                        startLiveRoom(bean);
                    } else if (bean.getType() == 101) {
                        startLiveRoom(bean);
                    } else {
                        startLiveRoom(bean);
                    }
                }
            }
        });

    }

    /**
     * Parsing only validates the uids; a non-numeric value makes the method return before the
     * Intent is built, so no room opens. Null or empty uids are skipped.
     */
    public void startLiveRoom(LiveBean bean) {
        String agoraUid1 = bean.getAgora_uid1();
        String agoraUid2 = bean.getAgora_uid2();
        //校验uid格式，非数字时不打开房间
        try {
            if (!TextUtils.isEmpty(agoraUid1)) {
                Long.parseLong(agoraUid1);
            }
            if (!TextUtils.isEmpty(agoraUid2)) {
                Long.parseLong(agoraUid2);
            }
        } catch (NumberFormatException e) {
            return;
        }

        Intent intentToRoom = new Intent(mContext, LiveRoomActivity.class);
        Bundle bundle = new Bundle();
        // Bundle keys are case-sensitive, so their exact spelling, mixed case included, must be
        // kept.
        bundle.putString("LiVE_rOom_nO", bean.getRoom_no());
        bundle.putInt("LiVE_TypE", 1005);
        // Rooms of type 100 or 101 pass watch type 2, secret watch type 3 and the first host's
        // username; other rooms pass their own type as the watch type, e.g. type 2 passes 2.
        if (bean.getType() == 100
                || bean.getType() == 101
        ) {
            bundle.putInt("LiVE_WatCh_TyPE", 2);

            bundle.putInt("LiVE_SECRET_WatCh_TyPE", 3);
            bundle.putString("LiVE_UsERNaME", bean.getTalker_username1());
        } else {
            bundle.putInt("LiVE_WatCh_TyPE", bean.getType());
        }

        // Both uid extras are 0 whatever the checked uid strings hold.
        bundle.putLong("LiVE_uiD1", 0L);
        bundle.putLong("LiVE_UiD2", 0L);
        //将房间数据传入LiveRoomActivity
        bundle.putSerializable("LiVE_Bean", bean);
        intentToRoom.putExtras(bundle);
        mContext.startActivity(intentToRoom);
    }


    public void loadImage(int userVoiceRadiusResId, String mUrl, ImageView mIv) {
        loadImageSized(userVoiceRadiusResId, mUrl, mIv, 150, 200);
    }

    public void loadImageSized(int userVoiceRadiusResId, String iconUrl, ImageView imageView, int width, int height) {
        // The context comes from the ImageView rather than mContext, and the image is loaded as a
        // circle with the given resource id.
        ParamUtil.loadCircleImage(iconUrl, imageView.getContext(), imageView, userVoiceRadiusResId);
    }
}
