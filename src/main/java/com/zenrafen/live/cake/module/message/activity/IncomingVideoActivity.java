/*
 * Lists the logged-in user's recent incoming video messages from the local GreenDao store, and
 * handles paying to watch them. Pages of ten are queried on a single-thread executor, newest
 * first, then reversed and put above the rows already shown; pulling down loads the next older
 * page. A PayVideo event sends a signed play request through ChatApiService. On success it saves
 * the new token balance, sends a tip message to the video host, opens ShowVideoActivity and marks
 * the message unlocked; a -2 result marks it expired. Taps on users in the list come back through
 * onUserAction and open UserDialog.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.greendao.gen.MessageGreenDao;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.MessageChatAdapter;
import com.zenrafen.live.cake.api.ChatApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.GiftDialog;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.PlayVideoBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.MD5Help;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.Utils;
import com.zenrafen.live.cake.view.CommonView;

import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IncomingVideoActivity extends BaseActivity implements CommonView {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout layout;
    @BindView(R.id.msglv)
    RecyclerView msglv;

    /**
     * Only used to make the message id in sendVideoTip.
     */
    Random random = new Random();
    MessageGreenDao messageDao;
    List<MessageGreen> messages = new ArrayList<>();
    MessageChatAdapter messageAdapter;
    /**
     * A single thread runs the queries one after another, so each load reads and advances
     * pageIndex in turn.
     */
    ExecutorService executor;
    ChatApiService chatApi;
    UserDialog userDialog;
    GiftDialog giftDialog;
    LoadingDialog loadingDialog;

    String username, nickname, gender, avatarUrl;

    /**
     * Zero-based number of the next page to query; each call to loadVideoMessages moves it on by
     * one.
     */
    int pageIndex = 0;


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this).titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imcoming_video;
    }

    @Override
    protected void initData() {
        titleBar.setLeftText(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitleText("Incoming Video");
        EventBus.getDefault().register(this);
        username = getLoginUser().getUsername();
        nickname = getLoginUser().getNickname();
        gender = String.valueOf(getLoginUser().getGender());
        avatarUrl = getLoginUser().getImageUrl();
        userDialog = new UserDialog(this, username);
        loadingDialog = new LoadingDialog(this);
        // Tip amounts offered in the gift dialog, as strings.
        String[] tips = new String[]{"50", "100", "200", "500", "1000", "1500"};
        giftDialog = new GiftDialog(this, tips, 3);
        messageDao = GreenDaoUtil.messageGreenDao;
        chatApi = ServiceGenerator.createService(ChatApiService.class);
        executor = Executors.newSingleThreadExecutor();
        msglv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageAdapter = new MessageChatAdapter(this, getLoginUser(), msglv);
        messageAdapter.setCommonView(this);
        msglv.setAdapter(messageAdapter);
        msglv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling up turns the adapter's auto-scroll off. It comes back on only after a
                // downward scroll reaches the bottom, where the list cannot scroll further down.
                if(dy < 0){
                    messageAdapter.setAutoScroll(false);
                } else {
                    if (!recyclerView.canScrollVertically(1)) {
                        messageAdapter.setAutoScroll(true);
                    }
                }
            }
        });
        msglv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 键盘弹起
                if (bottom < oldBottom) {
                    // The 100 ms delay lets the list finish resizing before it jumps to the last
                    // row; an empty adapter is skipped because position -1 is invalid.
                    msglv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (messageAdapter.getItemCount() > 0) {
                                msglv.scrollToPosition(messageAdapter.getItemCount() - 1);
                            }
                        }
                    }, 100);

                }
            }
        });
        loadVideoMessages();
        // Load-more is turned off; older pages come only through pull-to-refresh at the top.
        layout.setEnableLoadMore(false);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadVideoMessages();
            }
        });
    }

    private void loadVideoMessages() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Lower time bound in milliseconds: now minus the video timeout in seconds.
                // Example: "3600" gives one hour ago. parseInt throws on a non-numeric value. The
                // product is computed in int before widening, so the timeout must stay below
                // 2147483 seconds.
                long startTime = System.currentTimeMillis() - Integer.parseInt(getLoginUser().getTimeoutVideo_time()) * 1000;
                QueryBuilder<MessageGreen> queryBuilder = messageDao.queryBuilder();
                // greenDAO ANDs the where conditions with the whereOr group: the row belongs to
                // this user, has sender 1, is newer than startTime, and is a locked, plain or
                // unlocked video.
                queryBuilder.where(MessageGreenDao.Properties.Selfname.eq(username), MessageGreenDao.Properties.Sender.eq(1),
                        MessageGreenDao.Properties.Date.gt(startTime)).whereOr(MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_LOCKED_VIDEO), MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_VIDEO), MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_UNLOCKED_VIDEO));
                queryBuilder.orderDesc(MessageGreenDao.Properties.Date);
                queryBuilder.limit(10);
                // The post-increment uses the current page and then advances it. Example: the
                // third load has pageIndex 2, which gives offset 20 and rows 20 to 29 counting
                // from the newest.
                queryBuilder.offset(pageIndex++ * 10);
                final List<MessageGreen> videolist = queryBuilder.list();
                // The query returned newest first; reversing puts the oldest of the batch on top,
                // so inserting it at index 0 keeps the whole list in time order.
                Collections.reverse(videolist);
                Mlog.log("videolist--"+videolist);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messages.clear();
                        messages = videolist;
                        messageAdapter.addData(0, messages);
                        // A batch of other than ten rows is taken as the last page, so refresh is
                        // turned off. Example: 7 rows scroll to row 6. A full batch scrolls to
                        // position 10, which is the first row that was on screen before the
                        // insert.
                        if (messages.size() != 10) {
                            msglv.scrollToPosition(messages.size() - 1);
                            layout.setEnableRefresh(false);

                        } else {
                            msglv.scrollToPosition(10);
                        }
                        layout.finishRefresh();
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PayVideo(EventType.PayVideo event) {
        loadingDialog.show();
        final MessageGreen message = event.messageGreen;
        final int position = event.position;
        String videoUrl = event.videoUrl;
        String videoHost = event.videoShareHost;
        // When the event has no share host, the sender of the message is treated as the host for
        // the request, the tip and the viewer.
        if (TextUtils.isEmpty(videoHost)) {
            videoHost = message.getUsername();
        }
        final String host = videoHost;
        String mUrl = Utils.getFileName(videoUrl);
        final String username = message.getSelfname();
        final String uid = message.getUsername();
        String nickname = message.getNickname();
        String avatar = message.getAvatar();
        // The request token is the MD5 of the paying user, the host, the video file name and a
        // fixed suffix, joined by underscores. It must be built from the same values that are sent
        // in playVideo.
        String str = username + "_" + videoHost + "_" + mUrl + "_" + "SIGN_SALT_PLACEHOLDER";
        String token = MD5Help.md5(str);
        chatApi.playVideo(username, videoHost, mUrl, token, ParamUtil.channelType, App.hs2Token).
                enqueue(new Callback<PlayVideoBean>() {
                    @Override
                    public void onResponse(Call<PlayVideoBean> call, Response<PlayVideoBean> response) {
                        loadingDialog.dismiss();
                        PlayVideoBean bean = response.body();
                        // Retrofit gives a null body for non-2xx responses and for empty bodies;
                        // both are shown as a network error.
                        if (bean == null) {
                            AlertDialogUtil.showMessage(IncomingVideoActivity.this, getResources().getString(R.string.network_error1));
                            return;
                        }

                        Mlog.log("playbean:" + bean.toString());

                        if (bean.getSuccess() == 1) {
                            Mlog.log("付费成功，看video吧");
                            // Updates the stored message state to "2" for this user's messages
                            // from the sender.
                            GreenDaoUtil.updateMessageState(IncomingVideoActivity.this.username, message.getUsername(), "2");
                            UserLoginBean user = getLoginUser();
                            // The returned balance replaces the saved one, and an open gift dialog
                            // is updated so it shows the same number.
                            user.setTokens(bean.getTokens());
                            saveLoginUser(user);
                            if (giftDialog != null && giftDialog.isShowingDialog()) {
                                giftDialog.updateTokens(getLoginUser().getTokens());
                            }
                            String tipTokens = bean.getAmount() + "";
                            String systemMsg = String.format(getResources().getString(R.string.system_msg_unlock_the_video), IncomingVideoActivity.this.nickname, tipTokens);

                            // Called directly rather than posted, so the tip goes to the host
                            // before the viewer starts.
                            sendVideoTip(new EventType.SendVideoTip(systemMsg, tipTokens, host));

                            Intent intent = new Intent(IncomingVideoActivity.this, ShowVideoActivity.class);
                            intent.putExtra("Video_Url", videoUrl);
                            intent.putExtra("isSender", false);
                            intent.putExtra("chatusername", message.getUsername());
                            intent.putExtra("chatnickname", nickname);
                            intent.putExtra("chatavator", avatar);
                            // Only the shared-video type passes the host on to the viewer.
                            if (message.getType() == RongJsonUtil.TYPE_SHARED_VIDEO) {
                                intent.putExtra("videoshare_host", host);
                            }
                            startActivity(intent);
                            // Locked and shared videos both become unlocked. The message is then
                            // written back and its row redrawn, so a second tap does not charge
                            // again.
                            if (message.getType() == RongJsonUtil.TYPE_LOCKED_VIDEO) {
                                message.setType(RongJsonUtil.TYPE_UNLOCKED_VIDEO);
                            } else if (message.getType() == RongJsonUtil.TYPE_SHARED_VIDEO) {
                                message.setType(RongJsonUtil.TYPE_UNLOCKED_VIDEO);
                            }
                            messageDao.update(message);
                            messageAdapter.notifyItemChanged(position);
                        } else if (bean.getSuccess() == -2) {//视频失效
                            // The message type becomes expired, the change is saved, and the row
                            // is redrawn.
                            message.setType(RongJsonUtil.TYPE_EXPIRED_VIDEO);

                            GreenDaoUtil.messageGreenDao.update(message);
                            messageAdapter.notifyItemChanged(position);
                        } else {
                            // A zero balance in a failed response shows the server message with a
                            // button that opens BuyTokenActivity; any other failure only shows the
                            // message.
                            if (bean.getTokens() == 0) {
                                AlertDialogUtil.showMessageWithListener(IncomingVideoActivity.this, bean.getMessage(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(IncomingVideoActivity.this, BuyTokenActivity.class));
                                    }
                                });
                            } else {
                                AlertDialogUtil.showMessage(IncomingVideoActivity.this, bean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PlayVideoBean> call, Throwable t) {
                        loadingDialog.dismiss();
                        // Transport failures, such as no connection or a broken body, end here
                        // with a generic network error.
                        Mlog.log("payFailure-------" + t.getMessage() + "------" + t.getLocalizedMessage());
                        AlertDialogUtil.showMessage(IncomingVideoActivity.this, getResources().getString(R.string.network_error1));
                    }

                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendVideoTip(EventType.SendVideoTip event) {
        String message = event.msg;
        String chargeTokens = event.amount;
        String targetId = event.videoHost;
        long time = System.currentTimeMillis();
        // A random int turned into a string, which may be negative, serves as the message id.
        String uuid = String.valueOf(random.nextInt());
        // The tip is sent as a video-tip text message that carries this user's profile, the amount
        // paid and the send time in milliseconds.
        TextMessage textMessage = TextMessage.obtain(RongJsonUtil.buildMessage(uuid, message, RongJsonUtil.TYPE_VIDEO_TIP, username, nickname,
                gender, avatarUrl, chargeTokens, time + ""));
        LiveKit.sendPrivateMessage(textMessage, targetId);

    }

    @Override
    public void onUserAction(String uid, int flag) {
        // Actions on the system account are ignored. Flags 0 to 3 pick which UserDialog view
        // opens, and any other flag does nothing.
        if (!uid.equals(App.systemEmail)) {
            switch (flag) {
                case 0:
                    userDialog.showUser(uid);
                    break;
                case 1:
                    userDialog.reloadBlockInfo(uid);
                    break;
                case 2:
                    userDialog.showFromSearch(uid);
                    break;
                case 3:
                    userDialog.showFromRoom(uid);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // shutdown stops new loads from being queued; a query already running still finishes and
        // posts to the UI thread.
        executor.shutdown();
    }
}
