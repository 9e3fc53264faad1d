package com.zenrafen.live.cake.module.everyone.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.ChatHistoryAdapter;
import com.zenrafen.live.cake.adapter.ChatWithListAdapter;
import com.zenrafen.live.cake.api.FollowAndBlockApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.module.everyone.view.ChatHistoryView;
import com.zenrafen.live.cake.ui.sticky.StickyRecyclerHeadersDecoration;
import com.zenrafen.live.cake.view.CommonView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The people met before (random matches and chats): under friends and suggestions headers, where
 * a friend's row opens the chat and a suggestion's opens the user card; and newest first, where a
 * row's chat button opens the chat and its delete button takes it off that list.
 */
public class ChatHistoryActivity extends BaseActivity implements ChatHistoryView<FollowUserBean>, CommonView {
    ListView lvHistory;
    TextView tvEmpty;
    ChatHistoryAdapter adapter;
    ChatWithListAdapter chatWithAdapter;
    UserDialog userDialog;
    final List<FollowUserBean> users = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_history;
    }

    @Override
    protected void initView() {
        lvHistory = findViewById(R.id.lv_history);
        tvEmpty = findViewById(R.id.tv_empty);
        lvHistory.setEmptyView(tvEmpty);
        adapter = new ChatHistoryAdapter(this, users, this);
        lvHistory.setAdapter(adapter);
        RecyclerView rvChatWith = findViewById(R.id.rv_chat_with);
        rvChatWith.setLayoutManager(new LinearLayoutManager(this));
        chatWithAdapter = new ChatWithListAdapter(this, this);
        rvChatWith.setAdapter(chatWithAdapter);
        rvChatWith.addItemDecoration(new StickyRecyclerHeadersDecoration<>(chatWithAdapter));
        userDialog = new UserDialog(this, getLoginUser().getUsername());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("username", getLoginUser().getUsername());
        params.put("hs2", App.hs2Token);
        ServiceGenerator.createService(FollowAndBlockApiService.class).getChatHistory(params).enqueue(new Callback<ArrayList<FollowUserBean>>() {
            @Override
            public void onResponse(Call<ArrayList<FollowUserBean>> call, Response<ArrayList<FollowUserBean>> response) {
                if (response.body() != null) {
                    onDataLoaded(response.body());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FollowUserBean>> call, Throwable t) {
                showToast(R.string.mt_network_failed);
            }
        });
    }

    @Override
    public void onDataLoaded(ArrayList<FollowUserBean> list) {
        users.clear();
        users.addAll(list);
        adapter.notifyDataSetChanged();
        // Friends ("1") first, so that each header heads one run of rows.
        ArrayList<FollowUserBean> grouped = new ArrayList<>(list);
        Collections.sort(grouped, (a, b) -> b.getIfFriends().compareTo(a.getIfFriends()));
        chatWithAdapter.setData(grouped);
    }

    /** Action 0 is the delete button of a history row; action 1 a tap on a suggestion, which opens the user's card. */
    @Override
    public void onUserAction(String username, int type) {
        if (type == 0) {
            for (Iterator<FollowUserBean> it = users.iterator(); it.hasNext(); ) {
                if (it.next().getUsername().equals(username)) {
                    it.remove();
                }
            }
            adapter.notifyDataSetChanged();
        } else if (type == 1) {
            userDialog.showUser(username);
        }
    }
}
