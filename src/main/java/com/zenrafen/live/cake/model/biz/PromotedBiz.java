/*
 * Declares promoted-video calls: listing for a username, fetching and reporting a video with an
 * int type, and a play lookup that takes an owner and a video URL.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.PlayVideoBean;
import com.zenrafen.live.cake.model.bean.PromotedListBean;
import com.zenrafen.live.cake.model.bean.PromotedVidBean;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import rx.Observable;

public interface PromotedBiz {
    Observable<ResponseBody> reportPromotedVideo(String username, String video, int type);
    Observable<ArrayList<PromotedListBean>> getPromotedList(String username);
    Observable<PromotedVidBean> getPromotedVideo(String video, int type);
    Observable<PlayVideoBean> getPlayVideo(String username, String owner, String videoUrl);
    /**
     * Has the same return type as getPromotedList but adds an int pageNo.
     */
    Observable<ArrayList<PromotedListBean>> getPromotedListPage(String username, int pageNo);
}
