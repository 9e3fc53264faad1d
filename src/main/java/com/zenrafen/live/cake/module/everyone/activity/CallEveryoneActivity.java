/*
 * Runs one random-match session: it waits for the presenter to find a room, shows the matched user
 * with a countdown, then opens RoomActivity and matches again when that returns 1000. The field
 * `state` drives the flow. resetState sets it to 0 while matching, onRoomInfo moves 0 to 1 when a
 * room is shown, and back or an error sets 3 so a running countdown cannot enter the room. Worker
 * threads count progress and the skip window, posting messages to `handler`, which updates the
 * views on the main thread. Close-room events and refused permissions end the session through
 * onBackPressed.
 */
package com.zenrafen.live.cake.module.everyone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.GetRoomBean;
import com.zenrafen.live.cake.module.everyone.view.CallEveryoneView;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.presenter.CallEveryonePresenter;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.ui.CircleProgress;
import com.zenrafen.live.cake.ui.WhewView;
import com.zenrafen.live.cake.utils.ActivityUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallEveryoneActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, CallEveryoneView {

    CallEveryonePresenter presenter;
    @BindView(R.id.tip)
    TextView tip;
    @BindView(R.id.whew_view)
    WhewView whewView;
    @BindView(R.id.civ_head)
    CircleImageView civHead;
    @BindView(R.id.circle_progress)
    CircleProgress circleProgress;
    @BindView(R.id.container_show)
    CardView containerShow;
    @BindView(R.id.civ_head2)
    CircleImageView civHead2;
    @BindView(R.id.iv_gender)
    ImageView ivGender;
    @BindView(R.id.iv_country)
    ImageView ivCountry;
    @BindView(R.id.tv_country)
    TextView tvCountry;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.frame_conver)
    FrameLayout frameConver;
    public int matchSex = 0;
    int progress = 0;
    /**
     * Starts at -1, so onRoomInfo ignores rooms until resetState has set 0.
     */
    int state = -1;
    /**
     * Set when RoomActivity is launched and cleared only when it returns 1000, so at most one
     * countdown opens a room.
     */
    boolean isEnteringRoom = false;

    MediaPlayer mediaPlayer;
    GetRoomBean roomBean;
    Handler handler;

    int skipCount = 0;
    /**
     * Skip window length in 100 ms ticks, e.g. getValue1o1skip() of 3 gives 30 ticks, about 3
     * seconds.
     */
    int skipLimit;
    float maxProgress = 100;
    float currentProgress = 0;
    /**
     * Set per recorded room as maxProgress / (duration * 10).
     */
    float progressStep = 0;//每次前进百分比

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_everyone_layout;
    }


    @Override
    protected boolean hasToolbar() {
        return false;
    }


    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().register(this);
        matchSex = getIntent().getIntExtra("maTch_sEX", 0);
        mediaPlayer = new MediaPlayer();
        skipLimit = getUserInfo().getValue1o1skip() * 10;
        whewView.start();
        presenter = new CallEveryonePresenter(this, getUserInfo().getUsername(), "" + matchSex);
        //进度控制
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (progress > 100) {
                        progress = 100;
                    }
                    circleProgress.setProgress(progress);
                } else if (msg.what == 2) {
                    if (skipCount == skipLimit) {
                        tvSkip.setVisibility(View.GONE);
                    }
                } else if (msg.what == 0) {
                    tvSkip.setVisibility(View.GONE);
                    containerShow.setVisibility(View.GONE);
                    frameConver.setVisibility(View.VISIBLE);
                } else if (msg.what == 3) {
                    // When duration is 0 the single step equals maxProgress, so one message fills
                    // the circle.
                    if (currentProgress == maxProgress) {
                        return false;
                    }
                    circleProgress.setProgress(currentProgress + progressStep);
                    currentProgress = currentProgress + progressStep;
                    Mlog.log("currentProgress-------------" + currentProgress);
                }
                return false;
            }
        });
        //显示
        int defaultHead = getUserInfo().getDefaultHead();
        ParamUtil.loadImage(getUserInfo().getImageUrl(), this, civHead, defaultHead);
        //权限检查通过后开始匹配
        if (ActivityUtil.checkPermissions(this)) {
            presenter.startMatching();
        }
    }

    @OnClick(R.id.iv_back)
    @Override
    public void onBackPressed() {
        // State 3 and progress 100 are set before finish, so ProgressThread leaves its loop and
        // neither countdown opens the room.
        presenter.cancelMatching();
        state = 3;
        progress = 100;
        finish();
        overridePendingTransition(R.anim.activity_enter, R.anim.anim_fade);
    }

    /**
     * Run on the main thread when a countdown ends: the state may have changed since, and an
     * earlier countdown may have opened the room.
     */
    final Runnable goToRoomOnce = new Runnable() {
        @Override
        public void run() {
            if (state == 1 && !isEnteringRoom) {
                Mlog.log("--------------------toRoom");
                goToRoom();
            }
        }
    };

    public void goToRoom() {
        // Set before the launch, so a countdown that ends later finds it set and does nothing.
        isEnteringRoom = true;
        // Stops the ripple now and, after 1 second, hides the card and skip text and shows the
        // cover.
        startRoomTimer();
        Intent intent = new Intent(CallEveryoneActivity.this, RoomActivity.class);
        intent.putExtra("MAtCh_gEt_roOm_BEan", roomBean);
        intent.putExtra("maTch_sEX", matchSex);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.activity_enter, R.anim.anim_fade);
    }

    // 随机匹配，跳过当前
    private void skipCurrent() {
        // The skip text is hidden only when the presenter is not already matching; a new match is
        // requested either way.
        if (!presenter.isMatching()) {
            tvSkip.setVisibility(View.GONE);
        }
        presenter.startMatching();
    }

    //用于重复使用中状态刷新
    @Override
    public void resetState() {
        // Back to state 0 so the next onRoomInfo is accepted; the card and cover are hidden and
        // the ripple restarts.
        state = 0;
        tip.setText(R.string.call_everyone_matching);
        containerShow.setVisibility(View.GONE);
        frameConver.setVisibility(View.GONE);
        whewView.start();
    }

    public void startRoomTimer() {
        whewView.stop();
        handler.sendEmptyMessageDelayed(0, 1000);
    }


    @Override
    public void onRoomInfo(GetRoomBean roomBean, boolean isRecord) {
        // Rooms that arrive while one is shown (state 1) or after back or an error (state 3) are
        // dropped.
        if (state == 0) {
            Mlog.log("GetRoomInfo----" + roomBean.toString());
            this.roomBean = roomBean;
            state = 1;
            containerShow.setVisibility(View.VISIBLE);
            tvSkip.setVisibility(View.VISIBLE);
            tip.setText(R.string.call_everyone_waiting);
            showRoomInfo();
            circleProgress.setProgress(0.0F);
            // The skip window and the countdown run on their own threads. A recorded room counts
            // down getRandom() seconds in 100 ms steps; any other room takes 100 steps of 30 ms,
            // about 3 seconds.
            new hideShipThread().start();
            if (isRecord) {
                new RecordProgressThread(roomBean.getRandom()).start();
            } else {
                new ProgressThread().start();
            }
        }
    }

    //展示房间相关信息
    private void showRoomInfo() {
        int defaultHead = roomBean.getDefaultHead();
        ParamUtil.loadImage(roomBean.getIcon(), this, civHead2, defaultHead);
        // Gender 1 shows the boy icon, and any other value shows the girl icon.
        int genderResId = roomBean.getGender() == 1 ? R.mipmap.ic_icon_boy : R.mipmap.ic_icon_girl;
        ivGender.setImageResource(genderResId);
        tvName.setText(roomBean.getNickname());
        tvCountry.setText(roomBean.getCountry());
        ivCountry.setImageDrawable(Utils.getCountryFlag(this, roomBean.getCountry_code()));
    }

    @OnClick(R.id.tv_skip)
    public void skip() {
        skipCurrent();
    }


    @Override
    public void showError(String error) {
        // State 3 keeps any running countdown from opening a room.
        state = 3;
        startRoomTimer();
        new AlertDialog.Builder(CallEveryoneActivity.this)
                .setMessage(error)
                .setNegativeButton(R.string.call_everyone_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                })
                .setPositiveButton(R.string.call_everyone_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry closes this screen first, then opens BuyTokenActivity.
                        onBackPressed();
                        startActivity(new Intent(CallEveryoneActivity.this, BuyTokenActivity.class));
                    }
                })
                .setCancelable(false)
                .show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Mlog.log("已经返回：" + resultCode);
        // Only request 0 from goToRoom is handled. Result 1000 clears the entering flag and starts
        // a new match, and any other result closes this screen.
        if (requestCode == 0) {
            switch (resultCode) {
                case 1000:
                    isEnteringRoom = false;
                    presenter.startMatching();
                    break;
                default:
                    onBackPressed();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        presenter.cancelMatching();
        presenter.cancel();
        // Balances the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 31110) {
            // Only the first grant result is checked; an empty result counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.startMatching();
            } else {
                showToast(R.string.permissions_request);
                onBackPressed();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 匹配等待时间线程
     */
    class ProgressThread extends Thread {


        @Override
        public void run() {
            progress = 0;
            // 100 ticks of 30 ms, each sending message 1 so the main thread redraws the circle.
            while (progress < 100) {
                sleepMillis(30);
                progress++;
                Mlog.log("progress-------------" + progress);
                handler.sendEmptyMessage(1);
            }
            // The room opens only if the state is still 1 (back and errors set 3 first), and once,
            // on the main thread, while an earlier countdown has not opened it already.
            if (state == 1) {
                runOnUiThread(goToRoomOnce);
            }
        }
    }

    class RecordProgressThread extends Thread {
        int duration;

        RecordProgressThread(int duration) {
            this.duration = duration;
        }

        @Override
        public void run() {
            currentProgress = 0;
            // A duration of 0 fills the circle at once. Otherwise, e.g. a duration of 5 gives 50
            // ticks of 100 ms with a step of 100 / 50 = 2.
            if (duration == 0) {
                progressStep = maxProgress;
                handler.sendEmptyMessage(3);
            } else {
                progressStep = maxProgress / (duration * 10);
                for (int i = 0; i < duration * 10; i++) {
                    sleepMillis(100);
                    handler.sendEmptyMessage(3);
                }
            }
            if (state == 1) {
                runOnUiThread(goToRoomOnce);
            }
        }
    }

    /**
     * 跳过按钮隐藏时间线程
     */
    class hideShipThread extends Thread {
        @Override
        public void run() {
            // Reset for each shown room. If skipLimit is 0 the loop never runs, no message 2 is
            // sent, and the skip text stays visible.
            skipCount = 0;
            while (skipCount < skipLimit) {
                sleepMillis(100);
                skipCount++;
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * An interrupt is only logged, and the caller's loop keeps its full tick count.
     */
    void sleepMillis(final int millis) {
        try {
            Thread.sleep(millis);
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventCloseRoom(EventType.CloseRoom closeRoom) {
        Mlog.log("CallEveryoneActivity------------------closeRoom");
        onBackPressed();
    }


}
