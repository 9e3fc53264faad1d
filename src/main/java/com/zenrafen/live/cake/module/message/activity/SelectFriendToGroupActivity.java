/*
 * Lets the user pick friends to add to an existing chat group. The presenter hands a loaded friend
 * list to addItems or setItems; both drop current members, swap in already selected objects and
 * fill allFriends, which the search box filters. Selection state lives on the shared
 * OnlineUser2Bean instances held by both adapters, so toggling a flag and notifying both lists
 * keeps them in step. Confirm sends the selected usernames through joinGroup, and a String result
 * sets result 112 and finishes. EventBus is registered in initViews and unregistered in onDestroy.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.SelectFriendToGroupAdapter;
import com.zenrafen.live.cake.adapter.SelectedGroupAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.model.bean.BaseView;
import com.zenrafen.live.cake.model.bean.ErrorBody;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.GroupUser;
import com.zenrafen.live.cake.model.bean.OnlineUser2Bean;
import com.zenrafen.live.cake.module.live.view.RefreshRecyclerview;
import com.zenrafen.live.cake.presenter.GroupPresenter;
import com.zenrafen.live.cake.presenter.ScretPartyPresenter;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectFriendToGroupActivity extends BaseActivity implements BaseView, RefreshRecyclerview {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.layout)
    SmartRefreshLayout layout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.RvSelected)
    RecyclerView RvSelected;
    @BindView(R.id.tv_selected_num)
    TextView tvSelectedNum;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_container)
    FrameLayout searchContainer;
    @BindView(R.id.tv_clear_all)
    TextView tvClearAll;
    @BindView(R.id.txt_total)
    TextView txt_total;
    @BindView(R.id.txt_recent)
    TextView txt_recent;
    @BindView(R.id.recent_line)
    TextView recent_line;
    @BindView(R.id.total_line)
    TextView total_line;
    @BindView(R.id.ll_role)
    LinearLayout ll_role;
    /**
     * Sends the join request; its view is detached in onDestroy.
     */
    GroupPresenter groupPresenter;
    /**
     * Group id from the "Chat_GroupId" extra, passed to joinGroup and compared with deletion
     * events.
     */
    String chatGroupId;
    String groupMember;
    /**
     * Current members from the "list_group" extra; addItems and setItems loop over it, so it must
     * be set before any list arrives.
     */
    List<GroupUser> groupUsers;
    SelectFriendToGroupAdapter selectFriendAdapter;
    SelectedGroupAdapter selectedGroupAdapter;
    ScretPartyPresenter scretPartyPresenter;
    /**
     * Reused buffer, cleared on each non-empty query before matches are added.
     */
    List<OnlineUser2Bean> searchResults = new ArrayList<>();
    /**
     * Copy of the adapter's data after the last load; the source for search and what an empty
     * query restores.
     */
    List<OnlineUser2Bean> allFriends = new ArrayList<>();
    /**
     * Index of the last tapped row per tab; 0 doubles as "none", so a tap on the first row
     * restores no scroll.
     */
    int lastTotalPosition = 0;
    int lastRecentPosition = 0;
    /**
     * Chooses which of the two positions a tap records and which load restores it.
     */
    boolean isTotalTab = true;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this).titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_friend_to_group;
    }

    @Override
    protected void initViews() {
        // Registering here lets finishAllActivities in receiveDeleteSelfMessage close this screen
        // too.
        FinishActivityManager.getInstance().addActivity(this);
        chatGroupId = getIntent().getStringExtra("Chat_GroupId");
        groupMember = getIntent().getStringExtra("group_member");
        groupUsers = (List<GroupUser>) getIntent().getSerializableExtra("list_group");
        titleBar.setRightText("confirm", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty username string means nothing is selected, so no request is sent and a
                // toast shows instead.
                String s = selectedGroupAdapter.getSelectedUsernames();
                if (!TextUtils.isEmpty(s)) {
                    groupPresenter.joinGroup(LocalUserInfo.getUserInfo().getUsername(), s, chatGroupId);
                } else {
                    ToastUtil.showToast("Not Data", Toast.LENGTH_LONG);
                }
            }
        });
        titleBar.setLeftText(getResources().getString(R.string.title_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ll_role is shown only when the "group_member" extra is "1"; otherwise it keeps its
        // layout visibility.
        if (groupMember.equals("1")) {
            ll_role.setVisibility(View.VISIBLE);
        }
        scretPartyPresenter = new ScretPartyPresenter(this);
        groupPresenter = new GroupPresenter(this);
        RvSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedGroupAdapter = new SelectedGroupAdapter(this);
        RvSelected.setAdapter(selectedGroupAdapter);
        // Clearing the flag on the shared instance before removal lets the friend list redraw that
        // row as unselected.
        selectedGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OnlineUser2Bean item = (OnlineUser2Bean) adapter.getItem(position);
                item.setSelected(false);
                selectedGroupAdapter.remove(position);
                adapter.notifyDataSetChanged();
                selectFriendAdapter.notifyDataSetChanged();
                updateSelectedCount();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectFriendAdapter = new SelectFriendToGroupAdapter(this);
        recyclerView.setAdapter(selectFriendAdapter);
        layout.autoRefresh();
        // Load-more is off, so each tab's list comes from one request.
        layout.setEnableLoadMore(false);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                scretPartyPresenter.loadFriends(getCurrentUser().getUsername());
            }
        });
        // The tapped bean itself goes into the selected strip, so later flag changes from either
        // list show in both.
        selectFriendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OnlineUser2Bean item = (OnlineUser2Bean) adapter.getItem(position);
                if (item.isSelected()) {
                    item.setSelected(false);
                    selectedGroupAdapter.removeItem(item);
                } else {
                    item.setSelected(true);
                    selectedGroupAdapter.addData(item);
                }
                // Scrolls to the last chip, or to 0 when empty: 3 selected gives position 2, 0
                // selected gives 0 rather than -1.
                RvSelected.smoothScrollToPosition((selectedGroupAdapter.getItemCount() - 1) >= 0 ? selectedGroupAdapter.getItemCount() - 1 : 0);
                adapter.notifyItemChanged(position);
                updateSelectedCount();
                // The position is recorded per tab so switching tabs and reloading can bring the
                // user back to their last row.
                if (isTotalTab) {
                    lastTotalPosition = position;
                } else {
                    lastRecentPosition = position;
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Queries are ignored until a list has loaded. Matching is a case-insensitive
                // substring test on trimmed nicknames: "Ann " matches "joanna".
                if (allFriends != null && allFriends.size() != 0) {
                    if (TextUtils.isEmpty(newText)) {
                        selectFriendAdapter.replaceData(allFriends);
                    } else {
                        searchResults.clear();
                        for (int i = 0; i < allFriends.size(); i++) {
                            OnlineUser2Bean mData = allFriends.get(i);
                            if (mData.getNickname().toLowerCase().trim().contains(newText.toLowerCase().trim())) {
                                searchResults.add(mData);
                            }
                        }
                        selectFriendAdapter.replaceData(searchResults);
                    }
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the strip's item count, e.g. "2 selected".
     */
    public void updateSelectedCount() {
        int itemCount = selectedGroupAdapter.getItemCount();
        tvSelectedNum.setText(itemCount + " selected");
    }
    /**
     * One handler for three views, chosen by id: clear all, and the two tab labels.
     */
    @OnClick({R.id.tv_clear_all, R.id.txt_total, R.id.txt_recent})
    public void clearAll(View v) {
        switch (v.getId()) {

            case R.id.tv_clear_all:
                // Flags are cleared on every selected instance first so the matching friend rows
                // redraw unselected; the list is then emptied in place.
                List<OnlineUser2Bean> data = selectedGroupAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelected(false);
                }
                selectedGroupAdapter.getData().clear();
                selectedGroupAdapter.notifyDataSetChanged();
                selectFriendAdapter.notifyDataSetChanged();
                updateSelectedCount();
                break;
            // Each tab case disables its own label so it cannot be tapped again while active,
            // swaps the text and underline colours, and reloads its list.
            case R.id.txt_total:
                isTotalTab = true;
                selectFriendAdapter.setTotalMode();
                scretPartyPresenter.loadFriends(getCurrentUser().getUsername());
                txt_total.setEnabled(false);
                txt_recent.setEnabled(true);
                txt_recent.setTextColor(getResources().getColor(R.color.friend_tab_active));
                txt_total.setTextColor(getResources().getColor(R.color.friend_tab_inactive));
                total_line.setBackgroundColor(getResources().getColor(R.color.friend_tab_inactive));
                recent_line.setBackgroundColor(getResources().getColor(R.color.friend_tab_active));
                break;
            case R.id.txt_recent:
                isTotalTab = false;
                selectFriendAdapter.setRecentMode();
                scretPartyPresenter.loadRecentFriends(getCurrentUser().getUsername(), getCurrentUser().getUsername());
                txt_recent.setTextColor(getResources().getColor(R.color.friend_tab_inactive));
                txt_total.setTextColor(getResources().getColor(R.color.friend_tab_active));
                total_line.setBackgroundColor(getResources().getColor(R.color.friend_tab_active));
                recent_line.setBackgroundColor(getResources().getColor(R.color.friend_tab_inactive));
                txt_total.setEnabled(true);
                txt_recent.setEnabled(false);
                break;
        }
    }

    @Override
    public void onSuccess(Object monitorBean) {
        if (monitorBean instanceof String) {
            setResult(112);
            finish();
        }
    }

    @Override
    public void onError(ErrorBody body) {
        ToastUtil.showToast("Request failed", Toast.LENGTH_LONG);
    }

    @Override
    public void addItems(List items) {
        // Refresh is turned off after the first result, so pull-to-refresh is offered only until a
        // list arrives.
        layout.setEnableRefresh(false);
        layout.finishRefresh();
        allFriends.clear();
        // Leave out users who are already in the group
        for (int i = 0; i < groupUsers.size(); i++) {
            for (int j = 0; j < items.size(); j++) {
                if (groupUsers.get(i).getUsername().equals(((OnlineUser2Bean) items.get(j)).getUsername())) {
                    items.remove(j);
                }
            }
        }
        // Reuse the already selected instances so their selection state is kept
        if (selectedGroupAdapter.getSelectedList() != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < selectedGroupAdapter.getSelectedList().size(); j++) {
                    if (((OnlineUser2Bean) selectedGroupAdapter.getSelectedList().get(j)).getUsername().equals(((OnlineUser2Bean) items.get(i)).getUsername())) {
                        ((OnlineUser2Bean) selectedGroupAdapter.getSelectedList().get(j)).setSent(((OnlineUser2Bean) items.get(i)).getSent());
                        items.set(i, selectedGroupAdapter.getSelectedList().get(j));
                    }

                }
            }
        }
        // allFriends is filled from the adapter after setNewData, so search works on exactly what
        // the list shows.
        selectFriendAdapter.setNewData(items);
        allFriends.addAll(selectFriendAdapter.getData());
        // Restores the total tab's last tapped row only while that tab is active.
        if (lastTotalPosition != 0 && isTotalTab) {
            recyclerView.scrollToPosition(lastTotalPosition);
        }

    }

    @Override
    public void setItems(List items) {
        allFriends.clear();
        // Same steps as addItems, but the sent value is not copied onto reused selected instances.
        layout.setEnableRefresh(false);
        layout.finishRefresh();
        // Leave out users who are already in the group
        for (int i = 0; i < groupUsers.size(); i++) {
            for (int j = 0; j < items.size(); j++) {
                if (groupUsers.get(i).getUsername().equals(((OnlineUser2Bean) items.get(j)).getUsername())) {
                    items.remove(j);
                }
            }
        }
        // Reuse the already selected instances so their selection state is kept
        if (selectedGroupAdapter.getSelectedList() != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < selectedGroupAdapter.getSelectedList().size(); j++) {
                    if (((OnlineUser2Bean) selectedGroupAdapter.getSelectedList().get(j)).getUsername().equals(((OnlineUser2Bean) items.get(i)).getUsername())) {
                        items.set(i, selectedGroupAdapter.getSelectedList().get(j));
                    }

                }
            }
        }
        selectFriendAdapter.setNewData(items);
        allFriends.addAll(selectFriendAdapter.getData());
        // Restores the recent tab's last tapped row only while that tab is active.
        if (lastRecentPosition != 0 && !isTotalTab) {
            recyclerView.scrollToPosition(lastRecentPosition);
        }
    }


    /**
     * Delivered on the main thread, which showing the dialog below needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDeleteSelfMessage(EventType.deleteSelfGroupMessage text) {
        // Local messages for the group are deleted, and other screens are told to drop it, before
        // the dialog shows. Its button closes every tracked activity. Removal from another group
        // stops after the drop.
        GreenDaoUtil.deleteGroupMessages(text.groupId, LocalUserInfo.getUserInfo().getUsername());
        EventBus.getDefault().post(new EventType.toDeleteGroupInfo(text.groupId));
        if (!TextUtils.equals(text.groupId, chatGroupId)) {
            return;
        }
        EventBus.getDefault().post(new EventType.CloseChatRoom());
        AlertDialogUtil.showCustomSingleButton(this, text.message, getResources().getString(R.string.ok_button), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
            @Override
            public void onClick(CustomDialog customDialog) {
                FinishActivityManager.getInstance().finishAllActivities();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from holding or calling into the finished activity.
        EventBus.getDefault().unregister(this);
        groupPresenter.detachView();
    }
}
