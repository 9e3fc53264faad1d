/*
 * Declares video calls that all return Observables: private video lookups and status, story
 * results, removal, and CommonBean calls for video data and pages.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.ListPrivateVideoBean;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.model.bean.StoryResultBean;
import com.zenrafen.live.cake.model.bean.VideoMessgeInfo;

import okhttp3.ResponseBody;

import rx.Observable;

public interface VideoBiz {
    Observable<RongJsonBean> getPrivateVideoTop3(String videoId,String type);
    Observable<VideoMessgeInfo> getVideoMessageInfo(String videoId, String msgId);
    Observable<StoryResultBean> getStoryResult(String userId);
    Observable<ResponseBody> setPrivateVideoStatus(String videoId,int reportType);
    /**
     * Takes videoJson as a plain String, so the caller must serialize it before the call.
     */
    Observable<ResponseBody> getPrivateVideoDecode(String videoId,String videoJson);
    /**
     * Takes two user ids, userId and otherUId, rather than a video id.
     */
    Observable<CommonBean> removeVideo(String userId,String otherUId);
    Observable<CommonBean> getVideoCommon(String userId, String videoFilePath);
    /**
     * The only method here with two int parameters, replyId and isShow, next to three strings.
     */
    Observable<CommonBean> getVideoPage(String userId,String userName,String descp,int replyId,int isShow);
    Observable<ListPrivateVideoBean> getPrivateVideos(String userId, int start);
    /**
     * getPrivateVideoStatus, setPrivateVideoStatus and getPrivateVideoDecode return a raw
     * ResponseBody that the caller must consume and close.
     */
    Observable<ResponseBody> getPrivateVideoStatus(String videoId);
}
