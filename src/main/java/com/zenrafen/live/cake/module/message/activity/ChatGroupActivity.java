package com.zenrafen.live.cake.module.message.activity;

import android.content.Context;
import android.content.Intent;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.module.message.fragment.ChatGroupFragment;

/**
 * A group chat: hosts ChatGroupFragment for the group in Chat_GroupId.
 */
public class ChatGroupActivity extends BaseActivity {

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, ChatGroupActivity.class);
        intent.putExtra("Chat_GroupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_group;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initView() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, ChatGroupFragment.newInstance(getIntent().getStringExtra("Chat_GroupId")))
                .commit();
    }
}
