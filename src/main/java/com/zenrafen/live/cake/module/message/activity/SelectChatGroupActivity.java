/*
 * Lets the user pick members for a new group chat from gift-related user lists, then passes the
 * picks to SelectChatGroupTwoActivity. The vertical choose list and the horizontal selected strip
 * hold the same OnlineUser2Bean objects, and each bean's selected flag drives the checked state in
 * both. A click in either list flips the flag, swaps the matching bean into the other list by
 * username and refreshes the counter. Tab changes, pull-to-refresh and searches load data. Loaded
 * lists arrive through addItems, setItems or the search subscriber, and each of these re-links
 * rows to the selected beans. The flags suppressTabLoad and suppressSearch let code select tab 0
 * without starting a tab reload.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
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
import com.zenrafen.live.cake.adapter.ChooseGroupAdapter;
import com.zenrafen.live.cake.adapter.SelectedGroupAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.model.bean.OnlineUser2Bean;
import com.zenrafen.live.cake.model.biz.impl.IFollowBiz;
import com.zenrafen.live.cake.module.live.view.RefreshRecyclerview;
import com.zenrafen.live.cake.presenter.ScretPartyPresenter;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements RefreshRecyclerview, whose addItems and setItems callbacks fill the choose list after
 * reapplying the current selection.
 */
public class SelectChatGroupActivity extends BaseActivity implements RefreshRecyclerview {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.RvChoose)
    RecyclerView RvChoose;
    ChooseGroupAdapter chooseAdapter;
    List<OnlineUser2Bean> chooseUsers = new ArrayList<>();
    /**
     * Copy of the last list shown through addItems. It is restored into the choose list when the
     * search box is cleared on tab 0.
     */
    List<OnlineUser2Bean> allChooseUsers = new ArrayList<>();
    @BindView(R.id.layout)
    SmartRefreshLayout layout;
    @BindView(R.id.RvSelected)
    RecyclerView RvSelected;
    @BindView(R.id.tvSelectedNum)
    TextView tvSelectedNum;
    @BindView(R.id.tvClearAll)
    TextView tvClearAll;
    @BindView(R.id.searchView)
    SearchView searchView;
    SelectedGroupAdapter selectedAdapter;
    @BindView(R.id.searchContainer)
    FrameLayout searchContainer;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.tx_hint)
    TextView tx_hint;

    /**
     * Last clicked choose-list row, recorded while tab 0 is current and restored by addItems. A
     * value of 0 means nothing is restored.
     */
    int chooseScrollPos = 0;
    /**
     * Last clicked choose-list row, recorded while tab 1 is current and restored by setItems.
     */
    int selectedScrollPos = 0;

    LoadingDialog loadingDialog;
    int tabPosition = 0;
    /**
     * True while tab 0 is current. It decides which scroll position a click records and which
     * reload restores it, and it gates the restore done when the search box is cleared.
     */
    boolean isFollowingTab = true;
    ScretPartyPresenter presenter;
    IFollowBiz followBiz;
    Subscription searchSubscription;
    // Skip the reload when tab 0 is selected from code
    boolean suppressTabLoad = false;
    /**
     * Set while the clear-search path selects tab 0, so onTabSelected does not request a list that
     * would replace the restored one.
     */
    boolean suppressSearch = false;
    /**
     * Index 0 is the total-gifted tab and index 1 the received-gifted tab, matching the positions
     * tested in onTabSelected.
     */
    String[] tabTitles = {"Total Gifted","Received Gifted"};

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this)
                .titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_chat_group;
    }

    @Override
    protected void initViews() {
        titleBar.setTitleText("New Group").setLeftText(getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        ).setRightText("Next", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the usernames string and the bean list. Request code 100 is what
                // onActivityResult checks for.
                List<OnlineUser2Bean> list = selectedAdapter.getSelectedUsers();
                if ((selectedAdapter.getItemCount()) > 0) {
                    String groupUsers = selectedAdapter.getSelectedUsernames();
                    Intent intent = new Intent(SelectChatGroupActivity.this, SelectChatGroupTwoActivity.class);
                    intent.putExtra("group_users", groupUsers);
                    // SelectChatGroupTwoActivity reads this back with getSerializableExtra under
                    // the key group_lists.
                    intent.putExtra("group_lists", (Serializable) list);
                    startActivityForResult(intent, 100);
                } else {
                    ToastUtil.showToast("Please choose the group member", Toast.LENGTH_SHORT);
                }
            }
        });

        loadingDialog = new LoadingDialog(this);

        // The tabs are added before the listener is registered, so adding them starts no load.
        for(int i = 0;i < tabTitles.length;i++){
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();
                loadingDialog.show();
                if (tabPosition == 0) {
                    isFollowingTab = true;
                    // suppressTabLoad is checked before suppressSearch. Each flag is consumed
                    // here, and its setter also resets it after select() returns. Selecting a tab
                    // that is already current calls onTabReselected instead and would leave the
                    // flag set.
                    if (suppressTabLoad) {
                        suppressTabLoad = false;
                    } else if (suppressSearch) {
                        suppressSearch = false;
                    } else {
                        // Sets the adapter's display mode before requesting this tab's list.
                        chooseAdapter.showBoth();
                        presenter.getTotalGifted(getUserInfo().getUsername());
                    }
                } else if (tabPosition == 1) {
                    isFollowingTab = false;
                    chooseAdapter.showToMe();
                    presenter.getReceivedGifted(getUserInfo().getUsername(), getUserInfo().getUsername());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        presenter = new ScretPartyPresenter(this);
        followBiz = new IFollowBiz();
        layout.autoRefresh();
        layout.setEnableLoadMore(false);
        // Pull-to-refresh always reloads the total-gifted list. addItems and setItems disable
        // refresh once data arrives.
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.getTotalGifted(getUserInfo().getUsername());
            }
        });

        
        RvSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedGroupAdapter(this);
        RvSelected.setAdapter(selectedAdapter);
        // Removing a chip clears its flag and swaps the same bean into any choose-list row with
        // that username, so the row shows as unchecked. It then drops the chip.
        selectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OnlineUser2Bean item = (OnlineUser2Bean) adapter.getItem(position);
                item.setSelected(false);
                if ((chooseAdapter.getData().size()) > 0) {
                    List<OnlineUser2Bean> list = chooseAdapter.getData();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getUsername().equals(item.getUsername())){
                            // Matching is by username rather than by reference, because a reload
                            // creates new bean objects for the same users.
                            list.set(i,item);
                        }
                    }
                }
                selectedAdapter.remove(position);
                chooseAdapter.notifyDataSetChanged();
                updateSelectedCount();
            }
        });


        RvChoose.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        chooseAdapter = new ChooseGroupAdapter(this);
        RvChoose.setAdapter(chooseAdapter);

        chooseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OnlineUser2Bean item = (OnlineUser2Bean) adapter.getItem(position);
                // Unselecting clears the flag, puts this bean into the strip's list by username,
                // then removes it. Selecting appends the bean itself, so both lists share one
                // object.
                if (item.isSelected()) {
                    item.setSelected(false);
                    if ((selectedAdapter.getSelectedUsers().size()) > 0) {
                        List<OnlineUser2Bean> list = selectedAdapter.getSelectedUsers();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getUsername().equals(item.getUsername())){
                                list.set(i,item);
                            }
                        }
                    }
                    selectedAdapter.removeUser(item);
                } else {
                    item.setSelected(true);
                    selectedAdapter.addData(item);
                }
                // Scrolls to the strip's last chip, with the index clamped at 0. With 3 chips it
                // goes to 2, and with none to 0.
                RvSelected.smoothScrollToPosition(((selectedAdapter.getItemCount() - 1)>=0 ? (selectedAdapter.getItemCount() - 1): 0));
                chooseAdapter.notifyItemChanged(position);
                updateSelectedCount();
                // The position is stored per tab so the matching reload can scroll back to it.
                if (isFollowingTab) {
                    chooseScrollPos = position;
                } else {
                    selectedScrollPos = position;
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchUsers(query);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the text acts. Typing starts no search until it is submitted.
                if (TextUtils.isEmpty(newText)){
                    if (isFollowingTab){
                        suppressSearch = true;
                        chooseAdapter.showBoth();
                        // Selected under suppressSearch so the tab listener does not reload over
                        // the restored list.
                        tabLayout.getTabAt(0).select();
                        List<OnlineUser2Bean> beans = selectedAdapter.getSelectedUsers();
                        // Resets every flag, then re-marks users found in the strip by username.
                        // For example, with a strip of {a, c} and a copy of {a, b, c}, only a and
                        // c end up checked.
                        for (int j=0;j<allChooseUsers.size();j++){
                            allChooseUsers.get(j).setSelected(false);
                        }
                        if ((beans.size())>0){
                            for (int i=0;i<beans.size();i++){
                                for (int j=0;j<allChooseUsers.size();j++){
                                    if (beans.get(i).getUsername().equals(allChooseUsers.get(j).getUsername())){
                                        allChooseUsers.get(j).setSelected(true);
                                    }
                                }
                            }
                        }
                        chooseAdapter.setNewData(allChooseUsers);
                        suppressSearch = false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Searches followed users on the server and shows the results in gifted mode on tab 0.
     */
    public void searchUsers(String searchText) {
        suppressTabLoad = true;
        chooseAdapter.showGifted();
        // This selection happens under suppressTabLoad, so it changes the mode without loading the
        // tab's list.
        tabLayout.getTabAt(0).select();
        suppressTabLoad = false;
        loadingDialog.show();
        // The request runs on the io scheduler. Because observeOn comes before map, both the
        // conversion and onNext run on the main thread.
        searchSubscription = followBiz.searchFollowUsers(getUserInfo().getUsername(), searchText).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        // Converts FollowUserBean to OnlineUser2Bean: diamonds_sent becomes sent
                        // and image becomes avatar. An empty result gives an empty list.
                        List<FollowUserBean> list = (List<FollowUserBean>) o;
                        List<OnlineUser2Bean> list2 = new ArrayList<>();
                        if ((list.size()) > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                OnlineUser2Bean bean = new OnlineUser2Bean();
                                bean.setSent(list.get(i).getDiamonds_sent());
                                bean.setUsername(list.get(i).getUsername());
                                bean.setNickname(list.get(i).getNickname());
                                bean.setAvatar(list.get(i).getImage());
                                list2.add(bean);
                            }
                        }
                        return list2;
                    }
                }).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On error only the dialog is closed, and the choose list keeps its previous
                // contents.
                loadingDialog.dismiss();
            }

            @Override
            public void onNext(Object o) {
                List<OnlineUser2Bean> list = (List<OnlineUser2Bean>) o;
                if (selectedAdapter.getSelectedUsers() != null){
                    // Rows for already selected users are replaced by the selected beans, which
                    // take the fresh sent value, so they show as checked.
                    for (int i = 0; i < list.size(); i++) {
                        for (int j=0;j < selectedAdapter.getSelectedUsers().size();j++){
                            if (selectedAdapter.getSelectedUsers().get(j).getUsername().equals(list.get(i).getUsername())) {
                                selectedAdapter.getSelectedUsers().get(j).setSent(list.get(i).getSent());
                                list.set(i,selectedAdapter.getSelectedUsers().get(j));
                            }
                        }
                    }
                }
                chooseAdapter.setNewData(list);
                searchView.clearFocus();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Shows "N selected", for example "2 selected". The hint is visible only at 0.
     */
    public void updateSelectedCount() {
        int count = selectedAdapter.getItemCount();
        tvSelectedNum.setText(count + " selected");
        if (count > 0) {
            tx_hint.setVisibility(View.GONE);
        } else {
            tx_hint.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tvClearAll})
    public void clearAll(View view) {
        switch (view.getId()) {
            case R.id.tvClearAll:
                // The selected beans are the same objects the choose list holds, so clearing their
                // flags and notifying both adapters unchecks the matching rows.
                List<OnlineUser2Bean> list = selectedAdapter.getData();
                for (int i=0;i<list.size();i++){
                    list.get(i).setSelected(false);
                }
                selectedAdapter.getData().clear();
                selectedAdapter.notifyDataSetChanged();
                chooseAdapter.notifyDataSetChanged();
                updateSelectedCount();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 108 is set by SelectChatGroupTwoActivity after it creates the group, so this
        // screen closes as well.
        if ((requestCode == 100) && (resultCode == 108)) {
            finish();
        }
    }

    @Override
    public void addItems(List items) {
        // Ends the refresh animation and turns off pull-to-refresh after the first delivery.
        layout.finishRefresh();
        layout.setEnableRefresh(false);
        allChooseUsers.clear();
        if (selectedAdapter.getSelectedUsers() != null){
            for (int i = 0; i < items.size(); i++) {
                for (int j=0;j < selectedAdapter.getSelectedUsers().size();j++){
                    // Each loaded row whose username is in the strip is replaced by the selected
                    // bean, which first takes the newly loaded sent value.
                    if (selectedAdapter.getSelectedUsers().get(j).getUsername().equals(((OnlineUser2Bean) items.get(i)).getUsername())) {
                        selectedAdapter.getSelectedUsers().get(j).setSent(((OnlineUser2Bean) items.get(i)).getSent());
                        items.set(i,selectedAdapter.getSelectedUsers().get(j));
                    }
                }
            }
        }

        chooseAdapter.setNewData(items);
        // The copy holds the same bean references as the adapter. Clearing the search resets and
        // re-marks their flags.
        allChooseUsers.addAll(chooseAdapter.getData());
        // Position 0 is skipped because a fresh list already starts at the top.
        if ((chooseScrollPos != 0) && (isFollowingTab)) {
            RvChoose.scrollToPosition(chooseScrollPos);
        }
        loadingDialog.dismiss();
    }

    @Override
    public void setItems(List items) {
        layout.setEnableRefresh(false);
        layout.finishRefresh();
        if (selectedAdapter.getSelectedUsers() != null){
            for (int i = 0; i < items.size(); i++) {
                for (int j=0;j < selectedAdapter.getSelectedUsers().size();j++){
                    // Unlike addItems, this keeps the selected bean's old sent value and leaves
                    // allChooseUsers untouched.
                    if (selectedAdapter.getSelectedUsers().get(j).getUsername().equals(((OnlineUser2Bean) items.get(i)).getUsername())) {
                        items.set(i,selectedAdapter.getSelectedUsers().get(j));
                    }
                }
            }
        }
        chooseAdapter.setNewData(items);
        // Restores selectedScrollPos, only while tab 1 is showing.
        if ((selectedScrollPos != 0) && (!isFollowingTab)) {
            RvChoose.scrollToPosition(selectedScrollPos);
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Ending a pending search stops its subscriber from touching views after the activity is
        // destroyed.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
