package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.OnlineUser2Bean;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of users picked for a secret party: avatar and nickname.
 */
public class SecretAboveAdapter extends RecyclerView.Adapter<SecretAboveAdapter.AboveHolder> {
    private Context context;
    private List<OnlineUser2Bean> users = new ArrayList<>();

    public SecretAboveAdapter(Context context) {
        this.context = context;
    }

    /** The rows are copied, so later changes to the given list show only after the next call. */
    public void setUsers(List<OnlineUser2Bean> list) {
        users.clear();
        if (list != null) {
            users.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public AboveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AboveHolder(LayoutInflater.from(context).inflate(R.layout.item_secret_above, parent, false));
    }

    @Override
    public void onBindViewHolder(AboveHolder holder, int position) {
        OnlineUser2Bean user = users.get(position);
        ParamUtil.loadImage(user.getAvatar(), context, holder.avatar);
        holder.nickname.setText(user.getNickname());
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class AboveHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nickname;

        AboveHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.civ_avatar);
            nickname = view.findViewById(R.id.tv_nickname);
        }
    }
}
