package com.zenrafen.live.cake.module.everyone.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.ChatHistoryAdapter;
import com.zenrafen.live.cake.api.FollowAndBlockApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.module.everyone.view.ChatHistoryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The people met before (random matches and chats), newest first; a row opens the chat, and its
 * delete button takes it off the list.
 */
public class ChatHistoryActivity extends BaseActivity implements ChatHistoryView<FollowUserBean> {
    ListView lvHistory;
    TextView tvEmpty;
    ChatHistoryAdapter adapter;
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
    }

    /** Action 0 is the row's delete button. */
    @Override
    public void onUserAction(String username, int type) {
        if (type == 0) {
            for (Iterator<FollowUserBean> it = users.iterator(); it.hasNext(); ) {
                if (it.next().getUsername().equals(username)) {
                    it.remove();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
