/*
 * Callbacks for a screen that shows a promotion tip, a list of promoted entries tagged with an
 * operation type, and a video to play.
 */
package com.zenrafen.live.cake.module.message.view;

import com.zenrafen.live.cake.model.bean.PlayVideoBean;
import com.zenrafen.live.cake.model.bean.PromotedListBean;

import java.util.ArrayList;

public interface PromotedView {
    void showPromotedTip(String resModel);

    void showPromotedList(ArrayList<PromotedListBean> list, int optType);

    void showPlayVideo(PlayVideoBean videoBean);
}
