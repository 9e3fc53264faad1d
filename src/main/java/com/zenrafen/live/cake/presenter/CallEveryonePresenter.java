/*
 * Runs a polling loop that asks the server to match the user, waits for a room, and hands the room
 * to the view. startMatching sends a match request. When the request is accepted, a single worker
 * thread sleeps 3 seconds and then polls for a room, repeating until a room arrives; failed match
 * requests are retried after 5 seconds. A room status of -10, or a failed recording download,
 * cancels the server-side request and asks again. The matching and cancelled flags are checked
 * before each retry is scheduled and at the start of each request.
 */
package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.api.FileLoadApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.model.bean.GetRoomBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.biz.CallEveryoneBiz;
import com.zenrafen.live.cake.model.biz.impl.ICallEveryoneBiz;
import com.zenrafen.live.cake.module.everyone.view.CallEveryoneView;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CallEveryonePresenter {
    CallEveryoneView view;
    CallEveryoneBiz callEveryoneBiz;
    /**
     * A single worker thread, so delay runnables queue up and run one at a time. Each one only
     * sleeps and then fires the next request, whose reply comes back on the main thread.
     */
    ExecutorService executor;
    String userName;
    String targetType;
    /**
     * matching is cleared by cancelMatching or on entering a room; cancelled stays set once
     * cancel() has run.
     */
    boolean matching;
    boolean cancelled;
    FileLoadApiService fileLoadApiService;

    public CallEveryonePresenter(CallEveryoneView v, String username, String targetType) {
        super();
        view = v;
        executor = Executors.newSingleThreadExecutor();
        matching = false;
        cancelled = false;
        this.callEveryoneBiz = new ICallEveryoneBiz();
        this.fileLoadApiService = ServiceGenerator.createUnsafeService(FileLoadApiService.class);
        this.userName = username;
        this.targetType = targetType;
    }

    /**
     * shutdown lets an already queued delay finish, but the request that follows it returns at
     * once because cancelled is now set.
     */
    public void cancel() {
        cancelled = true;
        executor.shutdown();
    }

    public boolean isMatching() {
        return matching;
    }

    public void startMatching() {
        //开始匹配
        view.showMatching();
        matching = true;
        requestMatch();
    }

    /**
     * The guard makes a delayed retry that arrives after cancel or cancelMatching do nothing.
     */
    private void requestMatch() {
        if (cancelled || !matching) {
            return;
        }
        Mlog.log("申请匹配");
        callEveryoneBiz.sendCallEveryone(userName, targetType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Mlog.log("重新申请匹配---" + e.getMessage());
                if (cancelled || !matching) {
                    return;
                }
                // RequestRoomRunnable waits 5 seconds on the worker thread before sending the
                // match request again.
                executor.execute(new RequestRoomRunnable());//线程5秒后重新申请匹配
            }

            @Override
            public void onNext(Object o) {
                onMatchStatus((ResultStatus) o);
            }

            public void onMatchStatus(ResultStatus resultStatus) {
                if (cancelled) {
                    return;
                }
                if (resultStatus != null) {
                    // Status 1 starts room polling. Status -1 shows the server message and
                    // schedules nothing further, although matching stays true. Any other status
                    // also schedules nothing.
                    if (resultStatus.getStatus() == 1) {
                        Mlog.log("开始匹配");
                        executor.execute(new GetRoomRunnable());//线程开始匹配3秒后请求是否成功
                    } else if (resultStatus.getStatus() == -1) {
                        Mlog.log("code<" + resultStatus.getStatus() + ">,结果<" + resultStatus.getMessage() + ">");
                        view.showMessage(resultStatus.getMessage());
                    }
                } else {
                    // A null result is treated like an error and retried after 5 seconds.
                    Mlog.log("重新申请匹配");
                    executor.execute(new RequestRoomRunnable());//线程5秒后重新申请匹配
                }

            }

        });
    }

    /**
     * Cancels the pending request on the server and then sends a new match request, whether the
     * cancel succeeded or failed.
     */
    private void rematch() {
        callEveryoneBiz.cancelCallEveryone(userName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Mlog.log("重新匹配---" + e.getMessage());
                requestMatch();
            }

            @Override
            public void onNext(Object o) {
                onRematched((ResultStatus) o);
            }

            public void onRematched(ResultStatus resultStatus) {
                Mlog.log("重新匹配");
                requestMatch();
            }
        });
    }

    //每3秒请求一次轮訊鏈接
    public void getRoom() {
        if (cancelled || !matching) {
            return;
        }
        callEveryoneBiz.getCallEveryoneRoom(userName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (cancelled || !matching) {
                    return;
                }
                executor.execute(new GetRoomRunnable());//3秒后请求是否匹配成功

                Mlog.log("匹配错误，重新获取房间---" + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                onRoomReceived((GetRoomBean) o);
            }

            public void onRoomReceived(GetRoomBean getRoomBean) {
                if (cancelled) {
                    return;
                }
                // Status 1 with recording_flag 2 downloads the recording before entering. Any
                // other flag clears matching and enters the live room at once, passing false.
                if (getRoomBean.getStatus() == 1) {//匹配成功
                    Mlog.log(getRoomBean.toString());
                    if (getRoomBean.getRecording_flag() == 2) {
                        Mlog.log("匹配成功，进入缓存" + getRoomBean.toString());
                        downloadRecording(getRoomBean);
                    } else {
                        Mlog.log("匹配成功，进入频道");
                        matching = false;
                        view.enterRoom(getRoomBean, false);
                    }
                } else if (getRoomBean.getStatus() == -10) {//錯誤
                    Mlog.log("匹配错误，重新请求");
                    rematch();
                } else {
                    Mlog.log("匹配失败，重新获取房间  " + getRoomBean.getStatus());
                    if (cancelled || !matching) {
                        return;
                    }
                    executor.execute(new GetRoomRunnable());//3秒后请求是否匹配成功
                }
            }
        });
    }

    /**
     * matching is cleared first so that queued retries stop at their guards. The server's answer
     * to the cancel is only logged, and errors are ignored.
     */
    public void cancelMatching() {
        matching = false;

        callEveryoneBiz.cancelCallEveryone(userName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                onCancelled((ResultStatus) o);
            }

            public void onCancelled(ResultStatus resultStatus) {
                Mlog.log("已取消匹配");
            }
        });
    }

    /**
     * Fetches the recording URL. On success, the saved file name is stored on the bean, matching
     * is cleared, and the view enters with true. A non-2xx reply or a transport failure leads to
     * rematch.
     */
    public void downloadRecording(final GetRoomBean getRoomBean) {
        if(cancelled){
            return;
        }
        fileLoadApiService.downloadFile(getRoomBean.getRecording_url()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The file is saved before the cancelled check, so it is written even if the
                    // user cancelled while the download ran.
                    getRoomBean.fileName = Utils.saveFile(response.body());
                    Mlog.log("匹配--已缓存");
                    if (cancelled) {
                        return;
                    }
                    matching = false;
                    view.enterRoom(getRoomBean,true);

                } else {
                    Mlog.log("匹配--缓存失败--" + response.message());
                    rematch();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Mlog.log("匹配--缓存失败---" + t.getMessage());
                rematch();
            }
        });
    }

    /**
     * Delay used after a failed or empty match request.
     */
    class RequestRoomRunnable implements Runnable {
        @Override
        public void run() {
            pause(5 * 1000);
            requestMatch();
        }
    }

    /**
     * Delay used between room polls.
     */
    class GetRoomRunnable implements Runnable {
        @Override
        public void run() {
            pause(3 * 1000);
            getRoom();
        }
    }

    /**
     * If the thread is interrupted, the wait ends early, the trace is printed, and the caller's
     * next request still runs.
     */
    private void pause(long duration) {
        try {
            Thread.sleep(duration);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
