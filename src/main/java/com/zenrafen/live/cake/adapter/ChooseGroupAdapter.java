/*
 * Lists online users with avatar, nickname, an online or offline marker, and a check mark for
 * selected users. It also shows one or two gift counters whose text depends on mode. showBoth,
 * showToMe and showGifted only set mode, so the counters change on the next bind and the caller
 * must refresh the list.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.OnlineUser2Bean;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.ParamUtil;

public class ChooseGroupAdapter extends BaseQuickAdapter<OnlineUser2Bean, BaseViewHolder> {

    /**
     * 0 shows both counters, 1 shows only the received count, and any other value shows only the
     * sent count.
     */
    public int mode=0;


    public ChooseGroupAdapter(Context context) {
        // The context argument is not used, and the list starts empty.
        super(R.layout.item_simple_chat, null);

    }



    @Override
    protected void convert(BaseViewHolder holder, OnlineUser2Bean item) {
        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder holder, OnlineUser2Bean item) {
        RoundedImageView avatar=holder.getView(R.id.iv_avatar);
        TextView nickname= holder.getView(R.id.tv_nickname);
        // Every branch sets tv_diamond's visibility, so a row bound in another mode is corrected.
        // For example, in mode 0, sent 12 and to_me 5 give "Gifted 12" and "To me 5".
        if(mode==0){
            holder.getView(R.id.tv_diamond).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_diamond2, "Gifted " + item.getSent());
            holder.setText(R.id.tv_diamond, "To me " + item.getTo_me());
        }else if(mode==1){
            holder.setText(R.id.tv_diamond2, "To me " + item.getTo_me());
            holder.getView(R.id.tv_diamond).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.tv_diamond).setVisibility(View.GONE);
            holder.setText(R.id.tv_diamond2, "Gifted " + item.getSent());
        }

        ImageView ivCheck = holder.getView(R.id.iv_check);
        final ImageView ivOnlineIcon = holder.getView(R.id.iv_online_icon);
        ImageView ivOfflineIcon = holder.getView(R.id.iv_offline_icon);

        // The Glide request is tied to the avatar view, and one placeholder serves both while
        // loading and on failure.
        GlideApp.with(avatar).load(item.getAvatar()).centerCrop().placeholder(ParamUtil.getPlaceholderResId()).error(ParamUtil.getPlaceholderResId()).into(avatar);
        nickname.setText(item.getNickname());
        // Exactly one of the online and offline icons is visible on each row.
        ivOnlineIcon.setVisibility(item.isIsOnline() ? View.VISIBLE : View.GONE);
        ivOfflineIcon.setVisibility(item.isIsOnline() ? View.GONE : View.VISIBLE);
        ivCheck.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

    }

    public void showBoth(){
         this.mode=0;
    }

    public void showToMe(){
        this.mode=1;
    }

    public void showGifted(){
        this.mode=2;
    }
}
