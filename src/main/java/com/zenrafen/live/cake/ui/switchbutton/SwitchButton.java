package com.zenrafen.live.cake.ui.switchbutton;

public interface SwitchButton {
    boolean shouldIntercept(boolean isOpen, boolean fromUser, boolean isRunningCheckedAnimation);

    void setOnCheckedChangeCallback(OnCheckedChangeCallback listener);

    interface OnCheckedChangeCallback {
        void onCheckedChanged(boolean isChecked, SwitchButton v);
    }

    interface OnViewPositionChangeCallback {
        void onViewPositionChanged(SwitchButton view);
    }

}
