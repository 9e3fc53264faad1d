package com.zenrafen.live.cake.view;

/**
 * A screen that opens a user's profile or menu when a name or avatar is tapped: (username, source
 * or action). Adapters call the first names, screens implement one of the later ones; each name
 * passes the call on to the next, so a call reaches whichever one the screen overrides.
 */
public interface CommonView {
    default void showUserProfile(String username, int type) { showUserInfo(username, type); }

    default void showUserInfo(String username, int type) { onUserClick(username, type); }

    default void onUserClick(String username, int type) { onUserAction(username, type); }

    default void onUserAction(String username, int type) { handleUserAction(username, type); }

    default void handleUserAction(String username, int type) { onViewAction(username, type); }

    default void onViewAction(String username, int type) { onUserOperation(username, type); }

    default void onUserOperation(String username, int type) { showMessage(username, type); }

    default void showMessage(String username, int type) { showTip(username, type); }

    default void showTip(String username, int type) { showUserDialog(username, type); }

    default void showUserDialog(String username, int type) { }
}
