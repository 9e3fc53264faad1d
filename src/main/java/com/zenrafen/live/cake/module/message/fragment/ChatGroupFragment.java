/*
 * Runs a group chat screen with a live video area that several members can broadcast into at once.
 * Messages are read from the local greenDAO store in pages, arrive as EventBus posts, or are sent
 * as group messages and then inserted locally. Each message goes through addMessage into two
 * adapters: the chat list and the live overlay list. Agora callbacks keep liveUsers up to date.
 * That list drives the small tile view (layoutMode 3), the full-screen large view (layoutMode 2)
 * and which gift list and mode the gift dialog uses. Two startup requests report to onSuccess, and
 * refreshTitleIfReady acts only after both have arrived.
 */
package com.zenrafen.live.cake.module.message.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.greendao.gen.GroupGreenDao;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.ChatGroupAdapter;
import com.zenrafen.live.cake.adapter.ChatGroupLiveAdapter;
import com.zenrafen.live.cake.adapter.GroupTop3Adapter;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseFragment;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.agora.AGEventHandler;
import com.zenrafen.live.cake.common.dialog.ActionSheet;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.common.dialog.ImageChargeDialog;
import com.zenrafen.live.cake.common.dialog.NewGiftDialog;
import com.zenrafen.live.cake.common.dialog.TextDialog;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.common.dialog.WatchersGroupDialog;
import com.zenrafen.live.cake.common.socketio.SocketIM;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.ErrorBody;
import com.zenrafen.live.cake.model.bean.EventMessRefresh;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.GiftStruct;
import com.zenrafen.live.cake.model.bean.GroupUser;
import com.zenrafen.live.cake.model.bean.GroupUserInfo;
import com.zenrafen.live.cake.model.bean.LiveWatchingBean;
import com.zenrafen.live.cake.model.bean.MessSendGiftBean;
import com.zenrafen.live.cake.model.bean.RcGroupLiveInfo;
import com.zenrafen.live.cake.model.bean.SendGiftBean;
import com.zenrafen.live.cake.model.biz.impl.ChatGroupView;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.module.message.activity.GroupAllMessageActivity;
import com.zenrafen.live.cake.module.message.activity.SendLootBoxActivity;
import com.zenrafen.live.cake.module.message.activity.StoryListActivity;
import com.zenrafen.live.cake.module.message.bean.GroupLiveUser;
import com.zenrafen.live.cake.module.message.bean.GroupOneInfor;
import com.zenrafen.live.cake.module.message.bean.SelfGroupSocket;
import com.zenrafen.live.cake.presenter.ChatGroupPresenter;
import com.zenrafen.live.cake.presenter.GroupPresenter;
import com.zenrafen.live.cake.ui.Gallery.LocalMedia;
import com.zenrafen.live.cake.ui.Gallery.PictureMimeType;
import com.zenrafen.live.cake.ui.Gallery.PictureSelector;
import com.zenrafen.live.cake.ui.GiftView.GiftIdentify;
import com.zenrafen.live.cake.ui.GiftView.MagicTextView;
import com.zenrafen.live.cake.ui.GiftView.NumAnim;
import com.zenrafen.live.cake.ui.GiftView.RewardLayout;
import com.zenrafen.live.cake.ui.GiftView.ShowGiftBean;
import com.zenrafen.live.cake.ui.GroupLiveView;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.AmazonS3Util;
import com.zenrafen.live.cake.utils.CommonUtil;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.KeyboardUtils;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.PictureHelper;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.UrlUtil;
import com.zenrafen.live.cake.view.DialogView;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Registered as the Agora event handler in initData and removed in onDestroy. It is passed as the
 * view to both presenters and as the callback target to the adapters and the watchers dialog.
 */
public class ChatGroupFragment extends BaseFragment implements AGEventHandler, ChatGroupView, DialogView {
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.tv_send_txt)
    TextView tvSendTxt;
    @BindView(R.id.large_bottom_bar)
    LinearLayout LargeBottomBar;
    @BindView(R.id.bottom_linear)
    LinearLayout bottomLinear;
    @BindView(R.id.iv_add)
    ImageView ivadd;
    @BindView(R.id.iv_gift)
    ImageView ivGift;
    @BindView(R.id.iv_changes)
    ImageView ivChanges;
    @BindView(R.id.iv_gift_box)
    ImageView iv_gift_box;
    @BindView(R.id.group_live_view)
    GroupLiveView groupLiveView;
    @BindView(R.id.et_msg)
    EditText etMsg;
    @BindView(R.id.msg_lv)
    RecyclerView msglv;
    @BindView(R.id.rl_top3)
    RecyclerView rlTop3;
    @BindView(R.id.msg_view)
    RecyclerView LargeRv;
    @BindView(R.id.reward_layout)
    RewardLayout rewardLayout;
    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;
    @BindView(R.id.tv_earned_diamonds)
    TextView tvEarnedDiamonds;
    @BindView(R.id.tv_watching)
    TextView tvWatching;
    @BindView(R.id.largeName)
    TextView LargeName;
    @BindView(R.id.tv_diamond_num)
    TextView LargeDiamondAmount;
    @BindView(R.id.tv_live_id)
    TextView tvLiveID;
    @BindView(R.id.largeConstraint)
    ConstraintLayout LargeConstrainLayout;
    @BindView(R.id.largeRivHead)
    RoundedImageView LargeRivHead;
    @BindView(R.id.largeContainer)
    FrameLayout LargeContainer;
    @BindView(R.id.smartlayout)
    SmartRefreshLayout layout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.iv_diamonds)
    ImageView ivdiamonds;

    /**
     * Read from the "Chat_GroupId" argument. Each EventBus handler compares against it, so events
     * for other groups are ignored.
     */
    String groupId;
    String username;
    String groupName;
    String nickname;
    String avatarUrl;
    String groupIcon;
    String channelName;
    String removedUsername;
    /**
     * Starts at 2 until the user list arrives in onSuccess. A type of 1 marks the host (hostUser),
     * and type 3 members are left out of memberCount. Role 1 gets the longer action sheet and
     * paid-image handling.
     */
    int userRole = 2;
    int gender;
    int screenWidth;
    int screenHeight;
    /**
     * Created on the main thread in initData. It runs the delayed offline removals and the
     * dialog's 500 ms delay, and finishChat clears everything it still holds.
     */
    Handler handler;
    /**
     * Keyed by Agora uid. Holds the 20-second removal runnable that onUserOffline schedules, so
     * onFirstRemoteVideoDecoded can cancel it if the same uid's video comes back in time.
     */
    SparseArray<Runnable> pendingRemovals = new SparseArray<>();
    ChatGroupAdapter messageAdapter;
    ChatGroupLiveAdapter liveAdapter;
    GroupPresenter groupPresenter;
    ChatGroupPresenter chatPresenter;
    GroupTop3Adapter top3Adapter;
    GroupGreenDao groupDao;
    /**
     * One worker thread, so history page reads and reloads run one after another in submission
     * order. It is shut down in onDestroyView.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Number of 20-row history pages already loaded. loadHistoryMessages increments it after each
     * page, and reLoadHistoryMessage uses it to decide how many rows to reread.
     */
    int pageIndex = 0;
    /**
     * nextInt supplies the message id string for each outgoing group message, so ids may be
     * negative.
     */
    Random random = new Random();

    TextDialog textDialog;
    UserDialog userDialog;
    NewGiftDialog giftDialog;
    WatchersGroupDialog watchersDialog;
    ActionSheet actionSheet;
    String[] actionSheetItems;
    ActionSheet.ActionSheetClickListener actionSheetListener;

    /**
     * True from a successful join in requestJoinLive until stopLive. It decides whether exiting
     * asks to stop the broadcast, whether onJoinChannelSuccess starts streaming, and whether the
     * camera can be opened.
     */
    boolean broadcasting = false;
    /**
     * Set in onJoinChannelSuccess and used for the own preview and for removing the own tile in
     * stopLive. It stays 0 until a channel has been joined.
     */
    int agoraUid;
    /**
     * showLargeView sets 2 and exitLargeView sets 3. addLiveUser and removeLiveUser refresh the
     * tile view only in mode 3, because in mode 2 the tiles are hidden and exitLargeView refreshes
     * them on return.
     */
    int layoutMode = 3;//2大麦，3小麦
    /**
     * Incremented for each listed member whose type is not 3. It is shown in the title and passed
     * as the "group_member" extra to SendLootBoxActivity.
     */
    int memberCount;
    private String kissEmoji, heartEmoji;

    Animation rewardAnimation;
    AnimationSet rewardAnimationSet;
    NumAnim numAnim;
    /**
     * "0" marks a free image and "1" a paid one. The charge dialog sets it before the camera
     * opens, and the gallery result sets it from the "isFree" extra. Only role 1 turns it into a
     * paid image type.
     */
    String photoFree = "0";
    /**
     * Target uri returned by PictureHelper.captureImage. It is handed back to both result handlers
     * in onActivityResult.
     */
    Uri photoUri;
    String uploadedUrl;
    ImageChargeDialog chargeDialog;

    /**
     * The member whose type is 1. It stays null until the user list arrives. It is the gift target
     * when nobody is live and the receiver compared against in receiveMessage.
     */
    GroupUser hostUser;
    /**
     * The broadcaster currently shown in the large view. addDiamonds updates the large diamond
     * label only when the target matches it.
     */
    GroupLiveUser currentLiveUser;
    /**
     * One entry per broadcaster, matched by Agora uid. Remote users are added from
     * onFirstRemoteVideoDecoded, and the local user is added by startLiveStream once the server
     * accepts the stream.
     */
    List<GroupLiveUser> liveUsers = new ArrayList<>();

    /**
     * Set by finishChat so onDestroyView does not run the exit path a second time.
     */
    boolean closed = false;
    /**
     * This flag and groupInfoLoaded must both be true before refreshTitleIfReady sets the title
     * and may auto-join the live channel.
     */
    boolean userInfoLoaded = false;
    boolean groupInfoLoaded = false;
    /**
     * True when the group info reports a live count above 0 or a GroupLiveStatus event says the
     * group is live.
     */
    boolean liveStatus = false;
    /**
     * Render view for the local camera, created in startLiveStream. stopLive passes it again to
     * stop the preview.
     */
    private SurfaceView remoteSurface;

    /**
     * Stores the group id under the same key that initData reads back.
     */
    public static ChatGroupFragment newInstance(String groupId) {
        Bundle bundle = new Bundle();
        ChatGroupFragment fragment = new ChatGroupFragment();
        bundle.putString("Chat_GroupId", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // keyboardEnable is turned off in showLargeView and back on in exitLargeView. Only this
        // initial setup sets the dark status bar font.
        immersionBar = ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .titleBar(titleBar);
        immersionBar.init();
    }

    /**
     * Masks the signed 32-bit Agora uid to its unsigned value before it is sent to the server. For
     * example, -1 becomes 4294967295 and 5 stays 5.
     */
    long toUnsignedLong(int x) {
        return x & 0xffffffffL;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_group;
    }

    @Override
    protected void initData() {
        // The EventBus and Agora handlers are registered before any request starts, so events and
        // channel callbacks arriving early are not missed.
        getEventBusHelper().register(this);
        event().addEventHandler(this);
        // Sets the live broadcasting profile so that configEngine can later pick the broadcaster
        // or audience role. Dual stream mode is turned off.
        getRtcEngine().setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        getRtcEngine().enableDualStreamMode(false);
        groupId = getArguments().getString("Chat_GroupId");
        Mlog.log("groupId=" + groupId);
        username = getCurrentUser().getUsername();
        nickname = getCurrentUser().getNickname();
        avatarUrl = getCurrentUser().getImageUrl();
        gender = getCurrentUser().getGender();
        groupDao = GreenDaoUtil.groupGreenDao;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        handler = new Handler();
        chatPresenter = new ChatGroupPresenter(activity, this);
        groupPresenter = new GroupPresenter(activity, this);
        // Both requests report to onSuccess, either as GroupOneInfor or as GroupUserInfo, in
        // whichever order they arrive.
        groupPresenter.loadGroupInfo(username, groupId);
        groupPresenter.loadGroupUsers(groupId);
        // The dialogs are created before the adapters and live callbacks need them. addLiveUser,
        // removeLiveUser and receiveMessage all use giftDialog.
        initDialogs();

        // Back runs the exit path, which may ask to stop broadcasting. The right button opens the
        // member screen with request code 100, whose results 101 and 108 are handled in
        // onActivityResult.
        titleBar.setLeftText(getResources().getString(R.string.title_back), v -> exitOnBack())
                .setRightText("group", v -> {
                    Intent intent = new Intent(activity, GroupAllMessageActivity.class);
                    intent.putExtra("Chat_GroupId", groupId);
                    intent.putExtra("chatGroup_name", groupName);
                    intent.putExtra("group_member", userRole + "");
                    startActivityForResult(intent, 100);
                });
        // Shows 0 watchers until a ListGroupWatcher event brings the real count.
        tvWatching.setText(String.format(getResources().getString(R.string.group_watching), 0));
        msglv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        messageAdapter = new ChatGroupAdapter(activity, this);
        messageAdapter.setPresenter(groupPresenter);
        messageAdapter.bindToRecyclerView(msglv);
        // Called when the chat adapter reports an updated row. It adds that row's gift amount to
        // the host's diamond total, so it needs hostUser to be loaded and the amount to be a whole
        // number string.
        messageAdapter.setAdapterUpdateListener(new ChatGroupAdapter.AdapterUpdateListener() {
            @Override
            public void onUpdate(GroupGreen groupGreen) {
                addDiamonds(Integer.parseInt(groupGreen.getGiftAmount()), hostUser.getUsername(), true);
            }
        });
        LargeRv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        liveAdapter = new ChatGroupLiveAdapter(activity, this);
        liveAdapter.bindToRecyclerView(LargeRv);
        rlTop3.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        top3Adapter = new GroupTop3Adapter(activity, this);
        top3Adapter.bindToRecyclerView(rlTop3);
        // The first page loads before this group's unread rows are marked read one by one, so the
        // rows are fetched while still unread and then updated in the store.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadHistoryMessages();
                List<GroupGreen> unread = GreenDaoUtil.getUnreadGroupMessages(username, groupId);
                for (int p = 0; p < unread.size(); p++) {
                    GroupGreen greenAllTime = unread.get(p);
                    greenAllTime.setRead(1);
                    groupDao.update(greenAllTime);
                }
            }
        });
        // Load-more is turned off. Pulling down asks the executor for the next older page, and
        // loadHistoryMessages turns refresh off once a short page shows the oldest row was
        // reached.
        layout.setEnableLoadMore(false);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadHistoryMessages();
                    }
                });
            }
        });

        setupSendButton();
        msglv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The bottom edge moves up when the list shrinks, for example when the keyboard
                // opens. After 100 ms the list scrolls to its last item so the newest message
                // stays visible.
                if (bottom < oldBottom) {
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
        msglv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling up (negative dy) stops auto-scroll so new messages do not pull the
                // reader down. Auto-scroll resumes once the list can no longer scroll further
                // down.
                if (dy < 0) {
                    // 向上滚
                    messageAdapter.setAutoScroll(false);
                } else if (!recyclerView.canScrollVertically(1)) {
                    messageAdapter.setAutoScroll(true);
                }
            }
        });
        msglv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // The cast assumes every child holder in this list is a GroupViewHolder. Only the
                // four view types checked below can carry a video player.
                ChatGroupAdapter.GroupViewHolder viewHolder = (ChatGroupAdapter.GroupViewHolder) msglv.getChildViewHolder(view);
                int itemViewType = viewHolder.getItemViewType();
                if (itemViewType == 8 || itemViewType == 7
                        || itemViewType == 13 || itemViewType == 12) {
                    if (viewHolder.getVideoPlayer() != null) {
                        // Playback stops only when the detached row holds the player the manager
                        // currently treats as active, so a video in another row keeps playing.
                        if (viewHolder.getVideoPlayer() == VideoViewManager.instance().getCurrentVideoPlayer()) {
                            VideoViewManager.instance().getCurrentVideoPlayer().stopPlayback();
                        }
                    }
                }
            }
        });

        // Same auto-scroll rule as the chat list, applied to the live overlay list.
        LargeRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0) {
                    // 向上滚
                    liveAdapter.setAutoScroll(false);
                } else if (!recyclerView.canScrollVertically(1)) {
                    liveAdapter.setAutoScroll(true);
                }
            }
        });

        ((SimpleItemAnimator) LargeRv.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) msglv.getItemAnimator()).setSupportsChangeAnimations(false);

        // Tapping a tile in the small view opens that broadcaster in the large view.
        groupLiveView.setonGroupLiveItemClickListener(new GroupLiveView.onGroupLiveItemClickListener() {
            @Override
            public void onItemClick(GroupLiveUser groupLiveUser) {
                Mlog.log("点击了-------------" + groupLiveUser.getNickname());
                showLargeView(groupLiveUser);
            }
        });

        // While the keyboard is open (height above 0), the tile view is moved up by the title bar
        // height. It moves back to 0 when the keyboard closes.
        KeyboardUtils.registerSoftInputChangedListener(activity, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                int imgTitleHeight = titleBar.getHeight();
                if (height > 0) {
                    groupLiveView.setTranslationY(-imgTitleHeight);
                } else {
                    groupLiveView.setTranslationY(0);
                }
            }
        });
    }

    /**
     * Reverses showLargeView. It restores the keyboard-aware bar, returns to mode 3, hides the
     * large layout, leaves full screen and detaches the enlarged render view so the tile view can
     * show it again.
     */
    public void exitLargeView() {
        immersionBar = ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titleBar);
        immersionBar.init();
        layoutMode = 3;
        LargeConstrainLayout.setVisibility(View.GONE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        for (int i = 0; i < LargeContainer.getChildCount(); i++) {
            // Only SurfaceView children are removed. Their on-top ordering, set in showLargeView,
            // is cleared first so they draw normally once back among the tiles.
            if (LargeContainer.getChildAt(i) instanceof SurfaceView) {
                ((SurfaceView) LargeContainer.getChildAt(i)).setZOrderOnTop(false);
                ((SurfaceView) LargeContainer.getChildAt(i)).setZOrderMediaOverlay(false);
                LargeContainer.removeView(LargeContainer.getChildAt(i));
            }
        }

        // setUsers is called here because tile updates were skipped while in mode 2.
        groupLiveView.setVisibility(View.VISIBLE);
        groupLiveView.setUsers(liveUsers);
    }

    @OnClick({R.id.iv_diamonds, R.id.iv_gift, R.id.iv_add, R.id.large_bottom_bar, R.id.iv_gift_box, R.id.largeRivHead, R.id.tv_watching, R.id.android_large_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the large container goes back to the tile view.
            case R.id.android_large_container:
                exitLargeView();
                break;
            case R.id.largeRivHead:
                // Opens a fresh user dialog for the enlarged broadcaster, passing the group and
                // the viewer's role.
                new UserDialog(activity, username).showWithSource(currentLiveUser.getUsername(), groupId, userRole);
                break;
            case R.id.large_bottom_bar:
                // The live list is hidden while the text dialog is up. The dialog's dismiss
                // listener shows it again 500 ms later.
                LargeRv.setVisibility(View.GONE);
                etMsg.clearFocus();
                textDialog.show();
                break;
            // The diamond and gift buttons open the same gift dialog, and only when it is not
            // already showing.
            case R.id.iv_diamonds:
            case R.id.iv_gift:
                if (!giftDialog.isShowing()) {
                    giftDialog.showDialog();
                }
                break;
            case R.id.iv_add:
                // Indices map to different actions per role. For role 1, index 0 is the story
                // list, 1 the album, 2 the camera (through the charge dialog, which sets photoFree
                // first) and 3 the loot box. For other roles, 0 is the album, 1 the camera and 2
                // the loot box.
                if (userRole == 1) {
                    actionSheetItems = new String[]{getResources().getString(R.string.sheet_story_list),
                            getResources().getString(R.string.sheet_album),
                            getResources().getString(R.string.sheet_camera),
                            getResources().getString(R.string.sheet_loot_box)};
                    actionSheetListener = new ActionSheet.ActionSheetClickListener() {
                        @Override
                        public void onItemClick(ActionSheet actionSheet, int index) {
                            switch (index) {
                                case 0:
                                    openStoryList();
                                    break;
                                case 1:
                                    openGallery();
                                    break;
                                case 2:
                                    // The charge dialog's continue listener records the free or
                                    // paid choice and then opens the camera.
                                    showChargeDialog(activity, continueClickListener, 1);
                                    break;
                                case 3:
                                    Intent intent = new Intent(activity, SendLootBoxActivity.class);
                                    // memberCount is sent as a string extra, together with the
                                    // group id.
                                    intent.putExtra("group_member", memberCount + "");
                                    intent.putExtra("Chat_GroupId", groupId);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    };
                } else {
                    actionSheetItems = new String[]{getResources().getString(R.string.sheet_album),
                            getResources().getString(R.string.sheet_camera),
                            getResources().getString(R.string.sheet_loot_box)};
                    actionSheetListener = new ActionSheet.ActionSheetClickListener() {
                        @Override
                        public void onItemClick(ActionSheet actionSheet, int index) {
                            switch (index) {
                                case 0:
                                    openGallery();
                                    break;
                                case 1:
                                    openCamera();
                                    break;
                                case 2:
                                    Intent intent = new Intent(activity, SendLootBoxActivity.class);
                                    intent.putExtra("group_member", memberCount + "");
                                    intent.putExtra("Chat_GroupId", groupId);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    };
                }
                actionSheet = new ActionSheet.Builder(activity)
                        .setItems(actionSheetItems)
                        .setCancelable(true)
                        .setListener(actionSheetListener)
                        .create();
                actionSheet.show();
                break;
            case R.id.tv_watching:
                // A loading indicator covers the watchers request and is dismissed on completion
                // or error. On error a failure message is also shown.
                groupPresenter.showLoading();
                groupPresenter.listGroupWatchers(groupId, new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleWatchers((LiveWatchingBean) o);
                    }

                    @Override
                    public void onCompleted() {
                        groupPresenter.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        groupPresenter.dismissLoading();
                        AlertDialogUtil.showCustomMessage(activity, getResources().getString(R.string.request_failed), getResources().getString(R.string.ok_button));
                    }

                    public void handleWatchers(LiveWatchingBean bean) {
                        // Passes the fetched watcher list to the watchers dialog.
                        watchersDialog.updateWatchers(bean.getWatchers());
                    }
                });
                break;
        }
    }

    /**
     * Switches to mode 2, showing one broadcaster full screen with their name, avatar, diamond
     * balance and live ID. The tapped user's render view is moved into the large container.
     */
    public void showLargeView(GroupLiveUser groupLiveUser) {
        immersionBar = ImmersionBar.with(this)
                .keyboardEnable(false)
                .titleBar(titleBar);
        immersionBar.init();
        // The camera switch button appears only when the enlarged stream is the user's own.
        if (groupLiveUser.getUsername().equals(getCurrentUser().getUsername())) {
            ivChanges.setVisibility(View.VISIBLE);
        } else {
            ivChanges.setVisibility(View.GONE);
        }

        layoutMode = 2;
        currentLiveUser = groupLiveUser;
        groupLiveView.setVisibility(View.GONE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindLargeUser(groupLiveUser);
        LargeConstrainLayout.setVisibility(View.VISIBLE);

        SurfaceView surface = groupLiveUser.getSurfaceView();
        // A view can have only one parent, so the render view is removed from its tile before it
        // is added to the large container.
        if (surface.getParent() != null) {
            ((ViewGroup) surface.getParent()).removeView(surface);
        }
        // Both z-order flags are raised so the video surface draws over the large layout.
        // exitLargeView clears them again.
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        // Scrolls to the last live message and avoids -1 on an empty list. With 5 items the target
        // is 4, and with 0 or 1 items it is 0.
        int targetPosition = liveAdapter.getData().size() - 1 > 0 ? liveAdapter.getData().size() - 1 : 0;
        LargeRv.smoothScrollToPosition(targetPosition);
        LargeContainer.addView(surface);

    }

    /**
     * Loads the next older page of 20 from the local database at offset pageIndex*20. For example,
     * pageIndex 2 reads rows 40 to 59. This always runs on the executor. Adapter updates always
     * go through runOnUiThread.
     */
    private void loadHistoryMessages() {
        // Both lists are read for the same page window: the chat list query and the live list
        // query.
        final List<GroupGreen> messages = GreenDaoUtil.getChatMessages(username, groupId, 20, pageIndex * 20);
        final List<GroupGreen> allGreen = GreenDaoUtil.getLiveMessages(username, groupId, 20, pageIndex * 20);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page is inserted at index 0 of the chat list, so older rows appear above
                // those already shown.
                addHistoryMessages(0, messages, allGreen);
                // A page shorter than 20 means no older rows remain, so refresh is turned off.
                // Scrolling to the page size keeps the row that was on top before the insert in
                // view: after a 20-row page it scrolls to 20, after a 7-row page to 7.
                if (messages.size() != 20) {
                    msglv.scrollToPosition(messages.size());
                    layout.setEnableRefresh(false);
                } else {
                    msglv.scrollToPosition(20);
                }
                // pageIndex moves forward after each page, including a short one, which later sets
                // how many rows reLoadHistoryMessage rereads.
                pageIndex++;
                layout.finishRefresh();
            }
        });
    }

    /**
     * Creates the text input dialog, the user, gift and watchers dialogs, and the gift reward
     * animations with their adapter.
     */
    private void initDialogs() {
        textDialog = new TextDialog(activity, new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Runs when the dialog's editor action fires. The input is cleared only when a
                // message was actually sent, and the dialog is then dismissed with its text saved.
                String text = textDialog.getInputText(false);
                GroupGreen greenMessage = sendTextMessage(text);
                if (greenMessage != null) {
                    addMessage(greenMessage);
                    textDialog.getEditText().setText("");
                }

                textDialog.dismissAndSave();
                return true;
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss the draft is saved and the soft input is toggled. After 500 ms the
                // live list hidden by the bottom bar click is shown again.
                textDialog.saveText();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LargeRv.setVisibility(View.VISIBLE);
                    }
                }, 500);

            }
        });

        kissEmoji = new String(Character.toChars(0x1F48E));
        heartEmoji = new String(Character.toChars(0x2764));

        userDialog = new UserDialog(activity, username);
        giftDialog = new NewGiftDialog(activity);
        // The dialog starts in mode 1 with the gift box list, the pairing that removeLiveUser
        // restores when nobody is live. Mode 0 with the broadcast list is used while someone is
        // live.
        giftDialog.showGifts(GiftStruct.getGroupGiftBoxList(), sendGiftListener, 1);
        watchersDialog = new WatchersGroupDialog(activity, this, username);

        numAnim = new NumAnim();
        rewardAnimation = AnimationUtils.loadAnimation(activity, R.anim.reward_gift_in);
        rewardAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(activity, R.anim.reward_gift_out_set);

        // RewardLayout uses checkUnique to merge repeats: the same sender sending the same gift id
        // updates the existing view through onUpdate instead of adding a new one through onInit.
        rewardLayout.setGiftAdapter(new RewardLayout.GiftAdapter() {
            @SuppressLint("SetTextI18n")
            @Override
            public View onUpdate(View view, GiftIdentify giftShow) {
                return updateView(view, (ShowGiftBean) giftShow);
            }

            @Override
            public GiftIdentify generateBean(GiftIdentify giftShow) {
                return cloneBean((ShowGiftBean) giftShow);
            }

            @Override
            public boolean checkUnique(GiftIdentify giftShow, GiftIdentify giftShow1) {
                return isSameGift((ShowGiftBean) giftShow, (ShowGiftBean) giftShow1);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public View onInit(View view, GiftIdentify giftShow) {
                return initView(view, (ShowGiftBean) giftShow);
            }

            @SuppressLint("SetTextI18n")
            public View initView(View view, ShowGiftBean giftShow) {
                // A new reward view resets the combo count to 1, so the label shows the
                // single-gift amount. For example, a 10-diamond gift shows "x10".
                giftShow.setGiftCount(1);
                RoundedImageView sendIcon = view.findViewById(R.id.reward_sender_avatar);
                TextView send = view.findViewById(R.id.reward_sender_name);
                TextView sendName = view.findViewById(R.id.reward_sent_label);
                MagicTextView giftName = view.findViewById(R.id.reward_gift_count);
                RoundedImageView giftIviconview = view.findViewById(R.id.reward_gift_icon);
                ImageView backImgeview = view.findViewById(R.id.reward_receiver_avatar);
                // The receiver's avatar goes into the receiver slot and the sender's avatar into
                // the sender slot. All three images are loaded with the sender avatar view's
                // context.
                ParamUtil.loadImage(giftShow.getReceiverIcon(), sendIcon.getContext(), backImgeview, -1);
                ParamUtil.loadImage(giftShow.getGiftIcon(), sendIcon.getContext(), giftIviconview, -1);
                ParamUtil.loadImage(giftShow.getSenderAvatar(), sendIcon.getContext(), sendIcon, -1);
                send.setText(giftShow.getSenderName());
                sendName.setText("Sent");
                giftName.setText("x" + giftShow.getGiftAmount() * giftShow.getGiftCount());
                return view;
            }


            @SuppressLint("SetTextI18n")
            public View updateView(View view, ShowGiftBean giftShow) {
                MagicTextView giftName = view.findViewById(R.id.reward_gift_count);
                // Each repeat raises the combo count by one and shows count times amount. A second
                // 10-diamond gift from the same sender gives count 2 and "x20", and the number
                // pulse animation runs each time.
                int lastNum = giftShow.getGiftCount();
                int currentNum = lastNum + 1;
                giftName.setText("x" + (currentNum * giftShow.getGiftAmount()));
                numAnim.start(giftName);
                giftShow.setGiftCount(currentNum);
                return view;
            }

            @Override
            public void addAnim(View view) {
                MagicTextView giftName = view.findViewById(R.id.reward_gift_count);
                // rewardAnimation is a single shared instance, so each call replaces the listener
                // set by the previous call. On end the animation is cancelled and cleared from the
                // view.
                view.startAnimation(rewardAnimation);
                rewardAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        numAnim.start(giftName);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rewardAnimation.cancel();
                        view.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }

            @Override
            public AnimationSet outAnim() {
                // Returns the same AnimationSet object on every call.
                return rewardAnimationSet;
            }

            public boolean isSameGift(ShowGiftBean giftShow, ShowGiftBean giftShow1) {
                return giftShow.getSenderId().equals(giftShow1.getSenderId()) && giftShow.getGiftId().equals(giftShow1.getGiftId());
            }

            // Returns null if cloning is refused, after printing the stack trace.
            public ShowGiftBean cloneBean(ShowGiftBean giftShow) {

                ShowGiftBean giftShow1 = null;
                try {
                    giftShow1 = (ShowGiftBean) giftShow.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return giftShow1;

            }

        });
    }

    /**
     * Gift types are kept out of the chat list by shouldShowInMessages. The live list takes every
     * message because shouldShowInLive returns true.
     */
    public void addMessage(GroupGreen green) {
        if (shouldShowInMessages(green)) {
            messageAdapter.addMessage(green);
        }
        if (shouldShowInLive(green)) {
            liveAdapter.addMessage(green);
        }
    }

    /**
     * The chat list receives the page as one block at nextIndex. Live messages are appended one at
     * a time through the adapter's addMessage.
     */
    public void addHistoryMessages(int nextIndex, List<GroupGreen> messages, List<GroupGreen> allHistoryMsg) {
        messageAdapter.addData(nextIndex, messages);
        for (int position = 0; position < allHistoryMsg.size(); position++) {
            GroupGreen message = allHistoryMsg.get(position);
            if (shouldShowInLive(message)) {
                liveAdapter.addMessage(message);
            }
        }
    }

    private void exitOnBack() {
        exitChat(true);
    }

    /**
     * A broadcaster either confirms first (showTips true) or stops at once. Stopping means ending
     * the stream, dropping the socket and its listeners, leaving the Agora channel and finishing.
     * A viewer leaves the live room only if someone is live.
     */
    private void exitChat(boolean showTips) {
        if (broadcasting) {
            if (showTips) {
                // Tapping back shows this confirmation. Forced exits pass false and skip it.
                AlertDialogUtil.showCustomConfirm(activity, "Stop the broadcast?", getResources().getString(R.string.broadcast_cancel), null, getResources().getString(R.string.broadcast_confirm), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        stopLive();
                        SocketIM.getInstance().disconnect();
                        SocketIM.getInstance().removeAllListeners();
                        getAgoraHelper().leaveChannel(groupId);
                        finishChat();
                    }
                });
            } else {
                stopLive();
                SocketIM.getInstance().disconnect();
                SocketIM.getInstance().removeAllListeners();
                getAgoraHelper().leaveChannel(groupId);
                finishChat();
            }

        } else {
            if (liveUsers.size() > 0) {
                leaveLiveRoom();
                finishChat();
            } else {
                finishChat();
            }
        }
    }

    /**
     * Unregisters from EventBus and clears every pending handler callback, including offline
     * removals, before finishing the activity. closed tells onDestroyView the exit already ran.
     */
    private void finishChat() {
        getEventBusHelper().unregister(this);
        // Passing null removes all callbacks and messages, not just one runnable.
        handler.removeCallbacksAndMessages(null);
        if (!activity.isFinishing()) {
            activity.finish();
        }
        closed = true;
    }

    /**
     * Sends the trimmed input field text. The field is cleared only when a message was built, so
     * whitespace-only input stays in place.
     */
    private void setupSendButton() {
        tvSendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etMsg.getText().toString().trim();
                GroupGreen greenMessage = sendTextMessage(text);
                if (greenMessage != null) {
                    addMessage(greenMessage);
                    etMsg.setText("");
                }
            }
        });
    }


    /**
     * Returns null for empty or null text. Otherwise it sends the JSON text message to the group,
     * inserts a matching local row for this user and returns that row so the caller can show it.
     */
    private GroupGreen sendTextMessage(String text) {
        GroupGreen greenMessage = null;
        if (!TextUtils.isEmpty(text)) {
            String result = RongJsonUtil.buildTextMessage(
                    String.valueOf(random.nextInt()),
                    text,
                    RongJsonUtil.MSG_TEXT,
                    username,
                    nickname,
                    gender + "",
                    avatarUrl,
                    "0",
                    System.currentTimeMillis() + "",
                    "0",
                    groupId, groupName, "1");
            TextMessage textMessage = TextMessage.obtain(result);
            LiveKit.sendGroupMessage(textMessage, groupId);
            GroupGreen green1 = new GroupGreen(null, System.currentTimeMillis(),
                    username, username, nickname, avatarUrl, gender, text, null, RongJsonUtil.TYPE_TEXT,
                    1, 0, 0, null, groupId, groupName, null, groupIcon);
            groupDao.insert(green1);
            greenMessage = green1;
            Mlog.log("Green-----------" + greenMessage.toString());
        }
        return greenMessage;
    }

    /**
     * Registers the channel and the unsigned own uid with the server. Once the server responds, it
     * creates a render view, starts the local preview into it and adds the user as a live tile.
     */
    public void startLiveStream() {
        groupPresenter.updateGroupLiveAgora(groupId, channelName, toUnsignedLong(agoraUid),
                new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleResponse(ResponseBody bean) {
                        remoteSurface = RtcEngine.CreateRendererView(activity);
                        getAgoraHelper().preview(true, remoteSurface, agoraUid);
                        // Adds the local user with their role, diamonds and unique uid, which
                        // switches the gift dialog to broadcast gifts.
                        addLiveUser(userRole, username, nickname, agoraUid, remoteSurface, avatarUrl, getCurrentUser().getDiamonds(), getCurrentUser().getUnique_uid());
                    }
                }
        );
    }

    /**
     * Broadcasting starts in one of two ways. If others are already live, the channel is already
     * joined, so streaming starts at once. Otherwise loadChannel leads to onChannelSuccess,
     * then joinChannel, then onJoinChannelSuccess, which calls startLiveStream because
     * broadcasting was already set true below.
     */
    public void requestJoinLive() {
        groupPresenter.joinGroupLive(groupId, new GroupPresenter.JoinRcGroupLiveCallBack() {
            @Override
            public void onJoinResult(String rcGroupChannel, boolean isJoin) {
                if (isJoin) {
                    channelName = rcGroupChannel;
                    // The engine is set to the broadcaster role before the stream or channel join
                    // starts.
                    getAgoraHelper().configEngine(Constants.CLIENT_ROLE_BROADCASTER, 40);
                    // Keeps the screen on while broadcasting. stopLive clears the flag.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (liveUsers.size() > 0) {
                        Mlog.log("正在观看直播时，申请当直播");
                        startLiveStream();
                    } else {
                        Mlog.log("没人直播时，申请当直播");
                        chatPresenter.loadChannel("0", groupId);
                    }
                    // The video button is shown as selected and both broadcasting flags are set
                    // only after the server accepts the join.
                    ivVideo.setSelected(true);
                    broadcasting = true;
                    App.isGroupBroadcasting = true;
                }
            }

            @Override
            public void onHeartbeatFailed() {
                // A failed heartbeat ends the broadcast through the same path as a manual stop.
                stopLive();
            }
        });
    }

    /**
     * Removes the own tile, tells the server the stream ended, drops back to the audience role and
     * stops the preview. The socket and channel are left only when no other broadcaster remains,
     * so the user keeps watching others.
     */
    public void stopLive() {
        removeLiveUser(agoraUid);
        groupPresenter.endGroupLive(groupId);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getRtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        getAgoraHelper().preview(false, remoteSurface, agoraUid);
        if (liveUsers.size() <= 0) {
            SocketIM.getInstance().disconnect();
            SocketIM.getInstance().removeAllListeners();
            getAgoraHelper().leaveChannel(groupId);
        }
        ivVideo.setSelected(false);
        broadcasting = false;
        App.isGroupBroadcasting = false;

    }

    /**
     * Linear scan of liveUsers by Agora uid. It returns false for an empty list.
     */
    public boolean isAgoraUidInLive(int agoraUid) {
        boolean isUserInLive = false;
        for (int position = 0; position < liveUsers.size(); position++) {
            GroupLiveUser groupLiveUser = liveUsers.get(position);
            if (groupLiveUser.getAgoraId() == agoraUid) {
                isUserInLive = true;
                break;
            }
        }
        return isUserInLive;

    }

    /**
     * Builds a live user with its render view and appends it without checking for duplicates. The
     * remote path checks isAgoraUidInLive first. The gift dialog switches to broadcast gifts in
     * mode 0, aimed at the live users.
     */
    public void addLiveUser(int userRole, String username, String nickname, int agoraUid, SurfaceView surface, String avatar, int diamondAmount, String accountId) {
        GroupLiveUser liveUser = new GroupLiveUser(userRole, username, nickname, agoraUid, avatar, diamondAmount, accountId);
        liveUser.setSurfaceView(surface);
        liveUsers.add(liveUser);
        giftDialog.setGiftUsers(liveUsers);
        giftDialog.setGifts(GiftStruct.getGroupBroadcastList());
        giftDialog.setGiftMode(0);

        // The tile view is shown once at least one broadcaster exists, but only in mode 3.
        if (layoutMode == 3) {
            groupLiveView.setVisibility(liveUsers.size() > 0 ? View.VISIBLE : View.GONE);
            groupLiveView.setUsers(liveUsers);
        }
    }

    /**
     * Removes every entry with this uid. The gift dialog goes back to gift boxes aimed at the host
     * when the list empties, or keeps broadcast gifts for those still live.
     */
    public void removeLiveUser(int agoraUid) {
        for (int i = 0; i < liveUsers.size(); i++) {
            GroupLiveUser groupLiveUser = liveUsers.get(i);
            if (groupLiveUser.getAgoraId() == agoraUid) {
                liveUsers.remove(groupLiveUser);
                // Decrementing after a removal keeps the next element, which moved down into this
                // index, from being skipped.
                i--;
            }
        }
        if (liveUsers.size() == 0) {
            giftDialog.setGifts(GiftStruct.getGroupGiftBoxList());
            giftDialog.setGiftMode(1);
            giftDialog.setGiftUser(hostUser);
        } else {
            giftDialog.setGifts(GiftStruct.getGroupBroadcastList());
            giftDialog.setGiftMode(0);
            giftDialog.setGiftUsers(liveUsers);
        }

        if (layoutMode == 3) {
            groupLiveView.setUsers(liveUsers);
            groupLiveView.setVisibility(liveUsers.size() > 0 ? View.VISIBLE : View.GONE);
        } else if (layoutMode == 2) {
            // In mode 2 the large view is closed only if the removed uid is the one being shown.
            if (currentLiveUser != null && currentLiveUser.getAgoraId() == agoraUid) {
                exitLargeView();
            }
        }
    }

    /**
     * Asks for confirmation in both directions: starting goes through requestJoinLive and stopping
     * through stopLive.
     */
    @OnClick(R.id.iv_video)
    public void BroadCast() {
        if (!broadcasting) {
            AlertDialogUtil.showCustomConfirm(activity, "Start the broadcast?", getResources().getString(R.string.broadcast_cancel), null, getResources().getString(R.string.broadcast_confirm), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    requestJoinLive();
                }
            });
        } else if (broadcasting) {
            AlertDialogUtil.showCustomConfirm(activity, "Stop the broadcast?", getResources().getString(R.string.broadcast_cancel), null, getResources().getString(R.string.broadcast_confirm), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    stopLive();
                }
            });
        }
    }

    @OnClick(R.id.iv_changes)
    public void switchCamera() {
        toggleCamera();
    }

    /**
     * Live gift and broadcast gift messages are kept out of the chat list and appear only in the
     * live list.
     */
    public boolean shouldShowInMessages(GroupGreen green) {
        if (green.getType() == RongJsonUtil.TYPE_LIVE_GIFT
                || green.getType() == RongJsonUtil.TYPE_BROADCAST_GIFT) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true for every message, so the live list receives all messages.
     */
    public boolean shouldShowInLive(GroupGreen green) {
        return true;
    }

    /**
     * When this screen is in front, a server quit request is made and its Integer result 1 in
     * onSuccess removes the user's messages. Otherwise the messages are deleted locally and a
     * reload is posted straight away. removedUsername carries the user to that later step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeLiveAdapter(EventType.LiveAdapterRemove liveAdapterRemove) {
        removedUsername = liveAdapterRemove.username;
        if (App.getCurrentActivity().equals(activity)) {
            groupPresenter.quitGroup(liveAdapterRemove.username, username, liveAdapterRemove.groupId);
        } else {
            GreenDaoUtil.deleteUserMessages(groupId, removedUsername);
            EventBus.getDefault().post(new EventType.ReloadGroupMsg(groupId));
        }
    }

    /**
     * Rebuilds both lists for this group from the store, replacing their contents on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reLoadHistoryMessage(EventType.ReloadGroupMsg reloadGroupMsg) {
        if (reloadGroupMsg.groupId.equals(groupId)) {
            Mlog.log("reLoadHistoryMessage-------------");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Passes pageIndex*20 and 0 where loadHistoryMessages passes 20 and
                    // pageIndex*20, so one read covers every page loaded so far. After two pages
                    // that is the newest 40 rows.
                    final List<GroupGreen> messages = GreenDaoUtil.getChatMessages(username, groupId, pageIndex * 20, 0);
                    final List<GroupGreen> allGreen = GreenDaoUtil.getLiveMessages(username, groupId, pageIndex * 20, 0);
                    final List<GroupGreen> liveGreen = new ArrayList<>();
                    for (int position = 0; position < allGreen.size(); position++) {
                        GroupGreen green = allGreen.get(position);
                        if (shouldShowInLive(green)) {
                            liveGreen.add(green);
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.replaceData(messages);
                            liveAdapter.replaceData(liveGreen);
                        }
                    });
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDeleteSelfMessage(EventType.deleteSelfGroupMessage message) {
        // Applies only to non-host members of this group while this screen is in front. It removes
        // the user's local messages for the group, asks listeners to delete the group entry and
        // exits without confirmation once the message is acknowledged.
        if (userRole != 1 && message.groupId.equals(groupId) && App.getCurrentActivity().equals(activity)) {
            GreenDaoUtil.deleteGroupMessages(message.groupId, LocalUserInfo.getUserInfo().getUsername());
            EventBus.getDefault().post(new EventType.toDeleteGroupInfo(groupId));

            AlertDialogUtil.showCustomSingleButton(activity, message.message, getResources().getString(R.string.ok_button), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    exitChat(false);
                }
            });

        }
    }

    /**
     * Handles a stored message for this group. It is marked read; host-diamond messages only add
     * to the host's total, and all others are saved, shown and, for gift types, animated and
     * counted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(GroupGreen green) {
        if (green.getGroupId().equals(groupId)) {
            green.setRead(1);
            if (green.getType() == RongJsonUtil.TYPE_HOST_DIAMONDS) {
                // Host-diamond messages are not written back to the store and not shown in the
                // lists.
                addDiamonds(Integer.parseInt(green.getGiftAmount()), hostUser.getUsername(), true);
            } else {
                groupDao.update(green);
                addMessage(green);
                if (green.getType() == RongJsonUtil.TYPE_LIVE_GIFT || green.getType() == RongJsonUtil.TYPE_BROADCAST_GIFT) {
                    // Picks the first gift in the dialog's current list whose diamond amount
                    // matches, falling back to a generic diamond gift. A 10-diamond message
                    // matches whichever listed gift costs 10.
                    int giftDiamondNum = Integer.parseInt(green.getGiftAmount());
                    List<GiftStruct> giftStructs = giftDialog.getGifts();
                    GiftStruct giftStruct = null;
                    for (int i = 0; i < giftStructs.size(); i++) {
                        if (giftStructs.get(i).getAmount() == giftDiamondNum) {
                            giftStruct = giftStructs.get(i);
                            break;
                        }
                    }
                    if (giftStruct == null) {
                        giftStruct = GiftStruct.BuildDiamond(giftDiamondNum, R.mipmap.gift_diamonds);
                    }

                    // The receiver's username travels in the image field. A gift to the host uses
                    // the host's avatar, and a gift to a listed broadcaster uses theirs.
                    if (hostUser.getUsername().equals(green.getImage())) {
                        rewardLayout.addGift(new ShowGiftBean(green.getUsername(), "1", green.getNickname(), giftStruct.getGiftName(),
                                green.getAvatar(), giftStruct.getDrawable(), GiftStruct.getStayTime(giftDiamondNum), giftDiamondNum, hostUser.getAvatar()));
                        addDiamonds(giftDiamondNum, hostUser.getUsername(), true);
                    } else {
                        GroupLiveUser giftReceiver = null;
                        for (int i = 0; i < liveUsers.size(); i++) {
                            if (liveUsers.get(i).getUsername().equals(green.getImage())) {
                                giftReceiver = liveUsers.get(i);
                                break;
                            }
                        }
                        // If the receiver is neither the host nor a live user, no reward view is
                        // shown and no diamonds are added.
                        if (giftReceiver != null) {
                            rewardLayout.addGift(new ShowGiftBean(green.getUsername(), "1", green.getNickname(), giftStruct.getGiftName(),
                                    green.getAvatar(), giftStruct.getDrawable(), GiftStruct.getStayTime(giftDiamondNum), giftDiamondNum, giftReceiver.getAvatar()));
                            addDiamonds(giftDiamondNum, giftReceiver.getUsername(), true);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLiveStatus(EventType.GroupLiveStatus groupLiveStatus) {
        if (groupLiveStatus.groupId.equals(groupId)) {
            liveStatus = groupLiveStatus.isLive;
            // Joins as a viewer only when no broadcasters are known yet, so a channel that is
            // already joined is not joined again.
            if (groupLiveStatus.isLive && liveUsers.size() <= 0) {
                startGroupLive();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLiveStatus(EventType.ListGroupWatcher listGroupWatcher) {
        if (listGroupWatcher.groupId.equals(groupId)) {
            // An empty count is shown as 0. Any other value must be a whole number string for
            // parseInt.
            String watchAmount = TextUtils.isEmpty(listGroupWatcher.watchersAmount) ? "0" : listGroupWatcher.watchersAmount;
            tvWatching.setText(String.format(getResources().getString(R.string.group_watching), Integer.parseInt(watchAmount)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveGroupTop3(EventType.GroupTop3 groupTop3) {
        // Replaces the top-3 list and the earned total with the socket payload for this group.
        if (groupId.equals(groupTop3.selfGroupSocket.getGroupId())) {
            SelfGroupSocket selfGroupSocket = groupTop3.selfGroupSocket;
            List<SelfGroupSocket.ListBean> list = selfGroupSocket.getList();
            top3Adapter.replaceData(list);
            tvEarnedDiamonds.setText(String.valueOf(selfGroupSocket.getSum()));
        }
    }

    /**
     * This runs once per remote stream. If the uid is already in liveUsers, only a pending
     * offline removal for it is cancelled.
     * Otherwise the broadcaster's info is fetched by unsigned uid before a render view is created
     * and the user is added.
     */
    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, final int elapsed) {
        Mlog.log("远端视频第一帧---" + uid + "---" + elapsed);
        if (!isAgoraUidInLive(uid)) {
            // Agora callbacks arrive off the main thread, so view and list work is posted to it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    groupPresenter.getGroupLiveInfo(toUnsignedLong(uid), new GroupPresenter.GetGroupLiveInfoCallBack() {
                        @Override
                        public void onLiveInfo(RcGroupLiveInfo rcGroupLiveInfo) {
                            RcGroupLiveInfo.InfoBean infoBean = rcGroupLiveInfo.getInfo();
                            SurfaceView remoteSurface = RtcEngine.CreateRendererView(activity);
                            // The new render view is attached to this uid's remote stream in
                            // hidden (crop-to-fill) mode before the tile is added.
                            getRtcEngine().setupRemoteVideo(new VideoCanvas(remoteSurface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                            addLiveUser(infoBean.getRole(), infoBean.getUsername(), infoBean.getNickname(),
                                    uid, remoteSurface, infoBean.getImage(), infoBean.getDiamonds(),
                                    infoBean.getId());
                        }
                    });
                }
            });
        } else {
            // The uid came back while a removal for it was pending, so that removal is cancelled
            // and the existing tile stays.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Runnable removal = pendingRemovals.get(uid);
                    if (removal != null) {
                        handler.removeCallbacks(removal);
                        pendingRemovals.remove(uid);
                    }
                }
            });
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, final int elapsed) {
        Mlog.log("加入频道成功" + channel + "---" + uid + "---" + elapsed);
        // The uid is stored before the posted work runs, so startLiveStream can register and
        // preview with it.
        this.agoraUid = uid;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The room is joined before connecting, and a connect-error listener is set.
                SocketIM.getInstance().joinRoom(groupId);
                SocketIM.getInstance().connect();
                SocketIM.getInstance().setOnConnectErrorListener(new SocketIM.onConnectErrorListener() {
                    @Override
                    public void onConnectError(Object... args) {
                        // If the socket cannot connect, the top-3 data is fetched over the API
                        // instead and posted as the same GroupTop3 event, so receiveGroupTop3
                        // handles both sources alike.
                        groupPresenter.getApi().getGroupTop3(channelName, App.token)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        handleTop3((SelfGroupSocket) o);
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    public void handleTop3(SelfGroupSocket bean) {
                                        EventBus.getDefault().post(new EventType.GroupTop3(bean));
                                    }
                                });
                    }
                });
                // When the join came from requestJoinLive with no one else live, broadcasting is
                // already true, so streaming starts here now that the uid is known.
                if (broadcasting) {
                    startLiveStream();
                    Mlog.log("surface为空=" + (remoteSurface == null));
                }
            }
        });
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state) {

    }

    @Override
    public void onUserOffline(final int offlineUid, final int reason) {
        Mlog.log("offlineUid=" + offlineUid + "-----reason=" + reason);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only known broadcasters are handled. Reason 1 gets a 20-second grace period that
                // a new first frame can cancel, for example a drop at 0 s followed by a frame at 5
                // s. Reasons 0 and 2 remove the user at once, and any other reason leaves the tile
                // in place.
                if (isAgoraUidInLive(offlineUid)) {
                    if (reason == 1) {
                        Runnable removal = new Runnable() {
                            @Override
                            public void run() {
                                // The entry is cleared before removal so pendingRemovals holds
                                // only removals that are still waiting.
                                pendingRemovals.remove(offlineUid);
                                removeUserOffline(offlineUid);
                            }
                        };
                        pendingRemovals.put(offlineUid, removal);
                        handler.postDelayed(removal, 20000);
                    } else if (reason == 2) {
                        removeUserOffline(offlineUid);
                    } else if (reason == 0) {
                        removeUserOffline(offlineUid);
                    }
                }
            }
        });
    }

    /**
     * Removes the broadcaster and, if none remain, leaves the socket and the Agora channel.
     */
    public void removeUserOffline(int offlineUid) {
        removeLiveUser(offlineUid);
        if (liveUsers.size() <= 0) {
            Mlog.log("没有主播了观众，执行退出");
            leaveLiveRoom();
        }
    }

    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {

    }

    @Override
    public void onError2(int code) {

    }

    /**
     * Called once the channel name has loaded. Joining leads to onJoinChannelSuccess, where the
     * own uid is recorded.
     */
    @Override
    public void onChannelSuccess(String rcChannel, String rcGroupId) {
        Mlog.log("getChannelSuccess:channel=" + rcChannel + "    groupId=" + rcGroupId);
        getAgoraHelper().joinChannel(rcChannel, rcGroupId, 0);
    }

    /**
     * Dispatches on the result type: GroupUserInfo sets roles and member count, GroupOneInfor sets
     * group state and name, and Integer is the quit-group result.
     */
    @Override
    public void onSuccess(Object o) {
        if (o instanceof GroupUserInfo) {
            userInfoLoaded = true;
            // Each member is checked once. The last type 1 member becomes hostUser, the user's own
            // entry sets userRole, and types other than 3 are counted. For example, types 1, 2, 2,
            // 3 give memberCount 3.
            List<GroupUser> userList = ((GroupUserInfo) o).getUserList();
            for (int i = 0; i < userList.size(); i++) {
                GroupUser groupUser = userList.get(i);
                if (groupUser.getType() == 1) {
                    hostUser = groupUser;
                }
                if (username.equals(groupUser.getUsername())) {
                    userRole = groupUser.getType();
                }
                if (groupUser.getType() != 3) {
                    memberCount++;
                }
            }

            // All three roles currently end with the same button visibility.
            if (userRole == 1) {
                ivVideo.setVisibility(View.VISIBLE);
                Mlog.log("主播模式");
                ivVideo.setVisibility(View.VISIBLE);
                ivdiamonds.setVisibility(View.VISIBLE);
                ivGift.setVisibility(View.VISIBLE);
                ivChanges.setVisibility(View.GONE);
            } else if (userRole == 2) {
                Mlog.log("观众模式");
                ivVideo.setVisibility(View.VISIBLE);
                ivdiamonds.setVisibility(View.VISIBLE);
                ivGift.setVisibility(View.VISIBLE);
                ivChanges.setVisibility(View.GONE);
            } else if (userRole == 3) {
                Mlog.log("观众模式");
                ivVideo.setVisibility(View.VISIBLE);
                ivdiamonds.setVisibility(View.VISIBLE);
                ivGift.setVisibility(View.VISIBLE);
                ivChanges.setVisibility(View.GONE);
            }

            messageAdapter.setUserRole(userRole);
            // The host is the default gift receiver while nobody is live.
            giftDialog.setDefaultGiftUser(hostUser);
            giftDialog.setGiftUser(hostUser);
            refreshTitleIfReady();
        } else if (o instanceof GroupOneInfor) {
            groupInfoLoaded = true;
            GroupOneInfor infor = (GroupOneInfor) o;
            // Records whether anyone is live. refreshTitleIfReady uses it to auto-join.
            liveStatus = infor.getGroupInfo().getLive_cnt() > 0 ? true : false;
            if (infor.getSuccess() == 1) {
                // A status of 0 means the group was dismissed, and a status2 of 0 means this user
                // was removed. Each case deletes the user's local messages, tells listeners to
                // drop the group entry and exits when acknowledged.
                if (infor.getGroupInfo().getStatus() == 0) {
                    GreenDaoUtil.deleteGroupMessages(groupId, username);
                    EventBus.getDefault().post(new EventType.toDeleteGroupInfo(groupId));

                    AlertDialogUtil.showCustomSingleButton(activity,
                            getResources().getString(R.string.group_dismissed),
                            getResources().getString(R.string.ok_button), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(CustomDialog dialog) {
                                    exitChat(false);
                                }
                            });
                }

                if (infor.getGroupInfo().getStatus2() == 0) {
                    GreenDaoUtil.deleteGroupMessages(groupId, username);
                    EventBus.getDefault().post(new EventType.toDeleteGroupInfo(groupId));

                    AlertDialogUtil.showCustomSingleButton(activity,
                            getResources().getString(R.string.removed_from_group),
                            getResources().getString(R.string.ok_button), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(CustomDialog dialog) {
                                    exitChat(false);
                                }
                            });
                }

                // Name and icon are stored for the title and for outgoing message payloads and
                // rows.
                groupName = infor.getGroupInfo().getGroupName();
                groupIcon = infor.getGroupInfo().getIcon();
                refreshTitleIfReady();
            }
        } else if (o instanceof Integer) {
            // Result 1 from quitGroup deletes the removed user's local messages and reloads this
            // group's lists.
            if (((int) o) == 1) {
                GreenDaoUtil.deleteUserMessages(groupId, removedUsername);
                EventBus.getDefault().post(new EventType.ReloadGroupMsg(groupId));
            }
        }
    }

    /**
     * Acts on whichever of the two startup responses arrives second. It sets the title and, if the
     * group is live, joins as a viewer.
     */
    private void refreshTitleIfReady() {
        if (groupInfoLoaded && userInfoLoaded) {
            updateTitle(groupName, memberCount + "");
            if (liveStatus) {
                startGroupLive();// 自动开启视频
            }
        }
    }

    private void updateTitle(String groupName, String groupMember) {
        // Truncates the name with an ellipsis at the end so it fits 130 dp in the title font. The
        // member count is then added through the title format string.
        String name = TextUtils.ellipsize(groupName,
                titleBar.getTitleTextView().getPaint(), CommonUtil.dp2px(130.0F), TextUtils.TruncateAt.END).toString();
        titleBar.setTitleText(String.format(getResources().getString(R.string.group_title), name, groupMember));
    }

    /**
     * Joins as a viewer: the audience role is set, the channel load leads through onChannelSuccess
     * to the join, and gifts switch to the broadcast list in mode 0.
     */
    public void startGroupLive() {
        getAgoraHelper().configEngine(Constants.CLIENT_ROLE_AUDIENCE, 40);
        chatPresenter.loadChannel("0", groupId);
        giftDialog.setGifts(GiftStruct.getGroupBroadcastList());
        giftDialog.setGiftMode(0);
    }

    /**
     * Undoes startGroupLive: drops the socket, the keep-screen-on flag and the channel, and
     * restores gift boxes in mode 1.
     */
    public void leaveLiveRoom() {
        SocketIM.getInstance().disconnect();
        SocketIM.getInstance().removeAllListeners();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getAgoraHelper().leaveChannel(groupId);
        giftDialog.setGifts(GiftStruct.getGroupGiftBoxList());
        giftDialog.setGiftMode(1);
    }

    @SuppressLint("SetTextI18n")
    private void bindLargeUser(final GroupLiveUser targetUser) {
        // A null user hides the name, avatar and diamond views instead of binding them.
        if (targetUser != null) {
            LargeName.setText(targetUser.getNickname());
            GlideApp.with(LargeRivHead).load(targetUser.getAvatar()).centerCrop().into(LargeRivHead);
            // Fetches the balance, retrying up to 3 times. A result updates both the user object
            // and the label.
            groupPresenter.service.getUserDiamonds(targetUser.getUsername()).retry(3L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleBalance((CommonBean) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        public void handleBalance(CommonBean bean) {
                            targetUser.setDiamonds(bean.getAmount_1());
                            LargeDiamondAmount.setText(bean.getAmount_1() + "");
                        }
                    });
            // The live ID label is the user's id, then ".0.", then the viewer's own unique uid.
            tvLiveID.setText(targetUser.getId() + ".0." + getCurrentUser().getUnique_uid());

        } else {
            LargeName.setVisibility(View.GONE);
            LargeRivHead.setVisibility(View.GONE);
            LargeDiamondAmount.setVisibility(View.GONE);
        }
    }

    /**
     * With isGift true the amount is added to the live user's stored diamonds, otherwise it
     * replaces them. For example, 50 stored plus a 10-diamond gift gives 60. The large label
     * changes only when the enlarged user is the target.
     */
    private void addDiamonds(int diamondAmount, String targetUsername, boolean isGift) {
        int originAmount = 0;
        GroupLiveUser targetUser = null;
        for (int i = 0; i < liveUsers.size(); i++) {
            if (liveUsers.get(i).getUsername().equals(targetUsername)) {
                targetUser = liveUsers.get(i);
                originAmount = targetUser.getDiamonds();
            }
        }
        int finalAmount = isGift ? originAmount + diamondAmount : diamondAmount;
        if (targetUser != null) {
            targetUser.setDiamonds(finalAmount);
        }

        if (currentLiveUser != null && currentLiveUser.getUsername().equals(targetUsername)) {
            LargeDiamondAmount.setText(finalAmount + "");
        }

    }

    @Override
    public void onError(ErrorBody body) {

    }

    /**
     * Created on first use and reused afterwards. The content shows the user's photo price, and
     * the listener is replaced on each call.
     */
    private void showChargeDialog(Context context, ImageChargeDialog.ContinueClickListener listener, int checkSelect) {
        if (chargeDialog == null) {
            chargeDialog = new ImageChargeDialog(context);
        }
        chargeDialog.setContent(String.format(getResources().getString(R.string.charge_content), LocalUserInfo.getUserInfo().getPhotoPrice_get()));
        chargeDialog.setContinueClickListener(listener);
        chargeDialog.showDialog();
    }

    /**
     * isUnlock true sets photoFree to "1" (paid), otherwise "0". The camera opens and the dialog
     * is dismissed.
     */
    ImageChargeDialog.ContinueClickListener continueClickListener = new ImageChargeDialog.ContinueClickListener() {
        @Override
        public void onContinue(boolean isUnlock, boolean checkSelect, Dialog dialog) {
            if (isUnlock) {
                photoFree = "1";
            } else {
                photoFree = "0";
            }

            openCamera();
            dialog.dismiss();
        }
    };

    public NewGiftDialog.SendGiftListener sendGiftListener = new NewGiftDialog.SendGiftListener() {
        @Override
        public void onSendGift(NewGiftDialog.IGiftUser giftUser, GiftStruct giftStruct, NewGiftDialog dialog) {
            String amount = String.valueOf(giftStruct.getAmount());
            // With someone live, a combo gift is sent to the chosen broadcaster. The reward,
            // diamond count, group message and local row are added at once, without waiting for
            // the response, which only updates the token balance.
            if (liveUsers.size() > 0) {
                groupPresenter.sendComboGift(groupId, giftUser.getGiftUserName(), amount,
                        new GroupPresenter.SimpleResponlistener<SendGiftBean>() {
                            @Override
                            public void onResponse2(SendGiftBean bean) {
                                dialog.setTokens(bean.getTokens());
                            }
                        });
                rewardLayout.addGift(new ShowGiftBean(username, giftStruct.getType(), nickname, giftStruct.getGiftName(),
                        getCurrentUser().getImageUrl(), giftStruct.getDrawable(), GiftStruct.getStayTime(giftStruct.getAmount()),
                        Integer.parseInt(amount), giftUser.getGiftUserIcon()));
                String giftText = String.format(getResources().getString(R.string.group_diamonds_sent), nickname, amount, giftUser.getGiftNickName());
                addDiamonds(Integer.parseInt(amount), giftUser.getGiftUserName(), true);
                // The receiver's username is carried in the gift message, which is how
                // receiveMessage on other devices finds the receiver.
                LiveKit.sendGroupMessage(TextMessage.obtain(RongJsonUtil.buildGiftMessage(String.valueOf(random.nextInt()), giftText,
                        RongJsonUtil.MSG_LIVE_GIFT, username, nickname, gender + "", avatarUrl, "0",
                        System.currentTimeMillis() + "", amount, groupId, groupName, "1", giftUser.getGiftUserName())), groupId);
                GroupGreen giftGreen = new GroupGreen(null, System.currentTimeMillis(),
                        username, username, nickname, avatarUrl, gender, giftText, null, RongJsonUtil.TYPE_LIVE_GIFT,
                        1, 0, 0, null, groupId, groupName, null, groupIcon);
                groupDao.insert(giftGreen);
                addMessage(giftGreen);
            } else {
                // With nobody live, a gift box goes to the chosen user. Everything happens inside
                // the response, because the group message and the local row carry the server's
                // returned message.
                groupPresenter.sendChatGift(groupId, username, giftUser.getGiftUserName(), amount, "3",
                        new GroupPresenter.SimpleResponlistener<MessSendGiftBean>() {
                            @Override
                            public void onResponse2(MessSendGiftBean bean) {
                                dialog.setTokens(bean.getToken());
                                String giftText = String.format(getResources().getString(R.string.group_gift_sent), nickname, giftUser.getGiftNickName());
                                String message = bean.getMessage();
                                LiveKit.sendGroupMessage(TextMessage.obtain(RongJsonUtil.buildGiftBoxMessage(String.valueOf(random.nextInt()),
                                        giftText, RongJsonUtil.MSG_GIFT_BOX, username, nickname, gender + "", avatarUrl, "0",
                                        System.currentTimeMillis() + "", amount, groupId, groupName, "1", message)), groupId);
                                GroupGreen giftBoxGreen = new GroupGreen(null, System.currentTimeMillis(),
                                        username, username, nickname, avatarUrl, gender, giftText, "0", RongJsonUtil.TYPE_GIFT_BOX,
                                        1, 0, 0, null, groupId, groupName, amount, groupIcon, message, null);
                                groupDao.insert(giftBoxGreen);
                                addMessage(giftBoxGreen);
                            }
                        });
            }
        }
    };

    public void openCamera() {
        // Taking a photo is refused while broadcasting.
        if (broadcasting) {
            AlertDialogUtil.showCustomMessage(activity, "Can not use the Camera now!", getResources().getString(R.string.ok_button));
        } else {
            photoUri = PictureHelper.captureImage(this);
        }
    }

    /**
     * Lets the user pick up to 4 images with a camera entry. userRole is used as the request code,
     * so results arrive with request code 1, 2 or 3, apart from the 100 used by the member screen.
     */
    public void openGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(true)
                .maxSelectNum(4)
                .override(160, 160)
                .selectionMode(1)
                .forResult(userRole);
    }

    public void openStoryList() {
        Intent intent = new Intent(activity, StoryListActivity.class);
        intent.putExtra("video_from", "chatGroup_toVideo");
        startActivity(intent);
    }

    /**
     * Role 1 also registers the video with the server. Anyone with a non-empty URL sends the video
     * message and stores a local row whose type is parsed from the event's type string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SendVideoMsg(EventType.SendVideoMsg videoMsg) {
        String videoUrl = videoMsg.videoUrl;
        String type = videoMsg.type;
        Bitmap bitmap = videoMsg.bitmap;
        int videoTime = videoMsg.videoTime;

        if (userRole == 1) {
            groupPresenter.sendGroupVideo(groupId, videoUrl, videoTime, type);
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            String result = RongJsonUtil.buildVideoMessage(
                    String.valueOf(random.nextInt()),
                    videoUrl,
                    "" + type,
                    username,
                    nickname,
                    gender + "",
                    avatarUrl,
                    "0",
                    System.currentTimeMillis() + "",
                    videoTime,
                    groupId, groupName, "1");
            TextMessage textMessage = TextMessage.obtain(result);
            LiveKit.sendGroupMessage(textMessage, groupId);

            GroupGreen greenMessage2 = new GroupGreen(null, System.currentTimeMillis(),
                    username, username, nickname, avatarUrl, gender,
                    videoUrl, null, Integer.parseInt(type), 1, 0, 0, videoTime, groupId, groupName, null, groupIcon);
            groupDao.insert(greenMessage2);
            addMessage(greenMessage2);
        }
    }

    /**
     * Exits at once, without a confirmation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeChat(EventType.CloseChatRoom closeChatRoom) {
        exitChat(false);
    }

    @Override
    public void onUserClicked(String targetUserId) {
        // Tapping one's own name does nothing.
        if (!username.equals(targetUserId)) {
            userDialog.showWithSource(targetUserId, groupId, userRole);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 101 from the member screen exits at once. Code 108 updates the title from the
        // returned name and count.
        if (requestCode == 100 && resultCode == 101) {
            exitChat(false);
        } else if (requestCode == 100 && resultCode == 108) {
            String groupName = data.getStringExtra("GroupName");
            String groupMember = data.getStringExtra("GroupNum");
            updateTitle(groupName, groupMember);
        } else {
            // Both picture handlers are given every other result along with the camera uri.
            PictureHelper.handleActivityResult(requestCode, resultCode, data, activity, photoUri, new PictureHelper.onGetImagePathListener() {
                @Override
                public void onImagePath(String imagePath) {
                    compressAndSendImage(imagePath);
                }
            });
            PictureSelector.handleActivityResult(requestCode, resultCode, data, activity, photoUri, new PictureSelector.onGetDataListener() {
                @Override
                public void onGetData(List<LocalMedia> images) {
                    // photoFree is taken from the result's "isFree" extra, and only items with
                    // MIME type 1 are compressed and sent.
                    photoFree = data.getStringExtra("isFree");
                    for (int position = 0; position < images.size(); position++) {
                        if (images.get(position).getMimeType() == 1) {
                            compressAndSendImage(images.get(position).getPath());
                        }
                    }
                }
            });
        }
    }

    /**
     * Compresses the image and shows it right away from its local path, then uploads it. On
     * success the remote URL is sent to the group and saved on the stored row. A loading indicator
     * runs until the upload finishes or compression fails.
     */
    private void compressAndSendImage(final String path) {
        chatPresenter.showLoading();
        Luban.with(activity)
                .load(path)
                .ignoreBy(100)
                .setFocusAlpha(false)
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        // The compressed file keeps the original extension under a UUID name. For
                        // example, "a.jpg" becomes "<uuid>.jpg", and that name is both the upload
                        // key and the end of the URL.
                        String suffix = filePath.substring(filePath.lastIndexOf("."));
                        String rename = ParamUtil.generateUuid() + suffix;
                        Mlog.log("filePath：" + filePath + "----rename：" + rename);
                        return rename;
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        Mlog.log("luban开始压缩啦");
                    }

                    @Override
                    public void onSuccess(final File file) {
                        final String s3BucketGroupName = file.getName();
                        final String imageUrl = UrlUtil.voiceCallBaseUrl + file.getName();
                        uploadedUrl = imageUrl;
                        // The bitmap load acts only as the trigger for inserting and showing the
                        // message. The row holds the local path until the upload finishes.
                        GlideApp.with(activity).asBitmap().load(file).override(720, 1080).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                int photoType;
                                // Role 1 images are free or paid depending on photoFree. Everyone
                                // else sends plain images.
                                if (userRole == 1) {
                                    photoType = photoFree.equals("0") ? RongJsonUtil.TYPE_IMAGE : RongJsonUtil.TYPE_PAID_IMAGE;
                                } else {
                                    photoType = RongJsonUtil.TYPE_IMAGE;
                                }
                                GroupGreen greenMessagePic = new GroupGreen(null, System.currentTimeMillis(),
                                        username, username, nickname, avatarUrl, gender,
                                        null, path, photoType, 1, 0, 0, null, groupId, groupName, null, groupIcon);
                                groupDao.insert(greenMessagePic);
                                addMessage(greenMessagePic);
                                msglv.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                                AmazonS3Util amazonS3Util = new AmazonS3Util(activity);
                                amazonS3Util.upload(file, s3BucketGroupName);
                                amazonS3Util.setOnCompleteListener(new AmazonS3Util.OnCompleteListener() {
                                    @Override
                                    public void onComplete(boolean isSuccess) {
                                        chatPresenter.dismissLoading();
                                        if (isSuccess) {
                                            // After a successful upload the compressed copy is
                                            // deleted. Role 1 registers the image with the server.
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            if (userRole == 1) {
                                                groupPresenter.sendGroupImage(groupId, imageUrl, photoFree);
                                            }
                                            String rjs = userRole == 1 ? photoFree.equals("0") ? RongJsonUtil.MSG_IMAGE : "" + RongJsonUtil.TYPE_PAID_IMAGE
                                                    : RongJsonUtil.MSG_IMAGE;
                                            LiveKit.sendGroupMessage(TextMessage.obtain(RongJsonUtil.buildImageMessage(String.valueOf(random.nextInt()), imageUrl, rjs, username, nickname,
                                                    gender + "",
                                                    avatarUrl,
                                                    "0",
                                                    System.currentTimeMillis() + "",
                                                    groupId, groupName, "1")), groupId);
                                            // The stored row switches from the local path to the
                                            // uploaded URL only on success. A failed upload leaves
                                            // it pointing at the local file.
                                            greenMessagePic.setImage(imageUrl);
                                            groupDao.update(greenMessagePic);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        chatPresenter.dismissLoading();
                        AlertDialogUtil.showMessage(activity, "error");
                    }
                }).launch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reward animations and the current video player pause and resume with the fragment.
        rewardLayout.onResume();
        if (VideoViewManager.instance().getCurrentVideoPlayer() != null) {
            VideoViewManager.instance().getCurrentVideoPlayer().resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        rewardLayout.onPause();
        if (VideoViewManager.instance().getCurrentVideoPlayer() != null) {
            VideoViewManager.instance().getCurrentVideoPlayer().pause();
        }
    }

    @Override
    public void onDestroyView() {
        rewardLayout.onDestroy();
        VideoViewManager.instance().releaseVideoPlayer();
        // The last message is read and posted before GreenDaoUtil.clear runs, so the conversation
        // list and badge refresh with current data.
        EventBus.getDefault().post(new EventMessRefresh(GreenDaoUtil.getLastMessage(username, groupId), groupName, groupIcon));
        EventBus.getDefault().post(new EventMessRefresh.BadageRefresh());
        GreenDaoUtil.clear();
        KeyboardUtils.unregisterSoftInputChangedListener(activity);
        chatPresenter.detach();
        // The executor stops accepting tasks. The exit path runs only if finishChat has not
        // already run.
        executor.shutdown();
        if (!closed) {
            exitChat(false);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The Agora handler is removed last, here rather than in onDestroyView.
        event().removeEventHandler(this);
        super.onDestroy();
    }
}
