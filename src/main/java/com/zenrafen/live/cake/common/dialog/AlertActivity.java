/*
 * Shows a banner-like alert activity for an incoming push, plays the notification sound, and lets
 * the user accept or cancel. launch packs the payload and an alert type into the intent. onCreate
 * reads them back and fills in the message and icon; for type 3 it hides the container and closes
 * itself after the payload's delay. Accepting posts two close events on the default EventBus, then
 * opens a room or live screen chosen by the payload's own type rather than the launch type.
 * Cancelling a payload of type -1 first sends an updateRoom call for its room.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.RoomApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.GetRoomBean;
import com.zenrafen.live.cake.model.bean.PayLoad;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.module.everyone.activity.RoomActivity;
import com.zenrafen.live.cake.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertActivity extends Activity {
    /**
     * NEW_TASK lets contexts that are not activities start it; PayLoad travels as an extra and is
     * read back with getSerializableExtra.
     */
    public static void launch(Context context , PayLoad payLoad , int type){
        // type 4 alerts are only shown to paying users
        if(type==4
                &&!LocalUserInfo.getUserInfo().isPayUser()){
            return;
        }
        Intent intent = new Intent(context , AlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AleRT_puSH" , payLoad);
        intent.putExtra("AleRT_TyPE" , type);
        context.startActivity(intent);
    }

    @BindView(R.id.civ_head)
    CircleImageView civHead;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.container)
    View container;

    /**
     * Set in onCreate from the intent and read by every button handler; without the extra it is
     * null and onCreate fails at getMsg.
     */
    PayLoad payload;
    private int openType;
    /**
     * Created only for open types 1, 2 and 4; cancel() uses it when the payload type is -1, so
     * that path depends on one of those open types.
     */
    RoomApiService roomApi;

    /**
     * Created with the activity on the main thread, so it runs the auto-close on the main looper.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window don't finish the activity.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_alert);
        ButterKnife.bind(this);

        // Top gravity, full width and wrapped height place the window as a strip across the top of
        // the screen.
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // A missing type extra falls back to 3, the self-closing variant.
        openType =getIntent().getIntExtra("AleRT_TyPE"
                ,3);

        payload = (PayLoad) getIntent().getSerializableExtra("AleRT_puSH");
        playAlertSound();
        tvMsg.setText(payload.getMsg());

        switch (openType){
            case 1:
            case 2:
            case 4:
                roomApi = ServiceGenerator.createService(RoomApiService.class);
                ParamUtil.loadImage(payload.getIcon(), this, civHead);
                if(openType==4){
                }
                break;
            case 3:
                // Type 3 hides the container and takes its icon and display time from the system
                // fields instead of the regular icon.
                container.setVisibility(View.GONE);
                String icon = payload.getSystem_icon();
                // Passed straight to postDelayed as milliseconds; 5000 closes the alert after five
                // seconds.
                int time = payload.getSystem_show();

                // A null or empty icon hides the avatar instead of loading an image.
                if(!TextUtils.isEmpty(icon)){
                    GlideApp.with(this)
                            .load(icon)
                            .into(civHead);
                }else{
                    civHead.setVisibility(View.GONE);
                }
                // closes the alert on its own after the given delay
                handler.postDelayed(new CloseRunnable() , time);
                break;
        }
    }
    @OnClick({R.id.btn_cancel})
    public void cancel(){
        // Only a type -1 payload triggers the server update; its result is ignored and finish()
        // runs at once without waiting for it.
        if(payload.getType()==-1){
            roomApi.updateRoom(payload.getRoom(), App.getLoginUser().getUsername(), "5", App.hs2Token).enqueue(new Callback<ResultStatus>() {
                @Override
                public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {

                }

                @Override
                public void onFailure(Call<ResultStatus> call, Throwable t) {

                }
            });
        }
        finish();
    }

    @OnClick({R.id.btn_accept})
    public void accept(){
        // Posted on every accept, before the type is checked; afterwards, only types -1, 1 and 4
        // open a screen and finish.
        EventBus.getDefault().post(new EventType.CloseRoom());
        EventBus.getDefault().post(new EventType.CloseChatRoom());
        if(payload.getType() == -1){
            openRoom();
        }else if(payload.getType() == 1){
            openLive();
        }else if(payload.getType()==4){
            openLiveWatch();
        }
    }
    private void openRoom() {
        Intent intent = new Intent(this, RoomActivity.class);

        // The room bean is marked as coming from a call and is sent with 0 under the second extra
        // key.
        GetRoomBean bean = payload.toRoomBean();
        bean.setFromCall(true);
        intent.putExtra("MAtCh_gEt_roOm_BEan" , bean);
        intent.putExtra("maTch_sEX" , 0);
        // SINGLE_TOP reuses the target activity if it is already on top of its task instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void openLive() {
        Mlog.log("toLive:" + payload.toString());
        Intent intent = new Intent(this, LiveRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("LiVE_rOom_nO",payload.getRoom());
        // Type 1 payloads open the live room with live type 1003 and only the room number.
        bundle.putInt("LiVE_TypE", 1003);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
    private void openLiveWatch() {
        Mlog.log("toliveWatch:" + payload.toString());
        Intent intent = new Intent(this, LiveRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("LiVE_rOom_nO",payload.getRoom());
        bundle.putString("LiVE_UsERNaME" ,payload.getUsername());
        // The watch variant also passes the username and fixed watch values, with both uid extras
        // set to 0.
        bundle.putInt("LiVE_TypE", 1005);
        bundle.putInt("LiVE_WatCh_TyPE", 2);
        bundle.putInt("LiVE_SECRET_WatCh_TyPE", 3);
        bundle.putLong("LiVE_uiD1" , 0L);
        bundle.putLong("LiVE_UiD2" , 0L);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Uses a new MediaPlayer per call and releases it when playback completes, or at once if
     * loading the default notification sound throws IOException.
     */
    public void playAlertSound(){
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            player.setDataSource(this, notification);
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending auto-close so it can't call finish() after destruction.
        handler.removeCallbacksAndMessages(null);
    }
    class CloseRunnable implements Runnable{
        @Override
        public void run() {
            // Skips finish() if a button already closed the activity.
            if(!isFinishing()){
                finish();
            }
        }
    }
}
