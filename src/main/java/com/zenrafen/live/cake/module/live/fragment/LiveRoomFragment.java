/*
 * Runs the video side of a live room with two host slots. It sets the RTC engine up as broadcaster
 * or audience from the fragment arguments, maps engine uids onto hostUser1 and hostUser2, and
 * draws one slot in the big container and the other in the small one. Engine callbacks, socket
 * commands, presenter callbacks and EventBus events all change those slots and the tags on the
 * containers and diamond labels, which record whose uid or username is shown where. A usual path
 * is initView, then a token in showNotice, onJoinChannelSuccess, remote video in
 * onFirstRemoteVideoDecoded, confirmation in checkLiveSuccess, and host details in showLiverInfo,
 * which redraws both views. Hosts that go offline with reason 1 are queued in offlineUids and
 * handled after a delay, while hideLoading does the full teardown and finishes the activity.
 */
package com.zenrafen.live.cake.module.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.LiveTop3Adapter;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseFragment;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.agora.AGEventHandler;
import com.zenrafen.live.cake.common.dialog.AbuseDialog;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.common.dialog.UserProfileDialog;
import com.zenrafen.live.cake.common.dialog.WatchersDialog;
import com.zenrafen.live.cake.common.socketio.SocketIM;
import com.zenrafen.live.cake.common.socketio.SocketKey;
import com.zenrafen.live.cake.common.socketio.socketbean.SocketBouncer;
import com.zenrafen.live.cake.model.bean.EventLiveFollowBean;
import com.zenrafen.live.cake.model.bean.EventLiveHosts;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.InviteRoomBean;
import com.zenrafen.live.cake.model.bean.LiveBean;
import com.zenrafen.live.cake.model.bean.LiverBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.SimpleUserBean;
import com.zenrafen.live.cake.model.bean.WatchersBean;
import com.zenrafen.live.cake.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.cake.module.live.activity.SecretPartyActivity;
import com.zenrafen.live.cake.module.live.view.LiveView;
import com.zenrafen.live.cake.module.message.bean.Check2pStatus;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.presenter.LiveRoomPresenter;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.ScreenShotListenManager;
import com.zenrafen.live.cake.utils.glide.GlideLoder;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.rong.message.TextMessage;
import io.socket.client.Ack;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as both the engine event handler and the presenter's view, so most methods below are
 * callbacks. UI work from off-main callbacks is posted with activity.runOnUiThread, and several of
 * them first check activity, which onDestroy sets to null.
 */
public class LiveRoomFragment extends BaseFragment implements AGEventHandler,LiveView{

    /**
     * Each container's tag holds the Long uid of the host whose surface it shows, or 0L when
     * empty. showLiverInfo and hostSwitchListener cast getTag to long, so only Long values may be
     * stored.
     */
    @BindView(R.id.surface_container_big)
    FrameLayout surfaceContainerBig;
    @BindView(R.id.surface_container_small)
    FrameLayout surfaceContainerSmall;

    @BindView(R.id.tv_waiting)
    TextView tvWaiting;
    @BindView(R.id.tv_watching)
    TextView tvWatching;
    @BindView(R.id.tv_earnedDiamonds)
    TextView tvEarnedDiamonds;
    @BindView(R.id.tv_flag)
    TextView tvFlag;
    @BindView(R.id.tv_nickName_small)
    TextView tvNickNameSmall;
    @BindView(R.id.tv_diamonds_small)
    TextView tvDiamondsSmall;
    @BindView(R.id.iv_change)
    ImageView ivChange;
    @BindView(R.id.small_container)
    FrameLayout smallContainer;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.rel_top)
    RelativeLayout rel_top;

    @BindView(R.id.tv_private)
    TextView tvPrivate;

    @BindView(R.id.big_info)
    LinearLayout bigInfo;
    @BindView(R.id.linear_sum)
    LinearLayout linear_sum;
    @BindView(R.id.civ_head_big)
    CircleImageView civHeadBig;
    @BindView(R.id.tv_nickName_big)
    TextView tvNickNameBig;
    /**
     * The tags of tvDiamondsBig and tvDiamondsSmall hold the username of the host shown in that
     * position, or "0" when there is none. Diamond updates compare a username with the big tag to
     * decide which label to write.
     */
    @BindView(R.id.tv_diamonds_big)
    TextView tvDiamondsBig;

    @BindView(R.id.iv_mute)
    ImageView ivMute;
    /**
     * 1 when the mic button shows muted, 0 otherwise. Only getMuteStatus changes it, from the
     * ChangeMuteButtonStatus event, so the click handler in initView reads the last state
     * delivered on the bus.
     */
    int muteStatus = 0;
    @BindView(R.id.rl_top3)
    RecyclerView rlTop3;
    LiveTop3Adapter top3Adapter;

    @BindView(R.id.tx_secret)
    TextView txScret;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    /**
     * Read from the arguments in audience mode only. 3 selects the security-check path in initView
     * and forces slot 1 in switchToHost.
     */
    int secretWatchType;
    @BindView(R.id.iv_kick)
    ImageView ivKick;
    @BindView(R.id.iv_hideChat)
    ImageView ivHideChat;

    UserDialog userDialog;

    AbuseDialog abuseDialog;
    WatchersDialog watchersDialog;

    @BindView(R.id.tv_id)
    TextView tvID;
    @BindView(R.id.tv_follow)
    View tvFollow;

    /**
     * The last list the presenter delivered through showWatchers. The watcher dialogs open with
     * this cached copy before a fresh load finishes.
     */
    List<WatchersBean> watchers = new ArrayList<>();

    /**
     * The host chosen in the abuse dialog. flag sets it to the first candidate, and the radio
     * clicks in abuseClickListener change it.
     */
    SimpleUserBean selectedUser;

    /**
     * Unsigned uids of hosts that went offline with reason 1 and have not come back yet. Engine
     * callbacks, the main-thread event handler and CheckOfflineUserRunnable all touch it, so every
     * access locks on the list itself.
     */
    List<Long> offlineUids = new ArrayList<>();

    String roomNo;
    private String username;
    LiveRoomActivity activity;
    LiveRoomPresenter presenter;

    private ScreenShotListenManager screenShotManager;
    /**
     * The local engine uid, both forms set in onJoinChannelSuccess: localUid is the raw int the
     * engine uses, and currentUid is the unsigned long from toUnsignedUid. showNotice treats
     * currentUid 0 as "not joined yet".
     */
    long currentUid = 0;
    int localUid = 0;
    /**
     * Set by hideLoading after it removes the three socket listeners, so onDestroy does not remove
     * them a second time.
     */
    boolean socketListenersRemoved;

    /**
     * Comes from the arguments. 1005 runs the audience role and every other value runs as
     * broadcaster. 1004 and 1006 put the local camera in the big view, 1001 runs the heartbeat,
     * and 1002 closes when trueUid1 leaves. switchToAudience and switchToHost rewrite it to 1005
     * and 1001.
     */
    int roomMode = 1001;
    /**
     * Audience only. 2 hides the waiting label, both in initView and after the join.
     */
    int watchType = 0;
    private LiveBean liveBean;
    /**
     * Created in initView on the thread running it. It carries the heartbeat, the delayed follow
     * check and the delayed live-status check, and all of these are dropped in hideLoading and
     * onDestroy.
     */
    Handler handler;
    /**
     * The 15-second timer started after an audience join. The first decoded remote video cancels
     * it.
     */
    Subscription countdownSubscription;

    /**
     * The two host slots. A slot's uid is unsigned, and 0 means empty. Which slot is drawn big is
     * not fixed; the container tags track it.
     */
    UserGroup hostUser1;
    UserGroup hostUser2;

    CustomDialog dialog;
    CustomDialog.Builder dialogBuilder;
    /**
     * True after heartbeatRunnable has called applyLive, until showLoading clears it, so no more
     * than one applyLive is waiting at a time.
     */
    boolean heartbeatPending = false;
    boolean forceRefresh = true;

    /**
     * Becomes true when an add-bouncer command names this user or a follow check returns status 2.
     * It switches the profile and user dialogs to the variants that receive roomNo and the host
     * usernames, and it stops loadFollowStatus.
     */
    private boolean isBouncer = false;
    /**
     * Both talker usernames from the latest showLiverInfo, in talker order. They are passed to the
     * user dialog and to the bouncer profile dialog.
     */
    private List<String> talkerUsernames = new ArrayList<String>();

    /**
     * Copied from the last CheckLiveSuccess event. In mode 1002, onSecondHostLeft closes the room
     * when this uid leaves.
     */
    long trueUid1 =0;

    /**
     * Keeps startListen and stopListen paired across onResume and onPause.
     */
    private boolean screenShotRegistered = false;

    boolean chatHidden = false;

    /**
     * observeOn moves the payload to the main thread before it is parsed and the dialog is built.
     * Only a client whose own username matches the payload becomes a bouncer; every other client
     * ignores the command. Errors and completion are ignored.
     */
    private Emitter.Listener addBouncerListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Mlog.d("addBouncer:" + args[0].toString());
            Observable.just(args[0].toString()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        public void onNext(Object object){
                            handleBouncer((String)object);
                        };

                        public void handleBouncer(String bouncerString) {
                            SocketBouncer socketBouncer = GsonUtil.fromJson(bouncerString,SocketBouncer.class);
                            if(socketBouncer.getUsername().equals(getUser().getUsername())){
                                Mlog.d("bouncer是你:"+getUser().getUsername());
                                isBouncer = true;
                                AlertDialogUtil.showCustomSingleButton(activity,
                                        socketBouncer.getPayload().getMessage(),
                                        getResources().getString(R.string.kswt_button_ok),
                                        new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(CustomDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }
                    });
        }
    };


    /**
     * The acknowledgement "1" is sent before the payload is parsed, so the server gets an answer
     * even if parsing then fails. Mode 1 shows the invite prompt, mode 0 turns this client into
     * audience, and any other mode does nothing. Both handlers post their work to the UI thread
     * themselves.
     */
    private Emitter.Listener inviteRoomListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // When present, the last argument is the acknowledgement callback. The cast sits
            // inside the try, so a value that is not an Ack only logs a stack trace.
            if(args[args.length-1]!=null) {
                try{
                    ((Ack)args[args.length-1]).call("1");
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            Mlog.d("inviteRoom:"+ args[0].toString());
            InviteRoomBean inviteRoomBean = GsonUtil.fromJson(args[0].toString(),InviteRoomBean.class);

            if( inviteRoomBean.getJson().getMode() == 1 ){
                showInviteDialog(inviteRoomBean.getJson().getNickname());
            }else if(  inviteRoomBean.getJson().getMode() == 0 ){
                switchToAudience();
            }
        }
    };

    /**
     * Answers through the Ack on the UI thread: "1" when the room in the payload equals roomNo,
     * "0" otherwise. If activity is already null, no answer is sent.
     */
    private Emitter.Listener check2pStatusListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            Mlog.d("cmd_check_2p_status:"+ args.length +"---"+  args[0].toString());
            Check2pStatus check2pStatus = GsonUtil.fromJson(args[0].toString(),Check2pStatus.class);
            final Ack ack = (Ack)args[args.length-1];
            if(activity!=null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (check2pStatus.getJson().getRoom().equals(roomNo)) {
                            Mlog.d("相同为1");
                            ack.call("1");
                        } else {
                            Mlog.d("不同为0,服务器把我踢掉");
                            ack.call("0");
                        }
                    }
                });
            }
        }

    };

    /**
     * Reads roomNo, the mode and the LiveBean from the arguments, builds the dialogs and the
     * presenter, and sets the engine role. It then starts either the audience load or the
     * broadcaster key request. Socket listeners are added at the end and are removed by
     * hideLoading or onDestroy.
     */
    @Override
    protected void initView() {
        // This flag, and isHostingLive in the host branch, are reset in onDestroy.
        App.isInLiveRoom = true;
        activity = (LiveRoomActivity) getActivity();

        handler = new Handler();
        Bundle extras = getArguments();
        roomNo = extras.getString("LiVE_rOom_nO");
        roomMode = extras.getInt("LiVE_TypE");
        liveBean = (LiveBean) extras.getSerializable("LiVE_Bean");

        hostUser1 = new UserGroup();
        hostUser2 = new UserGroup();

        username = getUser().getUsername();

        userDialog = new UserDialog(activity, username);

        abuseDialog = new AbuseDialog(activity, abuseClickListener, new ArrayList());

        event().addEventHandler(this);
        rtcEngine().setChannelProfile(1);
        rtcEngine().setVideoProfile(40, true);
        presenter = new LiveRoomPresenter(activity,this, getUser().getUsername(),roomNo);
        // The tags start as 0L and "0", so the long casts and toString calls in showLiverInfo,
        // updateDiamonds and hostSwitchListener never meet null before the first host is drawn.
        surfaceContainerBig.setTag(0L);
        surfaceContainerSmall.setTag(0L);
        tvDiamondsBig.setTag("0");
        tvDiamondsSmall.setTag("0");
        if (roomMode == 1005) {
            Mlog.d("观众模式");
            config().mClientRole = Constants.CLIENT_ROLE_AUDIENCE;
            rtcEngine().setClientRole(config().mClientRole);
            watchType = extras.getInt("LiVE_WatCh_TyPE");

            ivChange.setVisibility(View.GONE);
            smallContainer.setVisibility(View.GONE);
            ivMute.setVisibility(View.GONE);
            ivPhone.setVisibility(View.GONE);

            if (watchType == 2) {
                tvWaiting.setVisibility(View.GONE);

            }

            // Host uids passed in by the caller fill the slots ahead of time, so the engine and
            // offline callbacks can match incoming uids against them.
            hostUser1.uid = extras.getLong("LiVE_uiD1");
            hostUser2.uid = extras.getLong("LiVE_UiD2");

            String watcherUsername = extras.getString("LiVE_UsERNaME", "");
            secretWatchType = extras.getInt("LiVE_SECRET_WatCh_TyPE", 0);

            if (secretWatchType == 3) {
                Mlog.d("私人直播的观众模式:username:"+watcherUsername+"---roomNo:"+roomNo);
                tvPrivate.setText("Private");
                tvPrivate.setBackground(null);
                tvPrivate.setVisibility(View.VISIBLE);
                presenter.checkSecurity(watcherUsername,roomNo);
            } else {
                Mlog.d("其他直播的观众模式:username:"+watcherUsername+"---roomNo:"+roomNo);
                // A non-empty roomNo goes straight to goWatch. Otherwise the room is looked up by
                // username, and with both empty no request is made.
                if(!TextUtils.isEmpty(roomNo)){
                    presenter.goWatch();
                }else if(!TextUtils.isEmpty(watcherUsername)){
                    presenter.getRoomInfo(watcherUsername);
                }
            }
        } else {
            Mlog.d("直播模式");
            tvPrivate.setVisibility(View.VISIBLE);
            ((GradientDrawable)tvPrivate.getBackground()).setColor(getResources().getColor(R.color.liveColor));
            tvPrivate.setText("Public");
            txScret.setVisibility(View.VISIBLE);

            App.isHostingLive = true;
            config().mClientRole = Constants.CLIENT_ROLE_BROADCASTER;
            rtcEngine().setClientRole(config().mClientRole);
            // currentUid is still 0 here, so the presenter is asked for a key with uid "0". The
            // channel join itself happens in showNotice.
            presenter.fetchChannelKey("0");
            ivMute.setVisibility(View.VISIBLE);
            // In these two modes onJoinChannelSuccess puts the local camera in the big view. So
            // the big header shows the local user, the invite button appears and the flag button
            // is hidden.
            if (roomMode == 1004 || roomMode == 1006) {
                rtcEngine().enableDualStreamMode(false);
                ivPhone.setVisibility(View.VISIBLE);
                tvFlag.setVisibility(View.GONE);

                tvNickNameBig.setText(getUser().getNickname());
                if (roomMode == 1006) {
                    tvPrivate.setText("Private");
                    ((GradientDrawable) tvPrivate.getBackground()).setColor(getResources().getColor(R.color.followedColor));
                }
                GlideLoder.load(getUser().getImageUrl(), activity, civHeadBig, -1);
            } else {
                rtcEngine().enableDualStreamMode(false);
            }
        }

        rtcEngine().enableWebSdkInteroperability(true);
        initTop3List();
        // A tap toggles against the last delivered muteStatus. From 1 it posts 0 and calls
        // setAdmin with "0"; otherwise it posts 1 and "1". The icon changes in getMuteStatus when
        // the posted event is delivered.
        ivMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muteStatus == 1) {
                    EventBus.getDefault().post(new EventType.MuteStatus(0, true));
                    EventBus.getDefault().post(new EventType.ChangeMuteButtonStatus(0, true));
                    presenter.setAdmin(roomNo, "0");
                } else {
                    EventBus.getDefault().post(new EventType.MuteStatus(1, true));
                    EventBus.getDefault().post(new EventType.ChangeMuteButtonStatus(1, true));
                    presenter.setAdmin(roomNo, "1");
                }
            }
        });
        SocketIM.getInstance().addListener("cmd-invite-room", inviteRoomListener);
        SocketIM.getInstance().addListener("cmd-check-2p-status", check2pStatusListener);
        SocketIM.getInstance().addListener(SocketKey.addBouncerCommand, addBouncerListener);

        screenShotManager = ScreenShotListenManager.newInstance(activity);



        Mlog.d("当前身份 config().mClientRole=" + config().mClientRole);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerScreenShot();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterScreenShot();
    }

    /**
     * 注册截屏监听
     */
    private void registerScreenShot(){
        if(screenShotRegistered == false && screenShotManager!=null) {
            screenShotManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override public void onShot(String imagePath) {
                    Mlog.d(" -> onShot: 获得截图路径：" + imagePath);
                    LiveKit.sendChatRoomMessage(TextMessage.obtain(RongJsonUtil.buildMessage(RongJsonUtil.TYPE_SCREENSHOT, roomNo, username, getUser().getNickname(), "Warning! " + getUser().getNickname() + " has taken a screenshot.")));
                }
            });
            screenShotManager.startListen();
            screenShotRegistered = true;
        }
    }

    /**
     * 取消注册
     */
    private void unregisterScreenShot(){
        if(screenShotRegistered == true && screenShotManager!=null) {
            screenShotManager.stopListen();
            screenShotRegistered  = false;
        }
    }

    /**
     * Called from the socket thread by inviteRoomListener, so the work is posted to the UI thread.
     * The role changes to audience and the local preview stops. Then the slot holding the local
     * unsigned uid is reset and the other slot is drawn big through replaceSmallHost. If neither
     * slot holds the local uid, only the role changes.
     */
    private void switchToAudience(){
        if(activity!=null ) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomMode = 1005;
                    config().mClientRole = Constants.CLIENT_ROLE_AUDIENCE;
                    rtcEngine().setClientRole(config().mClientRole);
                    rtcEngine().enableDualStreamMode(false);

                    worker().preview(false, null, 0);

                    if (hostUser1.uid ==  toUnsignedUid(localUid)) {
                        replaceSmallHost(hostUser2,hostUser1);
                    }else if(hostUser2.uid ==  toUnsignedUid(localUid)){
                        replaceSmallHost(hostUser1,hostUser2);
                    }
                }
            });
        }
    }

    /**
     * The builder is created once and reused; each call replaces the message with the inviter's
     * nickname. Accepting emits listen-2p-invite. Its Ack arrives on the socket thread, so the
     * failure message is posted to the UI thread, while switchToHost posts itself. The "later"
     * button has no listener.
     */
    private void showInviteDialog(final String targetName){
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialogBuilder == null) {
                        dialogBuilder = new CustomDialog.Builder(activity);
                    }
                    dialog = dialogBuilder.setMessage(String.format(getResources().getString(R.string.kswt_invite_tip2), targetName)).setCancelable(false)
                            .setNegativeButton(getResources().getString(R.string.kswt_button_later), null)
                            .setPositiveButton(getResources().getString(R.string.kswt_button_accept), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(CustomDialog dialog) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("username", username);
                                        // Sent in unsigned form; for example, localUid -5 is sent
                                        // as "4294967291".
                                        jsonObject.put("agoraid", "" + toUnsignedUid(localUid));
                                        jsonObject.put("roomno", roomNo);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    SocketIM.getInstance().emit("listen-2p-invite", jsonObject, new Ack() {
                                        @Override
                                        public void call(Object... args) {
                                            Mlog.d("listen_2p_invite:" + args[0].toString());
                                            ResultStatus resultStatus = GsonUtil.fromJson(args[0].toString(), ResultStatus.class);
                                            if (resultStatus.getStatus() == 1) {
                                                switchToHost();
                                            } else {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AlertDialogUtil.showMessage(activity, resultStatus.getMessage());
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }).create();
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Makes the local user a broadcaster and places its preview in the small view. Slot 1 is used
     * when it has no uid or when secretWatchType is 3; otherwise slot 2. EventLiveHosts lists the
     * other slot first, and a CheckLiveSuccess event is posted with the other slot's uid and the
     * local uid.
     */
    public void switchToHost(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                roomMode = 1001;
                config().mClientRole = Constants.CLIENT_ROLE_BROADCASTER;
                rtcEngine().setClientRole(config().mClientRole);
                rtcEngine().enableDualStreamMode(false);
                if(hostUser1.uid== 0l || secretWatchType == 3 ){
                    hostUser1.uid = toUnsignedUid(localUid);
                    hostUser1.setView(RtcEngine.CreateRendererView(activity));
                    hostUser1.setOverlayOnTop();
                    hostUser1.getView().setOnClickListener(hostSwitchListener);
                    setSmallView(hostUser1.getView(), hostUser1.uid);
                    smallContainer.setVisibility(View.VISIBLE);
                    tvWaiting.setVisibility(View.GONE);
                    if(hostUser1.hasUser()|| hostUser2.hasUser()) {
                        EventBus.getDefault().post(new EventLiveHosts(hostUser2.user, hostUser1.user));
                    }

                    worker().preview(true, hostUser1.getView(), localUid);
                    EventBus.getDefault().post(new EventType.CheckLiveSuccess(hostUser2.uid,toUnsignedUid(localUid),hostUser2.uid));
                }else{
                    hostUser2.uid = toUnsignedUid(localUid) ;
                    hostUser2.setView(RtcEngine.CreateRendererView(activity));
                    hostUser2.setOverlayOnTop();
                    hostUser2.getView().setOnClickListener(hostSwitchListener);
                    setSmallView(hostUser2.getView(), hostUser2.uid);
                    smallContainer.setVisibility(View.VISIBLE);
                    tvWaiting.setVisibility(View.GONE);

                    if(hostUser1.hasUser()|| hostUser2.hasUser()) {
                        EventBus.getDefault().post(new EventLiveHosts(hostUser1.user, hostUser2.user));
                    }

                    worker().preview(true, hostUser2.getView(), localUid);
                    EventBus.getDefault().post(new EventType.CheckLiveSuccess(hostUser1.uid,toUnsignedUid(localUid),hostUser1.uid));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.toscret_party_main;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    public static LiveRoomFragment newInstance(Bundle param) {
        LiveRoomFragment fragment = new LiveRoomFragment();
        fragment.setArguments(param);
        return fragment;
    }


    /**
     * Flips chatHidden and shows the icon for the opposite action. The chat part acts on the
     * posted ifHideChat event.
     */
    @OnClick(R.id.iv_hideChat)
    public void HideChat() {
        if(!chatHidden){
            chatHidden = true;
            ivHideChat.setImageResource(R.drawable.bg_livechat_show);
        }else{
            chatHidden = false;
            ivHideChat.setImageResource(R.drawable.bg_livechat_hide);
        }
        EventBus.getDefault().post(new EventType.ifHideChat(chatHidden));
    }

    /**
     * Places the list beside the camera button when that button is visible, and at the parent end
     * otherwise. initView calls this after setting visibility, so audience mode, where the button
     * is gone, gets the parent-end rule.
     */
    private void initTop3List() {
        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rlTop3.setLayoutManager(llm);
        top3Adapter = new LiveTop3Adapter(activity, this);
        rlTop3.setAdapter(top3Adapter);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTop3.getLayoutParams();
        if (ivChange.getVisibility() == View.VISIBLE) {
            layoutParams.addRule(RelativeLayout.START_OF, R.id.iv_change);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
    }

    /**
     * Sets the total from the event. A host's diamond count is raised only when the event value is
     * larger than the stored one, so a smaller total never lowers a label. For example, stored 120
     * with event 100 keeps 120, and event 150 writes 150.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTop3list(EventType.EventTop3 event) {
        int sum = event.rongJsonBean.getSum();
        Mlog.d("diamond---top3----"  +  event.rongJsonBean.getH1_diamond() );
        tvEarnedDiamonds.setText(sum + "");
        if( hostUser1.hasUser() && event.rongJsonBean.getH1_diamond() > hostUser1.user.diamonds ){
            updateDiamonds(hostUser1.user.username,event.rongJsonBean.getH1_diamond());
        }
        if( hostUser2.hasUser() && event.rongJsonBean.getH2_diamond() > hostUser2.user.diamonds ){
            updateDiamonds(hostUser2.user.username,event.rongJsonBean.getH2_diamond());
        }
        top3Adapter.setTop3Data(event.rongJsonBean.getList());
    }

    /**
     * Picks the label by comparing username with the big label's tag: a match writes
     * tvDiamondsBig, anything else writes tvDiamondsSmall. The slot is then found by username, and
     * if neither slot has that user nothing changes.
     */
    public void updateDiamonds(String username,int diamonds) {
        if( username.equals(tvDiamondsBig.getTag().toString())  ){
            if(hostUser1.hasUser()&& hostUser1.user.username .equals(username)){
                hostUser1.user.diamonds = diamonds;
                tvDiamondsBig.setText("" + diamonds);
            }else if(hostUser2.hasUser() && hostUser2.user.username .equals(username)){
                hostUser2.user.diamonds = diamonds;
                tvDiamondsBig.setText("" + diamonds);
            }
        }else{
            if(hostUser1.hasUser()&& hostUser1.user.username .equals(username)){
                hostUser1.user.diamonds = diamonds;
                tvDiamondsSmall.setText("" + diamonds);
            }else if(hostUser2.hasUser() && hostUser2.user.username .equals(username)){
                hostUser2.user.diamonds = diamonds;
                tvDiamondsSmall.setText("" + diamonds);
            }
        }
    }

    /**
     * Stores the state for every event, but only events with isHost set change the icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMuteStatus(EventType.ChangeMuteButtonStatus event) {
        muteStatus = event.mute;
        if(event.isHost) {
            if (muteStatus == 1) {
                ivMute.setImageResource(R.drawable.bg_btn_mute);
            } else {
                ivMute.setImageResource(R.drawable.bg_btn_mic);
            }
        }
    }

    @OnClick(R.id.iv_kick)
    public void kickWatcher(){
        AlertDialogUtil.showCustomDialogConfirm(activity,
                getResources().getString(R.string.kswt_switch_tip),
                getResources().getString(R.string.kswt_button_cancel),
                getResources().getString(R.string.kswt_button_confirm), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        kickOtherHost();
                    }
                });
    }

    /**
     * Requires users in both slots. The target is the slot that does not hold the local unsigned
     * uid. If the local uid is in neither slot, the target stays empty and cancelInvite is not
     * called.
     */
    private void kickOtherHost(){
        if( hostUser1.hasUser() && hostUser2.hasUser() ){
            String kickedTarget = "";
            if( hostUser1.uid ==  toUnsignedUid(localUid) ){
                kickedTarget = hostUser2.user.username;
            }else if( hostUser2.uid ==  toUnsignedUid(localUid) ){
                kickedTarget = hostUser1.user.username;
            }
            if( !TextUtils.isEmpty(kickedTarget)){
                presenter.cancelInvite(kickedTarget);
                Mlog.d("踢的人是："+kickedTarget);
            }
        }
    }

    /**
     * The big head's tag is the uid set in refreshBigView, or -1 when it was never set, which
     * matches no slot. A matching host opens the profile, and bouncers get the variant that takes
     * roomNo and all talker usernames. With no match, host info is fetched again.
     */
    @OnClick(R.id.civ_head_big)
    public void showUserProfile() {
        long uid = civHeadBig.getTag() == null ? -1 : (Long) civHeadBig.getTag();

        if (hostUser1.hasUser() && hostUser1.uid == uid) {
            if(isBouncer) {
                UserProfileDialog.startWithIds(activity, hostUser1.user.username, hostUser1.user.nickname, roomNo,talkerUsernames);
            }else{
                UserProfileDialog.startFromLive(activity, hostUser1.user,true);
            }
        } else if (hostUser2.hasUser() && hostUser2.uid == uid) {
            if(isBouncer) {
                UserProfileDialog.startWithIds(activity, hostUser2.user.username, hostUser2.user.nickname, roomNo, talkerUsernames);
            }else{
                UserProfileDialog.startFromLive(activity, hostUser2.user,true);
            }
        }else {
            forceRefresh = true;
            presenter.fetchLiverInfo();

        }
    }

    /**
     * Leaving goes through hideLoading, which does the whole teardown.
     */
    @OnClick(R.id.iv_close)
    public void back() {

       hideLoading();

    }

    /**
     * Always returns true, which consumes the back press. Only in audience mode does it also leave
     * through hideLoading.
     */
    @Override
    public boolean onBackPressed() {
        if (roomMode == 1005)
            hideLoading();
        return true;
    }

    /**
     * The reportable users are the hosts other than the current user. The dialog is rebuilt when
     * null, given the fresh list and roomNo, and shown only when there is at least one candidate,
     * with the first one preselected.
     */
    @OnClick(R.id.tv_flag)
    public void flag() {
        List<SimpleUserBean> users = new ArrayList<>();

        if (hostUser1.hasUser() && !hostUser1.user.username.equals(username)) {
            users.add(hostUser1.user);
        }

        if (hostUser2.hasUser() && !hostUser2.user.username.equals(username)) {
            users.add(hostUser2.user);
        }

        if (abuseDialog == null) {
            abuseDialog = new AbuseDialog(activity, abuseClickListener, users);
        }

        abuseDialog.setUsers(users);
        abuseDialog.setRoomNo(roomNo);

        if (users.size() > 0) {
            selectedUser = users.get(0);
            abuseDialog.show();
        }
    }


    /**
     * Only modes 1001, 1002 and 1003 count as host here. For each of the two report buttons, host
     * and non-host reports send different code strings, for selectedUser as set by flag or the
     * radio clicks.
     */
    View.OnClickListener abuseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean isHost = roomMode == 1001
                    || roomMode == 1002
                    || roomMode == 1003;
            switch (view.getId()) {
                case R.id.grb_user1:
                    selectedUser = abuseDialog.selectFirstUser();
                    break;
                case R.id.grb_user2:
                    selectedUser = abuseDialog.selectSecondUser();
                    break;
                case R.id.tv_cancel:
                    abuseDialog.dismiss();
                    break;
                case R.id.tv_btn1:
                    if (isHost)
                        presenter.reportUser(selectedUser.username, "11");
                    else
                        presenter.reportUser(selectedUser.username, "10");
                    abuseDialog.dismiss();
                    break;
                case R.id.tv_btn3:
                    if (isHost)
                        presenter.reportUser(selectedUser.username, "13");
                    else
                        presenter.reportUser(selectedUser.username, "12");
                    abuseDialog.dismiss();
                    break;
            }
        }
    };


    /**
     * Starts a fresh type 1 load and opens the dialog at once with the cached list; showWatchers
     * later updates the open dialog. The dialog is created once, with its last argument true in
     * every mode except 1005.
     */
    @OnClick(R.id.tv_watching)
    public void watchers() {
        presenter.loadWatchers(1, false);
        if (watchersDialog == null) {
            watchersDialog = new WatchersDialog(activity, this, username, roomMode != 1005);
        }
        watchersDialog.showWatchers(watchers, 1);
    }

    /**
     * Same as watchers but with type 2. showWatchers does not change the watching count for this
     * type.
     */
    @OnClick(R.id.iv_phone)
    public void watchersInvite() {
        presenter.loadWatchers(2, false);
        if (watchersDialog == null) {
            watchersDialog = new WatchersDialog(activity, this, username, roomMode != 1005);
        }
        watchersDialog.showWatchers(watchers, 2);
    }

    /**
     * Adds the surface and records the owner uid in the tag. Callers pass a long, which boxes to
     * the Long that the casts elsewhere expect.
     */
    private void setSmallView(SurfaceView v, Object uid) {
        surfaceContainerSmall.addView(v);
        surfaceContainerSmall.setTag(uid);
    }

    private void setBigView(SurfaceView v, Object uid) {
        surfaceContainerBig.addView(v);
        surfaceContainerBig.setTag(uid);
    }

    /**
     * Reduces the room to one host: both containers and the small labels are cleared and hostB's
     * slot is reset. hostA is drawn big only if it has a user, a view and a uid, and only in that
     * case is ChangUi posted.
     */
    private void replaceBigHost(UserGroup hostA, UserGroup hostB) {
        surfaceContainerBig.removeAllViews();
        surfaceContainerSmall.removeAllViews();
        refreshSmallView(null);
        surfaceContainerSmall.setTag(0l);
        smallContainer.setVisibility(View.GONE);
        tvWaiting.setVisibility(View.GONE);
        hostB.reset();

        if (hostA.isReady()) {
            refreshBigView(hostA);
            EventBus.getDefault().post(new EventType.ChangUi());
        }

    }

    /**
     * Same reduction as replaceBigHost, but it posts EventLiveHosts whenever any slot still has a
     * user, with hostUser2 listed first. hostB was reset just before, so its entry is null.
     */
    private void replaceSmallHost(UserGroup hostA, UserGroup hostB) {
        surfaceContainerBig.removeAllViews();
        surfaceContainerSmall.removeAllViews();
        refreshSmallView(null);
        surfaceContainerSmall.setTag(0l);
        smallContainer.setVisibility(View.GONE);
        tvWaiting.setVisibility(View.GONE);
        hostB.reset();

        if (hostA.isReady()) {
            refreshBigView(hostA);
        }

        if(hostUser1.hasUser() || hostUser2.hasUser()){
            EventBus.getDefault().post(new EventLiveHosts(hostUser2.user, hostUser1.user));
        }

    }

    /**
     * Reads the big label's tag, and the catch covers a missing tag. In every mode except 1005,
     * the finally block then replaces the result with hostUser2's username whenever that slot has
     * a user. For example, tag "a" and slot 2 user "b" give "b" for a broadcaster.
     */
    public String getBigUsername(){
        String username = "";
        try{
            username = tvDiamondsBig.getTag().toString();
        }catch(Exception e){
            if( roomMode != 1005 ){
                if(hostUser2.hasUser() && !hostUser2.user.username.equals("")){
                    username = hostUser2.user.username;
                }
            }
        }finally {

            if( roomMode != 1005 ){
                if( hostUser2.hasUser() && !hostUser2.user.username.equals(username) ){
                    username = hostUser2.user.username;
                }
            }
        }
        return username;
    }

    /**
     * Runs on its own thread. It waits 20 seconds, then takes entries from offlineUids one at a
     * time under the lock and handles each one as a departure. A host that rejoins or sends video
     * within that time is removed from the list by the engine callbacks or checkLiveSuccess, so it
     * is never treated as gone. An interrupt only shortens the wait.
     */
    class CheckOfflineUserRunnable implements Runnable {

        @Override
        public void run() {
            try {
                Thread.sleep(20000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(activity!=null) {
                while (true) {
                    long offlineUid;
                    synchronized (offlineUids) {
                        if (offlineUids.isEmpty()) {
                            break;
                        }
                        // remove(0) uses the int index overload, so it takes out the oldest uid.
                        offlineUid = offlineUids.remove(0);
                    }

                    // Audience and broadcaster departures take different paths, and both post
                    // their UI work to the main thread.
                    if (roomMode == 1005) {
                        onFirstHostLeft(offlineUid);
                    } else {
                        onSecondHostLeft(offlineUid);
                    }
                }
            }
        }
    }

    /**
     * The button's tag is the big host's username, set by refreshBigView. The button hides at
     * once, and the follow state is checked again after one second. The posted nickname is null
     * when the followed user is in neither slot.
     */
    @OnClick(R.id.tv_follow)
    public void follow(View view) {
        String usernameFollowed = view.getTag().toString();
        presenter.follow(username, usernameFollowed);
        view.setVisibility(View.GONE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.checkFollow(usernameFollowed);
            }
        }, 1000);

        String nickname = null;
        if (hostUser1.hasUser() && hostUser1.user.username.equals(usernameFollowed)) {
            nickname = hostUser1.user.nickname;
        } else if (hostUser2.hasUser() && hostUser2.user.username.equals(usernameFollowed)) {
            nickname = hostUser2.user.nickname;
        }

        EventBus.getDefault().post(new EventLiveFollowBean(nickname));
    }

    @OnClick(R.id.iv_change)
    public void switchCamera() {
        toggleCamera();
    }

    /**
     * Opens SecretPartyActivity with type roomToFriends and the current roomNo.
     */
    @OnClick(R.id.tx_secret)
    public void toScretParty() {
        Intent intent = new Intent(getActivity(), SecretPartyActivity.class);
        intent.putExtra("type", "roomToFriends");
        intent.putExtra("roomNo", roomNo);
        startActivity(intent);
    }



    /**
     * A host whose video arrives is no longer offline, so its uid leaves the queue. Audience
     * clients check the stream at once with checkLiveWatch. Broadcasters wait two seconds and then
     * call checkLiveStatus with hostUser1.uid as it is at that moment. The audience timeout is
     * cancelled and the watcher list is reloaded.
     */
    @Override
    public void onFirstRemoteVideoDecoded(int uid, int w, int h, int elapsed) {
        Mlog.d("onFirstRemoteVideoDecoded--------------int型uid=" + uid+"-------long型uid="+ toUnsignedUid(uid) );

        synchronized (offlineUids) {
            // Passing the boxed long makes remove match by value rather than by index.
            if (offlineUids.contains(toUnsignedUid(uid))) {
                offlineUids.remove(toUnsignedUid(uid));
            }
        }

        if (roomMode == 1005) {

            presenter.checkLiveWatch(toUnsignedUid(uid));
        }else{

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.checkLiveStatus( toUnsignedUid(uid),hostUser1.uid );
                }
            }, 2000);

        }


        if( countdownSubscription != null && !countdownSubscription.isUnsubscribed() ){
            countdownSubscription.unsubscribe();
        }
        presenter.loadWatchers(1, true);


    }

    /**
     * Posts to the UI thread and records the local uid in both forms. A viewer then registers as
     * watcher and starts the timeout; a broadcaster takes slot 1. In modes 1004 and 1006 the local
     * camera goes big with no tap handler; in other modes it goes small with hostSwitchListener,
     * so a tap swaps the views. Only mode 1001 schedules the first heartbeat, after 20 seconds.
     */
    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudioManager audioManager = (AudioManager) activity
                        .getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_VIBRATE);

                currentUid =  toUnsignedUid(uid);
                localUid = uid;
                Mlog.d("onJoinChannelSuccess--------------int型uid=" +uid +"-------long型uid="+currentUid);
                if (roomMode == 1005 ) {
                    Mlog.d("观众加入成功");
                    if (watchType == 2) {
                        tvWaiting.setVisibility(View.GONE);
                    }
                    presenter.joinAsWatcher();

                    startTimeout();

                } else {

                    hostUser1.uid = toUnsignedUid(uid);
                    // The presenter receives the unsigned uid as decimal text.
                    presenter.updateUid(hostUser1.uid + "");
                    hostUser1.setView(RtcEngine.CreateRendererView(activity));
                    hostUser1.setOverlayOnTop();

                    if( roomMode == 1004 || roomMode == 1006 ){
                        setBigView(hostUser1.getView(),hostUser1.uid);
                        smallContainer.setVisibility(View.GONE);
                        tvWaiting.setVisibility(View.GONE);
                    }else{
                        hostUser1.getView().setOnClickListener(hostSwitchListener);
                        setSmallView(hostUser1.getView(), hostUser1.uid);
                        smallContainer.setVisibility(View.VISIBLE);
                        tvWaiting.setVisibility(View.GONE);
                    }
                    worker().preview(true, hostUser1.getView(), uid);


                    if( roomMode == 1001  ){
                        handler.postDelayed(heartbeatRunnable, 20000L);
                    }


                }
            }
        });
    }

    /**
     * Emits once after 15 seconds, on the schedulers from CommonPresenter.applySchedulers. If
     * remote video arrives sooner, onFirstRemoteVideoDecoded unsubscribes it first.
     */
    private void startTimeout() {
        countdownSubscription = Observable.just("1").delay(15L, TimeUnit.SECONDS)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber() {
                    @Override public void onNext(Object value) {
                        handleTick((String)value);
                    }
                    @Override public void onCompleted() {
                        unsubscribe();
                    }
                    @Override public void onError(Throwable e) {
                        unsubscribe();
                    }
                    public void handleTick(String value) {
                    }
                });
    }

    /**
     * Calls applyLive only while slot 2 has no uid and no call is waiting. It does not reschedule
     * itself: showLoading posts it again after 20 seconds, and in mode 1001 onSecondHostLeft posts
     * it after one second.
     */
    Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if(!hostUser2.hasUid() && !heartbeatPending){
                presenter.applyLive();
                heartbeatPending = true;
            }
        }
    };

    /**
     * A rejoin clears the uid from the offline queue under the same lock.
     */
    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        synchronized (offlineUids) {
            if (offlineUids.contains(toUnsignedUid(uid))) {
                offlineUids.remove(toUnsignedUid(uid));
            }
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state) {

        Mlog.d("远端视频状态:int型uid=" + uid+"-------long型uid="+toUnsignedUid(uid)+"------------state="+state);
    }

    /**
     * Ignores uids that are in neither slot. For a host, the info is fetched again. Reason 1
     * queues the uid and starts CheckOfflineUserRunnable only when the queue was empty, so two
     * hosts dropping a second apart share one thread and are handled when it wakes. Any other
     * reason handles the departure at once.
     */
    @Override
    public void onUserOffline(final int uid, final int reason) {
        Mlog.d("int型uid=" + uid+"-------long型uid="+toUnsignedUid(uid)+"---------reason:"+reason);

        presenter.loadWatchers(1, false);

        Mlog.d( (toUnsignedUid(uid) == hostUser1.uid)+"111111111111111111111111");
        Mlog.d( (toUnsignedUid(uid) == hostUser2.uid)+"111111111111111111111111");

        if( toUnsignedUid(uid) == hostUser1.uid || toUnsignedUid(uid) == hostUser2.uid ) {
            Mlog.d("判断是主播的uid开始处理");

            presenter.fetchLiverInfo();

            if (reason == 1) { // 掉线
                synchronized (offlineUids) {
                    if (offlineUids.size() > 0) {
                        offlineUids.add(toUnsignedUid(uid));
                    } else {
                        offlineUids.add(toUnsignedUid(uid));
                        new Thread(new CheckOfflineUserRunnable()).start();
                    }
                }
            } else {
                //退出
                if (roomMode == 1005) {
                    onFirstHostLeft(toUnsignedUid(uid));
                } else {
                    onSecondHostLeft(toUnsignedUid(uid));
                }
            }
        }else{
            Mlog.d("判断不是主播的uid不处理");
        }
    }

    @Override
    public void onUserEnableVideo(final int uid, final boolean enabled) {
    }


    /**
     * Used in broadcaster modes. When slot 2 leaves, slot 1 is drawn big and slot 2 is reset. In
     * modes 1004 and 1006 the small view and the kick button are hidden; in mode 1002 the room
     * closes when the leaver matches trueUid1. Mode 1001 reposts the heartbeat after one second
     * whichever uid left.
     */
    private void onSecondHostLeft(final long uid) {
        if(activity!=null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (uid == hostUser2.uid) {
                        Mlog.d("对方已经离开主播位置");
                        replaceBigHost(hostUser1, hostUser2);
                        if( roomMode == 1004 || roomMode == 1006 ){
                            EventBus.getDefault().post(new EventLiveHosts(hostUser1.user, hostUser2.user));
                            smallContainer.setVisibility(View.GONE);
                            ivKick.setVisibility(View.GONE);
                            tvWaiting.setVisibility(View.GONE);
                        }else {
                            if( trueUid1 == uid && roomMode == 1002 ) {
                                Mlog.d("单人主播离开，观众主播自己也关房间");
                                showToast(R.string.toastm_invite_host_fail2);
                                hideLoading();
                            }
                        }

                    }

                    if( roomMode == 1001  ){
                        handler.postDelayed(heartbeatRunnable, 1*1000);
                    }

                }
            });
        }
    }

    /**
     * Used in audience mode. The remaining slot is drawn big, and if no slot has a uid left the
     * viewer leaves. If a slot still holds the local unsigned uid, the client leaves as well.
     */
    private void onFirstHostLeft(final long uid) {
        if(activity!=null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (uid == hostUser1.uid) {
                        Mlog.d("user1 离开了");
                        replaceBigHost(hostUser2, hostUser1);
                    }else if(uid == hostUser2.uid){
                        Mlog.d("user2 离开了");
                        replaceBigHost(hostUser1, hostUser2);
                    }

                    if( hostUser1.hasUid() || hostUser2.hasUid() ) {
                        Mlog.d("还有主播在");
                        EventBus.getDefault().post(new EventLiveHosts(hostUser1.user, hostUser2.user));
                    }else{
                        showToast(R.string.toastm_invite_host_fail2);
                        hideLoading();
                    }

                    if( hostUser1.uid == toUnsignedUid(localUid) || hostUser2.uid == toUnsignedUid(localUid) ){
                        Mlog.d("单人主播离开，观众主播自己也关房间");
                        showToast(R.string.toastm_invite_host_fail2);
                        hideLoading();
                    }
                }
            });
        }
    }


    /**
     * Any ListWatcher event reloads the type 1 watcher list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listWatcher(EventType.ListWatcher event){
        presenter.loadWatchers(1, false);
    }

    /**
     * Fills the big header from the slot's user. The uid goes on the head, and the username on the
     * diamond label and the follow button. The follow button is hidden for the user's own account
     * and for followStatus 1, shown for 0, and left as it is for other values.
     */
    public void refreshBigView(UserGroup host) {
        if(host.hasUser()) {
            SimpleUserBean user = host.user;
            civHeadBig.setTag(host.uid);
            GlideLoder.load(user.icon, activity, civHeadBig, -1);
            tvNickNameBig.setText(user.nickname);
            tvDiamondsBig.setText("" + user.diamonds);
            tvDiamondsBig.setTag(user.username);
            tvFollow.setTag(user.username);
            if( username.equals(user.username) ){
                tvFollow.setVisibility(View.GONE);
            }else{
                if( user.followStatus == 0 ){
                    tvFollow.setVisibility(View.VISIBLE);
                }else if( user.followStatus == 1 ){
                    tvFollow.setVisibility(View.GONE);
                }
            }
            bigInfo.setVisibility(View.VISIBLE);
        }
        // A slot with a view has its surface moved into the big container. Without one, the first
        // ready slot is made big through replaceBigHost, which calls back here only for a ready
        // slot, so the recursion stops after one level.
        if(host.hasView()){
            surfaceContainerBig.removeAllViews();
            // The big surface drops the on-top z-order, so the small surface, which keeps it,
            // stays drawn above it.
            host.clearOverlayOnTop();
            host.getView().setOnClickListener(null);
            setBigView(host.getView(), host.uid);
        }else{
            if( hostUser1.isReady() ){
                replaceBigHost(hostUser1, hostUser2);
            }else if( hostUser2.isReady() ){
                replaceBigHost(hostUser2, hostUser1);
            }
        }
        host.hide();
        Mlog.d("big data 刷新完成");

    }

    /**
     * null clears the small labels and sets the tag back to "0". Otherwise the labels are filled
     * when the slot has a user, and a slot with a view is moved into the small container above the
     * big surface, with hostSwitchListener so a tap swaps the two.
     */
    public void refreshSmallView(UserGroup host) {
        if(host==null) {
            tvNickNameSmall.setText("");
            tvDiamondsSmall.setText("");
            tvDiamondsSmall.setTag("0");
        }else{

            if(host.user!=null){
                SimpleUserBean user = host.user;
                tvNickNameSmall.setText(user.nickname);
                tvDiamondsSmall.setText("" + user.diamonds);
                tvDiamondsSmall.setTag(user.username);
            }
            if (host.hasView()) {
                surfaceContainerSmall.removeAllViews();
                host.setOverlayOnTop();
                host.getView().setOnClickListener(hostSwitchListener);
                setSmallView(host.getView(), host.uid);
                smallContainer.setVisibility(View.VISIBLE);
                tvWaiting.setVisibility(View.GONE);
            }
            host.hide();
            Mlog.d("small data 刷新完成");
        }
    }

    /**
     * Confirming the error leaves the room through hideLoading.
     */
    @Override
    public void showError(String error) {
        AlertDialogUtil.showCustomSingleButton(activity, error, activity.getResources().getString(R.string.kswt_button_ok), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                hideLoading();
            }
        });

    }

    /**
     * Applies a diamond total for username using the same rules as getTop3list: the big tag picks
     * the label, and the stored value is only raised.
     */
    @Override
    public void showErrorWithCode(String username, int diamonds) {
        Mlog.d("diamond---update----"  +  diamonds );
        if (username.equals(tvDiamondsBig.getTag().toString())) {
            if(hostUser1.hasUser()&& hostUser1.user.username .equals(username)){
                if( diamonds > hostUser1.user.diamonds ){
                    hostUser1.user.diamonds = diamonds;
                    tvDiamondsBig.setText("" + hostUser1.user.diamonds);
                }
            }else if(hostUser2.hasUser() && hostUser2.user.username .equals(username)){
                if( diamonds > hostUser2.user.diamonds ){
                    hostUser2.user.diamonds = diamonds;
                    tvDiamondsBig.setText("" + hostUser2.user.diamonds);
                }
            }
        } else {
            if(hostUser1.hasUser()&& hostUser1.user.username .equals(username)){
                if( diamonds > hostUser1.user.diamonds ){
                    hostUser1.user.diamonds = diamonds;
                    tvDiamondsSmall.setText("" + hostUser1.user.diamonds);
                }
            }else if(hostUser2.hasUser() && hostUser2.user.username .equals(username)){
                if( diamonds > hostUser2.user.diamonds ){
                    hostUser2.user.diamonds = diamonds;
                    tvDiamondsSmall.setText("" + hostUser2.user.diamonds);
                }
            }
        }
    }

    /**
     * Adds the event's increment to the matching slot's stored count and redraws the label that
     * slot occupies. For example, stored 40 plus an event of 5 shows 45.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addDiamonds(EventType.ChangeDiamonds event) {
        String labelTag = tvDiamondsBig.getTag().toString();
        if (event.username.equals(labelTag)) {
            if(hostUser1.hasUser()&& hostUser1.user.username .equals(event.username)){
                hostUser1.user.diamonds = hostUser1.user.diamonds + event.diamonds;
                tvDiamondsBig.setText("" + hostUser1.user.diamonds);
            }else if(hostUser2.hasUser() && hostUser2.user.username .equals(event.username)){
                hostUser2.user.diamonds = hostUser2.user.diamonds + event.diamonds;
                tvDiamondsBig.setText("" + hostUser2.user.diamonds);
            }
        } else {
            if(hostUser1.hasUser()&& hostUser1.user.username .equals(event.username)){
                hostUser1.user.diamonds = hostUser1.user.diamonds + event.diamonds;
                tvDiamondsSmall.setText("" + hostUser1.user.diamonds);
            }else if(hostUser2.hasUser() && hostUser2.user.username .equals(event.username)){
                hostUser2.user.diamonds = hostUser2.user.diamonds + event.diamonds;
                tvDiamondsSmall.setText("" + hostUser2.user.diamonds);
            }
        }
    }

    /**
     * A CloseRoom event leaves through the same teardown as the close button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventCloseRoom(EventType.CloseRoom event){
        hideLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showEndToast(EventType.ToastMsg event) {
        showToast(event.src);
    }

    /**
     * Runs on the main thread after a stream is confirmed. The uid leaves the offline queue,
     * trueUid1 is stored and the host info is fetched again. The slot uids are then reassigned
     * from trueUid1 and trueUid2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkLiveSuccess(final EventType.CheckLiveSuccess event) {

        Mlog.d("信息校对完毕，接收视频数据");
        Mlog.d("user1.uid="+ hostUser1.uid);
        Mlog.d("user2.uid="+ hostUser2.uid);

        synchronized (offlineUids) {
            if (offlineUids.contains(event.uid)) {
                offlineUids.remove(event.uid);
            }
        }

        trueUid1  = event.trueUid1;
        presenter.fetchLiverInfo();

        // If slot 1 already holds trueUid1 it keeps it, otherwise the two are swapped. For
        // example, slot 1 holds 100, and the event has trueUid1 200 and trueUid2 100: the else
        // branch keeps 100 in slot 1 and puts 200 in slot 2.
        if( event.trueUid1 ==  hostUser1.uid ){
            hostUser1.uid = event.trueUid1;
            hostUser2.uid = event.trueUid2;
        }else{
            hostUser1.uid = event.trueUid2;
            hostUser2.uid = event.trueUid1;
        }


        // A renderer is made for the confirmed uid: in audience mode for whichever slot matches
        // it, and as broadcaster always in slot 2. The view is placed into a container later, by
        // refreshBigView or refreshSmallView.
        if (roomMode == 1005) {

            if (event.uid == hostUser1.uid)   {
                Mlog.d("检测完毕的视频流设置为 user1");
                hostUser1.uid = event.uid;
                hostUser1.setView(RtcEngine.CreateRendererView(activity));
                // The engine takes an int uid, so the unsigned long is cast back; for example,
                // 4294967295 becomes -1, the same int the callbacks reported.
                rtcEngine().setupRemoteVideo(new VideoCanvas(hostUser1.getView(), 1,  (int)(hostUser1.uid)));
            }else if(event.uid == hostUser2.uid )   {
                Mlog.d("检测完毕的视频流设置为 user2");
                hostUser2.uid = event.uid;
                hostUser2.setView(RtcEngine.CreateRendererView(activity));
                rtcEngine().setupRemoteVideo(new VideoCanvas(hostUser2.getView(), 1,  (int)(hostUser2.uid)));
            }

        } else {
            hostUser2.uid = event.uid ;
            hostUser2.setView(RtcEngine.CreateRendererView(activity));
            rtcEngine().setupRemoteVideo(new VideoCanvas(hostUser2.getView(), 1,  (int)(hostUser2.uid)));
        }

    }

    /**
     * The last known watcher count. showWatchers sets it from a type 1 load, and addWatcher raises
     * it before the reload arrives.
     */
    int watchersCount = 0;
    /**
     * Only type 1 loads change the watching label. Every type replaces the cached list and updates
     * an open dialog.
     */
    @Override
    public void showWatchers(List<WatchersBean> watchers ,int type ) {
        if (type == 1) {
            String watching = getResources().getString(R.string.watching);
            if (watchers != null) {
                watchersCount =  watchers.size();
                tvWatching.setText(String.format(watching, watchers.size()));
            }
        }
        this.watchers.clear();
        this.watchers.addAll(watchers);
        if (watchersDialog != null) {
            watchersDialog.updateWatchers(watchers);
        }
    }

    /**
     * Shows the raised count at once, then reloads. The reloaded list size replaces it in
     * showWatchers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWatcher(EventType.addWatchers event){
        watchersCount++;
        String watching = getResources().getString(R.string.watching);
        tvWatching.setText(String.format(watching, watchersCount));
        presenter.loadWatchers(1, false);
    }

    /**
     * Rebuilds both slots' users from the fetched room info and redraws. If the small container's
     * tag equals slot 1's uid, slot 1 stays small and slot 2 goes big; otherwise slot 1 goes big.
     * It also refreshes the ID text, the talker usernames, the kick button, the watcher list and,
     * for non-bouncer viewers, the follow states.
     */
    @Override
    public void showLiverInfo(LiverBean liverBean) {

        tvID.setVisibility(View.VISIBLE);

        List<LiverBean.DiamondsBean> diamondsBeanList = liverBean.getDiamonds();

        String uid1 = "0";
        String uid2 = "0";
        // Takes the uid of the entry that matches each talker username, skipping entries with the
        // fixed placeholder username. A talker with no match keeps "0".
        for (int i = 0; i < diamondsBeanList.size(); i++) {
            if (diamondsBeanList.get(i).getUsername().equals(liverBean.getRoom().getTalker_username1())  && ! diamondsBeanList.get(i).getUsername().equals("placeholder@mail.example") ) {
                uid1 = "" + diamondsBeanList.get(i).getUid();
            }else if (diamondsBeanList.get(i).getUsername().equals(liverBean.getRoom().getTalker_username2())  && ! diamondsBeanList.get(i).getUsername().equals("placeholder@mail.example") ) {
                uid2 = "" + diamondsBeanList.get(i).getUid();
            }
        }

        // Joined with dots; for example, talker uids 12 and none plus unique id 77 give "12.0.77".
        String uid = uid1 + "." + uid2 + "." + getUser().getUnique_uid();
        tvID.setText(uid);

        Mlog.d("user1.uid="+ hostUser1.uid);
        Mlog.d("user2.uid="+ hostUser2.uid);
        SimpleUserBean.create(liverBean,hostUser1,hostUser2);
        Mlog.d("user1.uid="+ hostUser1.uid);
        Mlog.d("user2.uid="+ hostUser2.uid);


        // Each slot's user is built from the room info for that slot's uid.
        hostUser1.user = SimpleUserBean.create(liverBean,hostUser1.uid);
        hostUser2.user = SimpleUserBean.create(liverBean,hostUser2.uid);

        StringBuffer info = new StringBuffer();

        info.append("查看一下数据,看不到则获取数据失败：\n");
        info.append("user1.uid1   = "+hostUser1.uid + "\n");
        info.append("user2.uid1   = "+hostUser2.uid + "\n\n");

        info.append("return uid1  = "+liverBean.getRoom().getAgora_uid1() + "\n");
        info.append("return uid2  = "+ liverBean.getRoom().getAgora_uid2() + "\n\n");

        info.append("user1 = " + liverBean.getRoom().getTalker_username1() + "\n");
        info.append("user2 = " + liverBean.getRoom().getTalker_username2() + "\n");

        Mlog.d(GsonUtil.toJson(liverBean));
        //查看所有主播用户名
        talkerUsernames.clear();
        talkerUsernames.add( liverBean.getRoom().getTalker_username1());
        talkerUsernames.add( liverBean.getRoom().getTalker_username2() );
        userDialog.setUserIds(talkerUsernames);

        // The cast relies on the small container's tag always being a Long.
        long  tag = (long)surfaceContainerSmall.getTag();
        Mlog.d("tag="+tag+"-----------"+info.toString());
        if (tag == hostUser1.uid) {
            Mlog.d("加载主播信息 user1 is small");
            refreshSmallView( hostUser1);
            refreshBigView(hostUser2);
            if( hostUser1.hasUser() || hostUser2.hasUser() ){
                EventBus.getDefault().post(new EventLiveHosts(hostUser2.user, hostUser1.user));
            }
        } else {
            Mlog.d("加载主播信息 user1 is big");
            refreshSmallView(hostUser2);
            refreshBigView( hostUser1);
            if( hostUser1.hasUser()|| hostUser2.hasUser() ) {
                EventBus.getDefault().post(new EventLiveHosts(hostUser1.user, hostUser2.user));
            }
            if( ! hostUser2.hasUser() ){
                tvWaiting.setVisibility(View.GONE);
            }
        }
        // The kick button appears only when both slots have users in modes 1004 or 1006.
        if( hostUser1.hasUser() && hostUser2.hasUser() && ( roomMode == 1004 || roomMode == 1006 ) ){
            ivKick.setVisibility(View.VISIBLE);
        }
        tvWatching.setVisibility(View.VISIBLE);
        presenter.loadWatchers(1, true);
        loadFollowStatus();
    }

    /**
     * Only non-bouncer viewers check follow status, once for each slot that has a user.
     */
    private void loadFollowStatus(){
        if( roomMode==1005 && !isBouncer ) {
            if (hostUser1.hasUser()) {
                checkFollowStatus(hostUser1.user.username);
            }
            if (hostUser2.hasUser()) {
                checkFollowStatus(hostUser2.user.username);
            }
        }
    }

    /**
     * Status 0 clears isBouncer and status 2 sets it. Other statuses and errors leave it as it is.
     * The result is applied on the main thread.
     */
    private void checkFollowStatus(final String targetUsername){
        presenter.getApi().followType(username,targetUsername).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void onNext(Object object){
                        handleFollowStatus((ResultStatus)object);
                    }

                    public void handleFollowStatus(ResultStatus resultStatus){
                            if(resultStatus.getStatus() == 0 ){
                                isBouncer = false;
                            }else if(resultStatus.getStatus() == 2 ){
                                isBouncer = true;
                            }
                    }
                });
    }

    /**
     * Offers to invite the named user only in modes 1004 and 1006, and only while a slot has no
     * user. Accepting sends inviteRoom and closes both this prompt and an open watchers dialog.
     */
    @Override
    public void showBanner(final String username, String nickname) {
        if( ( !hostUser1.hasUser() || !hostUser2.hasUser() ) && (roomMode == 1004 || roomMode == 1006) ){
            AlertDialogUtil.showCustomDialogConfirm(activity,
                    String.format(getResources().getString(R.string.kswt_gift_tip), nickname),
                    getResources().getString(R.string.kswt_button_later),
                    getResources().getString(R.string.kswt_button_yes),
                    new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                        @Override public void onClick(CustomDialog dialog) {
                            presenter.inviteRoom(username);
                            dialog.dismiss();
                            if( watchersDialog != null && watchersDialog.isDialogShowing() ){
                                watchersDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * The full teardown, skipped while LiveChatFragment.isClosing is true. A viewer whose uid sits
     * in a slot stops watching, and any other viewer leaves the watch room. Broadcasters in modes
     * 1002, 1004 and 1006 first kick the other host. Every broadcaster then closes the room,
     * deletes it when slot 2 has no user, and stops the preview.
     */
    @Override
    public void hideLoading() {
        if (LiveChatFragment.isClosing == false) {
            if (roomMode == 1005) {
                if (hostUser1.uid == toUnsignedUid(localUid) || hostUser2.uid == toUnsignedUid(localUid)) {
                    presenter.stopWatching();
                } else {
                    presenter.leaveWatchRoom();
                }
            } else {
                if( roomMode == 1004 || roomMode == 1006 || roomMode == 1002) {
                    kickOtherHost();
                    presenter.closeRoom();
                }else{
                    presenter.closeRoom();
                }
                if( ! hostUser2.hasUser() ){
                    presenter.deleteRoom();
                }
                worker().preview(false, null, 0);
            }
            // Then the socket room and the engine channel are left and pending handler work is
            // dropped. After that the chat part is told to close, the socket listeners are
            // removed, the presenter is detached and the activity finished.
            SocketIM.getInstance().leaveRoom();
            worker().leaveChannel(config().mToken);
            handler.removeCallbacks(heartbeatRunnable);
            handler.removeCallbacksAndMessages(null);
            EventBus.getDefault().post(new EventType.CloseChatPart());
            SocketIM.getInstance().removeListener("cmd-invite-room");
            SocketIM.getInstance().removeListener("cmd-check-2p-status");
            SocketIM.getInstance().removeListener(SocketKey.addBouncerCommand);
            socketListenersRemoved = true;
            presenter.detach();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Clears heartbeatPending and schedules the next heartbeat in 20 seconds, so each showLoading
     * call allows one more applyLive.
     */
    @Override
    public void showLoading() {
        heartbeatPending = false;
        handler.postDelayed(heartbeatRunnable, 20000L);
    }

    /**
     * Receives the token: joins the socket room, asks the chat part to start for roomNo, and
     * stores the token in config. Before any join currentUid is 0, so the channel is joined with
     * uid 0 and the engine picks the uid. Once onJoinChannelSuccess has set currentUid, a later
     * token only renews the current session.
     */
    @Override
    public void showNotice(String token, String channel) {
        Mlog.d("roomNO------" + roomNo);
        SocketIM.getInstance().joinRoom(roomNo);
        EventBus.getDefault().post(new EventType.InitChatRoom(roomNo));
        config().mToken = token;
        roomNo = roomNo;
        if( currentUid == 0 ){
            Mlog.d("开始joinChannel------------");
            worker().joinChannel(config().mToken, roomNo, 0);
        }else{
            Mlog.d("renewToken---------------");
            rtcEngine().renewToken(config().mToken);
        }
    }

    @Override
    public void onError2(final int err) {
        // Only error 109 is handled. A new token is requested for the local uid and is both stored
        // in config and passed to renewToken, so a later join uses it too.
        if( err == 109 ){
            Mlog.d("onError-----------" + err + "---uid=" + currentUid);

            presenter.fetchNewToken("" + currentUid, new LiveRoomPresenter.getNewTokenListner() {
                @Override
                public void onTokenReceived(String token) {
                   config().mToken = token;
                   rtcEngine().renewToken(token);
                }
            });
        }
    }

    /**
     * A viewer who is a bouncer gets the list variant of the user dialog, with More enabled when
     * the tapped username matches a host, ignoring case. Other viewers get the plain variant, and
     * broadcasters get the search variant.
     */
    @Override
    public void onUserOperation(String username, int operation) {
        if(roomMode == 1005 ) {
            if(isBouncer){
                userDialog.showFromList(username);
                //判断show more 的显示
                if( hostUser1.hasUser() && ! TextUtils.isEmpty(hostUser1.user.username) && hostUser1.user.username.equalsIgnoreCase(username) ){
                    userDialog.setMoreVisible(true);
                }
                if( hostUser2.hasUser() && ! TextUtils.isEmpty(hostUser2.user.username) && hostUser2.user.username.equalsIgnoreCase(username) ){
                    userDialog.setMoreVisible(true);
                }
            }else {
                userDialog.showUser(username);
            }
        }else{
            userDialog.showFromSearch(username);
        }
    }

   /**
    * Updates the stored followStatus of the matching slot. It then changes the follow button only
    * if the button belongs to that user: hidden for the user's own account or after a follow,
    * shown after an unfollow.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
    public void followStatusChanged(EventType.FollowStatus event){
       String dUsername =  tvFollow.getTag().toString();
       if(hostUser1.hasUser()&& hostUser1.user.username .equals(event.getUsername())){
           hostUser1.user.followStatus =  event.isFollow ? 1 : 0;
       }else if(hostUser2.hasUser() && hostUser2.user.username .equals(event.getUsername())){
           hostUser2.user.followStatus = event.isFollow ? 1 : 0;
       }
       if( dUsername.equals(event.getUsername()) ){
           if( username.equals(dUsername) || event.isFollow ){
               tvFollow.setVisibility(View.GONE);
           }else{
               tvFollow.setVisibility(View.VISIBLE);
           }
       }
   }

    /**
     * Detaches the views and the engine handler, cancels pending handler work, clears the app-wide
     * flags and both slots, and drops the dialog and activity references. Callbacks that check
     * activity then do nothing.
     */
    @Override
    public void onDestroy() {
        surfaceContainerBig.removeAllViews();
        surfaceContainerSmall.removeAllViews();
        event().removeEventHandler(this);
        // After hideLoading the commands may already belong to the next room's fragment.
        if (!socketListenersRemoved) {
            SocketIM.getInstance().removeListener("cmd-invite-room");
            SocketIM.getInstance().removeListener("cmd-check-2p-status");
            SocketIM.getInstance().removeListener(SocketKey.addBouncerCommand);
        }
        handler.removeCallbacksAndMessages(null);
        App.isHostingLive = false;
        App.isInLiveRoom = false;
        hostUser1.reset();
        hostUser2.reset();
        userDialog = null;
        abuseDialog = null;
        watchersDialog = null;
        activity = null;
        super.onDestroy();
    }

    /**
     * One host slot: user data, renderer surface and unsigned engine uid, where uid 0 marks an
     * empty slot. isReady needs all three, and only ready slots are drawn big by replaceBigHost or
     * swapped by hostSwitchListener.
     */
    public class UserGroup{

        SimpleUserBean user;

        SurfaceView surfaceView;

        long uid = 0;

        boolean visible = true;

        public void hide(){
            visible = false;
        }

        public boolean isReady(){
            return hasUser() && hasView() && hasUid();
        }

        public boolean hasUser(){
            return user != null;
        }

        public boolean hasView(){
            return surfaceView != null;
        }

        public boolean hasUid(){
            return uid !=0l;
        }

        /**
         * Clears all three parts. replaceBigHost, replaceSmallHost and onDestroy remove the
         * surfaces from the containers before resetting.
         */
        public void reset() {
            user = null;
            surfaceView =  null;
            uid = 0;
        }

        /**
         * Needs a view. It places the surface on top of the window, so the small view draws over
         * the big surface.
         */
        public void setOverlayOnTop(){
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
        }
        public void clearOverlayOnTop(){
            surfaceView.setZOrderOnTop(false);
            surfaceView.setZOrderMediaOverlay(false);
        }

        public long getUid2(){
            return uid;
        }

        public void setUser(SimpleUserBean user) {
            this.user = user;
        }

        public SimpleUserBean getUser(){
            return user;
        }

        public void setView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
        }

        public SurfaceView getView(){
            return surfaceView;
        }
    }

    /**
     * The engine reports uids as signed ints. Masking with 0xFFFFFFFFL keeps the low 32 bits as a
     * non-negative long; for example, -1 gives 4294967295 and 12345 stays 12345. Slot uids and
     * queue entries are compared in this form.
     */
    long toUnsignedUid(int uid) {
        return uid & 0xFFFFFFFFL;
    }

    /**
     * Does nothing unless a slot is ready. With both ready, the slot that is not currently big,
     * judged by comparing the big container's tag with slot 1's uid, becomes big and the other
     * becomes small. EventLiveHosts then lists the new big host first. With one ready, that slot
     * is drawn alone through replaceBigHost, which resets the other.
     */
    View.OnClickListener hostSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if( !hostUser1.isReady() && !hostUser2.isReady() ){
                return;
            }
            surfaceContainerBig.removeAllViews();
            surfaceContainerSmall.removeAllViews();

            if( hostUser1.isReady() && hostUser2.isReady() ){

                if( ( long ) surfaceContainerBig.getTag() == hostUser1.uid  ){
                    refreshBigView(hostUser2);
                    refreshSmallView(hostUser1);
                    if(hostUser1.user != null || hostUser2.user != null) {
                        EventBus.getDefault().post(new EventLiveHosts(hostUser2.user, hostUser1.user));
                    }
                }else{
                    refreshBigView(hostUser1);
                    refreshSmallView(hostUser2);
                    if(hostUser1.user != null || hostUser2.user != null) {
                        EventBus.getDefault().post(new EventLiveHosts(hostUser1.user, hostUser2.user));
                    }
                }
            }else if( hostUser1.isReady() ){
                replaceBigHost(hostUser1, hostUser2);
            }else if( hostUser2.isReady() ){
                replaceBigHost(hostUser2, hostUser1);
            }
        }
    };
}
