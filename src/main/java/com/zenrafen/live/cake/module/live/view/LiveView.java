package com.zenrafen.live.cake.module.live.view;

import com.zenrafen.live.cake.model.bean.LiverBean;
import com.zenrafen.live.cake.model.bean.WatchersBean;
import com.zenrafen.live.cake.view.CommonView;

import java.util.List;

public interface LiveView extends CommonView {

    void showError(String msg);

    void showErrorWithCode(String msg, int code);

    void showNotice(String liverName, String liverText);

    void showBanner(String url, String id);

    void showWatchers(List<WatchersBean> watchers, int watchersCount);

    void showLiverInfo(LiverBean liverBean);

    void hideLoading();

    void showLoading();

    /** A row of the watcher list opens the room's user card (onUserOperation). */
    default void showUserDialog(String username, int type) { onUserOperation(username, type); }
}
