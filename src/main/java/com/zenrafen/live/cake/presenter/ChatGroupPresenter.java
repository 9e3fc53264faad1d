/*
 * Fetches the live channel for a user and room and passes its recording and channel values to a
 * ChatGroupView. A null ChannelBean is turned into an error. retryWhen then resubscribes 3 seconds
 * after each error, so fetching repeats until a non-null bean arrives. The subscription is kept in
 * the inherited subscriptions collection.
 */
package com.zenrafen.live.cake.presenter;

import android.content.Context;

import com.zenrafen.live.cake.model.bean.ChannelBean;
import com.zenrafen.live.cake.model.biz.LiveRoomBiz;
import com.zenrafen.live.cake.model.biz.impl.ChatGroupView;
import com.zenrafen.live.cake.model.biz.impl.ILiveRoomBiz;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatGroupPresenter extends CommonPresenter {
    ChatGroupView view;
    LiveRoomBiz liveRoomBiz = new ILiveRoomBiz();

    public ChatGroupPresenter(Context context, ChatGroupView view) {
        super(context);
        this.view = view;
    }

    public void loadChannel(String userId, String roomId) {
        subscriptions.add(liveRoomBiz.getLiveChannel(userId, roomId).flatMap(new Func1() {
                    @Override
                    public Object call(Object obj) {
                        // flatMap lets a null reply fail the stream, so it reaches the retry logic
                        // instead of the view.
                        return channelOrError((ChannelBean) obj);
                    }

                    public Observable<ChannelBean> channelOrError(ChannelBean channelBean) {
                        return null == channelBean ?
                                Observable.error(new NullPointerException("ChannelBean为空"))
                                : Observable.just(channelBean);
                    }
                })
                .retryWhen(new Func1() {
                    @Override
                    public Object call(Object obj) {
                        return retryAfterDelay((Observable) obj);
                    }

                    // retry 3 seconds after each failure
                    public Observable<?> retryAfterDelay(Observable<? extends Throwable> attempts) {
                        return attempts.delay(3L, TimeUnit.SECONDS);
                    }
                })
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
                        handleChannel((ChannelBean) o);
                    }

                    public void handleChannel(ChannelBean channelBean) {
                        // Null beans were already converted into errors upstream, so channelBean
                        // is non-null here; only its recording and channel values are passed on.
                        view.onChannelSuccess(channelBean.getRecording(), channelBean.getChannel());
                    }
                }));
    }
}
