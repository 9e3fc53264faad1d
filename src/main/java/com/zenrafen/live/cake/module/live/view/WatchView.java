package com.zenrafen.live.cake.module.live.view;

import com.zenrafen.live.cake.model.bean.LiveListBean;

public interface WatchView{

    void showLiveList(LiveListBean result);

}
