package com.zenrafen.live.cake.module.message.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.EventMessRefresh;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.module.message.bean.MessageInfo;
import com.zenrafen.live.cake.utils.DateUtils;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The say-hi folder: chats with people I have no relation with, the newest message of each with
 * its unread count. A row opens the chat.
 */
public class SayHiActivity extends BaseActivity {
    ListView lvMessages;
    CommonAdapter<MessageGreen> adapter;
    List<MessageGreen> messages = new ArrayList<>();
    String username;
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_say_hi;
    }

    @Override
    protected void initView() {
        username = getLoginUser().getUsername();
        lvMessages = findViewById(R.id.lv_messages);
        lvMessages.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new CommonAdapter<MessageGreen>(this, messages, R.layout.item_miss_call) {
            @Override
            public void convert(ViewHolder holder, MessageGreen item) {
                int unread = GreenDaoUtil.queryUnreadChatMessages(username, item.getUsername()).size();
                holder.setText(R.id.item_tv_username, item.getNickname());
                holder.setText(R.id.item_tv_message_content_private_call, item.getMessage());
                holder.setText(R.id.item_tv_date_private_call, DateUtils.formatTimeOrDate(new Date(item.getDate())));
                holder.setText(R.id.tv_badge_private_call, String.valueOf(unread));
                holder.setVisible(R.id.tv_badge_private_call, unread > 0 ? View.VISIBLE : View.GONE);
                ParamUtil.loadImage(item.getAvatar(), context, (ImageView) holder.getView(R.id.iv_avator_private_call), ParamUtil.getItemLayout(item.getGender()));
            }
        };
        lvMessages.setAdapter(adapter);
        lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageGreen message = messages.get(position);
                ChatSingleActivity.start(SayHiActivity.this, new MessageInfo(message.getUsername(), message.getNickname()));
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh(null);
    }

    /** New messages (or a chat read meanwhile): reload from the database off the main thread. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventMessRefresh event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<MessageGreen> list = GreenDaoUtil.querySayHiMessages(username);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messages = list;
                        adapter.setItems(list);
                    }
                });
            }
        });
    }

    /** The message list shows this folder's newest message again, or drops the folder when empty. */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        executor.shutdown();
        if (messages.isEmpty()) {
            EventBus.getDefault().postSticky(new EventMessRefresh.RemoveForder(1));
        } else {
            EventBus.getDefault().postSticky(new EventMessRefresh(messages.get(0)));
        }
        super.onDestroy();
    }
}
