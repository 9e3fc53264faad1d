/*
 * Drives a one-to-one chat screen. It loads the stored conversation page by page from the local
 * greenDAO message table. It sends text, image, gift and video messages through
 * LiveKit.sendPrivateMessage and mirrors each sent or received item into both the database and
 * MessageChatAdapter. Partner details, block state and online state arrive later from Retrofit and
 * Rx calls started in initData, and are kept in fields that later send paths read. Gifts, calls,
 * media picks and paid video plays arrive as EventBus events, so the activity registers in
 * initData and unregisters in onDestroy. Paid video and gift requests are signed with an MD5 of
 * their fields before ChatApiService is called.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.greendao.gen.MessageGreenDao;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.MessageChatAdapter;
import com.zenrafen.live.cake.api.ChatApiService;
import com.zenrafen.live.cake.api.FollowAndBlockApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.common.dialog.GiftDialog;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.common.dialog.MessageAddDialog;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.common.socketio.SocketIM;
import com.zenrafen.live.cake.common.socketio.SocketJsonUtil;
import com.zenrafen.live.cake.model.bean.ChatUserInfo;
import com.zenrafen.live.cake.model.bean.CheckFollowBean;
import com.zenrafen.live.cake.model.bean.EventMessRefresh;
import com.zenrafen.live.cake.model.bean.EventMessageAdd;
import com.zenrafen.live.cake.model.bean.EventRead2;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.IntercationNew;
import com.zenrafen.live.cake.model.bean.MessReceiveGiftBean;
import com.zenrafen.live.cake.model.bean.MessSendGiftBean;
import com.zenrafen.live.cake.model.bean.PlayVideoBean;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.model.bean.UserAuthorityBean;
import com.zenrafen.live.cake.model.bean.UserDiscoverBean;
import com.zenrafen.live.cake.model.bean.UserInfoBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.AmazonS3Util;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.ImageCache;
import com.zenrafen.live.cake.utils.ImageUtils;
import com.zenrafen.live.cake.utils.MD5Help;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.PictureHelper;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.ToastUtil;
import com.zenrafen.live.cake.utils.UrlUtil;
import com.zenrafen.live.cake.utils.Utils;
import com.zenrafen.live.cake.view.CommonView;

import io.rong.message.TextMessage;
import io.socket.emitter.Emitter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class ChatSingleActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, CommonView {
    /**
     * Visible only when the follow check reports blockStatus 1. Its click shows the
     * server-supplied block message.
     */
    View blockBanner;
    private RecyclerView messageList;
    private SmartRefreshLayout refreshLayout;
    private EditText inputEditText;
    private ImageView callButton,giftButton,giftCoinIcon,addButton;
    private TextView giftAmountText,interactionHint;
    @BindView(R.id.bottom_linear)
    LinearLayout bottom_linear;
    String partnerUsername,partnerNickname,partnerGender,partnerAvatar;
    String selfUsername,selfNickname,selfAvatar,selfGender;
    String partnerDisplayName;
    /**
     * blockStatus and messageStatus come from the follow check, and toCall later overwrites
     * messageStatus with 2 for friends and 0 otherwise. partnerGenderCode and partnerDiamonds keep
     * their default 0 until getUserInfoByName answers.
     */
    int partnerGenderCode,blockStatus,messageStatus,partnerDiamonds;
    MessageChatAdapter messageAdapter;
    GiftDialog giftDialog;
    MessageGreenDao messageDao;
    MessageAddDialog messageAddDialog;
    /**
     * Replaced with the latest page on each history load, and reassigned from the background
     * executor thread.
     */
    List<MessageGreen> recentMessages = new ArrayList<>();
    /**
     * Uri returned by PictureHelper.openCamera in toCamera. It is passed back to
     * PictureHelper.handleActivityResult so the captured photo can be found; opening the camera
     * again replaces it.
     */
    Uri cameraImageUri;
    CommonPresenter presenter;
    /**
     * Gate for sendInteraction. It stays true until an interaction_new response reports success 1,
     * after which no more interaction requests are made from this screen.
     */
    boolean shouldSendInteraction = true;
    /**
     * Zero-based history page. loadHistoryMessages reads it for the offset and then increments it,
     * so successive loads start 0, 10, 20 rows back from the newest.
     */
    int pageIndex = 0;
    ChatApiService chatApi;
    LoadingDialog loadingDialog;
    /**
     * Type code passed to sendEmptyTip with text messages. The follow check sets it to "2" or "5";
     * it is null until that response arrives.
     */
    String interactionType;
    /**
     * "1" when the follow check reports messageStatus 2, otherwise "0"; null before that response.
     */
    String friendFlag;
    UserInfoBiz userInfoBiz;
    FollowAndBlockApiService followBlockApi;
    String partnerCountry,partnerCountryCode;
    Random random = new Random();
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    /**
     * A single thread, so history loads run one at a time in submission order and their page
     * offsets never interleave.
     */
    ExecutorService ioExecutor;
    UserDialog userDialog;
    /**
     * Built on the thread that creates the activity, so handleMessage runs on the main looper.
     */
    Handler handler = new Handler(this);
    List<MessageGreen> unreadMessages;
    /**
     * Video URLs the user has paid for. They are loaded from LocalUserInfo for selfUsername and
     * written back with saveIncoming after each purchase.
     */
    List<String> purchasedVideoUrls;
    /**
     * Launches the chat with the partner stored under "Chat_Single_Info". initChatViews reads that
     * same key, so both must change together.
     */
    public static void start(Activity startingActivity, ChatUserInfo chatUserInfo){
        Intent intent = new Intent(startingActivity,ChatSingleActivity.class);
        intent.putExtra("Chat_Single_Info",chatUserInfo);
        startingActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_single;
    }

    /**
     * Order matters here. initChatViews must run first because it fills partnerUsername,
     * selfUsername and the view fields that the title, requests and queries below read. EventBus
     * registration comes before any button can post an event.
     */
    @Override
    protected void initData() {
        presenter = new CommonPresenter(this);
        ioExecutor = Executors.newSingleThreadExecutor();
        // Registered before the call button can be pressed, because that button reaches toCall
        // only by posting EventCall through the bus.
        EventBus.getDefault().register(this);
        initChatViews();
       titleBar.setLeftText(getResources().getString(R.string.dialog_cancel),new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               onBackPressed();
           }
       })
       .setTitleText(partnerNickname);
        // Loaded before any paid-video flow can run, since PayVideo, payPremiumVideo and payVideo
        // append to this list and save it back.
        purchasedVideoUrls = LocalUserInfo.getIncoming(selfUsername);
        //获取在线状态
        presenter.getUserDiscover(selfUsername, partnerUsername, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object objects) {
                // Only the online flag is used: the title icon switches between the online and
                // offline markers. onError leaves the icon unchanged.
                UserDiscoverBean bean = (UserDiscoverBean) objects;
                if (bean.isIsOnline()) {
                    titleBar.setTitleImage(R.mipmap.marker_partner);
                } else {
                    titleBar.setTitleImage(R.mipmap.marker_partner_offline);
                }
            }
        });

        //查询聊天对象钻石数
        userInfoBiz = new IUserInfoBiz();
        // Fills the partner's diamonds, gender, avatar and display name on the main thread.
        // Outgoing text, image and video payloads read partnerDisplayName and partnerAvatar, so
        // anything sent before this answers carries null for them. Errors are ignored and leave
        // the fields unset.
        userInfoBiz.getUserInfoByName(partnerUsername,selfUsername).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserInfoBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(UserInfoBean userInfoBean) {
                partnerDiamonds =userInfoBean.getDiamonds();
                partnerGender = String.valueOf(userInfoBean.getGender());
                partnerGenderCode = userInfoBean.getGender();
                partnerAvatar = userInfoBean.getImage();
                partnerDisplayName = userInfoBean.getNickname();
            }
        });

        //查询好友屏蔽
        followBlockApi = ServiceGenerator.createService(FollowAndBlockApiService.class);
        // Sets block, message and country state from the follow check. A null body or a failure
        // leaves the banner, the hint, interactionType and friendFlag untouched.
        followBlockApi.checkIfFollow_new(selfUsername, partnerUsername, App.hs2Token).enqueue(new Callback<CheckFollowBean>() {
            @Override
            public void onResponse(Call<CheckFollowBean> call, Response<CheckFollowBean> response) {
                final CheckFollowBean checkFollow = response.body();
                if (checkFollow != null) {
                    Mlog.log("checkfollow-------------------" + checkFollow.toString());
                    blockStatus = checkFollow.getIfblock();
                    messageStatus = checkFollow.getMessage();
                    partnerCountry = checkFollow.getCountry();
                    partnerCountryCode = checkFollow.getCountrycode();
                    // Only the values 1 and 0 change the banner; any other value keeps its current
                    // visibility.
                    if (blockStatus == 1) {
                        blockBanner.setVisibility(View.VISIBLE);
                        blockBanner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialogUtil.showMessage(ChatSingleActivity.this,checkFollow.getMessage2());
                            }
                        });
                    } else if (blockStatus == 0) {
                        blockBanner.setVisibility(View.GONE);
                    }
                    //第一次聊天
                    if (messageStatus == 2||checkFollow.getInteraction()==1) {
                        // When messageStatus is 2 or the server reports interaction 1, the hint is
                        // hidden and type "2" is used. Otherwise the hint shows and type "5" is
                        // used.
                        interactionType = "2";
                        interactionHint.setVisibility(View.GONE);
                    } else {
                        interactionType = "5";
                        interactionHint.setVisibility(View.VISIBLE);
                    }
                    // A stored, non-hidden row with sender 1 in this conversation also hides the
                    // hint, overriding the branch above.
                    if (hasPendingMessage()) {
                        interactionHint.setVisibility(View.GONE);
                    }
                    if (messageStatus == 2) {
                        friendFlag = "1";
                    }else {
                        friendFlag = "0";
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckFollowBean> call, Throwable t) {

            }
        });

        messageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the login user and the RecyclerView it drives.
        messageAdapter = new MessageChatAdapter(this, this.getLoginUser(), messageList);
        messageAdapter.setCommonView(this);
        messageList.setAdapter(messageAdapter);

        //监听RecycleView滚到底部，或者滑动方向是向上滑动
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Turns adapter auto-scroll off on any upward scroll (dy < 0). It turns it back on
            // only once the list can no longer scroll down, so new messages do not move the view
            // while older ones are being read.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //小于0 表示向上滑动，大于0表示向下滑动
                if (dy < 0) {
                    messageAdapter.setAutoScroll(false);
                } else {
                    //true 向下能再滚动，说明还没有到底部 false : 已经到底了
                    if (!recyclerView.canScrollVertically(1)) {
                        messageAdapter.setAutoScroll(true);
                    }
                }
            }
        });

        //监听键盘弹出后，让消息页面滑动至底部
        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom edge means the list got shorter, as when the keyboard opens.
                // After 100 ms the list jumps to the last item; an empty list is left alone.
                if (bottom < oldBottom) {
                    messageList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //滚到底
                            if (messageAdapter.getItemCount() > 0) {
                                messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
                            }
                        }
                    }, 100);
                }
            }
        });

        // Must be set before markMessagesRead and loadHistoryMessages, which both query through
        // it.
        messageDao = GreenDaoUtil.messageGreenDao;
        // Runs synchronously on the main thread before the first history load is queued, so the
        // rows loaded next already carry read = 1.
        markMessagesRead();
        //初次加载最近聊天记录
        loadHistoryMessages();

        //礼物弹窗
        String[] amounts = new String[]{"50", "100", "200", "500", "1000", "1500"};
        // Amount choices for the gift dialog are passed as strings.
        giftDialog = new GiftDialog(this, amounts, 3);

        //下拉加载更早的聊天记录
        refreshLayout.setEnableLoadMore(false);
        // Pulling down loads the next older page. loadHistoryMessages disables refresh once a page
        // returns fewer than 10 rows.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadHistoryMessages();
            }
        });
        // These three read fields set in initChatViews: the editor, the buttons and
        // partnerUsername must be non-null.
        setupInputEditor();
        bindClickListeners();
        hideInputIfSelf();
    }

   //加载历史聊天记录
    private void loadHistoryMessages() {
        // All database work here runs on ioExecutor; only the adapter update is posted back to the
        // UI thread.
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                recentMessages.clear();
                long currentTime = System.currentTimeMillis();
                // Cutoff for timed videos: now minus the login user's timeoutVideo_time in
                // seconds. With "86400" the cutoff is 86,400,000 ms before now, so pay and prime
                // videos older than a day are left out. A non-numeric value throws
                // NumberFormatException on the executor thread.
                long expireAfterMillis = currentTime - Integer.parseInt(getLoginUser().getTimeoutVideo_time() )* 1000;

                QueryBuilder<MessageGreen> builder = messageDao.queryBuilder();
                // The where() terms are ANDed, and each whereOr adds one more ANDed OR group. The
                // filter is: this owner and partner, not hidden, not hidden notice, not excluded
                // from history, (not a pay video or newer than the cutoff), and (not a prime video
                // or newer than the cutoff).
                builder.where(MessageGreenDao.Properties.Selfname.eq(selfUsername), (MessageGreenDao.Properties.Username.eq(partnerUsername)), MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_HIDDEN), MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_HIDDEN_NOTICE), MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_NOT_IN_HISTORY))
                        .whereOr(MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_PAY_VIDEO), MessageGreenDao.Properties.Date.gt((expireAfterMillis)))
                        .whereOr(MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_PRIME_VIDEO), MessageGreenDao.Properties.Date.gt((expireAfterMillis)));
                // Newest first, so limit and offset page backwards from the latest message; the
                // page is reversed afterwards for display.
                builder.orderDesc(MessageGreenDao.Properties.Date);
                builder.limit(10);
                // Post-increment: the first call uses offset 0, the second 10, the third 20.
                builder.offset(pageIndex++ * 10);
                final List<MessageGreen> messages = builder.list();
                // Reversed to oldest-first because the whole page is inserted at adapter position
                // 0, above the rows already shown.
                Collections.reverse(messages);
                recentMessages = new ArrayList<>(messages);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy sets the adapter to null, so a load that finishes after the
                        // screen closes does nothing.
                        if (messageAdapter == null) {
                            return;
                        }
                        messageAdapter.addData(0,messages);
                        // A short page means no older rows remain, so refresh is turned off. The
                        // scroll target messages.size() is the index just after the inserted
                        // block; with 4 rows loaded the list scrolls to position 4.
                        if (messages.size() != 10) {
                            messageList.scrollToPosition(messages.size());
                            refreshLayout.setEnableRefresh(false);
                        } else {
                            // A full page of 10 puts the view at position 10, the first row after
                            // the newly inserted block.
                            messageList.scrollToPosition(10);
                        }
                        // Ends the pull-down spinner in both branches.
                        refreshLayout.finishRefresh();
                    }
                });
            }
        });
    }

    //与系统账号聊天时，底部的输入框隐藏
    private void hideInputIfSelf() {
        // Compares the partner with App.systemEmail. For that account the whole input row is
        // hidden, so nothing can be typed.
        if (partnerUsername.equals(App.systemEmail)) {
            bottom_linear.setVisibility(View.GONE);
        }
    }

    /**
     * Checks whether this conversation has at least one stored row whose sender field is 1,
     * ignoring hidden and hidden-notice rows. limit(1) keeps it to a single-row query, which runs
     * on the calling thread.
     */
    private boolean hasPendingMessage() {
        QueryBuilder<MessageGreen> messageQueryBuilder = messageDao.queryBuilder();
        messageQueryBuilder.where(MessageGreenDao.Properties.Selfname.eq(selfUsername), MessageGreenDao.Properties.Username.eq(partnerUsername), MessageGreenDao.Properties.Sender.eq(1),MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_HIDDEN), MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_HIDDEN_NOTICE));
        messageQueryBuilder.limit(1);
        List<MessageGreen> list = messageQueryBuilder.list();
        return list.size() > 0 && (list != null);
    }

    /**
     * Loads every unread (read = 0), non-hidden row for this partner, sets read to 1 and updates
     * each row in turn. The list is kept in unreadMessages; an empty result updates nothing.
     */
    private void markMessagesRead() {
        QueryBuilder<MessageGreen> builder = messageDao.queryBuilder();
        builder.where(MessageGreenDao.Properties.Selfname.eq(selfUsername), (MessageGreenDao.Properties.Username.eq(partnerUsername)),MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_HIDDEN),MessageGreenDao.Properties.Read.eq(0) ,MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_HIDDEN_NOTICE));
        unreadMessages = builder.list();
        for (int i = 0; i < unreadMessages.size(); i++) {
            unreadMessages.get(i).setRead(1);
            messageDao.update(unreadMessages.get(i));
        }
    }
    /**
     * Only what == 1 carrying a RongJsonBean of TYPE_TEXT is handled. That message is stored with
     * the bean's uid, appended to the adapter, and the input is cleared. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                RongJsonBean jsBean = (RongJsonBean) msg.obj;
                //自己发送的消息 保存并显示在UI界面

                if (jsBean.getType().equals(RongJsonUtil.TYPE_TEXT)) {
                    if (messageAdapter != null) {
                        String messageId = jsBean.getUid();
                        MessageGreen mess = new MessageGreen(null, messageId, System.currentTimeMillis(), selfUsername, partnerUsername, partnerNickname, partnerAvatar, partnerGenderCode, jsBean.getMessage(), null, RongJsonUtil.SHOW_TEXT, 1, 0, 0);
                        messageDao.insert(mess);
                        Mlog.log("Green-----------" + mess.toString() + "--adpter--" + messageAdapter);
                        messageAdapter.addMessage(mess);
                        inputEditText.setText("");
                        GreenDaoUtil.updateConversation(selfUsername, partnerUsername, "2");
                    }
                }
                break;
        }
        return false;
    }

    //文本
    private void setupInputEditor() {
        try {
            //设置为单行文本
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            // The keyboard's send key triggers the listener below. The plain text class without a
            // multi-line flag keeps Enter from inserting newlines.
            inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
            inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Every editor action reaches this point. Whitespace-only input trims to empty
                    // and is ignored, yet the action is still consumed by returning true.
                    String s = inputEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(s)) {
                        // The outgoing payload's id is a random int, while the local row below is
                        // stored with a null uid.
                        LiveKit.sendPrivateMessage(TextMessage.obtain(RongJsonUtil.buildTextJson(String.valueOf(random.nextInt()), s, RongJsonUtil.TYPE_TEXT, selfUsername, selfNickname, selfGender, selfAvatar, partnerUsername, partnerDisplayName, partnerAvatar, "0", "" + System.currentTimeMillis())), partnerUsername);
                        sendEmptyTip(selfUsername, partnerUsername, interactionType,friendFlag,s);
                        // Sends the interaction request only until one succeeds; see
                        // sendInteraction.
                        sendInteraction(selfUsername, partnerUsername);
                        // Saved locally as SHOW_TEXT right after sending, without waiting for any
                        // delivery result. The row is then added to the list and the conversation
                        // is updated with "2".
                        MessageGreen mess = new MessageGreen(null, null, System.currentTimeMillis(), selfUsername, partnerUsername, partnerNickname, partnerAvatar, partnerGenderCode, s, null, RongJsonUtil.SHOW_TEXT, 1, 0, 0);
                        messageDao.insert(mess);
                        Mlog.log("Green-----------" + mess.toString());
                        messageAdapter.addMessage(mess);
                        inputEditText.setText("");
                        GreenDaoUtil.updateConversation(selfUsername, partnerUsername, "2");
                    }
                    return true;
                }
            });
        }catch (Exception e){

        }
    }


    /**
     * Binds the views, reads the partner from the intent and the self fields from the login user.
     * It then sends a TYPE_READ receipt to the partner on entry. A missing "Chat_Single_Info"
     * extra leaves chatSingleInfo null and throws here.
     */
    private void initChatViews() {
        loadingDialog = new LoadingDialog(this);
        blockBanner = findViewById(R.id.block_banner);
        messageList = findViewById(R.id.message_list);
        refreshLayout = findViewById(R.id.smart_refreshlayout);
        inputEditText = findViewById(R.id.input_editor);
        callButton = findViewById(R.id.call_btn);
        giftButton = findViewById(R.id.goto_gift_btn);
        giftCoinIcon = findViewById(R.id.gift_coin);
        giftAmountText = findViewById(R.id.gift_coin_amount);
        interactionHint = findViewById(R.id.interaction_hint);
        addButton = findViewById(R.id.add_btn);
        messageAddDialog = new MessageAddDialog(this);
        ChatUserInfo chatSingleInfo = (ChatUserInfo) getIntent().getSerializableExtra("Chat_Single_Info");
        partnerUsername = chatSingleInfo.getChatSingleUsername();
        partnerNickname = chatSingleInfo.getChatSingleNickname();
        selfUsername = this.getLoginUser().getUsername();
        selfNickname = getLoginUser().getNickname();
        selfAvatar = this.getLoginUser().getImageUrl();
        selfGender = String.valueOf(this.getLoginUser().getGender());
        userDialog = new UserDialog(this,selfUsername);
        chatApi = ServiceGenerator.createService(ChatApiService.class);
        LiveKit.sendPrivateMessage(TextMessage.obtain(RongJsonUtil.buildReadJson(String.valueOf(random.nextInt()), RongJsonUtil.TYPE_READ,getLoginUser().getUsername(),getLoginUser().getNickname(),String.valueOf(getLoginUser().getGender()),getLoginUser().getImageUrl(),""+System.currentTimeMillis())),partnerUsername);
    }

    private void bindClickListeners() {
        callButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }
    /**
     * Opens StoryListActivity with video_from set to "chat_tovideo" when EventVideo is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toVideo(EventMessageAdd.EventVideo video){
        Intent intent = new Intent(this, StoryListActivity.class);
        intent.putExtra("video_from","chat_tovideo");
        startActivity(intent);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toCamera(EventMessageAdd.EventCamera camera){
        cameraImageUri = PictureHelper.openCamera(this);
    }
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void toPhoto(EventMessageAdd.EventPhoto photo){
       PictureHelper.openGallery(this);

   }
   /**
    * Calls are refused with a toast while App.isGroupBroadcasting is set. Otherwise the online and
    * friend state is fetched again and the call path is chosen from it. Friends go through
    * callFriend with messageStatus set to 2; others go through callUser with messageStatus 0.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void toCall(EventMessageAdd.EventCall call){
       if (App.isGroupBroadcasting){
           ToastUtil.showToast(getResources().getString(R.string.push_in_setting), Toast.LENGTH_SHORT);
       }else {
           sendInteraction(selfUsername,partnerUsername);
           presenter.getUserDiscover(selfUsername, partnerUsername, new Subscriber() {
               @Override
               public void onCompleted() {
                   Mlog.log("wancheng");
               }

               @Override
               public void onError(Throwable e) {
                   Mlog.log(e.getMessage());
               }

               @Override
               public void onNext(Object objects) {
                   Mlog.log("onnext");
                   UserDiscoverBean bean = (UserDiscoverBean) objects;
                   if (bean.isFriend()) {
                       messageStatus = 2;
                       presenter.callFriend(bean, partnerNickname);
                   }else {
                       messageStatus = 0;
                       presenter.callUser(bean,partnerUsername, partnerNickname);
                   }

               }
           });
       }
   }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_btn:
                messageAddDialog.show();
                break;
            case R.id.call_btn:
                // The call button does not call toCall directly. It posts EventCall, which this
                // registered activity receives on the main thread.
                EventBus.getDefault().post(new EventMessageAdd.EventCall());
                break;
            case R.id.goto_gift_btn:
                // Shows the gift dialog with the token balance of the stored login user.
                giftDialog.showWithTokens(getLoginUser().getTokens());
                break;
        }
    }


    /**
     * Teardown order matters. The adapter is nulled first so pending executor tasks and network
     * callbacks that check it skip UI work. shutdown lets already queued history loads finish but
     * accepts no new ones. The sticky EventMessRefresh carries the updated conversation to the
     * next subscriber, and the badge refresh is posted before unregistering.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageAdapter=null;
        ioExecutor.shutdown();
        EventBus.getDefault().postSticky(new EventMessRefresh(GreenDaoUtil.getConversation(selfUsername, partnerUsername)));
        EventBus.getDefault().post(new EventMessRefresh.BadageRefresh());
        EventBus.getDefault().unregister(ChatSingleActivity.this);
        GreenDaoUtil.clear();
        ImageCache.getInstance().clear();
       presenter.detachView();
    }
    /**
     * Only messages from the current partner are shown; hidden and hidden-notice types are
     * dropped. Each shown message is marked read in the database, and a TYPE_READ receipt is sent
     * back at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addReceiveMsg(MessageGreen message){
        Mlog.log("聊天界面收到消息："+message.getMessage());
       if (message.getUsername().equals(partnerUsername)){
           if (message.getType() != RongJsonUtil.SHOW_HIDDEN && message.getType() != RongJsonUtil.SHOW_HIDDEN_NOTICE) {
               message.setRead(1);
               messageDao.update(message);
               messageAdapter.addMessage(message);
             LiveKit.sendPrivateMessage(TextMessage.obtain(RongJsonUtil.buildReadJson(String.valueOf(random.nextInt()), RongJsonUtil.TYPE_READ, selfUsername, selfNickname, selfGender, selfAvatar, "" + System.currentTimeMillis())), partnerUsername);
           }
       }
    }
    /**
     * Redraws every row when EventRead2 arrives, so read marks update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRead2(EventRead2 read){
        messageAdapter.notifyDataSetChanged();
    }
   //发送礼物
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMessGiftInfo(EventType.SendMessGift gift){
        String amount = gift.amount;
        String type = gift.type;
        StringBuilder infobuilder = new StringBuilder();
        // The signature is the MD5 of self, partner, a fixed salt marker, amount and type joined
        // by dashes, with amount and type parsed as ints. For amount "100" and type "1" the signed
        // text ends in "-100-1". A non-numeric amount or type throws NumberFormatException before
        // any request is made.
        String info = infobuilder.append(selfUsername).append("-").append(partnerUsername).append("-SIGN_SALT-").append(Integer.parseInt(amount)).append("-").append(Integer.parseInt(type)).toString();
        String sign = MD5Help.md5(info);
        chatApi.sendMessGift(selfUsername, partnerUsername, sign, amount, type, App.hs2Token).enqueue(new Callback<MessSendGiftBean>() {
            @Override
            public void onResponse(Call<MessSendGiftBean> call, Response<MessSendGiftBean> response) {
                MessSendGiftBean mgb = response.body();
                // A null body, for example from a non-2xx response, is reported as a send error
                // and nothing is stored.
                if (mgb == null) {
                    AlertDialogUtil.showMessage(ChatSingleActivity.this, ChatSingleActivity.this.getResources().getString(R.string.gift_send_error));
                    return;
                }
                // On success the server's token and diamond balances replace the cached login
                // user's values before the message is sent.
                if (mgb.getSuccess() == 1) {
                    UserLoginBean user = getLoginUser();
                    user.setTokens(mgb.getToken());
                    user.setDiamonds(mgb.getDiamond());
                    saveLoginUser(user);
                    // Gift text is the server message and the amount joined by "_x_". A message
                    // "Rose" with amount "100" gives "Rose_x_100", which receiveGiftInfo splits
                    // back apart.
                    String giftName = String.format("%s_x_%s",mgb.getMessage(),amount);
                    LiveKit.sendPrivateMessage(TextMessage.obtain(RongJsonUtil.buildGiftJson(String.valueOf(random.nextInt()), giftName, RongJsonUtil.TYPE_GIFT, selfUsername, selfNickname, selfGender, selfAvatar, "0", "" + System.currentTimeMillis())), partnerUsername);
                    sendEmptyTip(selfUsername, partnerUsername, "4",friendFlag,"");
                    sendInteraction(selfUsername, partnerUsername);
                    MessageGreen messageGreen = null;
                    // Type "1" is stored and updates the conversation. Type "2" is only shown in
                    // the list, with the reward_hearts text and no user names, and is not saved.
                    if (type.equals("1")) {
                        messageGreen = new MessageGreen(null, null, System.currentTimeMillis(), selfUsername, partnerUsername, partnerNickname, partnerAvatar, partnerGenderCode, giftName, null, RongJsonUtil.SHOW_GIFT, 1, 0, 0);
                        messageDao.insert(messageGreen);
                        GreenDaoUtil.updateConversation(selfUsername, partnerUsername, "2");
                    } else if (type.equals("2")) {
                        messageGreen = new MessageGreen(null, null, System.currentTimeMillis(), null, null, null, null, partnerGenderCode, getResources().getString(R.string.reward_hearts), null, RongJsonUtil.SHOW_GIFT, 1, 0, 0);
                    }
                    if (messageAdapter != null) messageAdapter.addMessage(messageGreen);
                } else if (mgb.getSuccess() == 0) {
                    Mlog.log("送礼失败------"+mgb.getMessage());
                   // Success 0 shows the server message with a buy button that opens
                   // BuyTokenActivity; other success values show nothing.
                   AlertDialogUtil.showConfirm(ChatSingleActivity.this, mgb.getMessage(), getResources().getString(R.string.cancel), getResources().getString(R.string.buy), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(ChatSingleActivity.this,BuyTokenActivity.class));
                        }
                    });


                }
            }

            @Override
            public void onFailure(Call<MessSendGiftBean> call, Throwable t) {
                AlertDialogUtil.showMessage(ChatSingleActivity.this, ChatSingleActivity.this.getResources().getString(R.string.gift_send_error));

            }
        });
    }

    //收取礼物
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveGiftInfo(final EventType.ReceiveMessGift msg){
        // The stored gift text is split on "_x_", so s[0] is the part sent to receiveMessGift and
        // s[1] is the amount. Text without "_x_" yields one element, and reading s[1] throws.
        final String[] s = msg.giftmsg.getMessage().split("_x_");
        Mlog.log("giftmsg--------"+s[0]+"---------"+s[1]);
        chatApi.receiveMessGift(selfUsername,s[0],"1",App.hs2Token).enqueue(new Callback<MessReceiveGiftBean>() {
            @Override
            public void onResponse(Call<MessReceiveGiftBean> call, Response<MessReceiveGiftBean> response) {
                MessReceiveGiftBean rgb = response.body();
                if (rgb == null) {
                    // leftmsg is re-enabled on every outcome (null body, response or failure), so
                    // the gift row can be tapped again.
                    msg.leftmsg.setEnabled(true);
                    AlertDialogUtil.showMessage(ChatSingleActivity.this, ChatSingleActivity.this.getResources().getString(R.string.error));
                    return;
                }
                Mlog.log(rgb.toString());
                 if (rgb.getSuccess() == 1){
                     // On success the coin animation plays with the server amount and the row icon
                     // changes. Image "1" is saved on the original gift row to mark it claimed, a
                     // SHOW_GIFT_RECEIVED row is inserted, and a receipt is sent with the cached
                     // balances refreshed.
                     showGiftAnimation(rgb.getAmount());
                     if (messageAdapter != null) messageAdapter.setCompoundIcon(msg.leftmsg);
                     msg.giftmsg.setImage("1");
                     messageDao.update(msg.giftmsg);
                     MessageGreen messageGreen = new MessageGreen(null, null, System.currentTimeMillis(), selfUsername, partnerUsername, partnerNickname,partnerAvatar, partnerGenderCode, s[1], null, RongJsonUtil.SHOW_GIFT_RECEIVED, 1, 0, 0);
                     LiveKit.sendPrivateMessage(TextMessage.obtain(RongJsonUtil.buildGiftReceivedJson(String.valueOf(random.nextInt()), getResources().getString(R.string.message_got_gift), RongJsonUtil.TYPE_GIFT_RECEIVED, selfUsername, selfNickname, selfGender, selfAvatar, s[1], "" + System.currentTimeMillis())), partnerUsername);
                     sendInteraction(selfUsername,partnerUsername);
                     messageDao.insert(messageGreen);
                     UserLoginBean user = getLoginUser();
                     user.setTokens(rgb.getToken());
                     user.setDiamonds(rgb.getDiamond());
                     saveLoginUser(user);
                 }else{
                     // Only the exact server text "Gift already redeemed" also marks the row
                     // claimed locally, without a receipt or balance update. Every non-success
                     // outcome shows the server message in a dialog.
                     if (rgb.getMessage().equals("Gift already redeemed")){
                         if (messageAdapter != null) messageAdapter.setCompoundIcon(msg.leftmsg);
                         msg.giftmsg.setImage("1");
                         messageDao.update(msg.giftmsg);
                         MessageGreen messageGreen = new MessageGreen(null, null, System.currentTimeMillis(), selfUsername, partnerUsername, partnerNickname,partnerAvatar, partnerGenderCode, s[1], null, RongJsonUtil.SHOW_GIFT_RECEIVED, 1, 0, 0);
                         messageDao.insert(messageGreen);
                     }
                     AlertDialogUtil.showCustomSingleButton(ChatSingleActivity.this, rgb.getMessage(), getResources().getString(R.string.ok), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                         @Override
                         public void onClick(CustomDialog conformDialog) {
                            conformDialog.dismiss();
                         }
                     });
            }
                msg.leftmsg.setEnabled(true);
            }

            @Override
            public void onFailure(Call<MessReceiveGiftBean> call, Throwable t) {
                msg.leftmsg.setEnabled(true);
                AlertDialogUtil.showCustomSingleButton(ChatSingleActivity.this, ChatSingleActivity.this.getResources().getString(R.string.error), getResources().getString(R.string.ok), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog conformDialog) {

                        conformDialog.dismiss();

                    }
                });

            }
        });

    }
    //发送各种视频
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SendVideoMsg(EventType.SendVideoMsg msg){
       String videoUrl = msg.videoUrl;
       String type = msg.type;
       Bitmap bitmap = msg.bitmap;
       int videoTime = msg.videoTime;
       // Nothing is sent or saved when the URL is empty.
       if (!TextUtils.isEmpty(videoUrl)){
           LiveKit.sendPrivateMessage(TextMessage.obtain(RongJsonUtil.buildVideoJson(String.valueOf(random.nextInt()), videoUrl, type, selfUsername, selfNickname, selfGender, selfAvatar, partnerUsername, partnerDisplayName, partnerAvatar, "0", "" + System.currentTimeMillis(), videoTime)), partnerUsername);
           sendInteraction(selfUsername,partnerUsername);
           // ImageUtils converts the thumbnail bitmap to a string, which is stored in the row's
           // image field.
           String imageUrl = ImageUtils.bitmapToString(bitmap);
           // Prime videos are stored as SHOW_PRIME_VIDEO_SENT; every other type is stored as
           // SHOW_VIDEO.
           int showType = RongJsonUtil.SHOW_VIDEO;
           if (type.equals(RongJsonUtil.TYPE_PRIME_VIDEO)) {
               showType = RongJsonUtil.SHOW_PRIME_VIDEO_SENT;
           }

           MessageGreen messageGreen = new MessageGreen(null, null, System.currentTimeMillis(), selfUsername, partnerUsername, partnerNickname, partnerAvatar, partnerGenderCode, videoUrl, imageUrl, showType, 1, 0, 0, videoTime);
           messageDao.insert(messageGreen);
           messageAdapter.addMessage(messageGreen);
           // The socket activity code is "114" for story and prime videos and "113" otherwise. It
           // is emitted together with the video key from Utils.getVideoKey.
           String type1 = "113";
           if (type.equals(RongJsonUtil.TYPE_VIDEO)) {
               type1 = "113";
           } else if (type.equals(RongJsonUtil.TYPE_STORY_VIDEO) || type.equals(RongJsonUtil.TYPE_PRIME_VIDEO)) {
               type1 = "114";
           }
           SocketIM.getInstance().emit("uactivity-video", SocketJsonUtil.pageRequestJson(selfUsername, partnerUsername, type1, Utils.getVideoKey(videoUrl), type));
       }
    }
    //视频消息附带tip
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendVideoTip(EventType.SendVideoTip msg){
        String tip = msg.msg;
        String amount = msg.amount;
        String videoHost = msg.videoHost;
        // The tip goes to videoHost. PayVideo passes its share host here, which can be someone
        // other than the current chat partner.
        LiveKit.sendPrivateMessage(TextMessage.obtain(RongJsonUtil.buildVideoTipJson(String.valueOf(random.nextInt()), tip, RongJsonUtil.TYPE_VIDEO_TIP, selfUsername, selfNickname, selfGender, selfAvatar, amount, "" + System.currentTimeMillis())), videoHost);
    }

  //观看视频
   @Subscribe(threadMode = ThreadMode.MAIN)
    public void StoryPlay(EventType.StoryPlay msg){
       String username = getLoginUser().getUsername();
       String videoUrl = msg.storyId;
       int lockStatus = msg.lockStatue;
       Mlog.log("lockStatue="+lockStatus);
       // Reports the play together with its lock status; the response and any failure are ignored.
       chatApi.storyPlay(username,videoUrl,lockStatus,App.hs2Token).enqueue(new Callback<ResponseBody>() {
           @Override
           public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

           }

           @Override
           public void onFailure(Call<ResponseBody> call, Throwable t) {

           }
       });
   }

    //付费观看视频
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PayVideo(EventType.PayVideo msg){
        // The loading dialog is dismissed in both the response and failure callbacks.
        loadingDialog.show();
        MessageGreen message = msg.messageGreen;
        final String url = msg.videoUrl;
        // This local partnerUsername holds the event's share host and hides the field of the same
        // name. ChatSingleActivity.this.partnerUsername is used below wherever the chat partner is
        // meant. When the share host is empty, the chat partner is signed and charged instead.
        final String partnerUsername = msg.videoShareHost;
        String sharehost = TextUtils.isEmpty(partnerUsername)?this.partnerUsername:partnerUsername;
        final int position = msg.position;
        String videoId = Utils.getVideoKey(url);
        String username = message.getSelfname();
        String chatUernmname = message.getUsername();
        final String chatNickname = message.getNickname();
        final String chatAvatar = message.getAvatar();
        // The signed text is self, host, video key and a fixed salt marker joined by underscores,
        // then hashed with MD5. payVideo builds the same layout.
        String senddata = username + "_" + sharehost + "_" + videoId + "_SIGN_SALT";

        String sign = MD5Help.md5(senddata);
        final MessageGreen messageGreen = message;

        chatApi.playVideo(username, sharehost, videoId, sign, ParamUtil.channelType,App.hs2Token).enqueue(new Callback<PlayVideoBean>() {
            @Override
            public void onResponse(Call<PlayVideoBean> call, Response<PlayVideoBean> response) {
                loadingDialog.dismiss();
                PlayVideoBean pb = response.body();
                if (pb == null) {
                    AlertDialogUtil.showMessage(ChatSingleActivity.this, ChatSingleActivity.this.getResources().getString(R.string.error));
                    return;
                }
                Mlog.log("playbean:" + pb.toString());
               // Results are checked in order: success 1 unlocks, success -2 marks the row
               // expired, then zero tokens offer a purchase, and anything else shows the server
               // message.
               if (pb.getSuccess() == 1) {
                    Mlog.log("付费成功，看video吧");
                    // The purchase is recorded in memory and saved through LocalUserInfo before
                    // the video opens.
                    purchasedVideoUrls.add(url);
                    GreenDaoUtil.updateConversation(selfUsername,message.getUsername(),"2");
                  UserLoginBean user = getLoginUser();
                   user.setTokens(pb.getTokens());
                    saveLoginUser(user);
                   LocalUserInfo.saveIncoming(selfUsername,purchasedVideoUrls);
                   // An open gift dialog receives the new balance so its token count matches.
                   if (giftDialog != null){
                       if (giftDialog.isDialogShowing()){
                           giftDialog.updateTokens(getLoginUser().getTokens());
                       }
                   }
                    //发送包含tip的视频消息
                   String amount = ""+pb.getAmount();
                   String tip = String.format(ChatSingleActivity.this.getResources().getString(R.string.status_unlocked),selfNickname,amount);
                    // The unlock tip goes to the share host, which is the chat partner unless the
                    // event named another host.
                    sendVideoTip(new EventType.SendVideoTip(tip,amount,sharehost));
                    Intent intent = new Intent(ChatSingleActivity.this, ShowVideoActivity.class);
                    intent.putExtra("Video_Url", url);
                    intent.putExtra("isSender", false);
                    intent.putExtra("chatusername", ChatSingleActivity.this.partnerUsername);
                    intent.putExtra("chatnickname", chatNickname);
                    intent.putExtra("chatavator", chatAvatar);
                    // The type is read here before it is changed below, so only share-video rows
                    // pass videoshare_host.
                    if (messageGreen.getType() == RongJsonUtil.SHOW_SHARE_VIDEO) {
                        intent.putExtra("videoshare_host", sharehost);
                    }
                    startActivity(intent);
                    // Pay and share video rows become SHOW_PAY_VIDEO_UNLOCKED and are saved. The
                    // row at position is redrawn if the adapter is still live.
                    if (messageGreen.getType() == RongJsonUtil.SHOW_PAY_VIDEO) {
                        messageGreen.setType(RongJsonUtil.SHOW_PAY_VIDEO_UNLOCKED);
                    } else if (messageGreen.getType() == RongJsonUtil.SHOW_SHARE_VIDEO) {
                        messageGreen.setType(RongJsonUtil.SHOW_PAY_VIDEO_UNLOCKED);
                    }
                    messageDao.update(messageGreen);
                    if (messageAdapter != null) messageAdapter.notifyItemChanged(position);

                } else if (pb.getSuccess() == -2) {
                    messageGreen.setType(RongJsonUtil.SHOW_VIDEO_EXPIRED);
                    GreenDaoUtil.messageGreenDao.update(messageGreen);
                    if (messageAdapter != null) messageAdapter.notifyItemChanged(position);
                } else if (pb.getTokens() == 0) {

                    AlertDialogUtil.showMessageWithListener(ChatSingleActivity.this, pb.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            startActivity(new Intent(ChatSingleActivity.this, BuyTokenActivity.class));

                        }
                    });

                } else {
                   AlertDialogUtil.showMessage(ChatSingleActivity.this, pb.getMessage());
                }
            }

            @Override
            public void onFailure(Call<PlayVideoBean> call, Throwable t) {
                loadingDialog.dismiss();
                Mlog.log("payFailure-------"+t.getMessage()+"------"+t.getLocalizedMessage());
                AlertDialogUtil.showMessage(ChatSingleActivity.this, ChatSingleActivity.this.getResources().getString(R.string.error));
            }
        });
    }

    //检查是否已购买高级视频，未购买则提示解锁
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payPremiumVideo(EventType.PayPreminuVideo msg){
        loadingDialog.show();
        final MessageGreen messageGreen = msg.messageGreen;
        final int position =msg.position;
        final String videoUrl = messageGreen.getMessage();
        final String videoKey = Utils.getVideoKey(videoUrl);
        // Asks the server whether this video key was already bought. The answer is read from the
        // "purchased" field of the raw JSON body.
        chatApi.checkIfPurchasedVideo(selfUsername,videoKey,App.hs2Token).compose(CommonPresenter.applySchedulers()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
             Mlog.log(e.getMessage());
                AlertDialogUtil.showMessage(ChatSingleActivity.this, ChatSingleActivity.this.getResources().getString(R.string.error));
                loadingDialog.dismiss();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // Read or JSON parse failures are printed, and nothing else happens.
                try {
                    String s = responseBody.string();
                    Mlog.log(s);
                    JSONObject jb = new JSONObject(s);
                    int purchased = jb.getInt("purchased");
                    if (purchased == 1){
                        purchasedVideoUrls.add(videoUrl);
                        // Already bought: the URL is recorded and saved. The video opens only
                        // after the user presses OK, which also dismisses the loading dialog.
                        AlertDialogUtil.showCustomSingleButton(ChatSingleActivity.this, "You have already purchased this video", getResources().getString(R.string.ok), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                                loadingDialog.dismiss();
                                openVideo(messageGreen,position);
                            }
                        });
                        LocalUserInfo.saveIncoming(selfUsername,purchasedVideoUrls);
                    }else if (purchased == 0){
                        // Not bought: the unlock dialog shows the login user's prime_video_cost.
                        // Confirming reports a play with lock status 1 and then charges through
                        // payVideo, with the chat partner as host.
                        loadingDialog.dismiss();
                        AlertDialogUtil.showCustomDialogConfirm(ChatSingleActivity.this, String.format(ChatSingleActivity.this.getResources().getString(R.string.unlock_the_video), getLoginUser().getPrime_video_cost()), getResources().getString(R.string.cancel_unlock), getResources().getString(R.string.buy), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                               EventBus.getDefault().post(new EventType.StoryPlay(videoKey, 1));
                               payVideo(position,videoKey, 1, partnerUsername, messageGreen);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Charges for a locked video through the playVideo overload that takes lockStatus. The
     * signature uses the partnerUsername parameter, which hides the field of the same name. On
     * success it updates the balance, the purchase list and the gift dialog, sends an unlock tip
     * to that partner, and lets openVideo play and mark the row.
     */
    public void payVideo(final int position, String videoKey, int lockStatus, final String partnerUsername, final MessageGreen messageGreen){
        loadingDialog.show();
        String sendData = selfUsername+"_"+partnerUsername+"_"+videoKey+"_SIGN_SALT";
        String sign = MD5Help.md5(sendData);
        chatApi.playVideo(selfUsername,partnerUsername,videoKey,sign, ParamUtil.channelType,lockStatus,App.hs2Token).enqueue(new Callback<PlayVideoBean>() {
            @Override
            public void onResponse(Call<PlayVideoBean> call, Response<PlayVideoBean> response) {
                loadingDialog.dismiss();
                PlayVideoBean playVideoBean = response.body();
                if (playVideoBean == null) {
                    AlertDialogUtil.showMessage(ChatSingleActivity.this, ChatSingleActivity.this.getResources().getString(R.string.error));
                    return;
                }
                Mlog.log("playbean:" + playVideoBean.toString());
                if (playVideoBean.getSuccess() == 1) {
                    // Records the stored message text. When that text contains a comma, openVideo
                    // derives a different URL from it.
                    purchasedVideoUrls.add(messageGreen.getMessage());
                    Mlog.log("付费成功，看video吧");
                    UserLoginBean user = getLoginUser();
                    user.setTokens(playVideoBean.getTokens());
                  saveLoginUser(user);
                    LocalUserInfo.saveIncoming(selfUsername,purchasedVideoUrls);
                    if (giftDialog != null) {
                        if (giftDialog.isDialogShowing()) {
                            giftDialog.updateTokens(getLoginUser().getTokens());
                        }
                    }
                    String amount = "" + playVideoBean.getAmount();
                    String tip = String.format(ChatSingleActivity.this.getResources().getString(R.string.status_unlocked), selfNickname, amount);
                    sendVideoTip(new EventType.SendVideoTip(tip, amount, partnerUsername));
                    openVideo(messageGreen, position);

                } else if (playVideoBean.getSuccess() == -2) {

                    // Success -2 turns the row into SHOW_VIDEO_EXPIRED and saves it through
                    // GreenDaoUtil.messageGreenDao.
                    messageGreen.setType(RongJsonUtil.SHOW_VIDEO_EXPIRED);
                    GreenDaoUtil.messageGreenDao.update(messageGreen);
                    if (messageAdapter != null) messageAdapter.notifyItemChanged(position);

                } else if (playVideoBean.getTokens() == 0) {
                    AlertDialogUtil.showMessageWithListener(ChatSingleActivity.this, playVideoBean.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            startActivity(new Intent(ChatSingleActivity.this, BuyTokenActivity.class));

                        }
                    });

                }else{

                    AlertDialogUtil.showMessage(ChatSingleActivity.this, playVideoBean.getMessage());

                }


            }

            @Override
            public void onFailure(Call<PlayVideoBean> call, Throwable t) {
            loadingDialog.dismiss();
                // On network failure the throwable's message is shown directly.
                AlertDialogUtil.showCustomMessage(ChatSingleActivity.this, t.getMessage(), ChatSingleActivity.this.getResources().getString(R.string.ok));
            }
        });
    }
    /**
     * When the login user's prime_video2Web flag is 1, a referral dialog replaces the player, yet
     * the row is still marked watched and saved below. Otherwise, text containing a comma goes
     * through Utils.getVideoUrl, and any other text is used as the URL itself.
     */
    public void openVideo(MessageGreen messageGreen,int position){
        GreenDaoUtil.updateConversation(selfUsername,messageGreen.getUsername(),"2");
        String videoUrl;
        if (getLoginUser().getPrime_video2Web() == 1){
            AlertDialogUtil.showCustomSingleButton(ChatSingleActivity.this, getResources().getString(R.string.by_referral), getResources().getString(R.string.ok), null);
        }else {
            if (messageGreen.getMessage().contains(",")){

                videoUrl = Utils.getVideoUrl(messageGreen.getMessage());
            }else{

                videoUrl = messageGreen.getMessage();
            }
            Intent intent = new Intent(ChatSingleActivity.this, ShowVideoActivity.class);
            intent.putExtra("Video_Url",videoUrl);
            intent.putExtra("isSender",false);
            intent.putExtra("chatusername",ChatSingleActivity.this.partnerUsername);
            intent.putExtra("chatnickname",partnerNickname);
            intent.putExtra("chatavator",partnerAvatar);
            startActivity(intent);

        }
        // Only the new, locked and plain prime types move to SHOW_PRIME_VIDEO_WATCHED; other types
        // are saved unchanged.
        if (messageGreen.getType() ==RongJsonUtil.SHOW_PRIME_VIDEO_NEW  || messageGreen.getType() ==RongJsonUtil.SHOW_PRIME_VIDEO_LOCKED  || messageGreen.getType() ==RongJsonUtil.SHOW_PRIME_VIDEO){
            messageGreen.setType(RongJsonUtil.SHOW_PRIME_VIDEO_WATCHED);
        }
        messageDao.update(messageGreen);
        if (messageAdapter != null) messageAdapter.notifyItemChanged(position);
    }
    /**
     * Plays two chained animations. The small one runs on the amount text; when it ends, the big
     * one runs on the coin icon, and its end hides both views again. An amount of 50 shows as "+
     * 50".
     */
    public void showGiftAnimation(int num){
        giftCoinIcon.setVisibility(View.VISIBLE);
        giftAmountText.setVisibility(View.VISIBLE);
        giftAmountText.setText("+"+" "+num);
        Animation smallAnimation = AnimationUtils.loadAnimation(this,R.anim.gift_small_text_anim);
        final Animation bigAnimation = AnimationUtils.loadAnimation(this,R.anim.gift_big_text_anim);
        bigAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftCoinIcon.setVisibility(View.GONE);
                giftAmountText.setVisibility(View.GONE);
                giftAmountText.clearAnimation();
                giftAmountText.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        smallAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftCoinIcon.startAnimation(bigAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        giftAmountText.startAnimation(smallAnimation);


    }

    //改变用户权限
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyTokensResult(EventType.ChangeUserAuthor event){
        // retry(3) resubscribes up to three more times on error before onError runs. The cached
        // login user is updated and the list redrawn only when show_primeVideo is 1; any other
        // value changes nothing.
        chatApi.getUserAuthority(selfUsername,App.hs2Token).retry(3L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserAuthorityBean>() {
            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                unsubscribe();
            }

            @Override
            public void onNext(UserAuthorityBean userAuthorityBean) {
                if (userAuthorityBean.getShow_primeVideo() == 1){
                    UserLoginBean user = getLoginUser();
                    user.setNewUser_android(userAuthorityBean.getNewUser_android());
                    user.setShow_primeVideo(userAuthorityBean.getShow_primeVideo());
                    user.setShow_mygift(userAuthorityBean.getShow_mygift());
                    user.setShow_secretParty(userAuthorityBean.getShow_secretParty());
                    saveLoginUser(user);
                    if (messageAdapter != null) messageAdapter.notifyDataSetChanged();
                }
            }
        });
    }
   /**
    * PictureHelper turns camera or gallery results into a file path, using cameraImageUri for
    * camera shots. The path is then handed to compressAndUploadImage.
    */
   @Override
   protected void onActivityResult(final int requestCode,final  int resultCode, final Intent data) {
       final PictureHelper.onGetImagePathListener listener = new PictureHelper.onGetImagePathListener() {
           @Override
           public void onGetImagePath(String path) {
               compressAndUploadImage(path);
           }
       };
       PictureHelper.handleActivityResult(requestCode, resultCode, data, this, cameraImageUri, listener);
       super.onActivityResult(requestCode, resultCode, data);
   }

    /**
     * Compresses the picked image with Luban and uploads the result with AmazonS3Util. Only after
     * a successful upload does it send the image message, store the row and add it to the list.
     * The loading indicator is hidden when the upload completes or when compression fails.
     */
    private void compressAndUploadImage(final String path){
        presenter.showLoading();
        // ignoreBy(100) leaves files under Luban's 100 KB threshold uncompressed. The rename
        // listener gives each output a UUID name that keeps the original suffix, so "IMG.jpg"
        // becomes "<uuid>.jpg".
        Luban.with(this).load(path).ignoreBy(100).setFocusAlpha(false).setRenameListener(new OnRenameListener() {
            @Override
            public String rename(String filePath) {
                String suffix = filePath.substring(filePath.lastIndexOf("."));
                String rename = ParamUtil.generateUuid()+suffix;
                Mlog.log("filePath："+filePath+"----rename："+rename);
                return rename;
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                Mlog.log("luban开始压缩啦");
            }

            @Override
            public void onSuccess(final File file) {
                final String  filename = file.getName();
                // The public URL is voiceCallBaseUrl plus the file name. The uploaded object and
                // the URL sent to the partner therefore share the same UUID name.
                final String fileUrl = UrlUtil.voiceCallBaseUrl+file.getName();
                // The upload starts inside the Glide callback, after the compressed file has been
                // decoded at up to 720x1080.
                GlideApp.with(ChatSingleActivity.this)
                        .asBitmap()
                        .load(file)
                        .override(720,1080).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,Transition<? super Bitmap> transition) {
                        final AmazonS3Util util = new AmazonS3Util(ChatSingleActivity.this);
                        util.upload(file,filename);
                        util.setOnCompleteListener(new AmazonS3Util.OnCompleteListener() {
                            @Override
                            public void onComplete(boolean success) {
                                ChatSingleActivity.this.presenter.hideLoading();
                                if (success) {
                                    // The local compressed copy is deleted once uploaded. A failed
                                    // upload keeps the file and sends nothing.
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    LiveKit.sendPrivateMessage(TextMessage.obtain(RongJsonUtil.buildImageJson(String.valueOf(random.nextInt()), fileUrl, RongJsonUtil.TYPE_IMAGE, selfUsername,selfNickname,selfGender,selfAvatar, partnerUsername,partnerDisplayName,partnerAvatar,
                                            "0", "" + System.currentTimeMillis())), partnerUsername);
                                    sendEmptyTip(selfUsername, partnerUsername, "3",friendFlag,"");
                                    sendInteraction(selfUsername, partnerUsername);
                                    MessageGreen messageGreen = new MessageGreen(null, null, System.currentTimeMillis(), selfUsername, partnerUsername, partnerNickname,partnerAvatar, partnerGenderCode, null, fileUrl, RongJsonUtil.SHOW_IMAGE, 1, 0, 0);
                                    messageDao.insert(messageGreen);
                                    GreenDaoUtil.updateConversation(selfUsername, partnerUsername, "2");
                                    if (messageAdapter != null) messageAdapter.addMessage(messageGreen);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                presenter.hideLoading();
                AlertDialogUtil.showMessage(ChatSingleActivity.this,"error");
            }
        }).launch();
    }

    @Override
    public void handleUserAction(String user, int action) {
        // Clicks on the system account are ignored. Actions 0 to 3 choose which UserDialog view
        // opens; any other value does nothing.
        if (user.equals(App.systemEmail)){
            return;
        }
        switch (action){
            case 0:
              userDialog.showUser(user);
                break;
            case 1:
                userDialog.reloadBlockInfo(user);
                break;
            case 2:
                userDialog.showFromSearch(user);
                break;
            case 3:
                userDialog.showFromRoom(user);
                break;

        }
    }
   /**
    * Sends interaction_new only while shouldSendInteraction is true. The flag is cleared only by a
    * response with success 1, so calls made before that response arrives each send a request.
    * Failures leave it true for the next send.
    */
   private void sendInteraction(String username,String partnerUsername) {
       if (shouldSendInteraction) {
           followBlockApi.interaction_new(username, partnerUsername, App.hs2Token).enqueue(new Callback<IntercationNew>() {
               @Override
               public void onResponse(Call<IntercationNew> call, Response<IntercationNew> response) {
                   IntercationNew in = response.body();
                   if (in != null) {
                       Mlog.log("IntercationNew--------------" + in.toString());
                       if (in.getSuccess() == 1) {
                           shouldSendInteraction = false;
                       }
                   }

               }

               @Override
               public void onFailure(Call<IntercationNew> call, Throwable t) {

               }
           });
       }


    }



    private void sendEmptyTip(String selfName, String partnerName, String type, String friend,String activityName) {
    }

    /**
     * super.onBackPressed finishes the activity first; the loading dialog is then closed and the
     * adapter's countdowns are cancelled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (messageAdapter !=null){
            messageAdapter.cancelCountDowns();
        }
    }
    //关闭聊天界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeChat(EventType.CloseChatRoom event){
        // Finishes the chat when CloseChatRoom is posted.
        finish();
    }
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBar keeps the bar below the status bar, the status-bar text is dark, and
        // keyboardEnable lets the layout adjust when the keyboard opens.
        immersionBar = ImmersionBar.with(this).titleBar(titleBar).statusBarDarkFont(true).keyboardEnable(true);
        immersionBar.init();


    }
    private Emitter.Listener videoCheckListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Mlog.log("videocheck---");
        }
    };
}
