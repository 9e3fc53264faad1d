/*
 * Binds each FollowUserBean in a chat-history row: name, country, formatted date, avatar, flag and
 * gender icon. A tap on tv_chat opens a one-to-one chat with that user. The delete icon passes the
 * username and action code 0 to the ChatHistoryView; this adapter never changes its own data.
 */
package com.zenrafen.live.cake.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.module.everyone.view.ChatHistoryView;
import com.zenrafen.live.cake.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.utils.DateUtils;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;

import java.util.List;

public class ChatHistoryAdapter extends CommonAdapter {
    final Object lock = new Object();
    ChatHistoryView chatHistoryView;

    /**
     * The list is untyped, so every element must be a FollowUserBean or the cast in convert fails.
     */
    public ChatHistoryAdapter(Context context, List datas,ChatHistoryView chatHistoryView) {
        super(context, datas, R.layout.item_chat_suggestion);
        this.chatHistoryView=chatHistoryView;
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        final FollowUserBean user = (FollowUserBean) item;

        holder.setVisible(R.id.tv_time, View.VISIBLE);
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_country, user.getCountry());
        holder.setText(R.id.tv_time, DateUtils.formatTimeOrDate(user.getDate()));
        CircleImageView avatar = holder.getView(R.id.civ_avatar);
        // The resource from ParamUtil.getItemLayout, chosen by gender, is both the placeholder and
        // the error image, so a slow or failed load shows the same default.
        loadAvatar(ParamUtil.getItemLayout(user.getGender()), user.getImage(), avatar);
        ((ImageView) holder.getView(R.id.iv_flag)).setImageDrawable(Utils.getCountryFlag(context, user.getCountrycode()));
        // Gender 1 shows the girl icon; every other value, including 0, shows the boy icon.
        if (user.getGender() == 1) {
            GlideApp.with(context).load(R.mipmap.icon_girl).into((ImageView) holder.getView(R.id.iv_gender));
        } else {
            GlideApp.with(context).load(R.mipmap.icon_boy).into((ImageView) holder.getView(R.id.iv_gender));
        }
        holder.getView(R.id.tv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so the adapter must be built with an Activity
                // context or this tap throws ClassCastException.
                ChatSingleActivity.start((Activity) context,user);
            }
        });

        holder.getView(R.id.iv_delete_conversation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is not removed here; the view receives the username with action code 0
                // and owns what happens next.
                chatHistoryView.onUserAction(user.getUsername(),0);
            }
        });
    }

    /**
     * centerCrop fills the round avatar view, and one resource serves while loading and on
     * failure.
     */
    private void loadAvatar(int placeholderRes, String url, ImageView imageView) {
        GlideApp.with(context).load(url).centerCrop().placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }


}
