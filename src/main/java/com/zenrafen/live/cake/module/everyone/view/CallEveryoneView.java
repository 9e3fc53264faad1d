package com.zenrafen.live.cake.module.everyone.view;

import com.zenrafen.live.cake.model.bean.GetRoomBean;

/**
 * Random match screen. CallEveryonePresenter calls showMatching, enterRoom and showMessage, which
 * hand over to the screen's resetState, onRoomInfo and showError.
 */
public interface CallEveryoneView {
    void resetState();

    void onRoomInfo(GetRoomBean roomBean, boolean isRecord);

    void showError(String error);

    default void showMatching() {
        resetState();
    }

    default void enterRoom(GetRoomBean roomBean, boolean isRecord) {
        onRoomInfo(roomBean, isRecord);
    }

    default void showMessage(String message) {
        showError(message);
    }
}
