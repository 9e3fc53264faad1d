/*
 * Implements the video business calls on one VideoApiService proxy. The first four methods wrap a
 * Retrofit Call in Observable.create: the Call runs synchronously when subscribed and emits one
 * value, which is null after a network or HTTP failure, followed by onCompleted. The private-video
 * methods instead return the service's Observables directly. Every request passes App.hs2Token,
 * which the wrapped methods read at subscription time and the direct ones read when invoked.
 */
package com.zenrafen.live.cake.model.biz.impl;

import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.api.VideoApiService;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.ListPrivateVideoBean;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.model.bean.StoryResultBean;
import com.zenrafen.live.cake.model.bean.VideoMessgeInfo;
import com.zenrafen.live.cake.model.biz.VideoBiz;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

public class IVideoBiz implements VideoBiz {

    /**
     * Built at construction and shared by every method of the instance.
     */
    VideoApiService videoApiService = ServiceGenerator.createService(VideoApiService.class);

    @Override
    public Observable<CommonBean> getVideoPage(final String userId, final String userName, final String descp, final int replyId, final int isShow) {
        return Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {
                // isShow selects which save endpoint is used
                Call<CommonBean> call = null;
                // 0 calls the saveVideos overload that omits isShow. 1 sends isShow through
                // saveVideo. 2 sends it through the six-argument saveVideos overload, for example
                // saveVideos(userId, userName, descp, replyId, 2, token).
                if (isShow == 0) {
                    call = videoApiService.saveVideos(userId, userName, descp, replyId, App.hs2Token);
                } else if (isShow == 1) {
                    call = videoApiService.saveVideo(userId, userName, descp, replyId, isShow, App.hs2Token);
                } else if (isShow == 2) {
                    call = videoApiService.saveVideos(userId, userName, descp, replyId, isShow, App.hs2Token);
                }
                CommonBean result = null;
                try {
                    // Runs on the subscribing thread. An IOException is only printed, so the
                    // subscriber gets null and then onCompleted.
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<StoryResultBean> getStoryResult(final String userId) {
        return Observable.create(new Observable.OnSubscribe<StoryResultBean>() {
            @Override
            public void call(Subscriber<? super StoryResultBean> subscriber) {
                // The story result comes from listVideo; body() is null for a non-2xx reply, and
                // that null is emitted as is.
                Call<StoryResultBean> call = videoApiService.listVideo(userId,App.hs2Token);
                StoryResultBean result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<CommonBean> getVideoCommon(final String userId, final String videoFilePath) {
        return Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {
                // The file path is passed on exactly as given, with no encoding or checks in this
                // method.
                Call<CommonBean> call = videoApiService.playVideo(userId,videoFilePath,App.hs2Token);
                CommonBean result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<CommonBean> removeVideo(final String userId, final String otherUId) {
        return Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {
                // otherUId travels beside userId and the token; the request is built again on
                // every subscription.
                Call<CommonBean> call = videoApiService.removeVideo(userId,otherUId,App.hs2Token);
                CommonBean result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<ListPrivateVideoBean> getPrivateVideos(String userId, int start) {
        // start is forwarded unchanged, and the token is read now rather than on subscription.
        return videoApiService.getListPrivateVideoMe(userId, start, App.hs2Token);
    }

    @Override
    public Observable<ResponseBody> getPrivateVideoDecode(String videoId, String videoJson) {
        // The service takes its arguments in a different order from this method: the token sits
        // between videoId and videoJson.
        return videoApiService.getPrivateVideoDecode(videoId, App.hs2Token, videoJson);
    }

    @Override
    public Observable<VideoMessgeInfo> getVideoMessageInfo(String videoId, String msgId) {
        return videoApiService.getPrivateVideoMessage(videoId, msgId, App.hs2Token);
    }

    @Override
    public Observable<RongJsonBean> getPrivateVideoTop3(String videoId, String type) {
        return videoApiService.getPrivateVideoTop3(videoId, type, App.hs2Token);
    }

    @Override
    public Observable<ResponseBody> setPrivateVideoStatus(String videoId, int reportType) {
        // reportType is forwarded unchanged as an int, with no range check here.
        return videoApiService.setPrivateVideoStatus(videoId,reportType,App.hs2Token);
    }

    @Override
    public Observable<ResponseBody> getPrivateVideoStatus(String videoId) {
        return videoApiService.getPrivateVideoStatus(videoId,App.hs2Token);
    }
}
