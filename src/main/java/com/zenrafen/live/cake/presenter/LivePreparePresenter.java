/*
 * Drives the host's request to go live and retries until the server grants a room or the flow is
 * cancelled. Each of the five request methods subscribes to a LiveRoomBiz observable on the io
 * scheduler and handles the result on the Android main thread. An error, or a null result in most
 * paths, schedules a matching Runnable on a single-thread executor; it sleeps 3 seconds and calls
 * the same method again. requestLive chains into getLiveRoom once accepted, while the other paths
 * hand a room straight to the view. The shared cancelled flag, set by cancelLiveRequest or
 * markCancelled, is checked by every handler and before every retry is scheduled.
 */
package com.zenrafen.live.cake.presenter;

import android.text.TextUtils;

import com.zenrafen.live.cake.model.bean.BaseUserBean;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.GetLiveBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.biz.FollowBiz;
import com.zenrafen.live.cake.model.biz.LiveRoomBiz;
import com.zenrafen.live.cake.model.biz.impl.IFollowBiz;
import com.zenrafen.live.cake.model.biz.impl.ILiveRoomBiz;
import com.zenrafen.live.cake.module.live.view.LivePrepareView;
import com.zenrafen.live.cake.utils.Mlog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LivePreparePresenter {

    LiveRoomBiz liveRoomBiz;
    LivePrepareView view;
    FollowBiz followBiz;
    String userId;

    /**
     * Only one worker thread, so queued retries run one after another, and a retry sleeping its 3
     * seconds delays any retry queued behind it. markCancelled shuts it down.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set by cancelLiveRequest or markCancelled and never cleared, so a presenter cannot restart
     * the flow after cancelling. Result handlers return early when it is set, and onError only
     * reschedules while it is false.
     */
    boolean cancelled = false;

    /**
     * Creates its own biz objects; userId is the account that every request and the cancel call
     * are made for.
     */
    public LivePreparePresenter(LivePrepareView view,String userId) {
        liveRoomBiz = new ILiveRoomBiz();
        followBiz = new IFollowBiz();
        this.view = view;
        this.userId = userId;
    }

    /**
     * First step of the plain live flow. A status of 0 or more moves on to getLiveRoom, and -1
     * shows the server's timeout message. Any other negative status ends the flow with no retry.
     */
    public void requestLive(){
        liveRoomBiz.requestLive(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object resultStatus) {
                        handleResult((ResultStatus) resultStatus);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // A network or parsing error skips the handler and repeats the whole request
                    // after 3 seconds, unless the flow was cancelled.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Mlog.log("申请直播失败："+e.getMessage());
                        if(!cancelled){
                            executor.execute(new RequestLiveRunnable());
                        }
                    }
                    public void handleResult(ResultStatus resultStatus){
                        if(cancelled){
                            return;
                        }
                        if(null == resultStatus)
                        {
                            Mlog.log("申请失败 "+resultStatus.getStatus());
                            executor.execute(new RequestLiveRunnable());
                        }
                        else
                        {
                            if(resultStatus.getStatus()>=0)
                            {
                                Mlog.log("申请直播完成，现在申请房间");
                                getLiveRoom();
                            }
                            else if(resultStatus.getStatus()==-1)
                            {
                                view.showToast(resultStatus.getTimeout_message());
                            }
                        }
                    }
                });
    }

    /**
     * Live with a friend: -1 shows the timeout message, and a non-empty room goes to the view with
     * code 1002. A status other than -1 with an empty room does nothing. Errors and null results
     * retry with the same touser.
     */
    public void requestLiveWithFriend(String touser){
        liveRoomBiz.requestLiveWithFriend(userId,touser).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object commonBean) {
                        handleFriendResult((CommonBean) commonBean);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Mlog.log("申请直播失败："+e.getMessage());
                        if(!cancelled){
                            executor.execute(new RequestLiveWithFriendRunnable(touser));
                        }
                    }

                    public void handleFriendResult(CommonBean commonBean){
                        if(cancelled){
                            return;
                        }
                        if(null == commonBean){
                            Mlog.log("申请失败，重新申请");
                            executor.execute(new RequestLiveWithFriendRunnable(touser));
                        }else{
                            if(commonBean.getStatus()==-1){
                                view.showToast(commonBean.getTimeout_message());
                            }
                            else if(!TextUtils.isEmpty(commonBean.getRoom())){
                                Mlog.log("申请成功，进入房间");
                                view.showStatus(commonBean.getRoom(), 1002);
                            }
                        }

                    }
                });
    }

    /**
     * 申请直播，成功后进入房间，失败时3秒后重试
     */
    public void requestLivePrivate(){
        // Same outcomes as requestLiveWithFriend, except that the room goes to the view with code
        // 1004 and retries use RequestLivePrivateRunnable.
        liveRoomBiz.requestLivePrivate(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        handlePrivateResult((CommonBean) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Mlog.log("申请直播失败："+e.getMessage());
                        if(!cancelled){
                            executor.execute(new RequestLivePrivateRunnable());
                        }
                    }
                    public void handlePrivateResult(CommonBean commonBean){
                        if(cancelled){
                            return;
                        }
                        if(null == commonBean)
                        {
                            Mlog.log("申请失败，重新申请");
                            executor.execute(new RequestLivePrivateRunnable());
                        }
                        else
                        {
                            Mlog.log("requestLivePrivate---------"+commonBean.toString());
                            if(commonBean.getStatus()==-1){
                                view.showToast(commonBean.getTimeout_message());
                            }
                            else if(!TextUtils.isEmpty(commonBean.getRoom()))
                            {
                                Mlog.log("申请成功，进入房间");
                                view.showStatus(commonBean.getRoom(), 1004);
                            }
                        }
                    }
                });

    }

    /**
     * 申请私密直播
     */
    public void requestSecurityLive(String title,String loveVideoName, int isOldUsedE, int isOldUsedC){
        // Only status 1 counts as success and hands the room to showStatus with 1006. Every other
        // status, 0 included, shows the timeout message and is not retried. Errors and null
        // results retry with the same title, video name and flags, with enter set to false.
        liveRoomBiz.requestLiveSecret(userId, title, loveVideoName, isOldUsedE, isOldUsedC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        handleSecurityResult((CommonBean) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Mlog.log("申请直播失败："+e.getMessage());
                        if(!cancelled){
                            executor.execute(new RequestSecurityLiveRunnable(title, loveVideoName, isOldUsedE, isOldUsedC, false));
                        }
                    }
                    public void handleSecurityResult(CommonBean commonBean){
                        if(cancelled){
                            return;
                        }
                        if(null == commonBean)
                        {
                            Mlog.log("申请失败，重新申请");
                            executor.execute(new RequestSecurityLiveRunnable(title, loveVideoName, isOldUsedE, isOldUsedC, false));
                        }
                        else
                        {
                            Mlog.log("request-security-------"+commonBean.toString());
                            if(commonBean.getStatus()==1)
                            {
                                Mlog.log("申请成功，进入房间 ");
                                view.showStatus(commonBean.getRoom(), 1006);
                            }
                            else
                            {
                                view.showToast(commonBean.getTimeout_message());
                            }
                        }
                    }

                });

    }

    /**
     * Same request and status handling as requestSecurityLive, but success goes to
     * view.showToastWithCode instead of showStatus. Retries are built with enter set to true, so
     * they come back to this method rather than to requestSecurityLive.
     */
    public void requestSecurityLiveAndEnter(String title,String loveVideoName, int isOldUsedE, int isOldUsedC){
        liveRoomBiz.requestLiveSecret(userId, title, loveVideoName, isOldUsedE, isOldUsedC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        handleSecurityResult((CommonBean) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Mlog.log("申请直播失败："+e.getMessage());
                        if(!cancelled){
                            executor.execute(new RequestSecurityLiveRunnable(title, loveVideoName, isOldUsedE, isOldUsedC, true));
                        }
                    }
                    public void handleSecurityResult(CommonBean commonBean){
                        if(cancelled){
                            return;
                        }
                        if(null == commonBean)
                        {
                            Mlog.log("申请失败，重新申请");
                            executor.execute(new RequestSecurityLiveRunnable(title, loveVideoName, isOldUsedE, isOldUsedC, true));
                        }
                        else
                        {
                            Mlog.log("request-security-------"+commonBean.toString());
                            if(commonBean.getStatus()==1)
                            {
                                Mlog.log("申请成功，进入房间 ");
                                view.showToastWithCode(commonBean.getRoom(), 1006);
                            }
                            else
                            {
                                view.showToast(commonBean.getTimeout_message());
                            }
                        }
                    }

                });

    }

    /**
     * Second step after requestLive is accepted: fetches the room details. Status 1 hands room_no
     * to the view with code 1001, and status -2 sends the view back. Any other status or an error
     * polls again after 3 seconds.
     */
    private void getLiveRoom(){

        liveRoomBiz.getLiveDetails(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        handleLiveBean((GetLiveBean) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mlog.log("申请房间错误 : "+e.getMessage());
                        if(!cancelled){
                            executor.execute(new GetLiveRunnable());
                        }
                    }

                    public void handleLiveBean(GetLiveBean liveBean){
                        if(cancelled){
                            return;
                        }
                        // -2 is the only non-success status that stops polling, so it is tested
                        // inside the failure branch before the retry.
                        if(null == liveBean || liveBean.getStatus()!=1){
                            if(null != liveBean && liveBean.getStatus() == -2){
                                view.back();
                            }else{
                                Mlog.log("申请失败，重新申请 : "+liveBean.getStatus());
                                executor.execute(new GetLiveRunnable());
                            }
                        }
                        else
                        {
                            Mlog.log("申请成功，进入房间");
                            BaseUserBean broadcast = new BaseUserBean();
                            broadcast.setNickname(liveBean.getBroadcast().getNickname());
                            broadcast.setIcon(liveBean.getBroadcast().getIcon());
                            view.showStatus(liveBean.getRoom_no(), 1001);
                        }
                    }
                });

    }

    /**
     * Marks the flow cancelled locally first, so late responses are ignored, and then asks the
     * server to drop the request. The reply is only logged and a failure is ignored. Unlike
     * markCancelled, this leaves the executor running.
     */
    public void cancelLiveRequest(){
        cancelled = true;
        liveRoomBiz.cancelLiveRequest(userId).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                Mlog.log("已取消申请");
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {

            }
        });
    }

    /**
     * Local-only cancel: stops handlers and rescheduling without telling the server, and shuts the
     * executor so it accepts no new tasks. Retries already queued still run, but the cancelled
     * check drops their results.
     */
    public void markCancelled(){
        cancelled = true;
        executor.shutdown();
    }

    /**
     * Sleeps 3 seconds on the executor thread and then starts a fresh requestLive. It does not
     * check cancelled itself; it relies on the new subscription's handlers. An interrupt only cuts
     * the delay short.
     */
    class RequestLiveRunnable implements Runnable{

        @Override
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            requestLive();
        }
    }

    /**
     * Retry for getLiveRoom, with the same 3-second delay and no cancelled check of its own.
     */
    class GetLiveRunnable implements Runnable{

        @Override
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getLiveRoom();
        }
    }

    class RequestLivePrivateRunnable implements Runnable{

        @Override
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            requestLivePrivate();
        }
    }

    /**
     * Keeps the arguments of a secret live request so that the retry repeats it exactly. enter
     * picks requestSecurityLiveAndEnter when true and requestSecurityLive when false.
     */
    class RequestSecurityLiveRunnable implements Runnable{

        String title, loveVideoName;
        int isOldUsedE, isOldUsedC;
        boolean enter;
        RequestSecurityLiveRunnable(String title, String loveVideoName, int isOldUsedE, int isOldUsedC, boolean enter){
            this.title = title;
            this.loveVideoName = loveVideoName;
            this.isOldUsedE = isOldUsedE;
            this.isOldUsedC = isOldUsedC;
            this.enter = enter;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (enter) {
                requestSecurityLiveAndEnter(title, loveVideoName, isOldUsedE, isOldUsedC);
            } else {
                requestSecurityLive(title, loveVideoName, isOldUsedE, isOldUsedC);
            }
        }
    }

    /**
     * Carries the friend's id, so the retry calls requestLiveWithFriend for the same friend.
     */
    class RequestLiveWithFriendRunnable implements Runnable{

        String friendId;
        RequestLiveWithFriendRunnable(String friendId){
            this.friendId = friendId;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            requestLiveWithFriend(friendId);
        }
    }

}
