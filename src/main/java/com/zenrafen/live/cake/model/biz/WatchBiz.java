/*
 * Declares one lookup that emits an org.json JSONObject rather than a typed bean.
 */
package com.zenrafen.live.cake.model.biz;

import org.json.JSONObject;

import rx.Observable;

public interface WatchBiz {
    Observable<JSONObject> getWatchInfo(String userId, String otherInfo);
}
