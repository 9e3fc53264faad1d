package com.zenrafen.live.cake.utils;

import com.zenrafen.live.cake.common.App;

public class CommonUtil {
    public static int dp2px(float dp) {
        final float scale = App.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
