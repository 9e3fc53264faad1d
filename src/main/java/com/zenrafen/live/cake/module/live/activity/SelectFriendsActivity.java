/*
 * Lets the user pick users from a paged list, one by one or all at once, and hands the choice back
 * through setResult with code 1. The first refresh requests the friend count and the first page
 * separately, and the container appears only once both showCount and setFriends have run. The
 * LoadView callbacks showList and showError receive pages, while nickname filtering, a server
 * search and the select-all checkbox all feed one adapter. Picks live in selectedFriends, unique
 * by username, and on confirm are written to the static selectedIds as a comma-separated string;
 * the static checkAllFlag, "0" for select-all and "1" otherwise, is read throughout.
 */
package com.zenrafen.live.cake.module.live.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.ChooseToSecretAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.model.bean.SimpleFriend;
import com.zenrafen.live.cake.model.biz.impl.IFollowBiz;
import com.zenrafen.live.cake.module.message.view.LoadView;
import com.zenrafen.live.cake.presenter.SelectFollowerPresenter;
import com.zenrafen.live.cake.ui.switchbutton.FSwitchButton;
import com.zenrafen.live.cake.utils.Mlog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SelectFriendsActivity extends BaseActivity implements LoadView<SimpleFriend> {
    @BindView(R.id.layout) SmartRefreshLayout layout;
    @BindView(R.id.lv) RecyclerView lv;
    @BindView(R.id.searchView) SearchView searchView;
    @BindView(R.id.scret_text) TextView scretText;
    @BindView(R.id.checkBox) CheckBox checkBox;
    @BindView(R.id.container) View container;
    @BindView(R.id.message_switch) FSwitchButton message_switch;
    @BindView(R.id.txt_requires) TextView txt_requires;
    /**
     * Static, so it outlives this activity and is reset to "1" in initView; "0" means the
     * select-all checkbox is ticked.
     */
    public static String checkAllFlag = "1";
    /**
     * Static result: the comma-separated usernames set by startLiveRoom, or the ids returned from
     * SecretPartyActivity.
     */
    public static String selectedIds = "";
    /**
     * Fetched friends, 50 per page; showList appends here after dropping usernames already
     * present.
     */
    PageBean<SimpleFriend> page = new PageBean<>(50);
    Intent resultIntent;

    SelectFollowerPresenter presenter;
    ChooseToSecretAdapter adapter;
    IFollowBiz followBiz;
    LoadingDialog loadingDialog;
    @BindView(R.id.tv_msg) TextView tvMsg;
    /**
     * Friends the user has ticked, kept unique by username through the adapter's onCheckChanged
     * callback.
     */
    List<SimpleFriend> selectedFriends;

    /**
     * listLoaded and countLoaded gate showContainerIfReady; listLoaded also turns later refreshes
     * into no-ops and decides how showError reacts.
     */
    boolean listLoaded;
    boolean countLoaded;

    @Override protected int getLayoutId() {
        return R.layout.activity_select_friends;
    }

    @Override protected boolean hasTitleBar() {
        return false;
    }

    @Override protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The static flag may still hold "0" from an earlier screen, so it is reset before the
        // checkbox can change it.
        checkAllFlag = "1";
        selectedFriends = new ArrayList<>();
        tvMsg.setVisibility(View.GONE);
        followBiz = new IFollowBiz();
        loadingDialog = new LoadingDialog(this);
        presenter = new SelectFollowerPresenter(this);
        adapter = new ChooseToSecretAdapter(this);
        lv.setLayoutManager(new LinearLayoutManager(this));
        lv.setAdapter(adapter);
        resultIntent = new Intent();

        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshlayout) {
                // Only the first refresh loads anything. Once the list is loaded, a refresh just
                // calls layout.finishRefresh().
                if (!listLoaded) {
                    loadFriends();
                    // The count request and the page request run independently;
                    // showContainerIfReady waits for both.
                    presenter.loadPage(page);
                } else {
                    layout.finishRefresh();
                }
            }
        });

        //延迟150ms再调用
        layout.postDelayed(new Runnable() {
            @Override public void run() {
                layout.autoRefresh();
            }
        }, 150);

        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore(RefreshLayout refreshlayout) {
                // With no further page, layout.finishLoadMore() is called and no request is made.
                if (page.hasNext()) {
                    presenter.loadPage(page);
                } else {
                    layout.finishLoadMore();
                }
            }
        });


        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only the flag changes here; rows are ticked on a click on checked, and later
                    // loads read the flag to pre-tick new rows.
                    checkAllFlag = "0";
                } else {
                    checkAllFlag = "1";
                }
            }
        });
        Drawable drawable = getResources().getDrawable(R.drawable.selector_check_all);
        // setCompoundDrawables draws the drawable with the bounds it already has, so they are set
        // first, here to 40 by 40 pixels.
        drawable.setBounds(0, 0, 40, 40);
        checkBox.setCompoundDrawables(drawable, null, null, null);
        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String s) {
                loadingDialog.show();
                filterRemote(s);
                return false;
            }

            @Override public boolean onQueryTextChange(String s) {
                filterByName(s);
                return false;
            }
        });

        adapter.setListener(new ChooseToSecretAdapter.getListData() {
            @Override public void onCheckChanged(SimpleFriend friend, boolean isChecked) {
                // Checking adds the friend unless its username is already present; unchecking
                // removes every entry with that username, and i-- keeps the loop from skipping the
                // element that slides into the removed slot.
                if (isChecked) {
                    boolean isrepet = false;

                    for (int i = 0; i < selectedFriends.size(); i++) {
                        if (selectedFriends.get(i).getUsername().equals(friend.getUsername())) {
                            isrepet = true;
                        }
                    }
                    if (!isrepet) {
                        selectedFriends.add(friend);
                    }
                } else {
                    for (int i = 0; i < selectedFriends.size(); i++) {
                        if (selectedFriends.get(i).getUsername().equals(friend.getUsername())) {
                            selectedFriends.remove(i--);
                        }
                    }
                }
            }
        });
        // When getChargeSecretRoom is "0" the switch stays hidden, and getFreeFlag then reports
        // whatever state the hidden switch holds.
        if (getCurrentUser().getChargeSecretRoom().equals("0")) {
            message_switch.setVisibility(View.GONE);
            txt_requires.setVisibility(View.GONE);
        }
    }

    /**
     * Case-insensitive nickname filter over the loaded page. Page entries whose username is in
     * selectedFriends are ticked again first, so picks survive filtering. An empty query shows the
     * whole page and undoes the layout.setEnableLoadMore(false) made in filterRemote.
     */
    public void filterByName(String s) {
        List<SimpleFriend> pageBeens = page.getData();

        if (!TextUtils.isEmpty(s)) {
            List<SimpleFriend> list = new ArrayList<>();

            for (SimpleFriend f : pageBeens) {
                // Both sides are lower-cased, so the match ignores case.
                if (f.getNickname().toLowerCase().contains(s.toLowerCase())) {
                    for (SimpleFriend delete : list) {
                        if (!delete.getNickname().toLowerCase().contains(s.toLowerCase())) {
                            list.remove(delete);
                        }
                    }
                    list.add(f);
                }
            }
            if (list.size() > 0) {
                // Ticks are restored on the page objects themselves; list holds those same
                // objects, so the adapter shows them ticked.
                if (selectedFriends.size() > 0) {
                    for (int i = 0; i < selectedFriends.size(); i++) {
                        for (int j = 0; j < pageBeens.size(); j++) {
                            if (selectedFriends.get(i).getUsername().equals(pageBeens.get(j).getUsername())) {
                                pageBeens.get(j).setChecked(true);
                            }
                        }
                    }
                }
                adapter.replaceData(list);
            } else {
                adapter.replaceData(list);
            }
        } else {
            if (selectedFriends.size() > 0) {
                for (int i = 0; i < selectedFriends.size(); i++) {
                    for (int j = 0; j < pageBeens.size(); j++) {
                        if (selectedFriends.get(i).getUsername().equals(pageBeens.get(j).getUsername())) {
                            pageBeens.get(j).setChecked(true);
                        }
                    }
                }
            }
            layout.setEnableLoadMore(true);
            adapter.replaceData(pageBeens);
            searchView.clearFocus();
        }
    }

    public void filterRemote(String filter) {
        // Search results are not paged, so load-more stays off until filterByName receives an
        // empty query.
        layout.setEnableLoadMore(false);
        followBiz.searchFriends(getCurrentUser().getUsername(), filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<FollowUserBean>, List<SimpleFriend>>() {
                    @Override public List<SimpleFriend> call(List<FollowUserBean> followUserBeen) {
                        List<SimpleFriend> simpleFriends = new ArrayList<>();
                        if (followUserBeen.size() > 0) {
                            for (int i = 0; i < followUserBeen.size(); i++) {
                                SimpleFriend simpleFriend = new SimpleFriend();

                                simpleFriend.setDiamondsSent(followUserBeen.get(i).getDiamonds_sent());
                                simpleFriend.setUsername(followUserBeen.get(i).getUsername());
                                simpleFriend.setNickname(followUserBeen.get(i).getNickname());
                                simpleFriend.setImage(followUserBeen.get(i).getImage());
                                simpleFriends.add(simpleFriend);
                            }
                        }
                        return simpleFriends;
                    }
                })
                .subscribe(new Subscriber() {
                    @Override public void onCompleted() {
                    }

                    @Override public void onNext(Object o) {
                        handleResult((List<SimpleFriend>) o);
                    }

                    @Override public void onError(Throwable e) {
                        loadingDialog.dismiss();
                    }

                    // Pre-ticks every hit when select-all is on, then ticks those already in
                    // selectedFriends. Hits are shown but not added to page. If the search returns
                    // nothing while some friends are selected, the adapter keeps its current rows.
                    public void handleResult(List<SimpleFriend> followUserBeen) {
                        if (checkAllFlag.equals("0")) {
                            for (int i = 0; i < followUserBeen.size(); i++) {
                                followUserBeen.get(i).setChecked(true);
                            }
                        }
                        if (followUserBeen.size() > 0 && selectedFriends.size() > 0) {
                            for (int i = 0; i < selectedFriends.size(); i++) {
                                for (int j = 0; j < followUserBeen.size(); j++) {
                                    if (selectedFriends.get(i).getUsername().equals(followUserBeen.get(j).getUsername())) {
                                        followUserBeen.get(j).setChecked(true);
                                    }
                                }
                            }
                            adapter.replaceData(followUserBeen);
                        } else {
                            if (selectedFriends.size() <= 0) {
                                adapter.replaceData(followUserBeen);
                            }
                        }
                        searchView.clearFocus();
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * SecretPartyActivity opens only when select-all is off and none of the shown rows is ticked;
     * otherwise the message is shown. Its answer returns to onActivityResult under request code 1.
     */
    @OnClick(R.id.scret_text) public void selectScretFriens() {
        List<SimpleFriend> friends = adapter.getData();

        if (!checkAllFlag.equals("0")) {
            for (SimpleFriend friend : friends) {
                if (friend.isChecked()) {
                    AlertDialogUtil.showMessage(this, "The choices you hava made");
                    return;
                }
            }
            Intent intent = new Intent(this, SecretPartyActivity.class);
            intent.putExtra("type", "selectfriends");
            startActivityForResult(intent, 1);
        } else {
            AlertDialogUtil.showMessage(this, "The choices you hava made");
        }
    }

    public void loadFriends() {
        // Fetches only the friend count; the list comes from presenter.loadPage. A failed count
        // request calls setFriends(null), which ends the refresh and sets listLoaded while
        // countLoaded stays false.
        followBiz.getFriendCount(getCurrentUser().getUsername()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override public void onCompleted() {
            }

            @Override public void onNext(Object o) {
                loadCount((CommonBean) o);
            }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
                if (!isFinishing()) {
                    setFriends((List<SimpleFriend>) null);
                }
            }

            public void loadCount(CommonBean t) {
                // A null body is ignored, so countLoaded stays false and the container stays
                // hidden.
                if (isFinishing() || t == null) return;

                showCount(t.getCount());
            }
        });
    }

    @SuppressLint("StringFormatInvalid")
    public void showCount(int i) {
        String text = getString(R.string.friends_count);
        // friends_count is used as a format pattern with the count as its single argument.
        tvMsg.setText(String.format(text, i));
        tvMsg.setVisibility(View.VISIBLE);

        countLoaded = true;
        showContainerIfReady();
    }

    /**
     * Used for the first page and for failures before it; a null list goes straight to
     * adapter.setNewData.
     */
    public void setFriends(List<SimpleFriend> friends) {
        layout.finishRefresh();
        adapter.setNewData(friends);

        listLoaded = true;
        showContainerIfReady();
    }

    public void showContainerIfReady() {
        if (countLoaded && listLoaded) container.setVisibility(View.VISIBLE);
    }

    /**
     * The annotation binds only R.id.checked; the close and confirm branches run only if this
     * method is given a view with those ids. The checked branch ticks or unticks every row
     * according to checkAllFlag.
     */
    @OnClick(R.id.checked) public void checked(View view) {
        switch (view.getId()) {
            case R.id.checked:
                if (checkAllFlag.equals("0")) {
                    adapter.selectAll(true);
                } else {
                    adapter.selectAll(false);
                }
                break;
            case R.id.select_close:
                // Closing returns RESULT_OK, which is -1, not the code 1 that callers get with a
                // selection.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.select_confirm:
                finishWithAccess(0);
                break;
        }
    }

    public void finishWithAccess(final int access) {
        // With select-all on, no ids are built; the caller gets access, the free flag and
        // is_check_all "0" directly.
        if (SelectFriendsActivity.checkAllFlag.equals("0")) {
            Intent i = new Intent();
            i.putExtra("Secret_Access", access);
            i.putExtra("Secret_Free", getFreeFlag());
            i.putExtra("is_check_all", SelectFriendsActivity.checkAllFlag);
            setResult(1, i);
            finish();
        } else {
            final StringBuffer ids = new StringBuffer();
            List<SimpleFriend> list = new ArrayList<>();

            // A copy of selectedFriends is emitted on an io thread, so changes made to the
            // original on the main thread do not reach it.
            list.addAll(selectedFriends);
            Observable.from(list)
                    .map(new Func1<SimpleFriend, String>() {
                        @Override public String call(SimpleFriend chooseFriendBean) {
                            // Unchecked friends map to null and appendId skips them, giving for
                            // example "u1,u2," for two checked friends, trailing comma included.
                            return chooseFriendBean.isChecked() ? chooseFriendBean.getUsername() : null;
                        }
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override public void onCompleted() {
                            // Runs once after every name is appended, on the main thread.
                            startLiveRoom(ids.toString(), access);
                        }

                        @Override public void onError(Throwable e) {
                        }

                        @Override public void onNext(Object o) {
                            appendId((String) o);
                        }

                        public void appendId(String t) {
                            if (t != null) {
                                ids.append(t.trim() + ",");
                            }
                        }
                    });
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    public void startLiveRoom(String uids, int access) {
        Mlog.log("ids:" + uids);
        // An empty string means no selected friend was checked; the user is asked to pick one and
        // the screen stays open.
        if (!TextUtils.isEmpty(uids)) {
            Intent intent = new Intent();

            SelectFriendsActivity.selectedIds = uids;
            intent.putExtra("is_check_all", SelectFriendsActivity.checkAllFlag);
            intent.putExtra("Secret_Access", access);
            intent.putExtra("Secret_Free", getFreeFlag());
            setResult(1, intent);
            finish();
        } else {
            AlertDialogUtil.showMessageRes(this, R.string.select_one_friend);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SecretPartyActivity's ids replace selectedIds and the result always reports is_check_all
        // "1". data is read without a null check, so result code 1 is expected to come with an
        // Intent.
        if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent();

            SelectFriendsActivity.selectedIds = data.getStringExtra("ids");
            intent.putExtra("Secret_Free", data.getIntExtra("Secret_Free", 0));
            intent.putExtra("is_check_all", "1");
            setResult(1, intent);
            finish();
        }
    }

    /**
     * A count of 0 is handled as the first page: it is stored and shown through setFriends, which
     * ends the refresh. Any other count is a later page: rows are pre-ticked when select-all is
     * on, usernames already in the page are dropped, the rest appended, and the whole page shown.
     * Example: page holds u1 and u2 and the batch returns u2 and u3, so only u3 is added.
     */
    @Override public void showList(
            List<SimpleFriend> list, int count) {
        if (count == 0) {
            page.addData(list);
            setFriends(list);
        } else {
            if (checkAllFlag.equals("0")) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked(true);
                }
            }
            if (list.size() > 0) {
                List<SimpleFriend> pageBeen = page.getData();
                List<SimpleFriend> chooseFriendBeens = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < pageBeen.size(); j++) {
                        if (pageBeen.get(j).getUsername().equals(list.get(i).getUsername())) {
                            chooseFriendBeens.add(pageBeen.get(j));
                        }
                    }
                }
                list.removeAll(chooseFriendBeens);
            }
            page.addData(list);
            adapter.replaceData(page.getData());
            layout.finishLoadMore();
            searchView.clearFocus();
        }
    }

    /**
     * Before any list has loaded, setFriends(null) ends the refresh and marks the list loaded;
     * after that only the load-more animation is stopped. The page argument is not used.
     */
    @Override public void showError(Throwable e, int page) {
        e.printStackTrace();
        if (!listLoaded) {
            setFriends((List<SimpleFriend>) null);
        } else {
            layout.finishLoadMore();
        }
    }

    public int getFreeFlag() {
        // Read at confirm time, so Secret_Free reflects the switch as it is when finishWithAccess
        // or startLiveRoom runs.
        return message_switch.isOn() ? 1 : 0;
    }
}
