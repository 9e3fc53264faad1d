package com.zenrafen.live.cake.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.common.dialog.SecretRTDialog;
import com.zenrafen.live.cake.model.bean.BeatBean;
import com.zenrafen.live.cake.model.bean.ChannelBean;
import com.zenrafen.live.cake.model.bean.CheckFollowBean;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.GetLiveBean;
import com.zenrafen.live.cake.model.bean.GoWatchBean;
import com.zenrafen.live.cake.model.bean.LiveUidBean;
import com.zenrafen.live.cake.model.bean.LiveWatchingBean;
import com.zenrafen.live.cake.model.bean.LiverBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.biz.LiveRoomBiz;
import com.zenrafen.live.cake.model.biz.impl.ILiveRoomBiz;
import com.zenrafen.live.cake.module.live.view.LiveView;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.utils.Mlog;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * roomId and userId are assigned only in the constructor in this class, and every request below is
 * sent with them.
 */
public class LiveRoomPresenter extends CommonPresenter {
    /**
     * Receives every displayed result; the Rx handlers reach it through observeOn(mainThread) and
     * the Retrofit handlers through enqueue callbacks.
     */
    LiveView view;
    LiveRoomBiz liveRoomBiz;
    /**
     * Has one worker thread, so queued retries run one after another and each retry's sleep delays
     * the next one; releaseExecutor sets this to null, and runTask builds a new executor when it
     * finds null.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    String roomId;
    String userId;
    /**
     * Limits closeRoom to a single re-send after a failed close request.
     */
    boolean closeRetried = false;

    public LiveRoomPresenter(Context context, LiveView view, String roomId, String userId) {
        super(context);
        // The biz object is created here rather than passed in, so every request in this class
        // goes through ILiveRoomBiz.
        liveRoomBiz = new ILiveRoomBiz();
        this.view = view;
        this.roomId = roomId;
        this.userId = userId;
    }


    /**
     * Requests the channel list for uid and passes the channel's recording value, together with
     * userId, to view.showNotice. An error or a null bean queues GetChannelKeyRunnable, so the
     * request is repeated every 3 seconds until a channel arrives or the presenter is destroyed.
     */
    public void fetchChannelKey(final String uid){
        Subscription subscription = liveRoomBiz.getLiveChannelList(uid,userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Mlog.log("获取频道密钥错误："+e.getMessage());
                        if (!isDestroyed){
                            runTask(new GetChannelKeyRunnable(uid));
                        }
                    }
                    @Override
                    public void onNext(Object bean) {
                        handleChannel((ChannelBean) bean);
                    }

                    public void handleChannel(ChannelBean channel) {
                        Mlog.log("uid="+uid+"-----channel:"+channel);
                        if (!isDestroyed) {
                            if (channel != null) {
                                view.showNotice(channel.getRecording(),userId);
                            } else {
                                Mlog.log("获取频道密钥失败，重新获取");
                                runTask(new GetChannelKeyRunnable(uid));
                            }
                        }
                    }
                });
        // Each call, including each retry, adds its own new entry to subscriptions.
        subscriptions.add(subscription);
    }
    /**
     * Callback for fetchNewToken; it receives the same recording value that fetchChannelKey hands
     * to the view.
     */
    public interface getNewTokenListner{
        void onTokenReceived(String token);
    }
    /**
     * Sends the same request as fetchChannelKey, but only once: the value goes to listner instead
     * of the view, and errors are only logged with no retry. The listener is skipped when it is
     * null or the presenter is destroyed.
     */
    public void fetchNewToken(final String uid,final LiveRoomPresenter.getNewTokenListner listner){
        Subscription subscription = liveRoomBiz.getLiveChannelList(uid,userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Mlog.log("获取频道密钥错误："+e.getMessage());
                    }
                    @Override
                    public void onNext(Object bean) {
                        handleToken((ChannelBean) bean);
                    }
                    public void handleToken(ChannelBean channel) {
                        Mlog.log("uid="+uid+"-----getNewToken:"+channel.toString());
                        if (!isDestroyed&&listner!= null) {
                            listner.onTokenReceived(channel.getRecording());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Loads host info for roomId and shows it, then checks follow status for each talker username
     * in the room, so one success can trigger up to two checkFollow requests. Errors and null
     * replies retry after 3 seconds. goWatch, updateUid and refreshRoom all call this, so more
     * than one load can be in flight at the same time.
     */
    public void fetchLiverInfo(){
        Subscription subscription = liveRoomBiz.getLiverInfo(userId,roomId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Mlog.log("获取主播资料出错 : " + e.getMessage());
                        if (!isDestroyed) {
                            runTask(new GetLiverRunnable());
                        }
                    }
                    @Override
                    public void onNext(Object bean) {
                        handleLiver((LiverBean)bean);
                    }

                    public void handleLiver(LiverBean liver) {
                        if (!isDestroyed) {
                            if (liver != null ) {
                                Mlog.log(liver.toString());
                                view.showLiverInfo(liver);
                                // Each talker name is tested with TextUtils.isEmpty, so a null or
                                // empty slot sends no follow check.
                                String uid1 = liver.getRoom().getTalker_username1();
                                String uid2= liver.getRoom().getTalker_username2();
                                if (!TextUtils.isEmpty(uid1)) {
                                    checkFollow(uid1);
                                }
                                if (!TextUtils.isEmpty(uid2)) {
                                    checkFollow(uid2);
                                }
                            } else {
                                runTask(new GetLiverRunnable());
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Fetches the room's current uids and posts CheckLiveSuccess only when both roomUid and uid
     * are among them. Example: a reply holding 5 and 7 with roomUid 5 and uid 7 posts the event
     * with the reply's two long uids; roomUid 5 with uid 9 only logs; a missing roomUid 8 hides
     * the loading view. Errors and null replies retry after 3 seconds with the same two ids.
     */
    public void checkLiveStatus(final long uid,final long roomUid) {
        Subscription subscription = liveRoomBiz.getLiveUid(userId, roomId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mlog.log("检测主播状态错误："+e.getMessage());
                        if (!isDestroyed){
                            runTask(new CheckLiveRunnable(uid, roomUid));
                        }
                    }
                    @Override
                    public void onNext(Object bean) {
                        handleLiveUid((LiveUidBean) bean);
                    }
                    public void handleLiveUid(LiveUidBean uids) {
                        if (!isDestroyed) {
                            if (uids != null) {
                                Mlog.log("uids:" + uids.toString());
                                if (uids.isContains(roomUid)) {
                                    if (uids.isContains(uid)) {
                                        // The event carries the checked uid together with both
                                        // uids from the reply, so subscribers see both talker
                                        // slots, not only the match.
                                        EventBus.getDefault().post(new EventType.CheckLiveSuccess(uid, uids.getLongUid1(), uids.getLongUid2()));
                                    } else {
                                        Mlog.log("对方不是主播，不操作");
                                    }
                                } else {
                                    Mlog.log("检测到不是主播，退出房间");
                                    view.hideLoading();
                                }
                            } else {
                                runTask(new CheckLiveRunnable(uid, roomUid));
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }
    /**
     * Sends the same request as checkLiveStatus but tests only uid. If the reply contains uid,
     * CheckLiveSuccess is posted; if not, nothing happens and no retry is queued. Only errors and
     * null replies retry, after 3 seconds.
     */
    public void checkLiveWatch(final long uid) {
        Subscription subscription = this.liveRoomBiz.getLiveUid(this.userId, this.roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Mlog.log(new StringBuilder().append("检测主播状态错误：").append(e.getMessage()).toString());
                if (!isDestroyed) {
                    runTask(new CheckLiveWatchRunnable(uid));
                }
            }

            @Override
            public void onNext(Object o) {
                handleLiveWatch((LiveUidBean) o);
            }

            public void handleLiveWatch(LiveUidBean uids) {
                if (!isDestroyed) {
                    if (uids != null) {
                        Mlog.log(new StringBuilder().append(uids.toString()).append("----------uid=").append(uid).toString());
                        if (uids.isContains(uid)) {
                            Mlog.log("检测到是主播，传递CheckLiveSuccess");
                            EventBus.getDefault().post(new EventType.CheckLiveSuccess(uid, uids.getLongUid1(), uids.getLongUid2()));
                        } else {
                            Mlog.log("检测到不是主播，不操作");
                        }
                    } else {
                        runTask(new CheckLiveWatchRunnable(uid));
                    }
                }
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Retry task for checkLiveWatch. Its 3-second sleep runs on the executor thread, so the main
     * thread is not blocked.
     */
    class CheckLiveWatchRunnable implements Runnable {

        long uid;

        CheckLiveWatchRunnable(long uid) {
            this.uid = uid;
        }

        @Override
        public void run() {
            sleepMillis(3000);
            checkLiveWatch(uid);
        }
    }

    /**
     * Registers anchorId as the room's uid, loads the first watcher page and starts the heartbeat
     * loop. The three run concurrently and none waits for another. Each call starts one more
     * heartbeat thread.
     */
    public void enterRoom(String anchorId) {
        updateUid(anchorId);
        loadWatchers(1, true);
        startHeartbeat();
    }

    /**
     * Reloads host info and watchers; isFirst is true, so the on-air talkers are reported again.
     */
    public void refreshRoom(){
        fetchLiverInfo();
        loadWatchers(1, true);
    }

    /**
     * Polls getLiveStatus. Status 1 shows the loading view and -2 hides it; any other status, a
     * null reply or an error retries after 5 seconds through GetNewLive. Example: a reply of 0 is
     * logged and sent again 5 seconds later, so polling goes on until 1 or -2 arrives or the
     * presenter is destroyed.
     */
    public void applyLive() {
        Subscription subscription = liveRoomBiz.getLiveStatus(roomId,userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Mlog.log("申请出错 : " + e.getMessage());
                        if (!isDestroyed) {
                            runTask(new GetNewLive());
                        }
                    }
                    @Override
                    public void onNext(Object bean) {
                        handleApply((GetLiveBean)bean);
                    }

                    public void handleApply(GetLiveBean getLiveBean) {
                        if (!isDestroyed) {
                            if (getLiveBean != null) {
                                if (getLiveBean.getStatus() == 1) {
                                    Mlog.log("申请成功");
                                    view.showLoading();
                                } else if (getLiveBean.getStatus() == -2){
                                     view.hideLoading();
                                } else {
                                    Mlog.log("重新申请 "+getLiveBean.getStatus());
                                    runTask(new GetNewLive());
                                }
                            } else {
                                Mlog.log("重新申请");
                                runTask(new GetNewLive());
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Checks the room for uid. A reply whose status is not -1 goes on to goWatch, while -1 or a
     * null reply posts a room_error toast and hides loading. On error it subscribes again at once,
     * with no executor and no delay, for as long as the presenter is not destroyed.
     */
    public void getRoomInfo(final String uid){
        Subscription subscription = liveRoomBiz.getLiveRoomInfo(uid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(!isDestroyed) {
                            getRoomInfo(uid);
                        }
                    }
                    @Override
                    public void onNext(Object t) {
                        handleRoomInfo((CommonBean)t);
                    }

                    public void handleRoomInfo(CommonBean bean) {
                        if (!isDestroyed) {
                            if (bean != null  && bean.getStatus() != -1) {
                                goWatch();
                            } else {
                                EventBus.getDefault().post(new EventType.ToastMsg(R.string.room_error));
                                view.hideLoading();
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }
    /**
     * Blocks the calling thread, which here is the executor worker or the heartbeat thread. An
     * interrupt, such as the one shutdownNow sends, ends the sleep early and is only printed, so
     * the caller goes on to its next step.
     */
    private void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every caller in this class checks isDestroyed before queueing a retry, so this is reached
     * after an exit method only when that check passed earlier.
     */
    private void runTask(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }

    /**
     * shutdownNow drops queued retries and interrupts one that is running; setting the field to
     * null lets runTask build a new executor if it is called again.
     */
    private void releaseExecutor() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Retry task that carries both ids back into checkLiveStatus after 3 seconds.
     */
    class CheckLiveRunnable implements Runnable {

        long uid;
        long roomUid;

        CheckLiveRunnable(long uid, long roomUid) {
            this.uid = uid;
            this.roomUid = roomUid;
        }

        @Override
        public void run() {
            sleepMillis(3000);
            checkLiveStatus(uid, roomUid);
        }
    }

    /**
     * Retry task for fetchLiverInfo after a 3-second wait.
     */
    class GetLiverRunnable implements Runnable {

        @Override
        public void run() {
            sleepMillis(3000);
            fetchLiverInfo();
        }
    }

    /**
     * Retry task for applyLive; it waits 5 seconds, longer than the other retries, and sets the
     * polling interval.
     */
    class GetNewLive implements Runnable {

        @Override
        public void run() {
            sleepMillis(5000);
            applyLive();
        }
    }

    /**
     * Retry task that registers the same uid again through updateUid after 3 seconds.
     */
    class UpdateUidRunnable implements Runnable {

        String uid;

        UpdateUidRunnable(String uid) {
            this.uid = uid;
        }

        @Override
        public void run() {
            sleepMillis(3000);
            updateUid(uid);
        }
    }

    /**
     * Retries loadWatchers with the same count but isFirst set to false, so a retry never reports
     * the on-air talkers.
     */
    class GetWatchersRunnable implements Runnable {

        int count;

        public GetWatchersRunnable(int count) {
            this.count = count;
        }

        @Override
        public void run() {
            sleepMillis(3000);
            loadWatchers(count, false);
        }
    }

    /**
     * Retry task that requests the channel key for the same uid after 3 seconds.
     */
    class GetChannelKeyRunnable implements Runnable {

        String uid;

        GetChannelKeyRunnable(String uid) {
            this.uid = uid;
        }

        @Override
        public void run() {
            sleepMillis(3000);
            fetchChannelKey(uid);
        }
    }

    /**
     * Sends the go-watch request. A reply with status -1 shows its message and stops there. Any
     * other reply posts a sticky MuteStatus built from the reply's mute and type values, so
     * subscribers that register later still receive it, then fetches the channel key for uid "0".
     * An error also goes on to fetchChannelKey("0") rather than retrying goWatch.
     */
    public void goWatch(){
        Subscription subscription = liveRoomBiz.goWatchLive(userId,roomId).onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(!isDestroyed){
                            fetchChannelKey("0");
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        handleGoWatch((GoWatchBean)object);
                    }

                    public void handleGoWatch(GoWatchBean bean) {
                        if (!isDestroyed) {
                            if (bean.getStatus() == -1) {
                                view.showError(bean.getMessage());
                            } else {
                                Mlog.log("goWatch:" + bean.toString());
                                EventBus.getDefault().postSticky(new EventType.MuteStatus(bean.getMute(), false, true,bean.getType()));
                                fetchChannelKey("0");
                            }
                        }
                    }
                });

        // Host info is requested alongside the go-watch request, not after it, so it loads even
        // when the reply turns out to be -1.
        fetchLiverInfo();
        subscriptions.add(subscription);
    }

    /**
     * Fetches the watching users for userId and passes the list, with count, to view.showWatchers.
     * When isFirst is true and the reply has on-air data, each occupied talker slot is reported
     * through showErrorWithCode with its username and talker value before the list is shown.
     * Errors retry after 3 seconds; a null bean is dropped with no retry.
     */
    public void loadWatchers(final int count, final boolean isFirst) {
        Subscription subscribe = liveRoomBiz.getWatchingUsers(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!isDestroyed) {
                            runTask(new GetWatchersRunnable(count));
                        }
                    }
                    @Override
                    public void onNext(Object o) {
                        handleWatchers((LiveWatchingBean)o);
                    }
                    public void handleWatchers(LiveWatchingBean bean) {
                        if (!isDestroyed && bean != null) {
                            LiveWatchingBean.OnairBean onair = bean.getOnair();
                            if (onair != null && isFirst) {
                                if (onair.has1()) {
                                    view.showErrorWithCode(onair.getTalker_username1(), onair.getTalker_1());
                                }
                                if (onair.has2()) {
                                    view.showErrorWithCode(onair.getTalker_username2(), onair.getTalker_2());
                                }
                            }
                            view.showWatchers(bean.getWatchers(), count);
                        }
                    }
                });

        subscriptions.add(subscribe);
    }

    /**
     * Sends the room update once. The loading view is hidden on both success and failure, the
     * reply is not read, and isDestroyed is not checked.
     */
    public void updateLive(String liverId,String anchorId){
        Call<ResultStatus> call = liveRoomBiz.updateLiveRoom(roomId,liverId,userId,anchorId);
        call.enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                view.hideLoading();
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
                view.hideLoading();
            }
        });
    }

    /**
     * Registers uid for the room through startLiveRoom. A reply with a body posts MuteStatus and
     * ChangeMuteButtonStatus from its mute value and then reloads host info. A missing body, which
     * Retrofit gives for non-2xx responses, or a failed call retries after 3 seconds with the same
     * uid.
     */
    public void updateUid(final String uid) {
        Call<CommonBean> call = liveRoomBiz.startLiveRoom(userId, roomId, uid);
        call.enqueue(new Callback<CommonBean>() {
            @Override
            public void onResponse(Call<CommonBean> call, Response<CommonBean> response) {
                if (!isDestroyed) {
                    CommonBean bean = response.body();
                    if (bean != null) {
                        Mlog.log("updateLive:" + bean.toString());
                        EventBus.getDefault().post(new EventType.MuteStatus(bean.getMute(), true, true));
                        EventBus.getDefault().post(new EventType.ChangeMuteButtonStatus(bean.getMute(), true));
                        fetchLiverInfo();
                    } else {
                        Mlog.log("uid更新失败,重试");
                        runTask(new UpdateUidRunnable(uid));
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonBean> call, Throwable t) {
                Mlog.log("uid更新错误,重试");
                if (!isDestroyed) {
                    runTask(new UpdateUidRunnable(uid));
                }
            }
        });
    }

    /**
     * Runs its own thread that enqueues a heartbeat for userId and roomId every 5 seconds and
     * shows the reply's diamonds through view.showErrorWithCode with roomId. The loop checks
     * isDestroyed only at the top of each pass, so it ends up to 5 seconds after an exit method
     * sets the flag. Failures are ignored, and the next beat goes out on schedule.
     */
    public void startHeartbeat() {
        new Thread(){
            @Override
            public void run() {
                while (true){
                    if (!isDestroyed){
                        Call<BeatBean> callBeat = liveRoomBiz.sendHeartbeat(userId,roomId);
                        callBeat.enqueue(new Callback<BeatBean>() {
                            @Override
                            public void onResponse(Call<BeatBean> call, Response<BeatBean> response) {
                                if (!isDestroyed&&response.body()!= null){
                                    view.showErrorWithCode(roomId,response.body().getDiamonds());
                                }
                            }
                            @Override
                            public void onFailure(Call<BeatBean> call, Throwable t) {

                            }
                        });
                        // The sleep follows the enqueue rather than the reply, so beats are 5
                        // seconds apart however long the server takes, and a slow server can have
                        // several beats in flight.
                        sleepMillis(5000);
                    }else {
                        break;
                    }
                }

            }
        }.start();

    }

    /**
     * Marks the presenter destroyed before anything else, so pending handlers and retries stop,
     * and discards queued retries. It then sends trackLive once, and both outcomes are only
     * logged.
     */
    public void exitLiverRoom(){
        isDestroyed = true;
        releaseExecutor();
        Call<ResultStatus> call = liveRoomBiz.trackLive(roomId, userId);
        call.enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                Mlog.log("主播退出房间成功");
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
                Mlog.log("主播退出房间成功");
            }
        });
    }

    /**
     * Same shutdown steps as exitLiverRoom, then sends stopLiveRoom once with flag "1". A failure
     * is ignored.
     */
    public void stopWatching(){
        isDestroyed = true;
        releaseExecutor();
        Call<ResultStatus> call = liveRoomBiz.stopLiveRoom(roomId, userId,"1");
        call.enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                Mlog.log("观众主播退出房间成功");
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {

            }
        });
    }

    /**
     * Same shutdown steps, then sends unmuteLiveRoom once. Only success is logged.
     */
    public void leaveWatchRoom(){
        isDestroyed = true;
        releaseExecutor();
        Call<ResultStatus> call = liveRoomBiz.unmuteLiveRoom(roomId, userId);
        call.enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                Mlog.log("观众离开房间成功");
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {

            }
        });
    }

    /**
     * Same shutdown steps, then sends removeLive for userId. The success log shows the reply's
     * status, or the HTTP code when the body is null.
     */
    public void closeRoom() {
        Mlog.log("没人了，关闭房间");
        isDestroyed = true;
        releaseExecutor();
        Call<ResultStatus> call = liveRoomBiz.removeLive(userId);
        call.enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                Mlog.log("房间已关闭"+" state = "+(response.body() != null ? response.body().getStatus() : response.code()));
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
                Mlog.log("关闭房间失败");
                // On the first failure, closeRoom is sent again and the flag is set. Retrofit
                // delivers callbacks on the main thread, so the flag is set before the retry's own
                // callback runs, and a second failure is not retried.
                if (!closeRetried){
                    closeRoom();
                    closeRetried = true;
                }
            }
        });
    }

    /**
     * Puts the viewer on the room's watcher list once the video channel is joined. trackLive is
     * the track-room request without the leave flag. Sent once; the reply is only logged.
     */
    public void joinAsWatcher(){
        Call<ResultStatus> call = liveRoomBiz.trackLive(roomId, userId);
        call.enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                Mlog.log("观众加入房间");
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {

            }
        });
    }

    /**
     * Deletes the room's chat room once. It is kept out of subscriptions so that the detach which
     * follows the host's exit does not cancel it. The reply and errors are ignored.
     */
    public void deleteRoom() {
        liveRoomBiz.deleteLiveRoom(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Mlog.log("删除房间失败：" + e.getMessage());
                    }
                    @Override
                    public void onNext(Object o) {
                        Mlog.log("房间已删除");
                    }
                });
    }

    /**
     * Reports uid to the server with the caller's reason code; the server's answer is shown as a
     * toast.
     */
    public void reportUser(String uid, String reason) {
        Subscription subscription = liveRoomBiz.reportLiveUser(roomId, uid, userId, reason).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Mlog.log("举报出错：" + e.getMessage());
                    }
                    @Override
                    public void onNext(Object bean) {
                        Mlog.log("reportUser:" + bean);
                        // A null bean or an empty message shows no toast; otherwise the server's
                        // message is shown briefly.
                        if (bean != null && !TextUtils.isEmpty(((ResultStatus) bean).getMessage())) {
                            com.zenrafen.live.cake.utils.ToastUtil.showToast(((ResultStatus) bean).getMessage(), android.widget.Toast.LENGTH_SHORT);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Builds a subscriber and passes it, with roomId and uid, to the inherited checkFollowStatus.
     * A non-null reply posts FollowStatus for uid, true for any non-zero message: 1 gives true, 0
     * gives false. Errors are ignored and not retried.
     */
    public void checkFollow(final String uid) {
        final Subscriber<Object> subscriber = new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onNext(Object o) {
                handleFollow((CheckFollowBean)o);
            }
            public void handleFollow(CheckFollowBean bean) {
                if (!isDestroyed&&bean != null) {
                    int message = bean.getMessage();
                    EventBus.getDefault().post(new EventType.FollowStatus(uid, message != 0));
                }
            }
        };
        checkFollowStatus(roomId, uid, subscriber);
    }

    /**
     * Sends muteRoom for uid and targetId through the inherited applySchedulers. The reply and any
     * error are discarded.
     */
    public void setAdmin(String uid, String targetId) {
        Subscription subscription = liveRoomBiz.muteRoom(uid, targetId).compose(CommonPresenter.applySchedulers()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handleAdminResult((ResultStatus)o);
            }
            public void handleAdminResult(ResultStatus status) {
            }
        });
        subscriptions.add(subscription);
    }


    /**
     * Gate before watching: compares the locally saved token balance with the reply's minToken.
     * With enough tokens and status 1, a positive minCost goes to checkEnterFee and zero or less
     * goes straight to goWatch; any other status posts a room_error toast and hides loading.
     * Example: balance 200, minToken 100, status 1 and minCost 30 lead to checkEnterFee with cost
     * 30; a balance of 50 leads to the token dialog.
     */
    public void checkSecurity(final String liverId, final String uid) {
        Subscription subscription = liveRoomBiz.querySecurityLive(liverId, uid).compose(CommonPresenter.applySchedulers()).onBackpressureBuffer().subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handleSecurity((ResultStatus)o);
            }
            public void handleSecurity(ResultStatus securityLive) {
                Mlog.log("querySecurityLive:" + securityLive.toString());
                int cost = securityLive.getMinToken();
                // The balance is read from LocalUserInfo, not from this reply, so it is the last
                // saved value, including any deduction that deductEnterFee has saved.
                if (LocalUserInfo.getUserInfo().getTokens() >= cost) {
                    if (securityLive.getStatus() == 1) {
                        if (securityLive.getMinCost() > 0) {
                            checkEnterFee(roomId, liverId, uid, securityLive.getMinCost());
                        } else {
                            goWatch();
                        }

                    } else {
                        EventBus.getDefault().post(new EventType.ToastMsg(R.string.room_error));
                        view.hideLoading();
                    }
                } else {
                    // Below the minimum, the server's minMessage is shown with Cancel and Get
                    // Tokens. Cancel only hides loading; Get Tokens opens BuyTokenActivity from
                    // the current activity and also hides loading. minCost chooses which of the
                    // two branches runs.
                    if (securityLive.minCost <= 100) {
                        AlertDialogUtil.showCustomConfirm(App.getCurrentActivity(), securityLive.getMinMessage(), "Cancel", new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                view.hideLoading();
                            }
                        }, "Get Tokens", new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                App.getCurrentActivity().startActivity(new Intent(App.getCurrentActivity(), BuyTokenActivity.class));
                                view.hideLoading();
                            }
                        });
                    } else {
                        AlertDialogUtil.showCustomConfirm(App.getCurrentActivity(), securityLive.getMinMessage(), "Cancel", new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                view.hideLoading();
                            }
                        }, "Get Tokens", new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                App.getCurrentActivity().startActivity(new Intent(App.getCurrentActivity(), BuyTokenActivity.class));
                                view.hideLoading();
                            }
                        });
                    }
                }
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Asks the server whether the entry fee is settled. success 1 goes on to goWatch. 0 shows a
     * dialog that names cost: accepting calls deductEnterFee, declining hides loading. -1 shows
     * the server's message with Cancel and Get Tokens. Any other value shows it with Cancel and
     * Ok, and Ok also opens BuyTokenActivity. Errors are ignored, so the loading view stays as it
     * was.
     */
    public void checkEnterFee(final String id, final String uid, final String liverId, final int cost) {

        Subscription subscription = liveRoomBiz.checkPrivatePartyCost( id,  uid,  liverId).onBackpressureBuffer().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>(){

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
            @Override
            public void onNext(Object object) {
                handleEnterFee((ResultStatus) object);
            }
            public void handleEnterFee(ResultStatus status) {
                if (status.getSuccess() == 1) {
                    goWatch();
                } else if (status.getSuccess() == 0) {
                    final SecretRTDialog secretRTDialog = new SecretRTDialog(context);
                    // Here cost is only displayed and passed on; the charge is made by
                    // payPrivateParty in deductEnterFee.
                    secretRTDialog.setBigMsg("Broadcaster requests a " + cost + " token donation to enter this room. ");
                    secretRTDialog.setConfirmListener(new SecretRTDialog.onConfirmListener() {
                        @Override
                        public void onConfirm(boolean accept) {
                            if (accept) {
                                deductEnterFee(id, uid, liverId, cost);
                            } else {
                                view.hideLoading();
                            }
                        }
                    });
                    secretRTDialog.show();

                } else if (status.getSuccess() == -1) {
                    AlertDialogUtil.showCustomConfirm(App.getCurrentActivity(), status.getMessage(), "Cancel", new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            view.hideLoading();
                        }
                    }, "Get Tokens", new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            App.getCurrentActivity().startActivity(new Intent(App.getCurrentActivity(), BuyTokenActivity.class));
                            view.hideLoading();
                        }
                    });
                } else {
                    AlertDialogUtil.showCustomConfirm(App.getCurrentActivity(), status.getMessage(), "Cancel", new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            view.hideLoading();
                        }
                    }, "Ok", new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            App.getCurrentActivity().startActivity(new Intent(App.getCurrentActivity(), BuyTokenActivity.class));
                            view.hideLoading();
                        }
                    });
                }
            }

        });
        subscriptions.add(subscription);


    }

    /**
     * Pays the entry fee. On success 1 the saved balance is reduced by cost and stored before
     * goWatch runs; for example, 200 tokens with a cost of 30 stores 170. Any other result shows
     * the server's message with one OK button that hides loading. Errors are ignored.
     */
    public void deductEnterFee(final String id, final String uid, final String liverId, final int cost) {
        Subscription subscription = liveRoomBiz.payPrivateParty( id,  uid,  liverId).onBackpressureBuffer().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>(){

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object object) {
                handleDeduct((ResultStatus)object);
            }
            public void handleDeduct(ResultStatus status) {
                if (status.getSuccess() == 1) {
                    UserLoginBean bean = LocalUserInfo.getUserInfo();
                    bean.setTokens(bean.getTokens() - cost);
                    LocalUserInfo.saveUserInfo(bean);
                    goWatch();
                } else {
                    // This dialog is built on the presenter's context, while the other dialogs in
                    // this class use App.getCurrentActivity().
                    AlertDialogUtil.showCustomSingleButton(context, status.getMessage(), context.getResources().getString(R.string.ok), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            view.hideLoading();
                        }
                    });
                }
            }

        });
        subscriptions.add(subscription);

    }

    /**
     * Sends inviteRoom with flag "1"; cancelInvite calls the same endpoint with "0". The reply
     * arrives as a raw ResponseBody and is only logged.
     */
    public void inviteRoom(String uid) {
        Subscription subscription = this.liveRoomBiz.inviteRoom(this.roomId, uid, this.userId, "1").compose(applySchedulers()).subscribe(new Subscriber<Object>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object responseBody) {
                handleInvite((ResponseBody) responseBody);
            }

            public void handleInvite(ResponseBody body) {
                try {
                    // string() reads the whole body; an IOException while reading is printed and
                    // nothing else follows.
                    Mlog.log("inviteRoom:" + body.string());
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Withdraws an invite through the same endpoint with flag "0". The reply and any error are
     * discarded.
     */
    public void cancelInvite(String uid) {
        Subscription subscription = this.liveRoomBiz.inviteRoom(this.roomId, uid, this.userId, "0").compose(applySchedulers()).subscribe(new Subscriber<Object>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object responseBody) {
                handleCancel((ResponseBody)responseBody);
            }

            public void handleCancel(ResponseBody body) {

            }
        });
        subscriptions.add(subscription);
    }
}
