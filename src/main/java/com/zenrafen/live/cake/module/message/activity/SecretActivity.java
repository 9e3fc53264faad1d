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
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The secret-party folder: the secret-party messages, newest first, marked read once shown. A
 * row opens the chat with its sender.
 */
public class SecretActivity extends BaseActivity {
    ListView lvMessages;
    CommonAdapter<MessageGreen> adapter;
    List<MessageGreen> messages = new ArrayList<>();
    String username;
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secret;
    }

    @Override
    protected void initView() {
        username = getLoginUser().getUsername();
        lvMessages = findViewById(R.id.lv_messages);
        lvMessages.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new CommonAdapter<MessageGreen>(this, messages, R.layout.item_miss_call) {
            @Override
            public void convert(ViewHolder holder, MessageGreen item) {
                holder.setText(R.id.item_tv_username, item.getNickname());
                holder.setText(R.id.item_tv_message_content_private_call, item.getMessage());
                holder.setText(R.id.item_tv_date_private_call, DateUtils.formatTimeOrDate(new Date(item.getDate())));
                holder.setVisible(R.id.tv_badge_private_call, View.GONE);
                ParamUtil.loadImage(item.getAvatar(), context, (ImageView) holder.getView(R.id.iv_avator_private_call), ParamUtil.getItemLayout(item.getGender()));
            }
        };
        lvMessages.setAdapter(adapter);
        lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageGreen message = messages.get(position);
                ChatSingleActivity.start(SecretActivity.this, new MessageInfo(message.getUsername(), message.getNickname()));
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EventBus.getDefault().register(this);
        refresh(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventMessRefresh event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<MessageGreen> list = GreenDaoUtil.querySecretPartyMessages(username);
                Collections.reverse(list);
                List<MessageGreen> unread = new ArrayList<>();
                for (MessageGreen message : list) {
                    if (message.getRead() == 0) {
                        message.setRead(1);
                        unread.add(message);
                    }
                }
                if (!unread.isEmpty()) {
                    GreenDaoUtil.messageGreenDao.updateInTx(unread);
                    EventBus.getDefault().post(new EventMessRefresh.BadageRefresh());
                }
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

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        executor.shutdown();
        if (messages.isEmpty()) {
            EventBus.getDefault().postSticky(new EventMessRefresh.RemoveForder(2));
        } else {
            EventBus.getDefault().postSticky(new EventMessRefresh(messages.get(0)));
        }
        super.onDestroy();
    }
}
