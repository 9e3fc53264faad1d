/*
 * Lets the user pick fans or room viewers for a secret party, then either hands the picks back to
 * the calling screen or starts a live room with them. initData reads the "type" extra into
 * partyType, shows a loading dialog and asks ScretPartyPresenter for either room users or fans.
 * The presenter answers through addItems or setItems, which fill allUsers, refresh the lower list
 * and dismiss the dialog. Tapping a lower row toggles that user in selectedUsers, which the
 * horizontal upper list and the count label mirror. The start, save and close paths each write a
 * selection count into LocalUserInfo.flag, and start and save also store selectedUsers under the
 * party type before the activity finishes.
 */
package com.zenrafen.live.cake.module.live.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.SecretAboveAdapter;
import com.zenrafen.live.cake.adapter.SecretBelowAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.OnlineUser2Bean;
import com.zenrafen.live.cake.module.live.view.LivePrepareView;
import com.zenrafen.live.cake.module.live.view.RefreshRecyclerview;
import com.zenrafen.live.cake.presenter.LivePreparePresenter;
import com.zenrafen.live.cake.presenter.ScretPartyPresenter;
import com.zenrafen.live.cake.ui.switchbutton.FSwitchButton;
import com.zenrafen.live.cake.ui.switchbutton.SwitchButton;
import com.zenrafen.live.cake.utils.Mlog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SecretPartyActivity extends BaseActivity implements LivePrepareView, RefreshRecyclerview {
    @BindView(R.id.scret_lv_above)
    RecyclerView scretLvAbove;
    @BindView(R.id.scret_lv_below)
    RecyclerView scretLvBelow;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.above_tx_clear)
    TextView aboveTxClear;
    @BindView(R.id.tx_fans_select)
    TextView txFansSelect;
    SecretBelowAdapter belowAdapter;
    SecretAboveAdapter aboveAdapter;
    /**
     * Users currently picked; after every change it is passed to aboveAdapter.setUsers, and it is
     * what start and save store.
     */
    List<OnlineUser2Bean> selectedUsers;
    /**
     * Full candidate list with blocked users dropped (when loaded through addItems); both the
     * search and the clear action rebuild the lower list from it.
     */
    List<OnlineUser2Bean> allUsers;
    LivePreparePresenter livePresenter;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.scret_close)
    ImageView scretClose;
    @BindView(R.id.select_vedio_fl)
    FrameLayout selectVideoFl;
    @BindView(R.id.selectFriends_fl)
    FrameLayout selectFriendsFl;
    @BindView(R.id.txRxplain)
    TextView txRxplain;
    @BindView(R.id.ll_select_fans)
    LinearLayout llSelectFans;
    @BindView(R.id.scret_ll_select)
    LinearLayout scretLlSelect;
    @BindView(R.id.message_switch)
    FSwitchButton message_switch;
    @BindView(R.id.txt_requires)
    TextView txt_requires;
    ScretPartyPresenter presenter;
    /**
     * Static, so the value is shared by every instance and outlives the activity; it is also the
     * key under which LocalUserInfo stores and reads the selection.
     */
    public static String partyType = "";
    ProgressDialog progressDialog;
    /**
     * Filled with the selection count, e.g. 3 gives "3 fans selected".
     */
    String fansSelectedFormat = "%1$d fans selected";

    @Override
    protected boolean hasToolbar() {
        return false;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_scret_party;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Shown before any load starts because addItems and setItems dismiss it when the presenter
        // answers.
        showLoadingDialog();

        // Must be set before loadSelectedUsers runs, because that call reads the stored selection
        // keyed by this value.
        partyType = intent.getStringExtra("type");
        presenter = new ScretPartyPresenter(this);
        livePresenter = new LivePreparePresenter(this, getLoginUser().getUsername());
        belowAdapter = new SecretBelowAdapter(R.layout.item_below, this);
        aboveAdapter = new SecretAboveAdapter(this);
        allUsers = new ArrayList<>();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The listener does nothing; the switch state is read only when invites are sent, through
        // isSecretFree.
        message_switch.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback() {
            @Override
            public void onCheckedChanged(boolean isChecked, SwitchButton view) {
            }
        });

        /*************recyclerview  的初始化*******************/
        scretLvBelow.setLayoutManager(new LinearLayoutManager(this));
        // Selected users scroll sideways in the upper list, while candidates stack vertically with
        // dividers below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scretLvAbove.setLayoutManager(layoutManager);
        scretLvBelow.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        scretLvBelow.setAdapter(belowAdapter);
        scretLvAbove.setAdapter(aboveAdapter);
         /*初始化  selectedUsers*/
        selectedUsers = new ArrayList<>();
        // Runs asynchronously; the upper list and count label are only filled in its onCompleted,
        // so they start out empty.
        loadSelectedUsers();

        /*分情况 进行数据的加载*/
        if (partyType.equals("roomToFriends")) {
            String roomNo = intent.getStringExtra("roomNo");
            if (!TextUtils.isEmpty(roomNo)) {
                /*可以拉取直播间的在线用户*/
                presenter.loadRoomUsers(getLoginUser().getUsername(), intent.getStringExtra("roomNo"));
                txRxplain.setVisibility(View.VISIBLE);
                scretClose.setVisibility(View.VISIBLE);
                scretLlSelect.setVisibility(View.GONE);
            }

        } else {
            presenter.loadFans(getLoginUser().getUsername());
        }

        /*设置搜索框的样式*/
        tintSearchPlate();
        // Friend-picking types show the friends frame; all other types show the video frame and
        // hide the charge switch and its note.
        if (partyType.equals("selectfriends") || partyType.equals("roomToFriends")) {
            selectFriendsFl.setVisibility(View.VISIBLE);
        } else {
            selectVideoFl.setVisibility(View.VISIBLE);
            /*选择视频的时候 开关要关闭*/
            message_switch.setVisibility(View.GONE);
            txt_requires.setVisibility(View.GONE);
        }
        // A ChargeSecretRoom value of "0" also hides the switch and its note, whatever the party
        // type.
        if (getLoginUser().getChargeSecretRoom().equals("0")) {
            message_switch.setVisibility(View.GONE);
            txt_requires.setVisibility(View.GONE);
        }


        belowAdapter.setItemOnclick(new SecretBelowAdapter.ItemOnclick() {
            @Override
            public void onItemClick(int position, OnlineUser2Bean bean) {
                /*select  position*/
                int selectPositon = selectedUsers.size();
                List<String> arrayList = new ArrayList<>();
                arrayList.add(bean.getUsername());
                if (bean.isSelected()) {
                    /*如果被选择了的话，进行删除*/
                    /*如果选中的列表已经删除没有人了*/
                    if (selectedUsers.size() == 0) {
                        return;
                    }
                    // Removes every entry with the same username, stepping i back after each
                    // removal so the shifted next element is not skipped. Example: with the
                    // selection [ann, bob, cat] and bob tapped, i=1 matches, selectPositon becomes
                    // 1, bob is removed, and the loop goes on to check cat.
                    for (int i = 0; i < selectedUsers.size(); i++) {
                        OnlineUser2Bean presentBean = selectedUsers.get(i);
                        if (presentBean.getUsername().equals(bean.getUsername())) {
                            selectPositon = i;
                            selectedUsers.remove(i--);
                        }
                    }
                    /*删除对上面的内的操作*/
                    List<String> strings = new ArrayList<>();
                    strings.add(bean.getUsername());
                    aboveAdapter.setUsers(selectedUsers);
                    scretLvAbove.smoothScrollToPosition(selectPositon);
                    bean.setSelected(false);
                } else {
                    /*如果没有被选中*/
                    selectedUsers.add(bean);
                    aboveAdapter.setUsers(selectedUsers);
                    scretLvAbove.smoothScrollToPosition(selectedUsers.size());
                    bean.setSelected(true);
                }
                // The shared counter follows the live selection size on every toggle.
                LocalUserInfo.flag = selectedUsers.size();
                txFansSelect.setText(String.format(fansSelectedFormat, selectedUsers.size()));
            }
        });

        /*设置 搜索的功能*/
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Case-sensitive substring match on nickname across all of allUsers, not only the
                // rows shown now; returning false leaves the submit to SearchView's default
                // handling.
                List<OnlineUser2Bean> list = new ArrayList<>();
                for (OnlineUser2Bean bean : allUsers) {
                    if (bean.getNickname().contains(query)) {
                        list.add(bean);
                    }
                }
                belowAdapter.replaceData(list);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an emptied box restores the full list; typing alone does not filter
                // anything until the query is submitted.
                if (TextUtils.isEmpty(newText)) {
                    belowAdapter.replaceData(allUsers);
                }
                return false;
            }
        });


    }

    /**
     * Cancelable, so the user can dismiss it while the load is still running.
     */
    public void showLoadingDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading, please later.......");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void showStatus(String statusInfo, int code) {
    }

    @Override
    public void showToastWithCode(String message, int code) {
        // Forwards the message as the room number and the code as the live type.
        startLiveRoom(message, code);
    }

    @Override
    public void back() {

    }

    @Override
    public void showToast(String message) {
    }

    public void postCloseRoomEvent() {
        // Posted on the default EventBus so that subscribers to CloseRoom can react before a new
        // room starts.
        EventBus.getDefault().post(new EventType.CloseRoom());
    }

    /**
     * Opens LiveRoomActivity with the room number and live type as extras, reusing an instance
     * already on top because of FLAG_ACTIVITY_SINGLE_TOP, then closes this screen.
     */
    public void startLiveRoom(String roomNo, int liveType) {
        Intent intent = new Intent(this, LiveRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("LiVE_rOom_nO", roomNo);
        bundle.putInt("LiVE_TypE", liveType);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.tv_start, R.id.tv_start_party})
    public void tvStart() {
        // An empty selection shows a type-specific message and sends nothing; for any type other
        // than the three named here it returns without a message.
        if (selectedUsers.size() <= 0) {
            if (partyType.equals("selectfriends") || partyType.equals("roomToFriends")) {
                AlertDialogUtil.showMessageRes(this, R.string.select_atleastone);
            } else if (partyType.equals("videoToFriends")) {
                AlertDialogUtil.showMessageRes(this, R.string.select_friend);
            }
            return;
        }
        // For roomToFriends the current room is told to close before the invites go out.
        if (partyType.equals("roomToFriends")) {
            postCloseRoomEvent();
        }
        sendInvites(0);
    }

    /**
     * Stores the selection, then joins the usernames into a comma-separated string with a trailing
     * comma, e.g. "ann" and " bob " give "ann,bob,"; blank names are skipped. onNext and
     * onCompleted run on the main thread, so idsBuffer is only touched there. liveType is used
     * only in the roomToFriends branch.
     */
    public void sendInvites(int liveType) {
        StringBuffer idsBuffer;
        idsBuffer = new StringBuffer();
        LocalUserInfo.saveSelectedOnlineUsers(selectedUsers, partyType);
        LocalUserInfo.flag = selectedUsers.size();
        Observable.from(selectedUsers).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        Intent intent = new Intent();
                        intent.putExtra("ids", idsBuffer.toString());
                        intent.putExtra("Secret_Free", isSecretFree());
                        // selectfriends returns result code 1 and other types return 200, both
                        // carrying the ids and the switch state; roomToFriends instead calls
                        // requestSecurityLiveAndEnter with the ids, passing "1" as its second
                        // argument.
                        if (partyType.equals("selectfriends")) {
                            setResult(1, intent);
                        } else if (partyType.equals("roomToFriends")) {
                            livePresenter.requestSecurityLiveAndEnter(idsBuffer.toString(),"1", liveType, isSecretFree());
                        } else {
                            setResult(200, intent);
                        }
                        Mlog.log("邀请的人nama：" + idsBuffer);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        appendUsername(o);
                    }

                    public void appendUsername(Object o) {
                        if (!TextUtils.isEmpty(((OnlineUser2Bean) o).getUsername()))
                            idsBuffer.append(((OnlineUser2Bean) o).getUsername().trim() + ",");
                    }
                });

    }

    @OnClick({R.id.tv_cancel, R.id.tv_save})
    public void tvSave() {
        LocalUserInfo.saveSelectedOnlineUsers(selectedUsers, partyType);
        LocalUserInfo.flag = selectedUsers.size();
        finish();
    }

    @OnClick({R.id.scret_close, R.id.ll_select_fans})
    public void imgClose() {
        // Discards this visit's changes: the counter is reset to the size of the selection stored
        // earlier, and that stored selection is left as it was.
        LocalUserInfo.flag = LocalUserInfo.getSelectedOnlineUsers(partyType).size();
        finish();
    }

    @OnClick(R.id.above_tx_clear)
    public void clearAllList() {
        // Unselects everything in both lists; the stored selection is only changed later, by save
        // or start.
        selectedUsers.clear();
        aboveAdapter.setUsers(selectedUsers);
        for (int i = 0; i < allUsers.size(); i++) {
            allUsers.get(i).setSelected(false);
        }
        belowAdapter.replaceData(allUsers);
        txFansSelect.setText(String.format(fansSelectedFormat, selectedUsers.size()));
        LocalUserInfo.flag = selectedUsers.size();
    }

    @Override
    public void addItems(List list) {
        allUsers.clear();
        loadAllUsers(list);
        progressDialog.dismiss();
    }

    @Override
    public void setItems(List list) {
        allUsers.clear();
        allUsers.addAll(list);
        belowAdapter.replaceData(allUsers);
        progressDialog.dismiss();
    }



    /**
     * Rebuilds selectedUsers from the copy stored for partyType, skipping users that LiveKit
     * reports as blocked; the filter runs on the io scheduler and the adds run on the main thread.
     */
    public void loadSelectedUsers() {
        Observable.from(LocalUserInfo.getSelectedOnlineUsers(partyType))
                .filter(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return isNotBlocked(((OnlineUser2Bean) o));
                    }

                    public Boolean isNotBlocked(OnlineUser2Bean user) {
                        return !LiveKit.isBlocked(user.getUsername());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        aboveAdapter.setUsers(selectedUsers);
                        txFansSelect.setText(String.format(fansSelectedFormat, selectedUsers.size()));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        addSelectedUser(o);
                    }

                    public void addSelectedUser(Object o) {
                        selectedUsers.add((OnlineUser2Bean) o);
                    }
                });
    }

    /**
     * The parameter shadows the field, which is why the field is reached as
     * SecretPartyActivity.this.allUsers.
     */
    public void loadAllUsers(List<OnlineUser2Bean> allUsers) {
        Observable.from(allUsers)
                .filter(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return isNotBlocked(((OnlineUser2Bean) o));
                    }

                    public Boolean isNotBlocked(OnlineUser2Bean user) {
                        return !LiveKit.isBlocked(user.getUsername());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        belowAdapter.replaceData(SecretPartyActivity.this.allUsers);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        addAllUser(o);
                    }

                    public void addAllUser(Object o) {
                        SecretPartyActivity.this.allUsers.add((OnlineUser2Bean) o);
                    }
                });
    }

    /**
     * Reaches SearchView's private mSearchPlate field by reflection to give the input plate a
     * rounded white background; if the field is absent or not accessible, the exception is printed
     * and the default look stays.
     */
    public void tintSearchPlate() {
        Class<?> searchViewClass = searchView.getClass();
        try {
            Field searchPlate = searchViewClass.getDeclaredField("mSearchPlate");
            searchPlate.setAccessible(true);
            View view = (View) searchPlate.get(searchView);
            view.setBackgroundResource(R.drawable.bg_corners_round_white);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Clears the shared counter, except for roomToFriends, where it is kept.
        if (!partyType.equals("roomToFriends")) {
            LocalUserInfo.flag = 0;
        }
    }

    public int isSecretFree() {
        // Returns 1 when the charge switch is on and 0 otherwise; the value is sent with the
        // invites as Secret_Free.
        return message_switch.isChecked() ? 1 : 0;
    }

}
