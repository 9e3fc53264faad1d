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
    Observable<VideoMessgeInfo> getVideoMessageInfo(String accessToken, String videoId);
    Observable<StoryResultBean> getStoryResult(String targetId);
    /**
     * likeStatus is an int, while the ids here are Strings.
     */
    Observable<ResponseBody> setPrivateVideoStatus(String videoId,int reportType);
    Observable<ResponseBody> getPrivateVideoDecode(String videoId,String videoJson);
    Observable<CommonBean> removeVideo(String userId,String otherUId);
    Observable<CommonBean> getVideoCommon(String videoId, String userId);
    /**
     * pageSize and pagePosition are ints, passed alongside String ids and a token.
     */
    Observable<CommonBean> getVideoPage(String videoId,String targetId,String token,int pageSize,int pagePosition);
    Observable<ListPrivateVideoBean> getPrivateVideos(String userId, int count);
    /**
     * getPrivateVideoStatus, setPrivateVideoStatus and getPrivateVideoDecode return a raw
     * ResponseBody that the caller must consume and close.
     */
    Observable<ResponseBody> getPrivateVideoStatus(String videoId);
}
