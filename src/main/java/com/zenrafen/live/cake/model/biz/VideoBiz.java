package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.ListPrivateVideoBean;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.model.bean.StoryResultBean;
import com.zenrafen.live.cake.model.bean.VideoMessgeInfo;

import okhttp3.ResponseBody;

import rx.Observable;

public interface VideoBiz {
    Observable<RongJsonBean> getRongJson(String locdata,String infoStr);
    Observable<VideoMessgeInfo> getVideoMessageInfo(String accessToken, String videoId);
    Observable<StoryResultBean> getStoryResult(String targetId);
    /**
     * likeStatus is an int, while the ids here are Strings.
     */
    Observable<ResponseBody> reportVideo(String videoId,int likeStatus);
    Observable<ResponseBody> shareVideo(String videoId,String userName);
    Observable<CommonBean> likeVideo(String reason,String userId);
    Observable<CommonBean> getVideoCommon(String videoId, String userId);
    /**
     * pageSize and pagePosition are ints, passed alongside String ids and a token.
     */
    Observable<CommonBean> getVideoPage(String videoId,String targetId,String token,int pageSize,int pagePosition);
    Observable<ListPrivateVideoBean> getPrivateVideos(String userId, int count);
    /**
     * deleteVideo, reportVideo and shareVideo return a raw ResponseBody that the caller must consume
     * and close.
     */
    Observable<ResponseBody> deleteVideo(String videoId);
}
