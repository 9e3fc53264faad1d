/*
 * Declares seven lookups that each take one type string and emit an ArrayList. Five emit
 * FansAndCakersBean lists for fans and cakers views, and two emit TopVideosBean lists for daily
 * and weekly top videos.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.FansAndCakersBean;
import com.zenrafen.live.cake.model.bean.TopVideosBean;

import java.util.ArrayList;

import rx.Observable;

public interface FansAndCakersBiz {
    Observable<ArrayList<FansAndCakersBean>> getFansOnline(String type);

    Observable<ArrayList<FansAndCakersBean>> getFansRecent(String type);

    Observable<ArrayList<FansAndCakersBean>> getFansNearby(String type);

    Observable<ArrayList<FansAndCakersBean>> getCakersList(String type);

    Observable<ArrayList<FansAndCakersBean>> getCakersRecent(String type);

    Observable<ArrayList<TopVideosBean>> getTopVideosDaily(String type);

    Observable<ArrayList<TopVideosBean>> getTopVideosWeekly(String type);
}
