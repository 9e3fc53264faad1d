/*
 * Runs the chat overlay of a live room. It joins a chat room through LiveKit and receives incoming
 * chat JSON on mainHandler, and dispatchRongMessage routes each bean by its type to the chat list,
 * the gift banners, the mute and kick state, or a room exit. Outgoing text, heart, gift, mute,
 * kick and notice messages are built as JSON by RongJsonUtil and sent through LiveKit, with a
 * second argument taken from typeBean. EventBus subscribers and incoming messages set the shared
 * state (muteAll, muteStatus, isHost, hostUsers, typeBean), and the send paths read it. Screen
 * recording for sharing is timed by progressHandler between startREC and finishRecording, and the
 * result goes to share dialogs whose outcome is reported through presenter.
 */
package com.zenrafen.live.cake.module.live.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.greendao.gen.GreenDaoManager;
import com.greendao.gen.SilenceGreenDao;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.LiveChatAdapter;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseFragment;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AfterShareDialog;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.NewGiftDialog;
import com.zenrafen.live.cake.common.dialog.ScreenShareDialog;
import com.zenrafen.live.cake.common.dialog.TextDialog;
import com.zenrafen.live.cake.common.socketio.SocketIM;
import com.zenrafen.live.cake.model.bean.EventLiveFollowBean;
import com.zenrafen.live.cake.model.bean.EventLiveHosts;
import com.zenrafen.live.cake.model.bean.EventSilenceBean;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.GiftStruct;
import com.zenrafen.live.cake.model.bean.RequestRec;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.model.bean.SendGiftBean;
import com.zenrafen.live.cake.model.bean.ShareScreenBean;
import com.zenrafen.live.cake.model.bean.SimpleUserBean;
import com.zenrafen.live.cake.model.bean.TypeBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.biz.ChatBiz;
import com.zenrafen.live.cake.model.biz.impl.IChatBiz;
import com.zenrafen.live.cake.model.greendaobean.SilenceGreen;
import com.zenrafen.live.cake.module.everyone.view.ChatRoomView;
import com.zenrafen.live.cake.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.presenter.ChatRoomPresenter;
import com.zenrafen.live.cake.ui.CircleProgress;
import com.zenrafen.live.cake.ui.GiftView.GiftIdentify;
import com.zenrafen.live.cake.ui.GiftView.MagicTextView;
import com.zenrafen.live.cake.ui.GiftView.RewardLayout;
import com.zenrafen.live.cake.ui.GiftView.ShowGiftBean;
import com.zenrafen.live.cake.ui.rongmsg.RyChatListView;
import com.zenrafen.live.cake.utils.CommonUtil;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.ToastUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements Handler.Callback because mainHandler is built with this fragment as its callback, so
 * the messages LiveKit posts to it arrive in handleMessage on the main looper. ChatRoomView is the
 * interface through which presenter hands back results such as onSendGift and onShareResult.
 */
public class LiveChatFragment extends BaseFragment implements Handler.Callback, ChatRoomView {
    /**
     * initRewardView turns these code points into strings with Character.toChars. 0x1F48E lies
     * above 0xFFFF, so its string is a surrogate pair of two chars, while 0x2764 becomes a single
     * char.
     */
    int diamondEmojiCode = 0x1F48E;
    int heartEmojiCode = 0x2764;
    private LiveChatAdapter chatAdapter;
    /**
     * Counts heart taps for the life of the fragment. Only the tap that makes it 1 sends a chat
     * message; later taps only animate.
     */
    private int heartCount;
    @BindView(R.id.rc_list_view)
    RyChatListView rcListView;

    /**
     * Registered with LiveKit in initData and removed again in both callbacks of the quit in
     * EventClosePart.
     */
    Handler mainHandler = new Handler(this);
    /**
     * Holds 1 while the whole room is muted. It is set from the sticky MuteStatus event and from
     * incoming mute-all messages, and it blocks text sending, heart broadcasting and follow
     * notices.
     */
    int muteAll = 0;
    /**
     * Starts as true until getMuteStatus sets it. While it is true, a successful join does not add
     * the mute-all notice to the local list.
     */
    boolean isHost = true;
    /**
     * Kept so that when the keyboard closes, the listener leaves the chat list hidden if HideChat
     * asked for that.
     */
    boolean chatHidden = false;
    /**
     * Filled from the argument bundle in getLayoutId. These codes are compared against fixed
     * values throughout the class to choose margins, the adapter room type, the message type and
     * the share mode.
     */
    int watchType;
    int secretWatchType;
    int liveType;
    String roomId;
    NewGiftDialog giftDialog;
    @BindView(R.id.rewardLayout)
    RewardLayout rewardLayout;
    /**
     * A single NumAnim is shared by all gift banners. Because playScaleBounce ends the previous
     * animation first, only one count bounce runs at a time.
     */
    NumAnim numAnim;
    int defaultHead;
    LiveRoomActivity roomActivity;
    @BindView(R.id.root_linear)
    LinearLayout rootLinear;
    @BindView(R.id.frameRec)
    FrameLayout frameRec;
    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;
    @BindView(R.id.iv_share)
    ImageView ivshare;
    @BindView(R.id.circular_progress)
    CircleProgress circleProgress;
    @BindView(R.id.chat_tools_container)
    LinearLayout chatToolsContainer;
    @BindView(R.id.bottom_bar)
    LinearLayout bottomBar;

    String username;
    SimpleUserBean hostUser;
    SimpleUserBean guestUser;
    SilenceGreenDao silenceDao;
    String heartEmoji;
    String diamondEmoji;
    TextMessage giftMessage;
    TextDialog textDialog;
    ShareDialog shareDialog;
    ScreenShareDialog screenShareDialog;
    AfterShareDialog afterShareDialog;
    List<View> rewardViews = new ArrayList<>();
    Animation rewardAnimation;
    AnimationSet rewardAnimationSet;
    ChatRoomPresenter presenter;
    CallbackManager callbackManager;
    /**
     * Together with lastMessageTime, this refuses the same text again within 30000 ms. Both are
     * updated only after a successful send path.
     */
    String lastMessage;
    long lastMessageTime;
    /**
     * The join callback uses this to check isAdded before it touches resources.
     */
    LiveChatFragment self;
    /**
     * Starts empty and is replaced by the first MuteStatus event that carries a TypeBean. Its
     * getters supply the second argument of every LiveKit.sendMessage call here.
     */
    TypeBean typeBean = new TypeBean();
    /**
     * Reposts itself every 100 ms and posts what 1 to progressHandler each time. So 30 ticks is
     * about 3 seconds and 100 ticks about 10 seconds.
     */
    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            recordProgress++;
            progressHandler.sendEmptyMessage(1);
            progressHandler.postDelayed(this, 100);
        }
    };

    /**
     * Handles two signals. What 1 comes from the ticker: it refreshes the ring and stops the
     * recording at 100 ticks. What 2 comes from a second tap on the share button and stops the
     * recording only once 30 ticks have passed, so a tap before about 3 seconds is ignored.
     */
    Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (recordProgress >= 100) { //录制超过10秒,自动停止录制
                        // Reset before finishRecording, so the setProgress below draws an empty
                        // ring.
                        recordProgress = 0;
                        finishRecording();

                    }
                    circleProgress.setProgress(recordProgress);
                    break;
                case 2: //大于3秒结束录制
                    if (recordProgress >= 30)
                        finishRecording();
                    break;
            }
            return false;
        }
    });
    //录制状态
    static boolean recording = false;
    /**
     * Static, so the recording flag is shared by every instance of this fragment. onDestroy resets
     * it.
     */
    static boolean isClosing = false;
    int recordProgress;
    String videoPath;
    String videoHash;
    /**
     * The bundle must carry the keys read in getLayoutId. The fragment keeps it as its arguments.
     */
    public static  LiveChatFragment newInstance(Bundle hostUsers) {

        LiveChatFragment fragment = new LiveChatFragment();
        fragment.setArguments(hostUsers);
        return fragment;

    }

    /**
     * 提供页面布局资源文件
     */
    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this loads the room codes and roomId from the arguments,
        // so the arguments must be present.
        Bundle bundle = getArguments();
        watchType = bundle.getInt("LiVE_WatCh_TyPE");
        // Only the secret watch type has an explicit default. The other int keys fall back to
        // Bundle's 0, and roomId falls back to null.
        secretWatchType = bundle.getInt("LiVE_SECRET_WatCh_TyPE", 0);
        Mlog.log("secretWatchType----------" + secretWatchType);
        liveType = bundle.getInt("LiVE_TypE");
        roomId = bundle.getString("LiVE_rOom_nO");
        return R.layout.fragment_live_chat;
    }

    @Override
    protected boolean needsLazyLoad() {
        return false;
    }

    @Override
    protected void initData() {
        // Outside the listed modes, the chat column starts with a 125 dp end margin.
        // updateChatLayout later adjusts it when host data arrives.
        if (!(watchType == 2 || secretWatchType == 3 || liveType == 1004 || liveType == 1006)) {
            setRootMargin(false, 125);
        }
        // Created here. dispatchRongMessage checks for null in case a message arrives earlier.
        kickedUsers = new HashMap<>();
        // The hosting activity must be a LiveRoomActivity; the cast throws for any other activity.
        roomActivity = (LiveRoomActivity) getActivity();
        /**chat相关初始化*/
        chatBiz = new IChatBiz();
        // Hides the chat list while the soft keyboard is up, then restores it according to
        // chatHidden. The returned Unregistrar is released in onDestroy.
        unregistrar = KeyboardVisibilityEvent.registerEventListener(roomActivity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    rcListView.setVisibility(View.GONE);
                } else {
                    if (chatHidden) {
                        rcListView.setVisibility(View.GONE);
                    } else {
                        rcListView.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        Mlog.log("融云初始化="+App.imInitialized);
        // Initializes LiveKit with the app key only if the process-wide flag says the IM client
        // has not been started yet.
        if(!App.imInitialized){
            LiveKit.init(roomActivity, roomActivity.getResources().getString(R.string.im_app_key), App.getLoginUser().getRongcloud_switch());
        }
        /**silence初始化*/
        silenceDao = GreenDaoManager.getInstance().getDaoSession().getSilenceGreenDao();
        self = this;
        username = getUserInfo().getUsername();
        // Added before joining so that join notices and send results reach handleMessage.
        LiveKit.addHandler(mainHandler);
        /**初始化presenter*/
        presenter = new ChatRoomPresenter(this, roomId, username);
        /**dialog初始化*/
        textDialog = new TextDialog(roomActivity, new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String msg = textDialog.getInputText(true);
                if (!TextUtils.isEmpty(msg)) {

                    // The room-wide mute is checked before the personal mute. Both only add a
                    // local notice through the adapter and send nothing, and then the input is
                    // cleared.
                    if (muteAll == 1) {
                        RongJsonBean bean = RongJsonUtil.toBean(RongJsonUtil.buildChatJson(getUserInfo().getNickname(), username, roomId, getResources().getString(R.string.live_all_muted), RongJsonUtil.TYPE_TEXT, RongJsonUtil.TYPE_SILENCE));
                        chatAdapter.addMessage(bean);
                    } else if (muteStatus == 1) {
                        Mlog.log("你被禁言了 " + muteStatus);
                        RongJsonBean bean = RongJsonUtil.toBean(RongJsonUtil.buildChatJson(getUserInfo().getNickname(), username, roomId, getResources().getString(R.string.live_you_are_muted), RongJsonUtil.TYPE_TEXT, RongJsonUtil.TYPE_SILENCE));
                        chatAdapter.addMessage(bean);
                    } else if (muteStatus == 0) {
                        Mlog.log("正常发言" + muteStatus);
                        // For example, sending "hi" at t=0 and "hi" again at t=10 s shows the
                        // toast and returns before the input is cleared, so the text and the
                        // dialog stay.
                        if (!TextUtils.isEmpty(lastMessage) && lastMessage.equals(msg) && System.currentTimeMillis() - lastMessageTime < 30000) {
                            ToastUtil.showToast("The same sentence cannot be sent continuously within 30 seconds", Toast.LENGTH_LONG);
                            return true;
                        }
                        // Room code 1005 sends the text as TYPE_GROUP_CHAT; every other room sends
                        // TYPE_CHAT.
                        if (liveType == 1005) {
                            LiveKit.sendMessage(TextMessage.obtain(RongJsonUtil.buildChatJson(getUserInfo().getNickname(), username, roomId, msg, RongJsonUtil.TYPE_TEXT, RongJsonUtil.TYPE_GROUP_CHAT)), typeBean.get_$1());
                        } else {
                            LiveKit.sendMessage(TextMessage.obtain(RongJsonUtil.buildChatJson(getUserInfo().getNickname(), username, roomId, msg, RongJsonUtil.TYPE_TEXT, RongJsonUtil.TYPE_CHAT)), typeBean.get_$1());
                        }
                        lastMessage = msg;
                        lastMessageTime = System.currentTimeMillis();
                    }
                    textDialog.getEditText().setText("");
                    textDialog.dismissAndSave();
                }

                // Returning true consumes the editor action in every branch, including empty
                // input.
                return true;
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal keeps the typed draft, so reopening the dialog shows it again.
                textDialog.saveText();

            }
        });
        screenShareDialog = new ScreenShareDialog(roomActivity);
        afterShareDialog = new AfterShareDialog(roomActivity);
        initRewardView();

        // Joined only after initRewardView has created chatAdapter, because the join success path
        // adds messages to it.
        enterChatRoom(roomId);
        // When the socket reports a connect error, the top-three data is fetched over HTTP and
        // posted as EventTop3, the same event an incoming TYPE_TOP3 message produces. Errors are
        // ignored.
        SocketIM.getInstance().setOnConnectErrorListener(new SocketIM.onConnectErrorListener() {
            @Override
            public void onConnectError(Object... args) {
                presenter.getApiService().getLiveTop3(roomId, App.hs2Token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RongJsonBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RongJsonBean rongJsonBean) {

                        postTop3(rongJsonBean);
                    }

                    public void postTop3(RongJsonBean rongJsonBean) {
                        EventBus.getDefault().post(new EventType.EventTop3(rongJsonBean));
                    }
                });

            }
        });
    }

    /**
     * Called from getHostInfo with is2d equal to "not two users". When setRootMargin is given
     * true, the end margin is 0 whatever the number. For example, is2d true with no second host
     * gives 0. is2d true with a second host in room 1001 gives 125 dp. is2d false always gives 125
     * dp.
     */
    public void updateChatLayout(boolean is2d, boolean hasHost2) {
        if (is2d) {
            if (!hasHost2) {
                setRootMargin(is2d, 155);
            } else {
                if (liveType == 1004 || liveType == 1006 || liveType == 1005) {
                    setRootMargin(is2d, 155);
                } else {
                    setRootMargin(false, 125);
                }
            }
        } else {
            setRootMargin(is2d, 125);
        }

    }

    /**
     * 礼物
     */
    private void initRewardView() {
        // Restores a personal mute from the local database, so a mute recorded for this user and
        // room still applies when the room is entered again.
        muteStatus = countSilenced(username, roomId);
        initFacebookShare();
        diamondEmoji = new String(Character.toChars(diamondEmojiCode));
        heartEmoji = new String(Character.toChars(heartEmojiCode));
        if (liveType == 1004 || liveType == 1006)
            chatToolsContainer.setVisibility(LinearLayout.GONE);
        // Every room code 1005 gets adapter room type 0, and all others get 2. frameRec stays
        // visible only for 1005 without secret watch type 3.
        int roomType = 2;
        if (liveType == 1005) {
            if (secretWatchType == 3) {
                roomType = 0;
                frameRec.setVisibility(View.GONE);
            } else {
                roomType = 0;
            }
        } else {
            frameRec.setVisibility(View.GONE);
        }
        // The adapter needs the activity's item callback and this user's name, so getUserInfo must
        // already be available.
        chatAdapter = new LiveChatAdapter(roomActivity, roomActivity.getChatItemCallback(), username, roomType);

        rcListView.setAdapter(chatAdapter);
        setupChatScroll();

        rewardAnimation = AnimationUtils.loadAnimation(roomActivity, R.anim.reward_gift_in);
        rewardAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(roomActivity, R.anim.reward_gift_out_set);
        /**礼物相关初始化**/

        numAnim = new NumAnim();
        defaultHead = getUserInfo().getDefaultHead();
        giftDialog = new NewGiftDialog(roomActivity);
        List<GiftStruct> gifts = new ArrayList<>();
        // Twelve fixed amounts from 10 to 50000. Every amount from 500 up reuses the 500 icon.
        gifts.add(GiftStruct.BuildDiamond(10, R.mipmap.gift_icon_10));
        gifts.add(GiftStruct.BuildDiamond(20, R.mipmap.gift_icon_20));
        gifts.add(GiftStruct.BuildDiamond(50, R.mipmap.gift_icon_50));
        gifts.add(GiftStruct.BuildDiamond(100, R.mipmap.gift_icon_100));
        gifts.add(GiftStruct.BuildDiamond(200, R.mipmap.gift_icon_200));
        gifts.add(GiftStruct.BuildDiamond(500, R.mipmap.gift_icon_500));
        gifts.add(GiftStruct.BuildDiamond(1000, R.mipmap.gift_icon_500));
        gifts.add(GiftStruct.BuildDiamond(2000, R.mipmap.gift_icon_500));
        gifts.add(GiftStruct.BuildDiamond(5000, R.mipmap.gift_icon_500));
        gifts.add(GiftStruct.BuildDiamond(10000, R.mipmap.gift_icon_500));
        gifts.add(GiftStruct.BuildDiamond(20000, R.mipmap.gift_icon_500));
        gifts.add(GiftStruct.BuildDiamond(50000, R.mipmap.gift_icon_500));

        giftDialog.showGifts(gifts, new NewGiftDialog.SendGiftListener() {
            @Override
            public void onSendGift(NewGiftDialog.IGiftUser user, GiftStruct giftInfo, NewGiftDialog dialog) {
                // The gift amount doubles as the gift id. The local banner is shown at once,
                // before the server answers, and the answer comes back in onSendGift.
                int gift_id = giftInfo.getAmount();
                showGiftReward(username, getUserInfo().getNickname(), gift_id + "", getUserInfo().getImageUrl());
                presenter.sendGift(user.getGiftUserName(), user.getGiftNickName(), gift_id + "", "2", "1");
            }
        }, 0);
        // RewardLayout calls bindView for a new banner. When isSameGift matches a banner already
        // on screen it calls updateView instead, and copyGift clones the data it keeps.
        rewardLayout.setGiftAdapter(new RewardLayout.GiftAdapter() {
            @Override
            @SuppressLint("SetTextI18n")
            public View updateView(View convertView, GiftIdentify data) {
                ShowGiftBean showGiftBean = (ShowGiftBean) data;
                return incrementGiftCount(convertView, showGiftBean);
            }


            @Override
            public GiftIdentify copyGift(GiftIdentify gift) {
                ShowGiftBean showGiftBean = (ShowGiftBean) gift;
                return cloneShowGift(showGiftBean);
            }

            @Override
            public boolean isSameGift(GiftIdentify curShowGift, GiftIdentify newShowGiftBean) {
                ShowGiftBean curShowGiftBean = (ShowGiftBean) curShowGift;
                ShowGiftBean newShowGift = (ShowGiftBean) newShowGiftBean;
                return isSameShowGift(curShowGiftBean, newShowGift);
            }


            @SuppressLint("SetTextI18n")
            @Override
            public View bindView(View convertView, GiftIdentify data) {
                ShowGiftBean showGiftBean = (ShowGiftBean) data;
                return bindGiftView(convertView, showGiftBean);
            }

            @SuppressLint("SetTextI18n")
            public View bindGiftView(View v, ShowGiftBean data) {
                // Each newly bound banner restarts at count 1, so it shows the gift value itself;
                // for example, a value of 50 shows "x50".
                data.setGiftCount(1);
                RoundedImageView headView = ((RoundedImageView) v.findViewById(R.id.head_view));
                TextView nameView = v.findViewById(R.id.name_view);
                TextView descView = v.findViewById(R.id.desc_view);
                ImageView giftImage = v.findViewById(R.id.gift_image);
                MagicTextView giftCountTv = v.findViewById(R.id.gift_count_tv);
                ParamUtil.loadImage(data.getUserAvatar(), headView.getContext(), headView, -1);
                nameView.setText(data.getUserNickname());
                descView.setText("Send " + data.getGiftName());
                GlideApp.with(giftImage).load(data.getGiftImageRes()).into(giftImage);
                giftCountTv.setText("x" + data.getGiftCount() * data.getGiftValue());
                return v;
            }

            @SuppressLint("SetTextI18n")
            public View incrementGiftCount(View itemView, ShowGiftBean showGiftBean) {
                MagicTextView giftCountTv = itemView.findViewById(R.id.gift_count_tv);
                int count = showGiftBean.getGiftCount();
                count += 1;
                giftCountTv.setText("x" + showGiftBean.getGiftValue() * count);
                numAnim.playScaleBounce(giftCountTv);
                showGiftBean.setGiftCount(count);
                return itemView;
            }

            @Override
            public void playAnimation(final View itemView) {
                final MagicTextView giftCountTv = itemView.findViewById(R.id.gift_count_tv);
                itemView.startAnimation(rewardAnimation);
                // The one rewardAnimation is shared by all banners, and setting this listener
                // replaces any earlier one. When it ends, the animation is cancelled and this
                // view's animation is cleared.
                rewardAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        numAnim.playScaleBounce(giftCountTv);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rewardAnimation.cancel();
                        itemView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }


            @Override
            public AnimationSet getAnimationSet() {
                return rewardAnimationSet;
            }

            public boolean isSameShowGift(ShowGiftBean curShowGiftBean, ShowGiftBean newShowGiftBean) {
                // Two gifts merge into one banner only when both their gift id and their user id
                // are equal.
                return curShowGiftBean.getGiftId().equals(newShowGiftBean.getGiftId()) && curShowGiftBean.getUserId().equals(newShowGiftBean.getUserId());
            }

            public ShowGiftBean cloneShowGift(ShowGiftBean gift) {
                // Stays null if cloning throws CloneNotSupportedException, and that null is
                // returned to RewardLayout.
                ShowGiftBean result = null;
                try {
                    result = (ShowGiftBean) gift.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * Any scroll state drops the list to TRANSCRIPT_MODE_NORMAL, and reaching the end switches it
     * back to ALWAYS_SCROLL. New messages therefore auto-scroll only while the user sits at the
     * bottom.
     */
    private void setupChatScroll() {
        rcListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_TOUCH_SCROLL:
                    case SCROLL_STATE_IDLE:
                        rcListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                        break;

                }

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible 10 plus 5 visible equals a total of 15, so the last
                // row is in view.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {//滑到底部
                    rcListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                }
            }
        });
    }

    Subscription reconnectSubscription;

    /**
     * Joins the chat room by id. On success it announces the join, shows the mute-all notice to
     * the audience and flushes pendingMessages. On failure it reconnects and calls itself again,
     * so it keeps retrying until a join succeeds or EventClosePart cancels reconnectSubscription.
     */
    public void enterChatRoom(final String roomId) {


        // 加入聊天室
        LiveKit.joinChatRoom(roomId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // The callback can arrive after the fragment has left its activity, where
                // getResources would throw, so nothing is done in that case.
                if (self.isAdded()) {
                    Mlog.log("进入聊天房间成功");
                    LiveKit.sendMessage(TextMessage.obtain(RongJsonUtil.buildChatJson(getUserInfo().getNickname(), username, roomId, getResources().getString(R.string.live_joined), RongJsonUtil.TYPE_JOIN, RongJsonUtil.TYPE_GROUP_CHAT)), typeBean.get_$2());
                    if (!isHost && muteAll == 1) {
                        Mlog.log("观众显示全体禁言");
                        RongJsonBean bean = RongJsonUtil.toBean(RongJsonUtil.buildMuteJson(RongJsonUtil.TYPE_MUTE_ALL, roomId, muteAll));
                        chatAdapter.addMessage(bean);
                    }

                    // While this user or the room is muted, it returns before the clear, so the
                    // queued messages stay for a later flush.
                    for (int i = 0; i < pendingMessages.size(); i++) {
                        if (muteStatus == 1 || muteAll == 1) {
                            return;
                        }
                        Mlog.log(pendingMessages.size() + "条消息重新发送：" + pendingMessages.get(i).toString());
                        LiveKit.sendChatRoomMessageIfValid(pendingMessages.get(i));
                    }

                    pendingMessages.clear();
                }
            }

            @Override
            public void onError(final RongIMClient.ErrorCode errorCode) {
                Mlog.log("进入聊天房间失败");
                // The OnSubscribe body, including LiveKit.reconnect, runs as soon as this is
                // subscribed; delay only holds back the onNext. The rejoin therefore follows the
                // reconnect by 3 seconds, on the scheduler that delay uses by default.
                reconnectSubscription = Observable.create(new Observable.OnSubscribe<RongIMClient.ErrorCode>() {
                    @Override
                    public void call(Subscriber<? super RongIMClient.ErrorCode> subscriber) {
                        Mlog.log("需要重连");
                        LiveKit.reconnect();
                        subscriber.onNext(errorCode);
                        subscriber.onCompleted();
                    }
                }).delay(3, TimeUnit.SECONDS).subscribe(new Subscriber<RongIMClient.ErrorCode>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        unsubscribe();
                    }

                    @Override
                    public void onNext(RongIMClient.ErrorCode errorCode) {
                        enterChatRoom(roomId);
                    }
                });

            }
        });

    }

    //点击说话
    @OnClick(R.id.tv_say_something)
    public void saySomething() {
        textDialog.show();
    }

    //点击录制分享
    @OnClick(R.id.iv_share)
    public void share() {
        // Screen recording needs API 21 or later, so older devices only see a tip.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            showTip(getString(R.string.share_needs_lollipop));
        } else {
            // A first tap asks the activity to start the screen-record request; a tap during
            // recording goes through the 3-second check in progressHandler.
            if (!recording)
                roomActivity.requestScreenRecord();
            else { //正在录制状态  点击后逻辑
                progressHandler.sendEmptyMessage(2);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startREC(RequestRec requestRec) {
        recording = true;
        circleProgress.setVisibility(View.VISIBLE);
        roomActivity.startScreenRecord();
        progressHandler.postDelayed(progressTicker, 0);
    }



    /**
     * Stops the ticker and the recorder, then releases the recorder before reading the file path.
     * The file name must contain a dot: the part before the last dot becomes videoHash, so
     * "abc.mp4" gives "abc". The file then goes to the share dialog.
     */
    public void finishRecording() {
        recording = false;
        recordProgress = 0;
        circleProgress.setVisibility(View.GONE);
        roomActivity.stopScreenRecord();
        progressHandler.removeCallbacks(progressTicker);
        roomActivity.releaseScreenRecord();
        videoPath = roomActivity.getRecordFilePath();
        final File file = new File(videoPath);
        String name = file.getName();
        videoHash = name.substring(0, name.lastIndexOf("."));
        Mlog.log("videohash----------" + videoHash);

        shareScreenshot(file);
    }

    /**
     * Sets the end margin of rootLinear, whose parent must be a RelativeLayout. When fullMargin is
     * true the margin is 0 and the number is ignored; otherwise it is that many dp.
     */
    public void setRootMargin(boolean fullMargin, float leftMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLinear.getLayoutParams();

        if (fullMargin) {
            layoutParams.setMarginEnd(CommonUtil.dp2px(0));
        } else {
            layoutParams.setMarginEnd(CommonUtil.dp2px(leftMargin));
        }
        rootLinear.setLayoutParams(layoutParams);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startChangesUI(EventType.ChangUi type) {
        // Whatever the number passed, this results in an end margin of 0.
        setRootMargin(true, 155);
    }

    //点击点赞
    @OnClick(R.id.iv_heart)
    public void sendHeart() {
        try {
            // Every tap animates here. A tap after the first animates a second time below and
            // sends nothing.
            roomActivity.showHeartAnimation();
            heartCount++;
            String formatMsg = String.format(getResources().getString(R.string.live_heart_message), heartEmoji);
            String heart = RongJsonUtil.buildLikeJson(getUserInfo().getNickname(), username, roomId, formatMsg, RongJsonUtil.TYPE_HEART);
            // On the first tap, a muted room only adds the heart line locally; otherwise it is
            // broadcast and also reported through presenter.sendLike.
            if (heartCount == 1) {
                TextMessage obtain = TextMessage.obtain(heart);
                if (muteAll != 1) {
                    LiveKit.sendMessage(obtain, typeBean.get_$4());
                    presenter.sendLike(roomActivity.getLikeTarget(), obtain);
                } else {
                    chatAdapter.addMessage(RongJsonUtil.toBean(heart));
                }
            } else {
                roomActivity.showHeartAnimation();
            }
        } catch (Exception e) {
            // Any failure on this path is shown in a dialog and also passed to the notifier.
            AlertDialogUtil.showMessage(roomActivity, e.getMessage());
            getNotifier().notifyError(e.getMessage());
        }

    }

    private void initFacebookShare() {
        // callbackManager only gets share results through onActivityResult, which forwards them
        // here.
        shareDialog = new ShareDialog(roomActivity);
        callbackManager = CallbackManager.Factory.create();
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Mlog.log("facebook分享成功 : " + result.getPostId());
                screenShareDialog.dismissDialog();
                // The share is reported with channel "1" and the recording's videoHash only when a
                // post id came back.
                if (result.getPostId() != null)

                {
                    presenter.reportShare("1", videoHash);
                }
            }

            @Override
            public void onCancel() {
                Mlog.log("facebook分享取消");
            }

            @Override
            public void onError(FacebookException error) {
                Mlog.log("facebook分享错误");
            }
        });

    }

    //点击送礼
    @OnClick(R.id.iv_gift)
    public void showGifts() {

                    giftDialog.showDialog();

    }

    @Override
    public void onShareResult(ShareScreenBean bean) {
        int token = bean.getToken();
        int diamond = bean.getDiamond();
        String alertmsg = bean.getAlertmsg();
        if (bean.getSuccess() == 1) {


                if (alertmsg != null) {
                    afterShareDialog.showReward(alertmsg, token, diamond);
                    if (bean.getMessage() == null) {
                        String msg = getResources().getString(R.string.live_shared);
                        String shareJson = RongJsonUtil.buildNoticeJson(getUserInfo().getNickname(), username, RongJsonUtil.TYPE_NOTICE, msg, roomId);

                        LiveKit.sendMessage(TextMessage.obtain(shareJson), typeBean.get_$8());
                    } else {
                        LiveKit.sendMessage(buildShareMessage(bean.getMessage(), diamond, token), typeBean.get_$12());
                    }
                }



        } else {
            if (TextUtils.isEmpty(bean.getMessage())) { //返回空message 不做任何提示
                Mlog.log("服务器没有返回message时发送shared this broadcast");

                String msg = getResources().getString(R.string.live_shared);
                String shareJson = RongJsonUtil.buildNoticeJson(getUserInfo().getNickname(), username, RongJsonUtil.TYPE_NOTICE, msg, roomId);

                LiveKit.sendMessage(TextMessage.obtain(shareJson), typeBean.get_$8());

            }
        }
    }

    /**
     * When isShareEnabled is true, the message is marked ISH_HOST and the diamonds are credited to
     * this user. Otherwise the diamonds are credited to each host in hostUsers and the tokens are
     * added to the local user. For example, two hosts, diamond 5 and token 3 post two
     * ChangeDiamonds of 5 and add 3 tokens. With no hosts in that branch, null is returned.
     */
    public TextMessage buildShareMessage(String message, int diamond, int token) {
        TextMessage obtain = null;
        Mlog.log("shareMsgAndUpdate---");
        if (isShareEnabled()) {

            obtain = TextMessage.obtain(RongJsonUtil.buildShareJson(getUserInfo().getNickname(), username, hostUsers.isEmpty() ? "" : hostUsers.get(0).username, username, RongJsonUtil.ISH_HOST, diamond + "", roomId, message, RongJsonUtil.TYPE_SHARE));
            EventBus.getDefault().post(new EventType.ChangeDiamonds(username, diamond));
        } else {
            if (hostUsers.size() == 2) {

                obtain = TextMessage.obtain(RongJsonUtil.buildShareJson(getUserInfo().getNickname(), username, hostUsers.get(0).username, hostUsers.get(1).username, RongJsonUtil.ISH_AUDIENCE, diamond + "", roomId, message, RongJsonUtil.TYPE_SHARE));
                EventBus.getDefault().post(new EventType.ChangeDiamonds(hostUsers.get(0).username, diamond));
                EventBus.getDefault().post(new EventType.ChangeDiamonds(hostUsers.get(1).username, diamond));
                getUserInfo().setTokens(getUserInfo().getTokens() + token);
            } else if (hostUsers.size() == 1) {

                obtain = TextMessage.obtain(RongJsonUtil.buildShareJson(getUserInfo().getNickname(), username, hostUsers.get(0).username, "", RongJsonUtil.ISH_AUDIENCE, diamond + "", roomId, message, RongJsonUtil.TYPE_SHARE));
                EventBus.getDefault().post(new EventType.ChangeDiamonds(hostUsers.get(0).username, diamond));
                getUserInfo().setTokens(getUserInfo().getTokens() + token);
            }
        }
        return obtain;
    }

    public boolean isShareEnabled() {
        // True unless the room code is 1005 or the watch type is 2.
        return liveType != 1005 && watchType != 2;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void facebookShare(ShareLinkContent content) {
        shareDialog.show(content);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getMuteStatus(final EventType.MuteStatus status) {
        EventType.MuteStatus stickyEvent = EventBus.getDefault().getStickyEvent(EventType.MuteStatus.class);

        if (stickyEvent != null) {
            // 移除粘性事件
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        if (status.isFirst && status.typeBean != null)
            typeBean = status.typeBean;

        muteAll =  status.mute;
        isHost = status.isHost;
        Mlog.log("liveChatFragment:getMuteStatus="+muteAll+"----isHostMute="+isHost+"---------isFirst="+status.isFirst);
        if (status.isHost) {
            Mlog.log("是主播操作群发禁言消息");
            if (!status.isFirst || muteAll == 1) {

                LiveKit.sendMessage(TextMessage.obtain(RongJsonUtil.buildMuteJson(RongJsonUtil.TYPE_MUTE_ALL, roomId, muteAll)), typeBean.get_$15());

            }
        }
    }

    /**
     * Synchronized, and it adds a banner only when both names and the amount are non-empty and the
     * layout exists. The amount must parse as an int, and it sets the banner's stay time.
     */
    private synchronized void showGiftReward(String remoteUsername, String sendername, String gift_id, String avatar) {
        if (!TextUtils.isEmpty(remoteUsername) && !TextUtils.isEmpty(sendername) && !TextUtils.isEmpty(gift_id) && rewardLayout != null) {
            int diamond = Integer.parseInt(gift_id);
            rewardLayout.addGift(new ShowGiftBean(remoteUsername, "1", sendername, "diamonds", avatar, R.mipmap.gift_diamonds, GiftStruct.getStayTime(diamond), diamond));
        }
    }

    @Override
    public void onGiftMessageSent(SendGiftBean bean, TextMessage giftMessage, String remoteUsername) {

    }

    @Override
    public void onSendGift(SendGiftBean bean, String remoteUsername, String gift_name, String gift_id) {

        if (bean.getSuccess() == 1) {
            giftDialog.setTokens(bean.getTokens());
            Mlog.log("发送礼物uuid---" + bean.getUuid());

            String formatMsg = String.format(getResources().getString(R.string.live_gift_message), gift_id + "", diamondEmoji, gift_name);
            giftMessage = TextMessage.obtain(RongJsonUtil.buildGiftJson(getUserInfo().getNickname(), username, remoteUsername, roomId, RongJsonUtil.TYPE_GIFT_TEXT, formatMsg, RongJsonUtil.TYPE_DIAMOND, gift_id + "", getUserInfo().getImageUrl(), 1 + "", bean.getUuid()));
            LiveKit.sendMessage(giftMessage, typeBean.get_$3());

            UserLoginBean user = getUserInfo();
            user.setTokens(bean.getTokens());
            LocalUserInfo.saveUserInfo(user);
        } else if (bean.getSuccess() == 0) {
            if (bean.getTokens() == 0)
                AlertDialogUtil.showMessageWithListener(roomActivity, bean.getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(roomActivity, BuyTokenActivity.class));
                    }
                });
            else
                AlertDialogUtil.showMessage(roomActivity, bean.getMessage());
        }

    }

    @Override
    public void onGiftResult(SendGiftBean SendGiftBean) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HideChat(EventType.ifHideChat ifHide) {
        chatHidden = ifHide.hide;
        if (ifHide.hide) {
            rcListView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {

            rcListView.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    public void shareScreenshot(File file) {
        if (screenShareDialog != null) {
            // Re-enables the share button. Room code 1005 uses the first share text from the user
            // info, and other rooms use the second.
            ivshare.setEnabled(true);

            String shareInfo;
            if (liveType == 1005)
                shareInfo = getUserInfo().getScreenshot_shareInfo();
            else
                shareInfo = getUserInfo().getScreenshot_shareInfo_2();

            // The share is attributed to the first host, or to this user when hostUsers is empty.
            screenShareDialog.showShareDialog(shareInfo, file, isShareEnabled(), getUserInfo(), hostUsers.isEmpty() ? username : hostUsers.get(0).username, roomId);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1 && data != null) {
                Mlog.log("T分享成功:" + data + "----resultCode : " + resultCode);
                screenShareDialog.dismissDialog();
                presenter.reportShare("2", videoHash);
            } else if (requestCode == 2 && data != null) {
                Mlog.log("I分享成功:" + data + "----resultCode : " + resultCode);
                screenShareDialog.dismissDialog();
                presenter.reportShare("3", videoHash);
            }
        }
    }

    /**
     * Filled by handleMessage with what -1, and emptied after a successful join or a RongConnected
     * event, unless a mute stops the flush first.
     */
    List<MessageContent> pendingMessages = new ArrayList<>();

    @Override
    public boolean handleMessage(Message msg) {
        RongJsonBean bean;
        switch (msg.what) {
            case 0:
                dispatchRongMessage((RongJsonBean) msg.obj);
                break;
            case 1:
                bean = (RongJsonBean) msg.obj;
                chatAdapter.addMessage(bean);
                break;
            case -1:
                MessageContent content = (MessageContent) msg.obj;
                pendingMessages.add(content);
                if (msg.arg1 == 23406) { // 发送失败时重新加入聊天室
                    enterChatRoom(roomId);
                }
                break;
        }
        return false;
    }

    int pendingSends = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ResendMsg(EventType.RongConnected rongConnected) {
        for (int i = 0; i < pendingMessages.size(); i++) {

            if (muteStatus == 1 || muteAll == 1) {
                return;
            }
            Mlog.log(pendingMessages.size() + "条消息重新发送：" + pendingMessages.get(i).toString());
            LiveKit.sendChatRoomMessageIfValid(pendingMessages.get(i));
        }

        pendingMessages.clear();
    }

    /**
     * Each followed nickname is announced at most once. A nickname is recorded only when the
     * notice is actually sent, so a follow made during a room mute can still be announced later.
     */
    List<String> followedNicknames = new ArrayList<>();
    boolean resendPending = false;

    /**
     * Synchronized handler for every incoming bean. The type checks below are separate ifs, so a
     * bean can pass through several of them before the final branch decides whether it joins the
     * list.
     */
    public synchronized void dispatchRongMessage(final RongJsonBean bean) {
        // When share mode is on and a user this fragment kicked sends anything other than a kick,
        // the stored kick message is sent again and the incoming message is dropped.
        if (kickedUsers != null && !bean.getType().equals(RongJsonUtil.TYPE_KICK) && isShareEnabled() && kickedUsers.containsKey(bean.getUsername())) {
            Mlog.log("踢人---" + bean.getUsername() + "--之前被踢没成功，再次发消息，再踢");

            LiveKit.sendChatRoomMessage(TextMessage.obtain(RongJsonUtil.buildKickJson(RongJsonUtil.TYPE_KICK, roomId, bean.getUsername(), kickedUsers.get(bean.getUsername()).message)));
            return;
        }


        // Heart and like messages are dropped entirely during a room mute; otherwise they animate
        // and then continue to the final branch.
        if (bean.getType().equals(RongJsonUtil.TYPE_HEART)) {
            if (muteAll == 1) {
                return;
            }
            if (roomActivity != null)
                roomActivity.showHeartAnimation();
        }
        if (bean.getType().equals(RongJsonUtil.TYPE_LIKE)) {
            if (muteAll == 1) {
                return;
            }
            if (roomActivity != null)
                roomActivity.showHeartAnimation();
        }



        if (bean.getType().equals(RongJsonUtil.TYPE_DIAMOND)) {
            Mlog.log("diamond---" + bean.getAmount());
            // When this user is the named host, the gift is first confirmed with the server
            // through chatBiz, and the banner and list row appear only when the reply has success
            // 1. Other viewers show it at once. A missing uuid is sent as "".
            if (username.equals(bean.getHost())) {


                String uuid = "";
                if (bean.getUuid() == null) {
                    uuid = "";
                } else {
                    uuid = bean.getUuid();
                }
                chatBiz.receiveLiveGift(roomId, bean.getHost(), bean.getUsername(), bean.getAmount(), "2", "1", uuid).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            int success = new JSONObject(json).getInt("success");
                            Mlog.log("接收礼物uuid---" + bean.getUuid() + "---success--" + success);
                            if (success == 1) {
                                showGiftReward(bean.getUsername(), bean.getName(), bean.getAmount(), bean.getAvatar());
                                int amount = Integer.parseInt(bean.getAmount());
                                chatAdapter.addMessage(bean);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
            } else {

                showGiftReward(bean.getUsername(), bean.getName(), bean.getAmount(), bean.getAvatar());
                int amount = Integer.parseInt(bean.getAmount());
                chatAdapter.addMessage(bean);
            }


        }



        //禁言
        if (bean.getType().equals(RongJsonUtil.TYPE_SILENCE) || bean.getType().equals(RongJsonUtil.TYPE_SILENCE_USER)) {
            Mlog.log("MessageArrived:" + bean.toString());

            // Only a silence aimed at this user counts, compared after lower-casing and trimming.
            // It is stored so that countSilenced finds it the next time the room is entered.
            if (bean.getUsername().toLowerCase().trim().equals(username.toLowerCase().trim())) {

                Mlog.log(bean.getUsername().toLowerCase().trim() + "=" + username.toLowerCase().trim() + "--------------------------:" + bean.getUsername().toLowerCase().trim().equals(username.toLowerCase().trim()));
                SilenceGreen silenceGreen = new SilenceGreen(null, bean.getUsername(), roomId);
                silenceDao.insertOrReplace(silenceGreen);
                muteStatus = 1;
            }
        }

        //踢人
        if (bean.getType().equals(RongJsonUtil.TYPE_KICK) && !TextUtils.isEmpty(bean.getRoom()) && !TextUtils.isEmpty(roomId) && roomActivity != null
                && bean.getRoom().equals(roomId) && bean.getUsername().equalsIgnoreCase(username)) {
            // For these room codes a kick is ignored. In the others it is also stored as a silence
            // record before the room is exited.
            if (liveType == 1001 || liveType == 1002 || liveType == 1004 || liveType == 1003 || liveType == 1006) {
                return;
            }
            SilenceGreen silenceGreen = new SilenceGreen(null, bean.getUsername(), roomId);
            silenceDao.insertOrReplace(silenceGreen);
            Mlog.log("踢人---" + bean.getUsername() + "--被踢");
            roomActivity.getRoomController().exitRoom();
        }


        //关房间
        if (bean.getType().equals(RongJsonUtil.TYPE_CLOSE_ROOM) && !TextUtils.isEmpty(bean.getRoom()) && !TextUtils.isEmpty(roomId) && roomActivity != null
                && bean.getRoom().equals(roomId)) {
            Mlog.log("关房间啦---------------");
            roomActivity.getRoomController().exitRoom();
        }

        // Join messages only post addWatchers and never reach the chat list.
        if (bean.getType().equals(RongJsonUtil.TYPE_JOIN)) {
            EventBus.getDefault().post(new EventType.addWatchers());
        } else {
            if (bean.getType().equals(RongJsonUtil.TYPE_SHARE)) {
                String h1 = bean.getH1();
                String h2 = bean.getH2();
                int diamond = Integer.parseInt(bean.getAmount());
                Mlog.log("MessageArrived---share2type");
                // A host-side share credits h2 only; an audience share credits each host name that
                // is not empty.
                if (bean.getIsh().equals(RongJsonUtil.ISH_HOST)) {
                    EventBus.getDefault().post(new EventType.ChangeDiamonds(h2, diamond));
                } else {
                    if (!TextUtils.isEmpty(h1)) {
                        EventBus.getDefault().post(new EventType.ChangeDiamonds(h1, diamond));
                    }
                    if (!TextUtils.isEmpty(h2)) {
                        EventBus.getDefault().post(new EventType.ChangeDiamonds(h2, diamond));
                    }
                }
            }
            // Top-three beans are forwarded, not listed. Otherwise a TEXT bean is listed only when
            // its text is not blank and the room is not muted, a NOTICE only when the room is not
            // muted, and any other type always. getMess must be non-null for TEXT.
            if (bean.getType().equals(RongJsonUtil.TYPE_TOP3)) {
                EventBus.getDefault().post(new EventType.EventTop3(bean));
            } else if ((!bean.getType().equals(RongJsonUtil.TYPE_TEXT) || (!TextUtils.isEmpty(bean.getMess().trim()) && muteAll != 1))
                    && (!bean.getType().equals(RongJsonUtil.TYPE_NOTICE) || muteAll != 1)) {

                if (bean.getType().equals(RongJsonUtil.TYPE_MUTE_ALL)) {
                    // An incoming mute-all updates local state and posts ChangeMuteButtonStatus so
                    // other views can follow.
                    muteAll = bean.getMute();
                    EventBus.getDefault().post(new EventType.ChangeMuteButtonStatus(muteAll, true));
                }
                // Diamond beans were already added above after their checks, so skipping them here
                // keeps them from appearing twice.
                if (!bean.getType().equals(RongJsonUtil.TYPE_DIAMOND))
                    chatAdapter.addMessage(bean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventClosePart(EventType.CloseChatPart part) {
        // Cancels a pending delayed rejoin so it cannot join the room again after the quit.
        if (reconnectSubscription != null && !reconnectSubscription.isUnsubscribed())
            reconnectSubscription.unsubscribe();
        LiveKit.quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // The handler is removed whether the quit succeeds or fails.
                LiveKit.removeHandler(mainHandler);
                Mlog.log("退出房间成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LiveKit.removeHandler(mainHandler);
                Mlog.log("退出房间失败：错误码：" + errorCode.getValue() + "错误信息：" + errorCode.getMessage());
            }
        });

    }

    /**
     * Keyed by username and holding the kick message, so that dispatchRongMessage can re-send the
     * kick if that user keeps talking.
     */
    Map<String, EventType.LiveKickOutMessage> kickedUsers;
    ChatBiz chatBiz;

    @Override
    public void onDestroy() {
        Mlog.log("onDestory----------------------");
        // An open input dialog is dismissed with its draft saved.
        if (textDialog != null && textDialog.isShowing()) {
            textDialog.dismissAndSave();
        }

        // Drops the ticker and any pending progress messages, and clears the static recording flag
        // so another instance does not start in the recording state.
        progressHandler.removeCallbacksAndMessages(null);
        recording = false;
        // Assumes initData ran and set unregistrar.
        unregistrar.unregister();
        SocketIM.getInstance().clearOnConnectErrorListener();
        super.onDestroy();
    }

    Unregistrar unregistrar;
    /**********************************禁言相关*******************************/
    int muteStatus;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendSilence(EventSilenceBean silence) {
        // Broadcasts the silence for the target user. The target's own client then stores it in
        // dispatchRongMessage.
        String silenceJson = RongJsonUtil.buildSilenceJson(silence.getUsername(), silence.getNickname(), RongJsonUtil.TYPE_SILENCE, roomId);
        LiveKit.sendChatRoomMessage(TextMessage.obtain(silenceJson));
    }

    /**********************************踢人相关*******************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendKickOut(EventType.LiveKickOutMessage message) {
        // Order matters: the kick is broadcast and remembered in kickedUsers before the server is
        // told. This lets later messages from that user trigger a re-kick.
        String kickJson = RongJsonUtil.buildKickJson(RongJsonUtil.TYPE_KICK, roomId, message.username, message.message);
        LiveKit.sendChatRoomMessage(TextMessage.obtain(kickJson));
        kickedUsers.put(message.username, message);
        Mlog.log("踢人---主播踢了--" + message.username);
        presenter.kickOut(message.username);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendBouncer(EventType.LiveSetBouncerMessage bouncer) {

        // The notice carries the nickname and username from the event, not this user's.
        String bouncerJson = RongJsonUtil.buildNoticeJson(bouncer.nickname, bouncer.username, RongJsonUtil.TYPE_NOTICE, bouncer.msg, roomId);
        LiveKit.sendChatRoomMessage(TextMessage.obtain(bouncerJson));
    }

    /**
     * 查询是否被禁言
     *
     * @param username
     * @param room
     */
    public int countSilenced(String username, String room) {
        // Returns 1 when at least one stored record matches both the username and the room
        // exactly, and 0 otherwise.
        QueryBuilder<SilenceGreen> silenceGreenQueryBuilder = silenceDao.queryBuilder();

        silenceGreenQueryBuilder.where(SilenceGreenDao.Properties.Username.eq(username), SilenceGreenDao.Properties.Room.eq(room));
        List<SilenceGreen> list = silenceGreenQueryBuilder.list();
        if (list != null && list.size() > 0) {
            return 1;
        } else {
            return 0;
        }
    }
    /**********************************关注消息相关*******************************/
    List<SimpleUserBean> hostUsers = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followHost(EventLiveFollowBean follow) {
        String followName = follow.getFollowNickname();

        String room = RongJsonUtil.buildNoticeJson(getUserInfo().getNickname(), username, RongJsonUtil.TYPE_NOTICE, String.format(getResources().getString(R.string.live_followed_host), follow.getFollowNickname()), roomId);
        // The notice JSON is always built, but it is sent or shown only for a nickname not
        // announced before. During a room mute it is added locally and the nickname is not
        // recorded.
        if (!followedNicknames.contains(followName)) { //未发过才能发

            TextMessage obtain = TextMessage.obtain(room);
            if (muteAll != 1) {

                LiveKit.sendMessage(obtain, typeBean.get_$8());
                followedNicknames.add(followName);
            } else {
                chatAdapter.addMessage(RongJsonUtil.toBean(room));
            }
        }

    }

    /**********************************主播数据相关*******************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getHostInfo(EventLiveHosts liveHosts) {

        // Rebuilt from scratch on each event. Both users are added unless their username is this
        // user's.
        hostUsers.clear();
        hostUser = liveHosts.getUser1();
        guestUser = liveHosts.getUser2();//可能为空

        Mlog.log("是一个人吗：" + !liveHosts.CheckHasTwoUsers());
        // This passes "not two users" as the first argument of updateChatLayout.
        updateChatLayout(!liveHosts.CheckHasTwoUsers(), guestUser != null);
        if (hostUser != null && !hostUser.username.equals(username))
        {
            hostUsers.add(hostUser);
        }

        if (guestUser != null && !guestUser.username.equals(username))
        {
            hostUsers.add(guestUser);
        }
        // When both entries share a username, the guest entry is dropped so gifts and credits go
        // to one name once.
        if (hostUsers.size() == 2 && hostUsers.get(0).username.equals(hostUsers.get(1).username)) {//去重
            hostUsers.remove(guestUser);
        }

        // The gift dialog gets the filtered list. The adapter gets the raw host and guest names,
        // with "" for a missing one.
        giftDialog.setGiftUsers(hostUsers);
        if (hostUser != null && guestUser != null) {
            chatAdapter.setPrivilegedUsernames(hostUser.username, guestUser.username);
        } else if (hostUser != null) {
            chatAdapter.setPrivilegedUsernames(hostUser.username, "");
        } else if (guestUser != null) {
            chatAdapter.setPrivilegedUsernames("", guestUser.username);
        }
    }

    /**
     * 动画
     */
    public class NumAnim {
        private Animator mScaleAnim = null;

        public void playScaleBounce(View textView) {
            if (mScaleAnim != null) {
                mScaleAnim.removeAllListeners();
                mScaleAnim.end();
                mScaleAnim.cancel();
            }

            // Both axes shrink from 1.3 to 1 over 200 ms together, and the overshoot interpolator
            // makes the text briefly dip below 1 before it settles.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(textView, "scaleX", 1.3f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(textView, "scaleY", 1.3f, 1f);

            mScaleAnim = new AnimatorSet();
            mScaleAnim.setDuration(200);
            ((AnimatorSet) mScaleAnim).setInterpolator(new OvershootInterpolator());
            ((AnimatorSet) mScaleAnim).playTogether(scaleX, scaleY);
            mScaleAnim.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gift banner timing resumes and pauses with the fragment, so banners do not run while it
        // is paused.
        rewardLayout.resumeGiftTask();
    }

    @Override
    public void onPause() {
        super.onPause();

        rewardLayout.pauseGiftTask();
    }

    @Override
    public void onDestroyView() {
        // Released before the view is torn down so the layout's tasks stop with it.
        rewardLayout.releaseGiftTask();
        super.onDestroyView();
    }
}
