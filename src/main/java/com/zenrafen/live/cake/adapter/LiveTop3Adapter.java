/*
 * Shows a ranked list of a live room's top supporters as avatars with diamond counts in a
 * RecyclerView. setTop3Data replaces the whole list and redraws it. Binding colors each count
 * badge by rank and makes the avatar open that user's profile through CommonView with mode 0.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.view.CommonView;

import java.util.ArrayList;
import java.util.List;

public class LiveTop3Adapter extends RecyclerView.Adapter{


    /**
     * Owned by the adapter; setTop3Data copies into it rather than keeping the caller's list.
     */
    private List<RongJsonBean.Top3Bean> top3List;
    private Context context;
    private int itemSize;
    CommonView commonView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates Top3ViewHolder.
        bindTop3Item((Top3ViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  createTop3ViewHolder(parent,viewType);
    }
    public LiveTop3Adapter(Context context, CommonView commonView) {
        this.context = context;
        this.commonView=commonView;
        itemSize = ParamUtil.getItemSize();
        top3List = new ArrayList<>();

    }

    public Top3ViewHolder createTop3ViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_top3, parent, false);
        Top3ViewHolder vh = new Top3ViewHolder(v);
        return vh;
    }
    @Override
    public int getItemCount() {
        return top3List == null ? 0 : top3List.size();
    }

    public   void bindTop3Item(Top3ViewHolder vh, int p) {
        final RongJsonBean.Top3Bean item = top3List.get(p);
        String avatar = item.getAvatar();
       vh.diamondView.setText(item.getDiamond()+"");
        // mutate gives this badge its own drawable state, so recoloring one item leaves other
        // views sharing the background unchanged; the background must be a GradientDrawable or the
        // cast fails.
        GradientDrawable bgShape = (GradientDrawable) vh.diamondView.getBackground().mutate();
        // Only positions 0 to 2 get rank colors; later items keep whatever color their drawable
        // already has.
        if(p==0){
            bgShape.setColor(context.getResources().getColor(R.color.top1));
        }else if(p==1){
            bgShape.setColor(context.getResources().getColor(R.color.top2));
        }else if(p==2){
            bgShape.setColor(context.getResources().getColor(R.color.top3));
        }
        ParamUtil.loadImage(avatar,context,vh.avatarView);
        vh.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               commonView.showUserProfile(item.getUsername(),0);
            }
        });
    }
    class Top3ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView diamondView;
        public Top3ViewHolder(View v) {
            super(v);
            avatarView=v.findViewById(R.id.head);
            diamondView=v.findViewById( R.id.tv_diamond);
        }
    }
    /**
     * Clears the list, then copies in all given beans, so an empty list empties the view.
     */
    public void setTop3Data(List<RongJsonBean.Top3Bean> top3Beans) {
        top3List.clear();
        top3List.addAll(top3Beans);
        notifyDataSetChanged();
    }
}
