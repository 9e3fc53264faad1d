/*
 * Polls the server every 5 seconds for a payload addressed to the logged-in user and reacts to it
 * on the main thread. The timer starts in onCreate and is cancelled in onDestroy. Each tick
 * fetches the payload through userInfoBiz and passes it on only when its status is 1.
 * handlePayload then either counts a system notice and shows the alert in mode 3, or shows an
 * alert chosen by the payload type. The service cannot be bound.
 */
package com.zenrafen.live.cake.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.dialog.AlertActivity;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.PayLoad;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.zenrafen.live.cake.utils.Mlog;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CakeService extends Service {

    /**
     * timer and timerTask are set together by startTimer and cancelled together by stopTimer, so
     * stopTimer needs startTimer to have run first or it hits a null timer.
     */
    Timer timer;
    TimerTask timerTask;
    UserInfoBiz userInfoBiz;
    static String emptyText = "";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients can only start and stop this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Mlog.log("CakeService----------onCreate");
        // userInfoBiz must exist before startTimer, because the task dereferences it on its first
        // run.
        userInfoBiz = new IUserInfoBiz();
        startTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Mlog.log("CakeService----------onStartCommand");
        // The timer was already started in onCreate, so repeated start requests do not create more
        // timers.
        return super.onStartCommand(intent, flags, startId);
    }

    public void startTimer() {

        // Call this once per service instance, since stopTimer cancels only the timer and task
        // held in the fields.
        timer = new Timer();

        //初始化要执行的具体的任务
        timerTask = new TimerTask() {
            @Override
            public void run() {

                // run() executes on the Timer's own thread. The request subscribes on the io
                // scheduler and is observed on the main thread, so handlePayload and
                // AlertActivity.launch run on the UI thread. The username is read again on every
                // tick.
                userInfoBiz.getPayLoad(getApp().getLoginUser().getUsername())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<PayLoad>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(PayLoad payload) {
                                onPayloadReceived(payload);
                            }

                            /**
                             * 推送通知
                             */
                            public void onPayloadReceived(PayLoad payload) {
                                // Null payloads and payloads with any status other than 1 are
                                // ignored without logging.
                                if (payload != null && payload.getStatus() == 1) {
                                    Mlog.log("payload = " + GsonUtil.toJson(payload));
                                    handlePayload(payload);
                                }
                            }
                        });
            }
        };


        if (App.isDebugBuild()) {
            // This is fixed-delay scheduling: the first run comes 5000 ms after scheduling, and
            // each later run comes 5000 ms after the previous one began, so one late run shifts
            // all the runs after it.
            timer.schedule(timerTask, 1000 * 5, 1000 * 5);
        } else {
            //延迟 5 秒后执行，每 5 秒执行一次
            timer.schedule(timerTask, 1000 * 5, 1000 * 5);
        }
    }

    /**
     * The system flag is checked before the type. A payload with system 1 and type -1 therefore
     * shows the mode 3 alert, not the mode 1 alert.
     */
    private void handlePayload(PayLoad payload) {
        int p_system = payload.getSystem();
        int p_type = payload.getType();
        String p_room = payload.getRoom();
        if (p_system == 1) {
            // 系统公告
            if (payload.getPpvideo() == 1) {
                // The count is raised before ChangePPNum is posted, so subscribers that read
                // App.unreadCount when the event arrives see the new value.
                App.unreadCount++;
                EventBus.getDefault().post(new EventType.ChangePPNum());
            }

            // Every system notice shows the mode 3 alert, whether or not ppvideo is 1.
            AlertActivity.launch(this, payload, 3);
        } else if (p_type != 0) {
            switch (p_type) {
                // An incoming call (-1) raises the alert with Accept and Decline; type 4 one too,
                // but not while hosting a live. Other non-zero types do nothing here.
                case -1:
                    AlertActivity.launch(this, payload, 1);
                    break;
                case 4:
                    if (!App.isHostingLive) {
                        AlertActivity.launch(this, payload, 4);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void stopTimer() {
        // Cancelling stops further ticks and ends the timer thread. The subscriber of a request
        // that is already in flight is not unsubscribed here.
        timer.cancel();
        timerTask.cancel();
    }

    @Override
    public void onDestroy() {
        // Without this call the timer thread would keep polling after the service is gone.
        stopTimer();
        super.onDestroy();
    }

    public App getApp() {
        // The cast requires the manifest's application class to be App; otherwise it throws
        // ClassCastException.
        return (App) getApplication();
    }
}
