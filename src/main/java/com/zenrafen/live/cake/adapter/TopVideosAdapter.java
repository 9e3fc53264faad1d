/*
 * Renders a ranking list where each row shows its rank, a user's avatar, nickname, video count and
 * total, plus a follow control. Tapping the follow area sends a follow through the presenter, sets
 * the bean's follow flag locally and shows a confirmation. Tapping the row opens that user through
 * CommonView. Both taps record the row in clickedPosition, which updateFollow later uses to write
 * a follow result back to that row. The signed-in user's own row hides the follow control and
 * ignores row taps.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.model.bean.TopVideosBean;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.view.CommonView;

import java.util.List;

/**
 * 排行榜头像和视频的adapater，即自定义的item视图
 */

public class TopVideosAdapter extends CommonAdapter<TopVideosBean> {
    final Object lock = new Object();
    private int viewMode;
    private CommonView commonView;

    /**
     * Compared with each row's username to find the user's own row; it must be non-null because
     * equals is called on it.
     */
    private String currentUsername;//自己的id
    /**
     * Stays -1 until a follow tap or row tap records a position.
     */
    private int clickedPosition = -1;

    private CommonPresenter presenter = new CommonPresenter();

    public TopVideosAdapter(Context context, List<TopVideosBean> data, int viewMode, CommonView commonView, String username) {
        super(context, data, R.layout.item_activity_rank);
        this.viewMode = viewMode;
        this.commonView = commonView;
        this.currentUsername = username;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public void convert(final ViewHolder holder, final TopVideosBean bean) {
        // Positions are 0-based, so the first row shows "1".
        holder.setText(R.id.tv_piadan_num, "" + (holder.getPosition() + 1)); //显示index序号
        holder.setText(R.id.tv_item_rank_peopel_nickname, bean.getNickname());
        ImageView iv = holder.getView(R.id.iv_item_rank_people_icon);
        loadImage(ParamUtil.getItemLayout(bean.getGender()), bean.getImage(), iv);
        final View flContainer = holder.getView(R.id.fl_item_rank_follow_or_followed_container);
        final View followedRoot = holder.getView(R.id.ll_item_rank_followed_root);
        // Reset to visible on every bind because a recycled view may still be hidden from an
        // own-user row.
        flContainer.setVisibility(View.VISIBLE);
        //本人的榜单，头像不显示Follow按钮
        if (!currentUsername.equals(bean.getUsername())) {
            // iffollow 0 means not followed yet, so the followed marker hides and the container
            // becomes tappable.
            if (bean.getIffollow() == 0) {
                followedRoot.setVisibility(View.GONE);
                flContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击后关注该用户
                        {
                            // The request is sent and the bean is updated right away, so a rebind
                            // shows the followed state without waiting for a reply; removing the
                            // listener stops a second follow from the same view.
                            presenter.followUser(currentUsername, bean.getUsername());
                            bean.setIffollow(1);
                            followedRoot.setVisibility(View.VISIBLE);
                            flContainer.setOnClickListener(null);
                            String followedTips = mContext.getResources().getString(R.string.followed_msg, bean.getNickname());
                            AlertDialogUtil.showMessage(mContext, followedTips);
                            //记录点击的位置
                            clickedPosition = holder.getPosition();
                        }
                    }
                });
            } else {
                followedRoot.setVisibility(View.VISIBLE);
                // Cleared because a recycled view may still hold the listener from an unfollowed
                // row.
                flContainer.setOnClickListener(null);
            }
        } else {
            flContainer.setVisibility(View.GONE);
        }

        // Modes 0 and 1 fill the same two fields; any other mode leaves the text the view already
        // had.
        if (viewMode == 0) {
            holder.setText(R.id.tv_item_rank_peopel_video_count, "" + bean.getVidCount());
            holder.setText(R.id.tv_item_rank_piadan, "" + bean.getTot());
        } else if (viewMode == 1) {
            holder.setText(R.id.tv_item_rank_peopel_video_count, "" + bean.getVidCount());
            holder.setText(R.id.tv_item_rank_piadan, "" + bean.getTot());
        }

        //设置点击监听
        holder.getView(R.id.fl_item_rank_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the user's own row do nothing.
                if (!currentUsername.equals(bean.getUsername())) {
                    commonView.onUserClick(bean.getUsername(), 0);
                    clickedPosition = holder.getPosition();
                }
            }
        });
    }


    /**
     * Writes followFlag into the row recorded by the last follow tap or row tap and redraws; a tap
     * must have happened first, since clickedPosition starts at -1.
     */
    public void updateFollow(int followFlag) {
        getItem(clickedPosition).setIffollow(followFlag);
        notifyDataSetChanged();
    }

    /**
     * The resource id chosen from gender is passed to ParamUtil.loadImage along with the URL.
     */
    private void loadImage(int userVoiceRadiusResId, String mUrl, ImageView mIv) {
        ParamUtil.loadImage(mUrl, mContext, mIv, userVoiceRadiusResId);
    }
}
