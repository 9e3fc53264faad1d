package com.zenrafen.live.cake.module.message.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.module.message.bean.ChatGiftBean;
import com.zenrafen.live.cake.module.message.bean.MessageInfo;
import com.zenrafen.live.cake.module.message.view.LoadView;
import com.zenrafen.live.cake.presenter.ChatGiftPresenter;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts I received in private chats, newest first, a page at a time as the list is scrolled
 * down. A row opens the chat with the giver.
 */
public class ChatGiftActivity extends BaseActivity implements LoadView<ChatGiftBean> {
    ChatGiftPresenter presenter;
    final PageBean<ChatGiftBean> pageBean = new PageBean<>();
    final List<ChatGiftBean> gifts = new ArrayList<>();
    CommonAdapter<ChatGiftBean> adapter;
    String username;
    boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_gift;
    }

    @Override
    protected void initView() {
        username = getLoginUser().getUsername();
        presenter = new ChatGiftPresenter(this);
        ListView lvGifts = findViewById(R.id.lv_gifts);
        lvGifts.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new CommonAdapter<ChatGiftBean>(this, gifts, R.layout.item_miss_call) {
            @Override
            public void convert(ViewHolder holder, ChatGiftBean item) {
                holder.setText(R.id.item_tv_username, item.getNickname());
                holder.setText(R.id.item_tv_message_content_private_call, getString(R.string.secret_sent_diamonds, String.valueOf(item.getAmount())));
                holder.setVisible(R.id.tv_badge_private_call, View.GONE);
                holder.setVisible(R.id.item_tv_date_private_call, View.GONE);
                ParamUtil.loadImage(item.getImage(), context, (ImageView) holder.getView(R.id.iv_avator_private_call), ParamUtil.getPlaceholderResId());
            }
        };
        lvGifts.setAdapter(adapter);
        lvGifts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatGiftBean gift = gifts.get(position);
                ChatSingleActivity.start(ChatGiftActivity.this, new MessageInfo(gift.getUsername(), gift.getNickname()));
            }
        });
        lvGifts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    loadMore();
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadMore();
    }

    private void loadMore() {
        if (!loading && pageBean.hasNext()) {
            loading = true;
            presenter.loadGifts(username, pageBean);
        }
    }

    /** optType is the number of pages loaded before this one: 0 replaces the list. */
    @Override
    public void showList(List<ChatGiftBean> list, int optType) {
        loading = false;
        if (optType == 0) {
            gifts.clear();
        }
        if (list == null || list.isEmpty()) {
            pageBean.noNext();
        } else {
            gifts.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(Throwable e, int optType) {
        loading = false;
        showToast(R.string.mt_network_failed);
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }
}
