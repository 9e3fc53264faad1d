package com.zenrafen.live.cake.module.video.view;

import android.view.View;

/**
 * Page events of ViewPagerLayoutManager. The manager reports onChildAttached and onPageDetached,
 * which hand over to onInitComplete and onPageRelease.
 */
public interface OnViewPagerListener {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position, View view);

    void onPageSelected(int position, boolean isBottom);

    default void onChildAttached() {
        onInitComplete();
    }

    default void onPageDetached(boolean isNext, int position, View view) {
        onPageRelease(isNext, position, view);
    }
}
