package com.zenrafen.live.cake.module.settings.view;

import java.util.List;

/**
 * A refreshed list. Each implementer overrides one of these names; each default hands the call to
 * the next name in a ring, so a call under any name reaches the one overridden.
 */
public interface RefreshView<T> {
    default void onRefreshed(List<T> list) {
        onDataLoaded(list);
    }

    default void onDataLoaded(List<T> list) {
        onRefresh(list);
    }

    default void onRefresh(List<T> list) {
        setStories(list);
    }

    default void setStories(List<T> list) {
        showBlockedList(list);
    }

    default void showBlockedList(List<T> list) {
        onRefreshed(list);
    }
}
