package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.model.bean.FansAndCakersBean;
import com.zenrafen.live.cake.presenter.FansAndCakersPresenter;

/**
 * A ranking list: place, username and a follow button; the leader (type 1) gets a crown. Mode is
 * the period and kind the activity shows (hour 0, day 1/3/5, all time 2/4/6); the rows look the
 * same in every mode, as the bean carries no per-mode value. A tap on a row opens
 * the user dialog, a tap on follow follows the user; either row is the one updateFollowState
 * changes later.
 */
public class RankingsAdapter extends BaseQuickAdapter<FansAndCakersBean, BaseViewHolder> {
    private Context context;
    private FansAndCakersPresenter presenter;
    private String currentUsername;
    private int mode;
    private int clickedPosition = -1;

    public RankingsAdapter(Context context, FansAndCakersPresenter presenter) {
        super(R.layout.item_ranking, null);
        this.context = context;
        this.presenter = presenter;
        currentUsername = LocalUserInfo.getUserInfo().getUsername();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final FansAndCakersBean bean) {
        holder.setText(R.id.tv_rank, String.valueOf(holder.getAdapterPosition() + 1));
        holder.getView(R.id.iv_crown).setVisibility(bean.getType() == 1 ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_username, bean.getUsername());
        View follow = holder.getView(R.id.tv_follow);
        // Own row and users already followed show no follow button.
        follow.setVisibility(currentUsername.equals(bean.getUsername()) || bean.getIffollow() != 0 ? View.GONE : View.VISIBLE);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.followUser(currentUsername, bean.getUsername());
                clickedPosition = holder.getAdapterPosition();
                updateFollowState(1);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!currentUsername.equals(bean.getUsername())) {
                    clickedPosition = holder.getAdapterPosition();
                    new UserDialog(context, currentUsername).showUser(bean.getUsername());
                }
            }
        });
    }

    /**
     * Sets the follow flag of the row last tapped; nothing happens before a tap.
     */
    public void updateFollowState(int follow) {
        if (clickedPosition >= 0 && clickedPosition < mData.size()) {
            mData.get(clickedPosition).setIffollow(follow);
            notifyItemChanged(clickedPosition);
        }
    }
}
