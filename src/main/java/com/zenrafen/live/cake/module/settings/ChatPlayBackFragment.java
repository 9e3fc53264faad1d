/*
 * Replays the chat of a recorded party video in step with playback and lets the viewer send hearts
 * and diamond gifts. initView reads the replay bean from the arguments and fetches the video's
 * message info through VideoBiz. loadMessages then decodes that info into MessageBeans grouped by
 * timestamp. Each EventType.UpdateMessage event carries the player position: showMessage adds
 * startTime to it and feeds the messages stored under that key to the chat adapter and to the gift
 * and heart animations. A gift is sent through ChatRoomPresenter, and its handleGiftSent callback
 * echoes the gift locally and uploads it stamped with the current video time.
 */
package com.zenrafen.live.cake.module.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.LiveChatAdapter;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.api.VideoApiService;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseFragment;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.NewGiftDialog;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.GiftStruct;
import com.zenrafen.live.cake.model.bean.ListPartyReplayBean;
import com.zenrafen.live.cake.model.bean.MessageBean;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.model.bean.SendGiftBean;
import com.zenrafen.live.cake.model.bean.ShareScreenBean;
import com.zenrafen.live.cake.model.bean.SimpleUserBean;
import com.zenrafen.live.cake.model.bean.TypeBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.bean.VideoMessgeInfo;
import com.zenrafen.live.cake.model.biz.VideoBiz;
import com.zenrafen.live.cake.model.biz.impl.IVideoBiz;
import com.zenrafen.live.cake.module.everyone.view.ChatRoomView;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.module.settings.activity.PlayBackActivity;
import com.zenrafen.live.cake.presenter.ChatRoomPresenter;
import com.zenrafen.live.cake.ui.GiftView.MagicTextView;
import com.zenrafen.live.cake.ui.GiftView.RewardLayout;
import com.zenrafen.live.cake.ui.GiftView.ShowGiftBean;
import com.zenrafen.live.cake.ui.rongmsg.RyChatListView;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.Utils;
import com.zenrafen.live.cake.view.CommonView;

import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringEscapeUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Several ChatRoomView callbacks are left empty here, because during replay only gift results and
 * dialog messages are acted on.
 */
public class ChatPlayBackFragment extends BaseFragment implements ChatRoomView, CommonView {

    /**
     * Set in initView from getActivity(), so the cast requires the fragment to be hosted by
     * PlayBackActivity.
     */
    private PlayBackActivity activity;

    /**
     * These view fields are filled by ChatPlayBackFragment_ViewBinding and set back to null on
     * unbind.
     */
    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;

    @BindView(R.id.iv_gift)
    ImageView ivGift;

    @BindView(R.id.chat_tools_container)
    LinearLayout chatToolsContainer;

    @BindView(R.id.rc_list_view)
    RyChatListView rcListView;

    @BindView(R.id.bottom_bar)
    LinearLayout bottomBar;

    @BindView(R.id.root_linear)
    LinearLayout rootLinear;

    @BindView(R.id.reward_layout)
    RewardLayout rewardLayout;

    /**
     * Read from the "PartyReplayBean" argument; it supplies the story id, the replay owner's
     * username, the video id and the video start date.
     */
    ListPartyReplayBean.PartyReplayBean replayBean;

    private LiveChatAdapter chatAdapter;

    private int heartCount;
    /**
     * Video start parsed with the pattern yyyy-MM-dd HH:mm:ss. A player position is added to it to
     * form the keys of messagesByTime, so both must use the same time units.
     */
    long startTime;
    VideoBiz videoBiz;
    VideoApiService apiService;

    String username;
    UserDialog userDialog;
    ChatRoomPresenter presenter;
    List<MessageBean> messages;
    /**
     * sameTimeMessages is the working list used while grouping. messagesByTime maps a parsed
     * timestamp to the messages sharing it.
     */
    List<MessageBean> sameTimeMessages;
    HashMap<Long, List<MessageBean>> messagesByTime;

    NewGiftDialog giftDialog;
    String gemEmoji;
    String heartEmoji;

    /**
     * Turned into strings by Character.toChars in initRewardLayout. gemEmoji is placed into the
     * gift message text.
     */
    int gemCodePoint = 0x1f48e;
    int heartCodePoint = 0x2764;

    /**
     * Latest player position from an UpdateMessage; previousVideoTime keeps the one before it so
     * that jumps can be detected.
     */
    long lastVideoTime;
    Animation rewardAnim;
    AnimationSet rewardSetAnim;

    NumAnim numAnim;
    int defaultHead;

    boolean enabled = false;

    TypeBean typeBean = new TypeBean();
    int offset = 0;
    long previousVideoTime;
    /**
     * Last gift message built in handleGiftSent.
     */
    TextMessage textMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_playback;
    }

    /**
     * Order matters: username and replayBean must be set before the dialogs, the presenter and the
     * adapter are built from them.
     */
    @Override
    protected void initView() {
        activity = (PlayBackActivity) getActivity();
        videoBiz = new IVideoBiz();
        apiService = ServiceGenerator.createService(VideoApiService.class);
        replayBean = (ListPartyReplayBean.PartyReplayBean) getArguments().getSerializable("PartyReplayBean");
        username = getLoginUser().getUsername();
        userDialog = new UserDialog(activity, username);
        presenter = new ChatRoomPresenter(this, replayBean.getStoryId(), username);

        // The adapter is attached before any message can arrive, because showMessage and
        // handleGiftSent write to it directly.
        chatAdapter = new LiveChatAdapter(activity, this, username, 100);
        rcListView.setAdapter(chatAdapter);

        if (replayBean != null) {
            // Hides the gift button when the logged-in user is the replay's own user.
            if (replayBean.getUsername().equals(username))
                ivGift.setVisibility(View.GONE);
            // Every message lookup key depends on this start time, so it is parsed before
            // loadVideoInfo starts the fetch.
            startTime = Utils.parseTime(Utils.convertTime(replayBean.getVideo_date()), "yyyy-MM-dd HH:mm:ss");
            loadVideoInfo();
        }
        initScrollListener();
        initRewardLayout();
    }

    /**
     * Turns the encoded payload into MessageBeans. Utils.decode runs first, then Java escapes are
     * unescaped. The quotes around embedded JSON objects are then stripped so that Gson sees
     * nested objects. Example: "message":"{\"type\":\"x\"}" becomes "message":"{"type":"x"}" after
     * unescaping, and "message":{"type":"x"} after both replaceAll calls.
     */
    public void loadMessages(byte[] data) {
        byte[] msgs = Utils.decode(data);

        String jsom = StringEscapeUtils.unescapeJava(new String(msgs)).replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
        messages = new Gson().fromJson(jsom, new TypeToken<List<MessageBean>>() {
        }.getType());
        // A null or empty list leaves messagesByTime unchanged, so showMessage keeps showing
        // nothing.
        if (messages != null && !messages.isEmpty())
            groupMessagesByTime();
    }

    /**
     * Groups runs of adjacent messages that share a parsed timestamp. After each message the
     * current run is stored under its key. Only adjacent equal keys merge: for timestamps t1, t1,
     * t2, t1 the map ends as t1 → [fourth] and t2 → [third], because the later run replaces the
     * earlier one.
     */
    private void groupMessagesByTime() {
        messagesByTime = new HashMap<>();
        for (int i = 0; i < messages.size(); i++) {
            long timeKey = Utils.parseTime(Utils.convertTime(messages.get(i).getTimestamp()), "yyyy-MM-dd HH:mm:ss");

            if (i == 0) {
                sameTimeMessages = new ArrayList<>();
                sameTimeMessages.add(messages.get(i));
            }
            if (i > 0) {
                // The previous message's timestamp is parsed again on every iteration rather than
                // cached.
                if (timeKey == Utils.parseTime(Utils.convertTime(messages.get(i - 1).getTimestamp()), "yyyy-MM-dd HH:mm:ss")) {
                    sameTimeMessages.add(messages.get(i));
                } else {
                    sameTimeMessages = new ArrayList<>();
                    sameTimeMessages.add(messages.get(i));
                }
            }
            messagesByTime.put(timeKey, sameTimeMessages);
        }
    }

    @Override
    public void onGiftMessage(SendGiftBean giftBean, TextMessage messageContent, String nickname) {

    }

    @Override
    public void onShareScreen(ShareScreenBean shareScreenBean) {

    }

    @Override
    public void onGiftSent(SendGiftBean sendGiftBean) {

    }

    /**
     * Result of presenter.sendGift. With success 1 it updates the dialog balance, shows the gift
     * message in the chat, uploads it and stores the new token balance locally. With success 0 it
     * shows the server message. Any other success value does nothing.
     */
    @Override
    public void handleGiftSent(SendGiftBean sendGiftBean, String targetId, String giftId, String amount) {
        if (sendGiftBean.getSuccess() == 1) {
            giftDialog.setTokens(sendGiftBean.getTokens());
            // Fills R.string.live_gift_message with the amount, gemEmoji and giftId, in that
            // order.
            String dgMsg = String.format(getResources().getString(R.string.live_gift_message), "" + amount, gemEmoji, giftId);
            textMessage = TextMessage.obtain(RongJsonUtil.buildJson(getLoginUser().getNickname(), username, targetId, replayBean.getStoryId(), RongJsonUtil.MESSAGE_CATEGORY, dgMsg, RongJsonUtil.TYPE_GIFT, "" + amount, getLoginUser().getImageUrl(), "1", sendGiftBean.getUuid()));
            // The JSON is parsed back into a RongJsonBean so the local echo uses the same type as
            // replayed messages.
            chatAdapter.addMessage(RongJsonUtil.parseJson(textMessage.getContent()));

            // Uses the same key form as showMessage, so the upload is stamped at the current
            // playback point. Example: startTime 1000000 plus lastVideoTime 12000 gives 1012000.
            long videoDate = startTime + lastVideoTime;

            Mlog.log("发送礼物msg---" + textMessage.getContent());

            sendPrivateMessage(textMessage.getContent(), videoDate);

            // The new balance is saved to LocalUserInfo so that later getLoginUser calls see it.
            UserLoginBean userLoginBean = getLoginUser();
            userLoginBean.setTokens(sendGiftBean.getTokens());
            LocalUserInfo.saveUserInfo(userLoginBean);

        } else if (sendGiftBean.getSuccess() == 0) {
            // When the balance is zero, the dialog's button opens BuyTokenActivity; otherwise the
            // message is shown with no action.
            if (sendGiftBean.getTokens() == 0) {
                AlertDialogUtil.showMessageWithListener(activity, sendGiftBean.getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(activity, BuyTokenActivity.class));
                    }
                });
            } else
                AlertDialogUtil.showMessage(activity, sendGiftBean.getMessage());
        }
    }

    @Override
    public void showDialogMessage(String msg, int error) {
        // The error code is ignored; msg alone is passed to userDialog.
        userDialog.showUser(msg);
    }

    /**
     * Runs on the main thread for each position update posted through EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMessage(EventType.UpdateMessage updateMessage) {
        lastVideoTime = updateMessage.videoTime;

        // A jump of 5000 or more in either direction clears the chat. Example: 10000 → 40000
        // differs by 30000 and clears it, while 10000 → 11000 keeps it.
        if (lastVideoTime - previousVideoTime >= 5000 || lastVideoTime - previousVideoTime <= -5000)
            chatAdapter.clearMessages();
        // Updated on every event, so each jump is measured only against the previous position.
        previousVideoTime = lastVideoTime;

        Mlog.log("updateMessage--" + lastVideoTime);

        // Nothing is shown until loadMessages has built the map.
        if (messagesByTime != null && !messagesByTime.isEmpty()) {
            long videoDate = startTime + lastVideoTime;
            // The lookup needs an exact key match; a position whose sum falls between message
            // timestamps finds nothing.
            List<MessageBean> vdMessages = messagesByTime.get(videoDate);
            // Most moments of the video carry no messages
            if (vdMessages == null)
                return;

            for (MessageBean msgBean : vdMessages) {
                RongJsonBean rongMsg = msgBean.getMessage();
                if (rongMsg == null)
                    continue;
                chatAdapter.addMessage(rongMsg);

                // Gift messages also start the reward animation with the sender and amount. Heart
                // messages start the activity's heart animation when the activity is still set.
                if (rongMsg.getType().equals(RongJsonUtil.TYPE_GIFT))
                    showRewardAnimation(rongMsg.getUsername(), rongMsg.getName(), rongMsg.getAmount(), rongMsg.getAvatar());

                if (rongMsg.getType().equals(RongJsonUtil.TYPE_HEART) && activity != null)
                    activity.showRedHeartAnimation();
            }
        }
    }

    /**
     * Fetches the video's message info on the io scheduler and handles it on the main thread. Only
     * a non-null result with success 1 reaches loadMessages; errors and completion are ignored.
     */
    private void loadVideoInfo() {
        videoBiz.getVideoMessageInfo(username, replayBean.getVideo()).onBackpressureBuffer().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                handleInfo((VideoMessgeInfo) o);
            }

            public void handleInfo(VideoMessgeInfo videoMessgeInfo) {
                if (videoMessgeInfo != null && videoMessgeInfo.getSuccess() == 1) {
                    loadMessages(videoMessgeInfo.getMessage().getData());
                }
            }
        });
    }

    /**
     * Sets up the emoji strings, the enter and exit animations, NumAnim, the gift dialog and the
     * adapter that RewardLayout uses to draw gift rows. It runs after loadVideoInfo has started,
     * but before any gift can be sent.
     */
    private void initRewardLayout() {
        gemEmoji = new String(Character.toChars(gemCodePoint));
        heartEmoji = new String(Character.toChars(heartCodePoint));

        rewardAnim = AnimationUtils.loadAnimation(activity, R.anim.reward_gift_in);
        rewardSetAnim = (AnimationSet) AnimationUtils.loadAnimation(activity, R.anim.reward_gift_out_set);
        numAnim = new NumAnim();
        defaultHead = getLoginUser().getDefaultHead();

        giftDialog = new NewGiftDialog(activity);
        if (replayBean != null) {
            // The replay's own user becomes the recipient of every gift sent from the dialog.
            SimpleUserBean bean = new SimpleUserBean();
            bean.username = replayBean.getUsername();
            bean.nickname = replayBean.getNickname();
            bean.icon = replayBean.getAvatar();

            giftDialog.setGiftUser(bean);
        }

        // Twelve diamond amounts are offered, and every amount of 500 or more shares the same
        // icon.
        List<GiftStruct> list = new ArrayList<>();
        list.add(GiftStruct.BuildDiamond(10, R.mipmap.gift_icon_10));
        list.add(GiftStruct.BuildDiamond(20, R.mipmap.gift_icon_20));
        list.add(GiftStruct.BuildDiamond(50, R.mipmap.gift_icon_50));
        list.add(GiftStruct.BuildDiamond(100, R.mipmap.gift_icon_100));
        list.add(GiftStruct.BuildDiamond(200, R.mipmap.gift_icon_200));
        list.add(GiftStruct.BuildDiamond(500, R.mipmap.gift_icon_500));
        list.add(GiftStruct.BuildDiamond(1000, R.mipmap.gift_icon_500));
        list.add(GiftStruct.BuildDiamond(2000, R.mipmap.gift_icon_500));
        list.add(GiftStruct.BuildDiamond(5000, R.mipmap.gift_icon_500));
        list.add(GiftStruct.BuildDiamond(10000, R.mipmap.gift_icon_500));
        list.add(GiftStruct.BuildDiamond(20000, R.mipmap.gift_icon_500));
        list.add(GiftStruct.BuildDiamond(50000, R.mipmap.gift_icon_500));

        giftDialog.showGifts(list, new NewGiftDialog.SendGiftListener() {
            @Override
            public void onSendGift(NewGiftDialog.IGiftUser giftUser, GiftStruct gift, NewGiftDialog dialog) {
                // The sender's own animation is shown at once; the server result arrives later in
                // handleGiftSent.
                int msgCount = gift.getAmount();
                showRewardAnimation(username, getLoginUser().getNickname(), "" + msgCount, getLoginUser().getImageUrl());
                presenter.sendGift(giftUser.getGiftUserName(), giftUser.getGiftNickName(), "" + msgCount, "2", "1");
            }
        }, 0);

        // Tells RewardLayout how to bind, update, compare, copy and animate gift rows.
        rewardLayout.setGiftAdapter(new RewardLayout.GiftAdapter<ShowGiftBean>() {
            @SuppressLint("SetTextI18n")
            @Override
            public View onUpdateView(View view, ShowGiftBean gift) {
                return updateGiftCount(view, gift);
            }

            @Override
            public ShowGiftBean copy(ShowGiftBean gift) {
                return cloneGift(gift);
            }

            @Override
            public boolean isSame(ShowGiftBean model1, ShowGiftBean model2) {
                return isSameGift(model1, model2);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public View onInitView(View view, ShowGiftBean gift) {
                return bindGiftView(view, gift);
            }

            @SuppressLint("SetTextI18n")
            public View bindGiftView(View view, ShowGiftBean gift) {
                // A new row starts with count 1 and shows count times amount; for amount 50 the
                // text is "x50".
                gift.setCount(1);
                RoundedImageView avatarView = view.findViewById(R.id.item_gift_avatar);
                TextView nameView = view.findViewById(R.id.item_gift_name);
                TextView giftView = view.findViewById(R.id.item_gift_gift);
                ImageView giftIconView = view.findViewById(R.id.iv_gift);
                MagicTextView countView = view.findViewById(R.id.item_gift_count);
                ParamUtil.loadAvatar(gift.getAvatar(), avatarView.getContext(), avatarView, -1);
                nameView.setText(gift.getNickname());
                giftView.setText("Send " + gift.getGiftName());
                GlideApp.with(giftIconView).load(gift.getGiftImageRes()).into(giftIconView);
                countView.setText("x" + gift.getCount() * gift.getAmount());
                return view;
            }

            @SuppressLint("SetTextI18n")
            public View updateGiftCount(View view, ShowGiftBean gift) {
                MagicTextView countView = view.findViewById(R.id.item_gift_count);
                int oldCount = gift.getCount();
                int newCount = oldCount + 1;
                countView.setText("x" + gift.getAmount() * newCount);
                numAnim.playScaleAnimation(countView);
                gift.setCount(newCount);
                return view;
            }

            @Override
            public void startEnterAnimation(final View gift) {
                final MagicTextView countView = gift.findViewById(R.id.item_gift_count);
                gift.startAnimation(rewardAnim);
                rewardAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        numAnim.playScaleAnimation(countView);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rewardAnim.cancel();
                        gift.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public AnimationSet getExitAnimation() {
                return rewardSetAnim;
            }


            // Rows match when both the user key and the gift key are equal.
            public boolean isSameGift(ShowGiftBean gift1, ShowGiftBean gift2) {
                return gift1.getUserKey().equals(gift2.getUserKey()) && gift1.getGiftKey().equals(gift2.getGiftKey());
            }

            // Returns null if ShowGiftBean does not support clone.
            public ShowGiftBean cloneGift(ShowGiftBean gift) {
                ShowGiftBean giftClone = null;
                try {
                    giftClone = (ShowGiftBean) gift.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return giftClone;
            }
        });
    }

    /**
     * Empty username, nickname or count, or an unbound rewardLayout, skips the animation.
     * giftCount must be a decimal integer string, since Integer.parseInt throws on anything else.
     * The gift key is always "1", so successive gifts from one user compare equal in isSameGift.
     */
    private synchronized void showRewardAnimation(String username, String nickname, String giftCount, String avatar) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(giftCount) && rewardLayout != null) {
            int giftNum = Integer.parseInt(giftCount);
            ShowGiftBean gift = new ShowGiftBean(username, "1", nickname, "diamonds", avatar, R.mipmap.gift_diamonds, GiftStruct.getStayTime(giftNum), giftNum);
            rewardLayout.showGift(gift);
        }
    }

    @OnClick(R.id.iv_heart)
    public void sendHeart() {
        try {
            activity.showRedHeartAnimation();
            heartCount++;
            if (heartCount != 1)
                activity.showRedHeartAnimation();
        } catch (Exception e) {
            AlertDialogUtil.showMessage(activity, e.getMessage());
            getTipView().showTip(e.getMessage());
        }
    }

    @OnClick(R.id.iv_gift)
    public void showGifts() {
        giftDialog.showDialog();
    }

    public void setChatVisible(boolean visible) {
        // true sets the list to GONE and false sets it to VISIBLE.
        if (visible) {
            rcListView.setVisibility(View.GONE);
        } else {
            rcListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bundle must hold a serializable "PartyReplayBean", which initView reads.
     */
    public static ChatPlayBackFragment newInstance(Bundle bundle) {
        ChatPlayBackFragment fragment = new ChatPlayBackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initScrollListener() {
        // A change of scroll state sets normal transcript mode. Reaching the last item switches to
        // always-scroll so that new messages keep the list at the bottom.
        rcListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        rcListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 20 items with the first visible at 12 and 8 visible gives 12 + 8 = 20,
                // so the end has been reached.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    rcListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
            }
        });
    }

    /**
     * Uploads the message with the username, the video id, the video date as a string and
     * App.token. The call is asynchronous, and both the response and the failure are only logged.
     */
    private void sendPrivateMessage(String message, long vdDate) {
        apiService.uploadPrivateMessage(username, replayBean.getVideo(), "" + vdDate, message, App.token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Mlog.log("json--" + response.body());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Mlog.log("json--" + t.getMessage());
                    }
                });
    }

    /**
     * Holds the most recent pulse animator, one for the whole fragment across all count views.
     */
    public class NumAnim {
        private Animator animator = null;

        public void playScaleAnimation(View view) {
            // The listeners are removed before end and cancel, so the previous pulse stops without
            // its callbacks running and only one pulse is active.
            if (animator != null) {
                animator.removeAllListeners();
                animator.end();
                animator.cancel();
            }
            // Scales X and Y together from 1.3 to 1.0 over 200 ms with an overshoot.
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1.0f);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1.0f);
            AnimatorSet animSet = new AnimatorSet();
            animator = animSet;
            animSet.setDuration(200);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.playTogether(animScaleX, animScaleY);
            animSet.start();
        }
    }
}
