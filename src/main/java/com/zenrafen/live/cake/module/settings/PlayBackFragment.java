/*
 * Plays back a recorded party video inside PlayBackActivity, with the host's avatar, nickname and
 * a top-three list laid over the player. initView reads the replay bean from the fragment
 * arguments, shows a loading dialog and asks the video service to decode the playable URL. On
 * success, playVideo sizes the thumbnail, starts the IjkVideoView through the app proxy and hooks
 * the PprController so that taps pause or resume. While playing, each new video time is posted on
 * EventBus as an UpdateMessage, and the loading dialog closes once the controller reports state 3.
 * The player pauses and resumes with the fragment and is released on close.
 */
package com.zenrafen.live.cake.module.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.LiveTop3Adapter;
import com.zenrafen.live.cake.common.BaseFragment;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.common.dialog.UserProfileDialog;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.ListPartyReplayBean;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.model.bean.UserInfoBean;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.VideoBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IVideoBiz;
import com.zenrafen.live.cake.module.settings.activity.PlayBackActivity;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.PprController;
import com.zenrafen.live.cake.utils.Utils;
import com.zenrafen.live.cake.utils.glide.GlideLoder;
import com.zenrafen.live.cake.view.CommonView;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlayBackFragment extends BaseFragment implements CommonView {

    /**
     * Created in initView; these supply the Observables for the decode, top-three and user-info
     * requests.
     */
    VideoBiz videoBiz;
    UserInfoBiz userInfoBiz;

    PlayBackActivity activity;
    @BindView(R.id.big_info)
    LinearLayout bigInfo;
    @BindView(R.id.civ_head_big)
    CircleImageView civHeadBig;
    @BindView(R.id.tv_nickName_big)
    TextView tvNickNameBig;
    @BindView(R.id.tv_diamonds_big)
    TextView tvDiamondsBig;
    @BindView(R.id.tv_follow)
    View tvFollow;
    @BindView(R.id.tv_earned_diamonds)
    TextView tvEarnedDiamonds;
    @BindView(R.id.linear_sum)
    LinearLayout linear_sum;
    @BindView(R.id.tv_mute)
    ImageView ivMute;
    @BindView(R.id.iv_hideChat)
    ImageView ivHideChat;
    /**
     * Toggled by HideChat; starts false, matching the chat-shown icon.
     */
    boolean isChatHidden = false;
    @BindView(R.id.rl_top3)
    RecyclerView rlTop3;
    @BindView(R.id.diamond_sum)
    TextView diamond_sum;
    /**
     * Null when the arguments carry no "PartyReplayBean"; then no video, host info or top-three
     * list is loaded.
     */
    ListPartyReplayBean.PartyReplayBean partyReplay;
    LiveTop3Adapter top3Adapter;

    String username;
    /**
     * Full display size in pixels from initView, used as the thumbnail size and as the reference
     * for the aspect comparison.
     */
    int screenWidth;
    int screenHeight;
    // last video time sent to the chat replay
    long lastPosition = -1L;

    @BindView(R.id.pp_ijkplayer)
    IjkVideoView pp_ijkplayer;

    LoadingDialog loadingDialog;
    private PprController controller;
    UserDialog userDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playback;
    }

    @Override
    protected void initView() {
        activity = (PlayBackActivity) getActivity();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int phoneWidth = metrics.widthPixels;
        int phoneHeight = metrics.heightPixels;
        screenWidth = phoneWidth;
        screenHeight = phoneHeight;

        videoBiz = new IVideoBiz();
        userInfoBiz = new IUserInfoBiz();
        username = getUser().getUsername();
        loadingDialog = new LoadingDialog(activity);

        // The key has to match the one the caller put into the Bundle given to newInstance.
        partyReplay = (ListPartyReplayBean.PartyReplayBean) getArguments().getSerializable("PartyReplayBean");

        controller = new PprController(activity);
        // The controller has to be attached before playVideo, which uses its thumbnail, start icon
        // and listeners.
        pp_ijkplayer.setVideoController(controller);

        // enableMediaCodec turns on MediaCodec decoding in the player.
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .enableMediaCodec()
                .build();
        pp_ijkplayer.setPlayerConfig(playerConfig);

        // Shown before any request; it is dismissed only by player state 3 or by a decode request
        // error.
        loadingDialog.show();

        // Everything tied to the replay runs only when the bean exists; userDialog is created
        // either way.
        if (partyReplay != null) {
            bigInfo.setVisibility(View.VISIBLE);
            GlideLoder.loadImage(partyReplay.getAvatar(), activity, civHeadBig, -1);
            tvNickNameBig.setText(partyReplay.getNickname());

            // Only sends the decode request; playback starts later, when its answer arrives in
            // onVideoUrl.
            loadVideoUrl(partyReplay.getVideo());

            initTop3List();
            loadTop3Info();

        }
        userDialog = new UserDialog(activity, username);
    }

    private void initTop3List() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rlTop3.setLayoutManager(layoutManager);
        top3Adapter = new LiveTop3Adapter(activity, this);
        rlTop3.setAdapter(top3Adapter);
    }

    private void playVideo(String url) {
        // The thumbnail URL is derived from the video URL and then made absolute before Glide
        // loads it as a Bitmap.
        final String thumbUrl = Utils.getThumbUrl(url);
        final String finalThumbUrl = Utils.toFullUrl(thumbUrl);
        GlideApp.with(this).asBitmap()
                .load(finalThumbUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The cast requires the thumbnail's parent to be a RelativeLayout.
                        RelativeLayout.LayoutParams
                                params
                                = (RelativeLayout.LayoutParams) controller.getThumb().getLayoutParams();
                        params.width = screenWidth;
                        params.height = screenHeight;
                        controller.getThumb().setScaleType(ImageView.ScaleType.FIT_XY);
                        Mlog.log(screenWidth + "/" + screenHeight);
                        // Compares the image's width/height with the screen's by
                        // cross-multiplying, which avoids fractions. Example: a 1080x1920 screen
                        // and a 1280x720 image give 2,457,600 against 777,600, so the image is
                        // wider. Its height becomes 1080*720/1280 = 607 px.
                        if ((resource.getWidth() * screenHeight) >= (screenWidth * resource.getHeight())) {
                            // Equal aspects fail this strict check and keep the full-screen
                            // height; narrower images are stretched to full screen by FIT_XY.
                            if (resource.getWidth() * screenHeight > screenWidth * resource.getHeight()) {
                                params.height = (screenWidth * resource.getHeight()) / resource.getWidth();
                            }
                        }
                        // Centering places a shortened thumbnail in the middle of the screen.
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        controller.getThumb().setLayoutParams(params);
                        controller.getThumb().setImageBitmap(resource);
                    }
                });

        // The player gets the URL returned by the app's proxy, not the raw decoded URL.
        String playUrl = getApp().getProxy().getProxyUrl(url);
        pp_ijkplayer.setUrl(playUrl);
        pp_ijkplayer.setScreenScale(5);
        pp_ijkplayer.start();

        // Hidden at first because start() has just begun playback.
        controller.getIvStart().setVisibility(View.GONE);
        controller.getIvStart().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.getIvStart().setVisibility(View.GONE);
                controller.doPauseResume();
            }
        });
        // Each tap on the controller area flips the start icon and calls doPauseResume, so the
        // icon changes in step with every pause/resume toggle.
        controller.getPPController().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controller.getIvStart().getVisibility() == View.VISIBLE) {
                    controller.getIvStart().setVisibility(View.GONE);
                } else {
                    controller.getIvStart().setVisibility(View.VISIBLE);
                }
                controller.doPauseResume();
            }
        });

        controller.setCurrentPositionListener(new PprController.CurrentPositionListener() {
            @Override
            public void onPositionChanged(int currentPosition) {
                // Posts only when the converted time changes, so many position ticks inside one
                // time unit give a single event. lastPosition starts at -1, so the first time is
                // posted unless it is itself -1.
                long videoTime = Utils.toVideoTime(currentPosition);
                if (videoTime != lastPosition){
                    lastPosition = videoTime;
                    Mlog.log("videoTime---" + videoTime + "---currentPosition---" + currentPosition);
                    EventBus.getDefault().post(new EventType.UpdateMessage(videoTime));
                }
            }
        });

        controller.setOnStatueChangeListener(new PprController.OnStatueChangeListener() {
            @Override
            public void onStateChanged(int playState) {
                switch (playState) {
                    // Other states are ignored; dismissing an already dismissed dialog is harmless
                    // here.
                    case 3:
                        loadingDialog.dismiss();
                        break;
                }
            }
        });

    }

    /**
     * The Bundle should carry a ListPartyReplayBean.PartyReplayBean under "PartyReplayBean", which
     * initView reads.
     */
    public static PlayBackFragment newInstance(Bundle bundle) {
        PlayBackFragment fragment = new PlayBackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * CommonView callback: the message goes to userDialog.showUser, and code is ignored.
     */
    @Override
    public void showMessage(String message, int code) {
        userDialog.showUser(message);
    }

    @OnClick(R.id.iv_close)
    public void back() {
        // The player is released before the activity finishes; the activity null check guards a
        // detached fragment.
        pp_ijkplayer.release();
        if (activity != null)
        activity.finish();
    }

    @OnClick(R.id.civ_head_big)
    public void showUserProfile() {
        if (partyReplay != null) {
            // Fetches the host's profile fresh by username on each avatar tap. Errors and a null
            // bean show nothing.
            userInfoBiz.getUserInfo(partyReplay.getUsername())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserInfoBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(UserInfoBean userInfoBean) {
                            onUserInfo(userInfoBean);
                        }

                        public void onUserInfo(final UserInfoBean user) {
                            if (user != null) {
                                UserProfileDialog.startFromMessage(activity,user,true);
                            }

                        }
                    });

        }

    }

    @OnClick(R.id.iv_hideChat)
    public void HideChat() {
        if (!isChatHidden) {
            isChatHidden = true;
            ivHideChat.setImageResource(R.mipmap.ic_chat_hidden);
        } else {
            isChatHidden = false;
            ivHideChat.setImageResource(R.mipmap.ic_chat_shown);
        }
        // Passes the new isChatHidden value straight to the chat fragment's setChatVisible.
        activity.getChatFragment().setChatVisible(isChatHidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ties the player to the fragment lifecycle: paused when the fragment pauses, resumed when
        // it returns.
        pp_ijkplayer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        pp_ijkplayer.pause();
    }

    private void loadTop3Info() {
        // Uses the same video id as the decode request. onBackpressureBuffer buffers emissions the
        // subscriber has not consumed yet.
        videoBiz.getPrivateVideoTop3(username, partyReplay.getVideo())
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RongJsonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RongJsonBean rongJsonBean) {
                        onRongJson(rongJsonBean);
                    }


                    public void onRongJson(final RongJsonBean bean) {
                        if (bean != null) {
                            List<RongJsonBean.Top3Bean> top3 = bean.getList();
                            // The list is set even when the sum is zero.
                            top3Adapter.setTop3Data(top3);
                            // Example: a sum of 0 hides the counter, and 250 shows "250".
                            if (bean.getSum() > 0) {
                                diamond_sum.setVisibility(View.VISIBLE);
                                diamond_sum.setText(bean.getSum() + "");
                            } else {
                                diamond_sum.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void loadVideoUrl(String video) {
        // Uses the signed-in user's name, the same value held in the username field.
        videoBiz.getPrivateVideoDecode(getUser().getUsername(), video).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only closes the loading dialog; nothing is played.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        onVideoUrl(responseBody);
                    }

                    public void onVideoUrl(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            JSONObject object = new JSONObject(response);
                            // Expects JSON with an int "success" and a string "message". Only
                            // success 1 starts playback, with message as the URL. Any other value,
                            // or a read or JSON error, leaves playback unstarted and the loading
                            // dialog showing.
                            int success = object.getInt("success");
                            if (success == 1) {
                                String message = object.getString("message");
                                Mlog.log("videoUrl---" + message);
                                playVideo(message);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
