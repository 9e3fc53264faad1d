/*
 * Declares three Observable calls, each keyed by username: two emit a ResultStatus and one emits a
 * GetRoomBean, and sendCallEveryone also takes a type string.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.GetRoomBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;

import rx.Observable;

public interface CallEveryoneBiz {
    Observable<ResultStatus> cancelCallEveryone(String username);

    Observable<ResultStatus> sendCallEveryone(String username,String type);

    Observable<GetRoomBean> getCallEveryoneRoom(String username);

}
