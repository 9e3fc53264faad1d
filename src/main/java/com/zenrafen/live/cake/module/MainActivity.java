package com.zenrafen.live.cake.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.greendao.gen.GroupGreenDao;
import com.greendao.gen.MessageGreenDao;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertActivity;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.InviteCodeDialog;
import com.zenrafen.live.cake.common.dialog.VerifyEmailDialog;
import com.zenrafen.live.cake.common.service.CakeService;
import com.zenrafen.live.cake.common.service.ReceiveMessWorker;
import com.zenrafen.live.cake.common.socketio.SocketIM;
import com.zenrafen.live.cake.model.bean.EventMessRefresh;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.MyNotification;
import com.zenrafen.live.cake.model.bean.PayLoad;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.module.common.WebActivity;
import com.zenrafen.live.cake.module.everyone.EveryoneFragment;
import com.zenrafen.live.cake.module.live.WatchFragment;
import com.zenrafen.live.cake.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.cake.module.login.FBSignActivity;
import com.zenrafen.live.cake.module.message.fragment.MessageFragment;
import com.zenrafen.live.cake.module.settings.DiscoverFragment;
import com.zenrafen.live.cake.module.settings.SettingsFragment;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.ui.NoScrollViewPager;
import com.zenrafen.live.cake.ui.TabButton;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.TextMessageUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in home: five tabs in a pager (Everyone, Live, Messages, Discover, Me), bound by
 * MainActivity_ViewBinding. It starts the signed-in session: the socket as this user, the IM
 * connection, and the payload poller.
 */
public class MainActivity extends BaseActivity {
    TabButton tbEveryone;
    TabButton tbLive;
    TabButton tbMessage;
    TabButton tbSettings;
    TabButton tvVideo;
    LinearLayout bottom;
    NoScrollViewPager viewPager;
    TextView tvBadage;

    private TabButton[] tabs;
    private Fragment[] fragments;
    private final ExecutorService badgeExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initView() {
        // The tab buttons in bar order, each showing the fragment at the same page.
        tabs = new TabButton[]{tbEveryone, tbLive, tbMessage, tvVideo, tbSettings};
        fragments = new Fragment[]{new EveryoneFragment(), new WatchFragment(), new MessageFragment(),
                new DiscoverFragment(), new SettingsFragment()};
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        EventBus.getDefault().register(this);
        // the signed-in user, whose blocks LiveKit.isBlocked looks up and who sends LiveKit's messages
        LiveKit.setUserId(getLoginUser().getUsername());
        startSession();
        selectTab(0);
    }

    @Override
    protected void initData() {
        openNotification(getIntent());
        refreshBadge(null);
        askForEmailLogin();
        if (getLoginUser().getShowInviteCode() == 1) {
            askForInviteCode();
        }
    }

    /**
     * An account that named no inviter at sign-up is asked once for the code of the one who invited
     * it (showInviteCode); the server checks the code (checkInviteCode) and credits that inviter.
     */
    private void askForInviteCode() {
        final InviteCodeDialog dialog = new InviteCodeDialog(this);
        dialog.setListener(new InviteCodeDialog.InviteCodeDialogImpl() {
            @Override
            public void onSubmit(String code) {
                new IUserInfoBiz().checkInviteCode(getLoginUser().getUsername(), code).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            JSONObject reply = new JSONObject(response.body().string());
                            if (reply.optInt("success") == 1) {
                                getLoginUser().setShowInviteCode(0);
                                dialog.dismiss();
                            }
                            AlertDialogUtil.showMessage(MainActivity.this, reply.optString("message"));
                        } catch (Exception e) {
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AlertDialogUtil.showMessage(MainActivity.this, "Invitation codes submission failed");
                    }
                });
            }
        });
    }

    /**
     * A Facebook account without an e-mail login is asked to add one (FBSignActivity); an added
     * e-mail that the server still wants verified is asked for again (verify_status 1).
     */
    private void askForEmailLogin() {
        if (getLoginSettings().getLoginType() == 2 && TextUtils.isEmpty(getLoginUser().getU2())) {
            startActivity(new Intent(this, FBSignActivity.class));
        } else if (getLoginUser().getVerify_status() == 1) {
            new VerifyEmailDialog(this).showDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openNotification(intent);
    }

    /**
     * Connects the socket as the signed-in user, the IM client with a fresh token, and the poller;
     * the message worker (started with the app) now stores for this user, and private messages go
     * by the IM transport this user's login names; the chat's word filter takes this user's list.
     */
    private void startSession() {
        App.socketReconnectWanted = 1;
        ReceiveMessWorker.getInstance(this).loadUserInfo();
        int imType = getLoginUser().getIm_instance_type();
        App.imTransport = imType > 0 ? imType : App.IM_VIA_SOCKET;
        TextMessageUtils.reload();
        connectSocket();
        if (!App.imInitialized) {
            LiveKit.init(this, getResources().getString(R.string.im_app_key), getLoginUser().getRongcloud_switch());
        }
        LiveKit.reconnect();
        startService(new Intent(this, CakeService.class));
    }

    private void connectSocket() {
        // a second main screen (a tapped notification) keeps the session's working socket
        if (SocketIM.getInstance().getSocket() != null && SocketIM.getInstance().getSocket().connected()) {
            return;
        }
        SocketIM.getInstance().disconnect();
        App.registerSocketListeners();
        SocketIM.getInstance().connect();
    }

    /** The socket dropped while the session wants it: connect again (SocketIM already waited). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reconnectSocket(EventType.ConnectSocket event) {
        if (App.socketReconnectWanted == 1) {
            connectSocket();
        }
    }

    public void tabChanged(View view) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == view) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        viewPager.setCurrentItem(index, false);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setChecked(i == index);
        }
        postPreview();
    }

    /**
     * The Everyone tab (page 0) runs the camera preview while it is shown; a call or room closed
     * meanwhile released the camera, so this also runs on every return. Posted after the pager's
     * layout, when its pages exist.
     */
    private void postPreview() {
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventType.Preview(viewPager.getCurrentItem()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        postPreview();
    }

    public void openBuyTokens() {
        startActivity(new Intent(this, BuyTokenActivity.class));
    }

    public void openWebPage(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("weB_Url", url);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Discover settings were saved: filter the online users by the chosen gender again.
        if (requestCode == 3000 && resultCode == RESULT_OK) {
            String sex = LocalUserInfo.getStandardSex();
            EventBus.getDefault().post(new EventType.filterSex(sex.isEmpty() ? 0 : Integer.parseInt(sex)));
        }
    }

    /** Unread private and group messages, counted off the main thread. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBadge(EventMessRefresh.BadageRefresh event) {
        final String me = getLoginUser().getUsername();
        badgeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final long unread = GreenDaoUtil.messageGreenDao.queryBuilder().where(
                        MessageGreenDao.Properties.Selfname.eq(me),
                        MessageGreenDao.Properties.Read.eq(0),
                        MessageGreenDao.Properties.Type.notEq(RongJsonUtil.TYPE_SECRET_PARTY),
                        MessageGreenDao.Properties.Type.notEq(RongJsonUtil.TYPE_PRIVATE_CALL),
                        MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_HIDDEN),
                        MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_HIDDEN_NOTICE)).count()
                        + GreenDaoUtil.groupGreenDao.queryBuilder().where(
                        GroupGreenDao.Properties.Selfname.eq(me),
                        GroupGreenDao.Properties.Read.eq(0)).count();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvBadage != null) {
                            tvBadage.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                            tvBadage.setText(unread > 99 ? "99+" : String.valueOf(unread));
                        }
                    }
                });
            }
        });
    }

    /**
     * A tapped notification (LiVE_TypEs with NOTIFICATION, forwarded by the login screen): a system
     * notice shows as an alert, a room invitation opens that room.
     */
    private void openNotification(Intent intent) {
        if (intent.getStringExtra("LiVE_TypEs") == null) {
            return;
        }
        MyNotification notification = (MyNotification) intent.getSerializableExtra("NOTIFICATION");
        intent.removeExtra("LiVE_TypEs");
        if (notification == null || notification.getPayload() == null) {
            return;
        }
        PayLoad payload = notification.getPayload();
        int type = payload.getType();
        if (payload.getSystem() == 1 && type != 4) {
            payload.setMsg(notification.getMessage());
            AlertActivity.launch(this, payload, 3);
            return;
        }
        if (type < 1 || type > 4) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("LiVE_rOom_nO", payload.getRoom());
        if (type == 1) {
            bundle.putInt("LiVE_TypE", 1003);
        } else {
            bundle.putInt("LiVE_TypE", 1005);
            bundle.putInt("LiVE_WatCh_TyPE", type == 2 ? 0 : 2);
            if (type == 4) {
                bundle.putInt("LiVE_SECRET_WatCh_TyPE", 3);
            }
            bundle.putString("LiVE_UsERNaME", payload.getUsername());
            bundle.putLong("LiVE_uiD1", 0L);
            bundle.putLong("LiVE_UiD2", 0L);
        }
        startActivity(new Intent(this, LiveRoomActivity.class).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        badgeExecutor.shutdown();
        super.onDestroy();
    }
}
