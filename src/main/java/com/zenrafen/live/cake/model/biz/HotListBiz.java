/*
 * Declares one lookup that emits an ArrayList of HotListBean and takes lastToken and hashToken
 * strings.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.HotListBean;

import java.util.ArrayList;

import rx.Observable;

public interface HotListBiz {
    Observable<ArrayList<HotListBean>> getHotList(String lastToken, String hashToken);
}
