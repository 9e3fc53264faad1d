/*
 * Exposes one GET endpoint whose Observable fetches the online users as OnlineUserBean objects
 * once something subscribes.
 */
package com.zenrafen.live.cake.api;

import com.zenrafen.live.cake.model.bean.OnlineUserBean;

import java.util.ArrayList;

import retrofit2.http.GET;

import rx.Observable;

public interface DiscoverApiService {
    /***
	 * 获取当前在线用户
	 */
	@GET("getOnlineUsers")
    Observable<ArrayList<OnlineUserBean>> getOnlineUsers();

}
