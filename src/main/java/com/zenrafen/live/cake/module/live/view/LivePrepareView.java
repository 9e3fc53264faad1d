package com.zenrafen.live.cake.module.live.view;

public interface LivePrepareView {
    void back();

    void showToast(String toastString);

    void showToastWithCode(String toastString, int code);

    void showStatus(String status, int cameraOrientation);
}
