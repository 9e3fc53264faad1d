/*
 * Shows a vertically paged, full-screen feed of promoted videos passed in through the intent,
 * playing one item at a time with a single IjkVideoView that is moved into the frame of whichever
 * page is showing. Paging callbacks from the layout manager drive playVideo, which fills the
 * controller overlay (thumbnail, avatar, name, follow button), starts playback and reports the
 * view. Pull-down and load-more wrap to the last and first item. A gift dialog sends diamond gifts
 * to the current video's owner through a Retrofit call; the gift is shown in the reward layout,
 * and on success the token balance is stored and the recipient gets a private chat message.
 */
package com.zenrafen.live.cake.module.video.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.VideoAdapter;
import com.zenrafen.live.cake.api.ChatApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.NewGiftDialog;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.GiftStruct;
import com.zenrafen.live.cake.model.bean.PromotedListBean;
import com.zenrafen.live.cake.model.bean.SimpleUserBean;
import com.zenrafen.live.cake.model.bean.TypeBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.biz.PromotedBiz;
import com.zenrafen.live.cake.model.biz.impl.IPromotedBiz;
import com.zenrafen.live.cake.module.message.bean.SendVideoGift;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.module.video.view.OnViewPagerListener;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.ui.GiftView.GiftIdentify;
import com.zenrafen.live.cake.ui.GiftView.MagicTextView;
import com.zenrafen.live.cake.ui.GiftView.RewardLayout;
import com.zenrafen.live.cake.ui.GiftView.ShowGiftBean;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.TikTokController;
import com.zenrafen.live.cake.utils.Utils;
import com.zenrafen.live.cake.utils.ViewPagerLayoutManager;

import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ViewPageLayoutActivity extends BaseActivity {
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    VideoAdapter adapter;
    ArrayList<PromotedListBean> promotedList;
    ViewPagerLayoutManager layoutManager;
    @BindView(R.id.layout) SmartRefreshLayout layout;
    @BindView(R.id.rewardLayout) RewardLayout rewardLayout;
    /**
     * Story id of the item now playing; playVideo replaces it on every page so a gift sent from
     * the dialog is credited to the visible video.
     */
    String storyId;
    /**
     * One player shared by all pages; playVideo detaches it from the old page's frame before
     * adding it to the new one.
     */
    private IjkVideoView videoView;
    private TikTokController controller;
    int screenWidth, screenHeight;
    /**
     * Written only in onPageSelected and compared in onPageRelease.
     */
    private int lastPosition;
    PromotedBiz promotedBiz;
    /**
     * A code point above 0xFFFF, so Character.toChars in initData yields a two-char surrogate pair
     * rather than one char.
     */
    int diamondCodePoint = 0x1F48E;
    @BindView(R.id.iv_gift) ImageView ivGift;
    NewGiftDialog giftDialog;
    String username;
    String giftEmoji;
    /**
     * Index to play first, read from the intent and moved to the first or last item by the
     * wrap-around handlers.
     */
    private int itemPosition;
    TypeBean typeBean = new TypeBean();
    /**
     * Shared so that only one count pulse runs at a time across every gift row.
     */
    NumAnim numAnim;
    Animation zoomInAnim;
    AnimationSet zoomAnimSet;
    ChatApiService chatApi;
    private CommonPresenter presenter;
    @Override
    protected int getLayoutId() {
        return R.layout.fragement_updata;
    }

    @Override
    protected void initData() {
        promotedList=(ArrayList<PromotedListBean>) getIntent().getSerializableExtra("promoted_listbean");
        storyId = promotedList.get(0).getStory_id();
        itemPosition = Integer.parseInt(getIntent().getStringExtra("INTEM_POSITION"));
        promotedBiz = new IPromotedBiz();
        username = getLoginUser().getUsername();
        giftEmoji = new String(Character.toChars(diamondCodePoint));
        numAnim = new NumAnim();
        zoomInAnim = AnimationUtils.loadAnimation(this, R.anim.gift_animation_zoom_in);
        zoomAnimSet = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.gift_animation_zoom_animation_set);
        chatApi = ServiceGenerator.createService(ChatApiService.class);
        videoView = new IjkVideoView(this);
        presenter = new CommonPresenter();


        // Hardware decoding plus looping, so a video replays until the user pages away.
        PlayerConfig config = new PlayerConfig.Builder()
                .enableMediaCodec()
                .setLooping()
                .build();
        videoView.setPlayerConfig(config);
        controller = new TikTokController(this);
        videoView.setVideoController(controller);

        // The starting item is only scrolled to here; the first playVideo waits for
        // onInitComplete, once the pager has laid out a page.
        layoutManager=new ViewPagerLayoutManager(this,LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new VideoAdapter(R.layout.simple_show_dialog_item, this);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(promotedList);
        recyclerView.scrollToPosition(itemPosition);

        // Pulling down wraps around to the last video
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header is closed at once; the jump to the last item runs one second later,
                // after the player is released.
                layout.finishRefresh();
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView.release();
                        layoutManager.scrollToPositionWithOffset(promotedList.size()-1, 0);
                        itemPosition = promotedList.size()-1;
                    }
                }, 1000);
            }
        });
        // Loading more wraps around to the first video
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Same pattern as refresh: close the footer, then after one second release the
                // player and jump to item 0.
                layout.finishLoadMore();
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView.release();
                        layoutManager.scrollToPositionWithOffset(0, 0);
                        itemPosition = 0;
                    }
                }, 1000);
            }
        });


        layoutManager.setPageListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                Mlog.log("onInitComplete------------------");
                playVideo(itemPosition);
            }
            @Override
            public void onPageRelease(boolean isNext, final int position, View itemview) {
                // Clears the poster so the previous video's thumbnail does not show while the next
                // one loads.
                controller.getThumb().setImageBitmap(null);
                if (lastPosition == position) {
                    return;
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // The old stream is stopped before playVideo reattaches the player and gives it a
                // new URL.
                videoView.release();
                playVideo(position);
                lastPosition = position;
            }
        });
        // Screen size in pixels, used by playVideo to size the thumbnail.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        giftDialog=new NewGiftDialog(this);
        // Three gift tiers worth 10, 30 and 100 diamonds.
        List<GiftStruct> gifts = new ArrayList<>();
        gifts.add(GiftStruct.BuildDiamond(10, R.drawable.gift_diamond_10));
        gifts.add(GiftStruct.BuildDiamond(30,R.drawable.gift_diamond_30));
        gifts.add(GiftStruct.BuildDiamond(100, R.drawable.gift_diamond_100));
        giftDialog.showGifts(gifts, new NewGiftDialog.SendGiftListener() {
            @Override
            public void onSendGift(NewGiftDialog.IGiftUser user, GiftStruct gift, NewGiftDialog giftDialog) {
                final int diamonds = gift.getAmount();
                // The reward animation plays locally before the server answers, so it appears even
                // if the request later fails.
                showRewardGift(username, getLoginUser().getNickname(), ""+diamonds, getLoginUser().getImageUrl());
                // Request signature over sender, receiver and amount
                String hash = Utils.hash(username + "_" + user.getGiftUserName() + "_"+diamonds+"_GIFT_SIGN_SALT_PLACEHOLDER");
                chatApi.sendGiftToVideo(storyId, username, user.getGiftUserName(),
                        ""+diamonds, hash, "3", App.hs2Token).enqueue(new Callback<SendVideoGift>() {
                    @Override
                    public void onResponse(Call<SendVideoGift> call, Response<SendVideoGift> response) {
                        // A missing body, as on an HTTP error or an unparsable reply, is treated
                        // like a failed send.
                        SendVideoGift body = response.body();
                        if (body == null) {
                            AlertDialogUtil.showMessage(ViewPageLayoutActivity.this, getResources().getString(R.string.gift_send_error));
                            return;
                        }
                        Mlog.log("sendvideoGift:"+body.toString());
                        // On success the new balance goes to the dialog and the saved login user;
                        // otherwise the server message is shown and confirming it opens the token
                        // purchase screen.
                        if (body.getSuccess() == 1) {
                            updateTokens(body.getTokens());
                            UserLoginBean userInfo = getLoginUser();
                            userInfo.setTokens(body.getTokens());
                            saveLoginUser(userInfo);
                            // The count in the chat message comes from the server's reply, not
                            // from the amount that was requested.
                            final String diamond =""+body.getDiamonds();
                            String answer = String.format(getResources().getString(R.string.client_send_video_gift), getLoginUser().getNickname(),diamond);
                            TextMessage textMessage = TextMessage.obtain(RongJsonUtil.buildMessage("0",answer, RongJsonUtil.TYPE_VIDEO_GIFT,username,getLoginUser().getNickname(),getLoginUser().getGender()+"",getLoginUser().getImageUrl(),diamond,System.currentTimeMillis()+""));
                            // The recipient is told through a private chat message built from the
                            // sender's profile and a timestamp.
                            LiveKit.sendPrivateMessage(textMessage,user.getGiftUserName());
                            Mlog.log("------"+answer+"------------"+diamond+"---------"+user.getGiftUserName());
                        } else {
                            showAlertDialog(body.getMessage(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(ViewPageLayoutActivity.this, BuyTokenActivity.class));
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(Call<SendVideoGift> call, Throwable t) {
                        // Network or conversion failure: logged and reported with the same error
                        // message as an empty body.
                        Mlog.log("sendvideoGift failed:" + t);
                        AlertDialogUtil.showMessage(ViewPageLayoutActivity.this, getResources().getString(R.string.gift_send_error));
                    }
                });
            }
        }, 0);
        // The reward layout calls onInit for a new gift row and onUpdate when checkUnique matches
        // a gift already on screen, so repeats add to one counter.
        rewardLayout.setGiftAdapter(new RewardLayout.GiftAdapter() {
            @SuppressLint("SetTextI18n")
            @Override
            public View onUpdate(View convertView, GiftIdentify gift) {
                return updateGiftView(convertView, (ShowGiftBean) gift);
            }

            @Override
            public GiftIdentify generateBean(GiftIdentify gift) {
                return cloneGift((ShowGiftBean) gift);
            }

            @Override
            public boolean checkUnique(GiftIdentify oldGift, GiftIdentify newGift) {
                return isSameGift((ShowGiftBean) oldGift, (ShowGiftBean) newGift);
            }

            @Override
            @SuppressLint("SetTextI18n")
            public View onInit(View convertView, GiftIdentify gift) {
                return initGiftView(convertView, (ShowGiftBean) gift);
            }

            @SuppressLint("SetTextI18n")
            public View initGiftView(View convertView, ShowGiftBean gift) {
                // Count starts at 1 and the shown total is count times amount, so a first
                // 30-diamond gift reads x30.
                gift.setGiftCount(1);
                RoundedImageView gift_send_user_head_icon = convertView.findViewById(R.id.gift_send_user_head_icon);
                TextView gift_send_user_name = convertView.findViewById(R.id.gift_send_user_name);
                TextView countView = convertView.findViewById(R.id.gift_send_action);
                ImageView iv_diamond = convertView.findViewById(R.id.iv_gift);
                MagicTextView giftCountView = convertView.findViewById(R.id.gift_num);
                ParamUtil.loadImage(gift.getUserIcon(), gift_send_user_head_icon.getContext(), gift_send_user_head_icon, -1);
                gift_send_user_name.setText(gift.getUserName());
                countView.setText("Send "+gift.getGiftName());
                GlideApp.with(iv_diamond)
                        .load(Integer.valueOf(gift.getGiftImage()))
                        .into(iv_diamond);
                giftCountView.setText("x" + gift.getGiftCount() * gift.getGiftAmount());
                return convertView;
            }

            @SuppressLint("SetTextI18n")
            public View updateGiftView(View convertView, ShowGiftBean gift) {
                MagicTextView giftCountView = convertView.findViewById(R.id.gift_num);
                // Each repeat adds one before display; a third 30-diamond gift from the same
                // sender shows 3 × 30 = x90, and only then is the count stored.
                int cnt = gift.getGiftCount() + 1;
                giftCountView.setText("x" + cnt * gift.getGiftAmount());
                numAnim.playScaleAnimation(giftCountView);
                gift.setGiftCount(cnt);
                return convertView;
            }

            @Override
            public void addAnim(View convertView) {
                final MagicTextView magicTextView = convertView.findViewById(R.id.gift_num);
                // zoomInAnim is one shared Animation; when it ends it is cancelled and cleared
                // from the row so the row keeps no finished animation.
                convertView.startAnimation(zoomInAnim);
                zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        numAnim.playScaleAnimation(magicTextView);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        zoomInAnim.cancel();
                        convertView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            @Override
            public AnimationSet outAnim() {
                // The same AnimationSet instance is returned for every row.
                return zoomAnimSet;
            }

            // Same sender and same gift id count as one gift; showRewardGift always passes gift id
            // "1", so all diamond gifts from one user merge into one row.
            public boolean isSameGift(ShowGiftBean oldGift, ShowGiftBean newGift) {
                return oldGift.getUserId().equals(newGift.getUserId())&&
                        oldGift.getGiftId().equals(newGift.getGiftId());
            }

            // Returns null if the bean refuses to clone.
            public ShowGiftBean cloneGift(ShowGiftBean gift){
                ShowGiftBean newGift = null;
                try {
                    newGift = (ShowGiftBean) gift.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return newGift;
            }
        });
    }
    /**
     * Wired to the gift button by the generated binding class.
     */
    @OnClick(R.id.iv_gift)
    public void showGifts() {
        giftDialog.showDialog();
    }

    private void updateTokens(int tokens) {
        giftDialog.setTokens(tokens);
    }
    /**
     * Skips the gift when sender, name or amount is empty or the reward layout is unbound;
     * diamonds must parse as an int, and the on-screen time comes from GiftStruct.getStayTime for
     * that count.
     */
    private synchronized void showRewardGift(String senderId, String sendUserName, String diamonds, String icon_url) {
        if (!TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(sendUserName) && !TextUtils.isEmpty(diamonds)) {
            if (rewardLayout != null) {
               int  count = Integer.parseInt(diamonds);
                ShowGiftBean showGiftbean = new ShowGiftBean(senderId, "1",sendUserName , "diamonds", icon_url, R.mipmap.gift_diamonds,
                        GiftStruct.getStayTime(count), count);
                rewardLayout.addGift(showGiftbean);
            }
        }

    }
    /**
     * Sets up everything for one page: gift button hidden on the user's own video, the owner as
     * the dialog's only gift recipient, overlay contents and listeners, then playback and a view
     * report. The player frame is taken from the RecyclerView's first attached child, so that
     * child must be the page now showing.
     */
    private void playVideo(int position) {
        if (promotedList.get(position).getUsername().equals(getLoginUser().getUsername())){
            ivGift.setVisibility(View.GONE);
        }else {
            ivGift.setVisibility(View.VISIBLE);
        }
        List<SimpleUserBean> users=new ArrayList<>();
        SimpleUserBean simpleUserBean=new SimpleUserBean();
        simpleUserBean.diamonds=promotedList.get(position).getDiamonds();
        simpleUserBean.followStatus=promotedList.get(position).getIffollow();
        simpleUserBean.icon=promotedList.get(position).getImage();
        simpleUserBean.nickname=promotedList.get(position).getNickname();
        simpleUserBean.uid=0;
        simpleUserBean.username=promotedList.get(position).getUsername();
        users.add(simpleUserBean);
        // Updated here so gifts sent while this page shows go to this story.
        storyId = promotedList.get(position).getStory_id();
        giftDialog.setGiftUsers(users);
        // The app's proxy turns the story address into the URL the player opens.
        String playUrl = getApp().getProxy().getProxyUrl(promotedList.get(position).getStory());
        FrameLayout video_containt = (FrameLayout) recyclerView.getChildAt(0).findViewById(R.id.frameLayout);
        // The story name derived from the URL gives both the thumbnail address and the id sent in
        // the view report.
        final String s = Utils.getStoryName(promotedList.get(position).getStory());
        String imgurl=Utils.getThumbUrl(s);
        GlideApp.with(this)
                .asBitmap()
                .load(imgurl)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Mlog.log("getHeight"+resource.getHeight());
                        Mlog.log("getWidth"+resource.getWidth());
                        // The poster starts at full screen size with FIT_XY stretching, and is
                        // centred.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controller.getThumb().getLayoutParams();
                        layoutParams.width = screenWidth;
                        layoutParams.height = screenHeight;
                        controller.getThumb().setScaleType(ImageView.ScaleType.FIT_XY);
                        Mlog.log(screenWidth+"/"+screenHeight);
                        // A thumbnail wider than the screen ratio is scaled to the screen width
                        if (resource.getWidth()*screenHeight >= screenWidth*resource.getHeight() && resource.getWidth()*screenHeight > screenWidth*resource.getHeight()) {
                            layoutParams.height = screenWidth*resource.getHeight()/resource.getWidth();
                        }
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        controller.getThumb().setLayoutParams(layoutParams);
                        controller.getThumb().setImageBitmap(resource);
                    }
                });

        // A View can have only one parent; addView on the new frame would throw
        // IllegalStateException if the player were still in the old one.
        ViewParent vp = videoView.getParent();
        if (vp != null&&vp instanceof FrameLayout){
            FrameLayout parent = (FrameLayout)vp;
            parent.removeView(videoView);
        }
        ParamUtil.loadImage(promotedList.get(position).getImage(), this, controller.getHeadImag(), -1);
        controller.getTxName().setText(promotedList.get(position).getNickname());
        // Listeners are replaced on every page and capture position, so they always act on the
        // page being played.
        controller.getHeadImag().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserDialog userDialog = new UserDialog(ViewPageLayoutActivity.this, LocalUserInfo.getUserInfo().getUsername());
                userDialog.showUser(promotedList.get(position).getUsername());
            }
        });
        controller.getCloseImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Playback starts automatically, so the resume icon begins hidden.
        controller.getIvStart().setVisibility(View.GONE);
        controller.getIvStart().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.getIvStart().setVisibility(View.GONE);
                controller.doPauseResume();
            }
        });
        // Tapping the video toggles the resume icon and the playing state together, keeping the
        // icon visible only while paused.
        controller.getImgrr().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controller.getIvStart().getVisibility()== View.VISIBLE){
                    controller.getIvStart().setVisibility(View.GONE);
                }else {
                    controller.getIvStart().setVisibility(View.VISIBLE);
                }
                controller.doPauseResume();
            }
        });
        // The follow button shows only on another user's video that is not yet followed.
        if (!promotedList.get(position).getUsername().equals(LocalUserInfo.getUserInfo().getUsername())){
            if (promotedList.get(position).getIffollow()==0){
                controller.getItemFollow().setVisibility(View.VISIBLE);
                controller.getItemFollow().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.follow(LocalUserInfo.getUserInfo().getUsername()
                                ,promotedList.get(position).getUsername());
                        // Every item by the same owner is marked as followed so later pages hide
                        // the button, and RefreshList lets other screens update too.
                        promotedList.get(position).setIffollow(1);
                        for (int i=0;i<promotedList.size();i++){
                            if (promotedList.get(i).getUsername().equals(promotedList.get(position).getUsername())){
                                promotedList.get(i).setIffollow(1);
                            }
                        }
                        EventBus.getDefault().post(new EventType.RefreshList(promotedList.get(position).getUsername()));
                        controller.getItemFollow().setVisibility(View.GONE);
                        // Hiding the button and removing its listener stops a second follow
                        // request for the same page.
                        controller.getItemFollow().setOnClickListener(null);
                        String s1 = getResources().getString(R.string.follow, promotedList.get(position).getNickname());
                        AlertDialogUtil.showMessage(ViewPageLayoutActivity.this,s1);

                    }
                });
            }else {
                controller.getItemFollow().setVisibility(View.GONE);
            }
        }else {
            controller.getItemFollow().setVisibility(View.GONE);
        }
        // Reattach only after the parent check above, then load the new URL and start.
        video_containt.addView(videoView);
        videoView.setUrl(playUrl);
        videoView.setScreenScale(0);
        videoView.start();

        // Reports the view for the story name; the response and any error are not acted on.
        promotedBiz.reportPromotedVideo(getLoginUser().getUsername(),s, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleBody((ResponseBody)o);
                    }
                    public void handleBody(ResponseBody body) {


                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the activity lifecycle: paused here, resumed in onResume, released in
        // onDestroy.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the player does not consume the back press.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Plays a short pulse that scales a view from 1.3 back to 1 on both axes over 200 ms with
     * overshoot, ending any earlier pulse first.
     */
    public class NumAnim {
        private Animator lastAnimator = null;
        public void playScaleAnimation(View view) {
            if (lastAnimator != null) {
                // Listeners are removed before end() so the old animator fires no end callbacks
                // while it is stopped.
                lastAnimator.removeAllListeners();
                lastAnimator.end();
                lastAnimator.cancel();
            }
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1);
            AnimatorSet animatorSet = new AnimatorSet();
            // Kept so the next call can stop this pulse.
            lastAnimator = animatorSet;
            animatorSet.setDuration(200);
            animatorSet.setInterpolator( new OvershootInterpolator());
            animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
            animatorSet.start();
        }
    }
}
