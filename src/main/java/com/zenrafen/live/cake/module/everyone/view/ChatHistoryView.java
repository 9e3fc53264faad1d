package com.zenrafen.live.cake.module.everyone.view;

import java.util.ArrayList;

/**
 * A user list with actions on its rows. Implementers override one name of each pair; each default
 * hands the call to the other name, so a call under either name reaches the one overridden.
 */
public interface ChatHistoryView<T> {
    default void onDataLoaded(ArrayList<T> list) {
        showRankings(list);
    }

    default void showRankings(ArrayList<T> list) {
        onDataLoaded(list);
    }

    default void onUserAction(String username, int type) {
        onFollowResult(username, type);
    }

    default void onFollowResult(String username, int type) {
        onUserAction(username, type);
    }
}
