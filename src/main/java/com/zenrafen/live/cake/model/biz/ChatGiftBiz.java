/*
 * Declares two paged lookups for a username that emit ArrayLists: gifts are paged by page number
 * alone, and videos by page number and page size.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.module.message.bean.ChatGiftBean;
import com.zenrafen.live.cake.module.message.bean.MyVideoBean;

import java.util.ArrayList;

import rx.Observable;

public interface ChatGiftBiz {
    Observable<ArrayList<ChatGiftBean>> listChatGifts(String username, int pageNo);
    Observable<ArrayList<MyVideoBean>> listMyVideos(String username, int pageNo, int pageSize);
}
