package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.PlayVideoBean;
import com.zenrafen.live.cake.model.bean.PromotedListBean;
import com.zenrafen.live.cake.model.bean.PromotedVidBean;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * count is a String in getPromotedList and getPromotedListPage but an int in reportPromotedVideo
 * and getPromotedVideo.
 */
public interface PromotedBiz {
    Observable<ResponseBody> reportPromotedVideo(String type, String videoId, int count);
    Observable<ArrayList<PromotedListBean>> getPromotedList(String count);
    Observable<PromotedVidBean> getPromotedVideo(String type, int count);
    Observable<PlayVideoBean> getPlayVideo(String showInfo, String url, String videoUrl);
    Observable<ArrayList<PromotedListBean>> getPromotedListPage(String count, int pageSize);
}
