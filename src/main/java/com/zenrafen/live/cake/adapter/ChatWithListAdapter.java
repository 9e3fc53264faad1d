/*
 * Shows users under sticky headers, using each user's ifFriends string to label them as friends or
 * suggestions. setData replaces the whole list. Each row binds name, country, avatar, flag and
 * gender icon. Tapping a friend opens a one-to-one chat; tapping anyone else sends the username
 * with action code 1 to the CommonView.
 */
package com.zenrafen.live.cake.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.ui.sticky.StickyRecyclerHeadersAdapter;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;
import com.zenrafen.live.cake.view.CommonView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChatWithListAdapter extends RecyclerView.Adapter<ChatWithListAdapter.MyHolder>
        implements StickyRecyclerHeadersAdapter<ChatWithListAdapter.MyHolder> {
    final Object lock = new Object();

    private List<FollowUserBean> users;
    private Context context;
    private CommonView commonView;

    public ChatWithListAdapter(Context context,CommonView commonView) {
        users = new ArrayList<>();
        // Stable ids are on, so getItemId has to give each row a lasting id.
        setHasStableIds(true);
        this.context = context;
        this.commonView=commonView;
    }

    /**
     * The header id is the char code of ifFriends' first character, so rows sharing that character
     * share a header id; for example, "1" gives 49 and "0" gives 48.
     */
    @Override
    public long getHeaderId(int position) {
        FollowUserBean item = getItem(position);
        return item.getIfFriends().charAt(0);
    }

    @Override
    public MyHolder createHeaderHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_follow_header, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void bindHeader(MyHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        FollowUserBean item = getItem(position);
        String friendStatus = item.getIfFriends();
        // Only the exact string "1" gets the friend label; any other value gets the suggestion
        // label.
        textView.setText("1".equals(friendStatus) ? R.string.conversation_tab_friend : R.string.conversation_tab_suggestion);
    }

    public void setData(Collection<? extends FollowUserBean> data) {
        // A null collection is ignored and the current rows stay. Otherwise the items are copied
        // into the adapter's own list and every row redraws.
        if (data != null) {
            users.clear();
            users.addAll(data);
            notifyDataSetChanged();
        }
    }

    public FollowUserBean getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the bean's hashCode, so row identity across setData calls depends on how
        // FollowUserBean computes it.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Every row inflates the suggestion layout, whatever the viewType.
     */
    public MyHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_suggestion, parent, false);
        return new MyHolder(view);
    }

    public void bindHolder(MyHolder holder, final int position) {
        // Views are looked up on every bind, because the holder keeps only the inflated root when
        // it is created.
        holder.findViews();
        final FollowUserBean user = getItem(position);
        holder.nickname.setText(user.getNickname());
        holder.country.setText(user.getCountry());
        loadAvatar(ParamUtil.getItemLayout(user.getGender()), user.getImage(), holder.avatar);
        holder.countryFlag.setImageDrawable(Utils.getCountryFlag(context, user.getCountrycode()));
        if (user.getGender() == 1) {
            GlideApp.with(context).load(R.mipmap.icon_girl).into(holder.genderIcon);
        } else {
            GlideApp.with(context).load(R.mipmap.icon_boy).into(holder.genderIcon);
        }
        // Friend status is read when the tap happens. "1" opens the chat, which needs an Activity
        // context. Any other value sends the username with action code 1 to the view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(getItem(position).getIfFriends())) {
                    ChatSingleActivity.start((Activity) context,user);
                }else {
                    commonView.onUserAction(user.getUsername(),1);
                }
            }
        });
    }

    private void loadAvatar(int placeholderRes, String url, ImageView imageView) {
        GlideApp.with(context).load(url).centerCrop().placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * All fields stay null until findViews runs.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public ImageView genderIcon;
        public ImageView countryFlag;
        public TextView nickname;
        public TextView country;
        public TextView chatButton;
        public MyHolder(View view) {
            super(view);
        }
        public void findViews() {
            avatar = itemView.findViewById(R.id.civ_avatar);
            genderIcon = itemView.findViewById(R.id.iv_gender);
            countryFlag = itemView.findViewById(R.id.iv_flag);
            nickname = itemView.findViewById(R.id.tv_nickname);
            country = itemView.findViewById(R.id.tv_country);
            chatButton = itemView.findViewById(R.id.tv_chat);
        }
    }

}
