/*
 * Declares a single void method that takes an ArrayList of OnlineUserBean to save.
 */
package com.zenrafen.live.cake.model.biz;

import java.util.ArrayList;

public interface DiscoverBiz {
        void saveOnlineUsers(ArrayList<com.zenrafen.live.cake.model.bean.OnlineUserBean> onlineUsers);
}
