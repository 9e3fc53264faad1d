package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.module.everyone.view.ChatHistoryView;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Friends, fans or followings with avatar, gender, flag and country. With a view, a tap hands the
 * username to it (action 0); without one (the friend picker), a tap posts EventType.SelectFriend.
 * Image loads pause while the list flings.
 */
public class FollowListAdapter extends CommonAdapter<FollowUserBean> implements AbsListView.OnScrollListener {
    private ChatHistoryView view;
    private String username;

    public FollowListAdapter(Context context, String username) {
        this(context, null, username);
    }

    public FollowListAdapter(Context context, ChatHistoryView view, String username) {
        super(context, null, R.layout.item_follow_list);
        this.view = view;
        this.username = username;
    }

    public void setList(List<FollowUserBean> list) {
        setData(list);
    }

    @Override
    public void convert(ViewHolder holder, final FollowUserBean user) {
        int placeholder = ParamUtil.getItemLayout(user.getGender());
        GlideApp.with(mContext).load(user.getImage()).centerCrop().placeholder(placeholder).error(placeholder)
                .into((ImageView) holder.getView(R.id.civ_avatar));
        ((ImageView) holder.getView(R.id.iv_gender)).setImageResource(user.getGender() == 1 ? R.mipmap.icon_girl : R.mipmap.icon_boy);
        ((ImageView) holder.getView(R.id.iv_flag)).setImageDrawable(Utils.getCountryFlag(mContext, user.getCountrycode()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_country, user.getCountry());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view != null) {
                    view.onUserAction(user.getUsername(), 0);
                } else {
                    EventBus.getDefault().post(new EventType.SelectFriend(user));
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            GlideApp.with(mContext).pauseRequests();
        } else {
            GlideApp.with(mContext).resumeRequests();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
