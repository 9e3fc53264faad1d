/*
 * Shows the match screen, with a target sex, a camera preview and buttons to start a match, open
 * chat history or pick a sex. The chosen value lives in `sex`. checkSex sets it once at start and
 * again on each bus event, and startMatch passes it to CallEveryoneActivity under the "maTch_sEX"
 * extra. The click handlers rely on mainActivity and sexDialog, which are set in initData. A
 * Preview event with index 0 binds the RTC engine's local video to the preview frame.
 */
package com.zenrafen.live.cake.module.everyone;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.gyf.barlibrary.ImmersionBar;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseFragment;
import com.zenrafen.live.cake.common.dialog.SelectSexDialog;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.everyone.activity.CallEveryoneActivity;
import com.zenrafen.live.cake.module.everyone.activity.ChatHistoryActivity;
import com.zenrafen.live.cake.utils.Mlog;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EveryoneFragment extends BaseFragment {

    @BindView(R.id.preview)
    FrameLayout preview;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.iv_sex)
    ImageView ivSex;

    /**
     * checkSex labels 0 as everyone, 1 as male and 2 as female; with 0, toMatch starts a match
     * without checking tokens.
     */
    int sex = 0;
    @BindView(R.id.first_tip)
    FrameLayout firstTip;
    SelectSexDialog sexDialog;
    MainActivity mainActivity;
    Handler handler;


    /**
     * Set on the first tap so later taps, during or after the fade, start no second animation.
     */
    boolean firstTipShown = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_everyone;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        Mlog.log("EveryoneFragment");
        immersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        handler = new Handler();
        mainActivity = (MainActivity) getActivity();
        sexDialog = new SelectSexDialog(mainActivity);
        // Calls the subscriber directly with the default 0 so the label reads "everyone" before
        // any bus event arrives.
        checkSex(new EventType.Sex(sex));
        // When signup_confirm is 1 the first-use tip is shown and a registration event is sent,
        // with af_registration_method " 1" for a non-organic install and " 0" otherwise.
        if (1 == getUserInfo().getSignup_confirm()) {
            //开启提示需要展示
            firstTip.setVisibility(View.VISIBLE);
            // 注册成功后发送事件
            Map<String, Object> map = new HashMap<>();
            String s;
            if (App.isNonOrganicInstall) {
                s = " 1";
                map.put("af_registration_method", s);
            } else {
                s = " 0";
                map.put("af_registration_method", s);
            }
            Mlog.log(s);
            AppsFlyerLib.getInstance().trackEvent(mainActivity, "af_complete_registration", map);
        }
    }


    @OnClick(R.id.to_match)
    public void toMatch() {
        // Tokens matter only when a specific sex is chosen, so sex 1 with 0 tokens shows the pay
        // dialog, while sex 0 with 0 tokens still starts a match.
        int tokens = getUserInfo().getTokens();
        if (sex == 0) {
            startMatch();
        } else if (tokens > 0) {
            startMatch();
        } else {
            new AlertDialog.Builder(mainActivity)
                    .setMessage(R.string.call_everyone_pay_tip)
                    .setPositiveButton(R.string.require_buy_token, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The buy screen is opened through the host activity, then the dialog
                            // is closed.
                            mainActivity.openBuyTokens();
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @OnClick(R.id.first_tip_button)
    public void firstTip() {
        if (!firstTipShown) {
            // The tip is hidden only in onAnimationEnd, so it stays visible while it fades.
            Animation animation = AnimationUtils.loadAnimation(mainActivity, R.anim.anim_fade);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    firstTip.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            firstTip.startAnimation(animation);
            firstTipShown = true;
        }

    }

    /**
     * 开始批量
     */
    private void startMatch() {
        Intent intent = new Intent(mainActivity, CallEveryoneActivity.class);
        // CallEveryoneActivity reads this same key, with 0 as its default.
        intent.putExtra("maTch_sEX", sex);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.activity_enter, R.anim.anim_fade);
    }


    /**
     * 对话历史
     */
    @OnClick(R.id.to_history)
    public void toHistory() {
        startActivity(new Intent(mainActivity, ChatHistoryActivity.class));
    }


    /**
     * 选择性别
     */
    @OnClick(R.id.ll_select_sex)
    public void selectSexDialog() {
        sexDialog.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkSex(EventType.Sex _type) {
        sex = _type.sex;
        switch (_type.sex) {
            case 0:
                tvSex.setText(R.string.everyone);
                break;
            case 1:
                tvSex.setText(R.string.male);
                break;
            case 2:
                tvSex.setText(R.string.female);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPreview(EventType.Preview previewEvent) {
        // Only index 0 starts the preview, and events with any other index do nothing.
        if (previewEvent.index == 0) {
            int result = getRtcEngine().setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
            Mlog.log("----------------------result=" + result);
            SurfaceView localVideoSurface;
            // The surface already in the frame is reused on later events, so repeated events never
            // stack a second surface.
            if (preview.getChildCount() == 0) {
                localVideoSurface = RtcEngine.CreateRendererView(getAppContext());
                // These flags place the surface above the window so the preview is drawn over the
                // layout.
                localVideoSurface.setZOrderOnTop(true);
                localVideoSurface.setZOrderMediaOverlay(true);
                preview.addView(localVideoSurface);
            } else {
                localVideoSurface = (SurfaceView) preview.getChildAt(0);
            }
            // Video is enabled and the local canvas is bound before startPreview is called.
            getRtcEngine().enableVideo();
            getRtcEngine().setVideoProfile(40, false);
            getRtcEngine().setupLocalVideo(new VideoCanvas(localVideoSurface, 1, 0));
            getRtcEngine().startPreview();
        }
    }


}
