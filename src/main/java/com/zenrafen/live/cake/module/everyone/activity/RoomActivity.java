package com.zenrafen.live.cake.module.everyone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.ConsumeApiService;
import com.zenrafen.live.cake.api.RoomApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.agora.AGEventHandler;
import com.zenrafen.live.cake.common.agora.WorkerThread;
import com.zenrafen.live.cake.common.dialog.DiscoverPayDialog;
import com.zenrafen.live.cake.model.bean.ChannelBean;
import com.zenrafen.live.cake.model.bean.DiscoverPayBean;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.GetRoomBean;
import com.zenrafen.live.cake.model.bean.RequestRoomBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.utils.DateUtils;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;

/**
 * The one-to-one video call with the partner in MAtCh_gEt_roOm_BEan. A partner without a room is
 * rung first (request-history); a room from a match or an accepted call is joined at once. While
 * the call runs the room is kept alive. A paid call (a stranger rung, or a random match) asks at the
 * end of its free time, and then every charge period, to add time (DiscoverPayDialog): adding pays
 * (consume_discoverPayCall), the countdown running out or the server's refusal ends the call. Result
 * 1000 asks the random match for the next partner.
 */
public class RoomActivity extends BaseActivity implements AGEventHandler {
    private static final long TICK = 10000L;
    GetRoomBean bean;
    int matchSex;
    String me;
    String room;
    FrameLayout flRemote;
    FrameLayout flLocal;
    TextView tvStatus;
    RoomApiService roomApi;
    ConsumeApiService consumeApi;
    Handler handler = new Handler();
    long connectedAt;
    boolean ended;
    boolean paid;
    DiscoverPayDialog payDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room;
    }

    @Override
    protected void configureWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initView() {
        bean = (GetRoomBean) getIntent().getSerializableExtra("MAtCh_gEt_roOm_BEan");
        matchSex = getIntent().getIntExtra("maTch_sEX", 0);
        me = getLoginUser().getUsername();
        room = bean.getRoom();
        // Not paid: a friend's call, or an accepted incoming call (the caller pays).
        paid = !bean.isFriend() && (TextUtils.isEmpty(room) || !bean.isFromCall());
        payDialog = new DiscoverPayDialog(this);
        roomApi = ServiceGenerator.createService(RoomApiService.class);
        consumeApi = ServiceGenerator.createService(ConsumeApiService.class);
        flRemote = findViewById(R.id.fl_remote);
        flLocal = findViewById(R.id.fl_local);
        tvStatus = findViewById(R.id.tv_status);
        ((TextView) findViewById(R.id.tv_nickname)).setText(TextUtils.isEmpty(bean.getNickname()) ? bean.getName() : bean.getNickname());
        ParamUtil.loadImage(bean.getIcon(), this, (ImageView) findViewById(R.id.iv_head), bean.getDefaultHead());
        findViewById(R.id.iv_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall(RESULT_CANCELED);
            }
        });
        findViewById(R.id.iv_switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                worker().getRtcEngine().switchCamera();
            }
        });
        // Only a random match has a next partner.
        View next = findViewById(R.id.tv_next);
        next.setVisibility(bean.isFromCall() ? View.GONE : View.VISIBLE);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall(1000);
            }
        });
        EventBus.getDefault().register(this);

        if (bean.getRecording_flag() == 2 && !TextUtils.isEmpty(bean.fileName)) {
            playRecording();
            return;
        }
        worker().getEventHandler().addEventHandler(this);
        SurfaceView local = RtcEngine.CreateRendererView(this);
        flLocal.addView(local);
        worker().preview(true, local, 0);
        if (TextUtils.isEmpty(room)) {
            ring();
        } else {
            if (bean.isFromCall()) {
                // An incoming call was accepted.
                roomApi.updateRoom(room, me, "1", App.hs2Token).enqueue(ignore());
            }
            join();
        }
    }

    private WorkerThread worker() {
        return getApp().getWorkerThread();
    }

    /** The match gave a recorded partner (recording_flag 2): play it; its end asks for the next one. */
    private void playRecording() {
        VideoView video = new VideoView(this);
        flRemote.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        video.setVideoPath(bean.fileName);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                endCall(1000);
            }
        });
        video.start();
    }

    /** Rings the partner; the server opens the room and tells the partner. */
    private void ring() {
        tvStatus.setText(R.string.call_everyone_waiting);
        String type = bean.getPrivateCallType() == null ? "1" : bean.getPrivateCallType();
        roomApi.requestFriend(me, bean.getName(), type, bean.isFriend() ? "1" : "0", App.hs2Token).enqueue(new Callback<RequestRoomBean>() {
            @Override
            public void onResponse(Call<RequestRoomBean> call, Response<RequestRoomBean> response) {
                RequestRoomBean reply = response.body();
                if (ended) {
                    return;
                }
                if (reply != null && reply.getSuccess() == 1 && !TextUtils.isEmpty(reply.getRoom())) {
                    room = reply.getRoom();
                    join();
                } else {
                    fail(reply == null ? getString(R.string.mt_network_failed) : reply.getMessage());
                }
            }

            @Override
            public void onFailure(Call<RequestRoomBean> call, Throwable t) {
                fail(getString(R.string.mt_network_failed));
            }
        });
    }

    private void join() {
        roomApi.getChannelKey("0", room, App.hs2Token).enqueue(new Callback<ChannelBean>() {
            @Override
            public void onResponse(Call<ChannelBean> call, Response<ChannelBean> response) {
                if (ended) {
                    return;
                }
                ChannelBean channel = response.body();
                if (channel == null || TextUtils.isEmpty(channel.getRecording())) {
                    fail(getString(R.string.room_error));
                    return;
                }
                worker().joinChannel(channel.getRecording(), room, 0);
                handler.postDelayed(tick, TICK);
            }

            @Override
            public void onFailure(Call<ChannelBean> call, Throwable t) {
                fail(getString(R.string.mt_network_failed));
            }
        });
    }

    /** Every 10 s: is the call still open (the partner may have declined or hung up), and keep it. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            roomApi.checkRoom(room, App.hs2Token).enqueue(new Callback<ResultStatus>() {
                @Override
                public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                    ResultStatus status = response.body();
                    if (status != null && status.getSuccess() != 1) {
                        partnerLeft();
                    }
                }

                @Override
                public void onFailure(Call<ResultStatus> call, Throwable t) {
                }
            });
            roomApi.updateRoomDate(room, App.hs2Token).enqueue(ignore());
            handler.postDelayed(this, TICK);
        }
    };

    private void consume() {
        String hash = Utils.getHash(me + "-" + room + "-" + System.currentTimeMillis() / 1000);
        consumeApi.consume_discoverPayCall(me, bean.getName(), room, hash, App.hs2Token).enqueue(new Callback<DiscoverPayBean>() {
            @Override
            public void onResponse(Call<DiscoverPayBean> call, Response<DiscoverPayBean> response) {
                ResultStatus status = response.body();
                if (status != null && status.getSuccess() != 1) {
                    fail(status.getMessage());
                }
            }

            @Override
            public void onFailure(Call<DiscoverPayBean> call, Throwable t) {
            }
        });
    }

    /** The free time or the paid period is over: the countdown asks to add time, and then the next period's. */
    private final Runnable askToPay = new Runnable() {
        @Override
        public void run() {
            int countdown = getLoginUser().getDiscover_call_countdown_v2() * 1000;
            payDialog.showWithCountdown(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacks(timeUp);
                    payDialog.dismiss();
                    consume();
                }
            }, countdown);
            handler.postDelayed(timeUp, countdown);
            handler.postDelayed(this, getLoginUser().getDiscover_call_charge_time_v2() * 1000L);
        }
    };

    /** The countdown ran out with no time added. */
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            endCall(RESULT_CANCELED);
        }
    };

    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            tvStatus.setText(DateUtils.formatMinutesSeconds(System.currentTimeMillis() - connectedAt));
            handler.postDelayed(this, 1000);
        }
    };

    private void partnerLeft() {
        endCall(bean.isFromCall() ? RESULT_CANCELED : 1000);
    }

    private void fail(String message) {
        if (ended) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        showMessageDialog(TextUtils.isEmpty(message) ? getString(R.string.room_error) : message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                endCall(RESULT_CANCELED);
            }
        });
    }

    /** Closes the call on the server too, then returns result to the caller. */
    private void endCall(int result) {
        if (ended) {
            return;
        }
        ended = true;
        handler.removeCallbacksAndMessages(null);
        payDialog.dismiss();
        // The engine is shared: it is let go now, before a next call's screen sets it up, and not
        // when this screen is destroyed after that.
        releaseEngine();
        if (!TextUtils.isEmpty(room)) {
            roomApi.updateRoom(room, me, "9", App.hs2Token).enqueue(ignore());
        }
        setResult(result);
        finish();
    }

    private static Callback<ResultStatus> ignore() {
        return new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
            }
        };
    }

    /** An alert was accepted for another call or room: this call ends first. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeRoom(EventType.CloseRoom event) {
        endCall(RESULT_CANCELED);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        endCall(RESULT_CANCELED);
        Intent next = new Intent(intent);
        next.setFlags(0);
        startActivity(next);
    }

    @Override
    public void onBackPressed() {
        endCall(RESULT_CANCELED);
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        ServiceGenerator.createService(RoomApiService.class)
                .updateAgoraID(room, String.valueOf(uid & 0xFFFFFFFFL), me, String.valueOf(getLoginUser().getGender()), App.hs2Token)
                .compose(CommonPresenter.<ResponseBody>applySchedulers())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mlog.log("updateAgoraID: " + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                    }
                });
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ended) {
                    return;
                }
                SurfaceView remote = RtcEngine.CreateRendererView(RoomActivity.this);
                flRemote.removeAllViews();
                flRemote.addView(remote);
                worker().getRtcEngine().setupRemoteVideo(new VideoCanvas(remote, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                findViewById(R.id.iv_head).setVisibility(View.GONE);
                if (connectedAt == 0) {
                    connectedAt = System.currentTimeMillis();
                    handler.post(clock);
                    if (paid) {
                        handler.postDelayed(askToPay, getLoginUser().getValue1v1_freetime() * 1000L);
                    }
                }
            }
        });
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                partnerLeft();
            }
        });
    }

    @Override
    public void onError2(int error) {
        Mlog.log("call error " + error);
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state) {
    }

    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (!ended) {
            releaseEngine();
        }
        super.onDestroy();
    }

    /** A recorded partner plays without the engine, so there is nothing to let go then. */
    private void releaseEngine() {
        if (!(bean.getRecording_flag() == 2 && !TextUtils.isEmpty(bean.fileName))) {
            worker().getEventHandler().removeEventHandler(this);
            worker().preview(false, null, 0);
            worker().leaveChannel(room);
        }
    }
}
