package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.common.dialog.UserProfileDialog;
import com.zenrafen.live.cake.model.bean.FansInfoBean;
import com.zenrafen.live.cake.model.bean.SimpleUserBean;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.List;

/**
 * The broadcasters list of a profile: avatar, nickname and fan count. A tap opens that user's
 * profile, except on the viewer's own row. Image loads pause while the list flings.
 */
public class FansAdapter extends CommonAdapter<FansInfoBean> implements AbsListView.OnScrollListener {
    private String currentUsername;

    public FansAdapter(Context context, List<FansInfoBean> data, String currentUsername) {
        super(context, data, R.layout.item_fans);
        this.currentUsername = currentUsername;
    }

    @Override
    public void convert(ViewHolder holder, FansInfoBean bean) {
        final SimpleUserBean user = bean.toSimpleUserBean();
        ParamUtil.loadImage(bean.getImage(), mContext, (ImageView) holder.getView(R.id.civ_avatar));
        holder.setText(R.id.tv_nickname, bean.getNickname());
        holder.setText(R.id.tv_fans, String.format(mContext.getResources().getString(R.string.fans), bean.getSum()));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!user.username.equals(currentUsername)) {
                    UserProfileDialog.startWithSimpleUser(mContext, user);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            GlideApp.with(mContext).pauseRequests();
        } else {
            GlideApp.with(mContext).resumeRequests();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
