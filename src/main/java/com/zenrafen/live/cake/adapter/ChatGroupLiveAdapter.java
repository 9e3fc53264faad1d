package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.view.DialogView;

/**
 * The group's messages as one-line "nickname: text" rows over the large live view; photos and
 * videos read [Photo] and [Video]. A tap on a row opens the sender's user dialog. New messages
 * scroll to the end while auto-scroll is on.
 */
public class ChatGroupLiveAdapter extends BaseQuickAdapter<GroupGreen, BaseViewHolder> {
    private Context context;
    private DialogView dialogView;
    private RecyclerView recyclerView;
    private boolean autoScroll = true;
    private String username;

    public ChatGroupLiveAdapter(Context context, DialogView dialogView) {
        super(R.layout.item_group_live_msg, null);
        this.context = context;
        this.dialogView = dialogView;
        username = LocalUserInfo.getUserInfo().getUsername();
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void addMessage(GroupGreen green) {
        addData(green);
        if (autoScroll && recyclerView != null) {
            recyclerView.smoothScrollToPosition(getData().size() - 1);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, final GroupGreen green) {
        TextView content = holder.getView(R.id.tv_content);
        int kind = ChatGroupAdapter.kindOf(green);
        String text = kind == ChatGroupAdapter.IMAGE || kind == ChatGroupAdapter.PAID_IMAGE ? "[Photo]"
                : kind == ChatGroupAdapter.VIDEO || kind == ChatGroupAdapter.PAID_VIDEO ? "[Video]" : green.getMessage();
        if (TextUtils.isEmpty(text)) {
            content.setVisibility(View.GONE);
            return;
        }
        content.setVisibility(View.VISIBLE);
        String name = green.getNickname() == null ? "" : green.getNickname();
        SpannableString line = new SpannableString(name + ": " + text);
        int color = context.getResources().getColor(username.equals(green.getUsername()) ? R.color.public_chat : R.color.public_chat_name);
        line.setSpan(new ForegroundColorSpan(color), 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(line);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.showUserInfo(green.getUsername());
            }
        });
    }
}
