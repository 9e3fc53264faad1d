package com.zenrafen.live.cake.view;

/**
 * A screen that opens the user dialog for a tapped username.
 */
public interface DialogView {
    void onUserClicked(String username);

    default void showUserDialog(String username) { onUserClicked(username); }

    default void showUserInfo(String username) { onUserClicked(username); }
}
