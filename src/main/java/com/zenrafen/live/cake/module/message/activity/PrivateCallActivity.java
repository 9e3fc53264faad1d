/*
 * Shows the local user's private-call conversations in a swipeable list that is reloaded from the
 * local greenDAO store. Every reload goes through EventBus: pull-to-refresh, the delayed auto
 * refresh at start-up and a swipe delete each post an EventMessRefresh. refreshSayHi receives that
 * event on the main thread and hands the query to a single background thread, and the adapter is
 * then updated back on the UI thread. Tapping a row opens RoomActivity for a call unless that user
 * is blocked. onDestroy posts a sticky event built from the first remaining entry, or a removal
 * event when the list is empty.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.greendao.gen.MessageGreenDao;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.PrivateCallAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.model.bean.EventMessRefresh;
import com.zenrafen.live.cake.model.bean.GetRoomBean;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.module.everyone.activity.RoomActivity;
import com.zenrafen.live.cake.ui.TitleBar;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenrafen.live.cake.utils.CommonUtil;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.view.CommonView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements CommonView so the adapter, which receives this activity as its second constructor
 * argument, can ask for user dialogs through showTip.
 */
public class PrivateCallActivity extends BaseActivity implements CommonView {

    @BindView(R.id.top) RelativeLayout top;
    @BindView(R.id.lv) SwipeMenuListView lv;
    @BindView(R.id.layout) SmartRefreshLayout layout;
    @BindView(R.id.titleBar) TitleBar titleBar;
    /**
     * Replaced as a whole by loadMessages on the executor thread, then read on the UI thread by
     * the adapter update and by onDestroy; it starts empty, so an onDestroy before any load sends
     * the empty-list event.
     */
    List<MessageGreen> messages = new ArrayList<>();
    PrivateCallAdapter adapter;
    /**
     * One worker thread, so overlapping refresh events load one after another instead of at the
     * same time; it is shut down in onDestroy.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    MessageGreenDao messageDao;
    String username;
    UserDialog userDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_call;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this)
                .titleBar(titleBar)
                .statusBarDarkFont(true)
                .keyboardEnable(true);
        immersionBar.init();
    }

    @Override
    protected void initViews() {
        // Registered before any refresh can be triggered, so every event posted by the listeners
        // set up below reaches refreshSayHi.
        EventBus.getDefault().register(this);
        titleBar.setLeftText(getResources().getString(R.string.title_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        username = getLocalUser().getUsername();
        messageDao = GreenDaoUtil.messageGreenDao;
        userDialog = new UserDialog(this, username);
        adapter = new PrivateCallAdapter(this, this);
        lv.setAdapter(adapter);
        lv.setNestParent(layout);
        initListeners();

        // 加载设置
        layout.setEnableLoadMore(false);

        // 延时刷新一次,显示header
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh();
            }
        }, 150);
        // Pull-to-refresh does not query directly; it posts the same event as the delete action,
        // so all reloads share one path through refreshSayHi. This listener is set synchronously,
        // before the 150 ms delayed autoRefresh above runs.
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                EventBus.getDefault().post(new EventMessRefresh());
            }
        });
    }

    /**
     * Runs on the main thread but only schedules work: the query runs on the executor, and
     * setItems and finishRefresh are posted back with runOnUiThread, because views may only be
     * touched on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void refreshSayHi(EventMessRefresh message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadMessages();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(messages);
                        layout.finishRefresh();
                    }
                });
            }
        });
    }

    /**
     * Queries synchronously, so it is called only from the executor thread, as refreshSayHi does.
     */
    private void loadMessages() {
        messages = GreenDaoUtil.queryPrivateCalls(username);
    }

    private void initListeners() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The creator adds exactly one item per row, so the click listener below only acts
                // on index 0.
                SwipeMenuItem openItem = new SwipeMenuItem(
                         PrivateCallActivity .this);
                // set item background
                openItem.setBackground(R.color.swipe_delete_bg);
                // set item width
                openItem.setWidth(CommonUtil.dp2px(70.0F));
                // set item title
                openItem.setTitle(getResources().getString(R.string.swipe_delete));
                // set item title fontsize
                openItem.setTitleSize(15);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        lv.setMenuCreator(creator);

        lv.setSwipeDirection(1);

        // step 2. listener item click event
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        MessageGreen msg = adapter.getItem(position);
                        messageDao.deleteInTx(
                                GreenDaoUtil.queryMessages(username, msg.getUsername()));
                        // 发广播
                        EventBus.getDefault().post(new EventMessRefresh());
                        adapter.removeItem(position);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageGreen data = adapter.getItem(position);
                // For a blocked user a message is shown and no call is started.
                if (LiveKit.isBlocked(data.getUsername())) {
                    showMessage(getResources().getString(R.string.call_user_blocked));
                } else {
                    startPrivateCall(data);
                }
            }
        });

        lv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // The refresh layout is disabled when a row swipe starts and re-enabled when it
                // ends, so a vertical pull cannot begin during a horizontal swipe.
                layout.setEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                layout.setEnabled(true);
            }
        });
    }

    /**
     * Builds the room data from the tapped conversation's user, except diamonds, which come from
     * the local user's info. The recording flag 0, the empty timeout array, fromCall true and the
     * call type string are the same for every call.
     */
    public void startPrivateCall(MessageGreen message){
        GetRoomBean selectedUser = new GetRoomBean();
        selectedUser.setName(message.getUsername());
        selectedUser.setNickname(message.getNickname());
        selectedUser.setIcon(message.getAvatar());
        selectedUser.setGender(message.getGender());
        selectedUser.setDiamonds(LocalUserInfo.getUserInfo().getDiamonds());
        selectedUser.setRecording_flag(0);
        selectedUser.setTimeout(new String[]{});
        selectedUser.setFromCall(true);
        selectedUser.setPrivateCallType("discovery-call");
        Intent intent = new Intent( PrivateCallActivity .this, RoomActivity.class);
        // put the anchor's info
        intent.putExtra("MAtCh_gEt_roOm_BEan", selectedUser);
        intent.putExtra("maTch_sEX", 0);
        startActivity(intent);
    }

    /**
     * Sticky posts reach subscribers that register later. An empty list sends RemoveForder(4);
     * otherwise the first message is sent. Both happen after unregistering.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        executor.shutdown();
        if (messages.size() == 0) {
            EventBus.getDefault().postSticky(new EventMessRefresh.RemoveForder(4));
        } else {
            EventBus.getDefault().postSticky(new EventMessRefresh(messages.get(0)));
        }
        super.onDestroy();
    }

    @Override
    public void showTip(String username, int type) {
        // Only types 0 to 3 open or reload a dialog; any other type does nothing.
        switch (type) {
            case 0:
                userDialog.showUser(username);
                break;
            case 1:
                userDialog.reloadBlockInfo(username);
                break;
            case 2:
                userDialog.showFromSearch(username);
                break;
            case 3:
                userDialog.showFromRoom(username);
                break;
        }
    }
}
