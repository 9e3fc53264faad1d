package com.zenrafen.live.cake.model.biz.impl;

/**
 * Group chat screen fed by ChatGroupPresenter. onChannelLoaded hands the channel token and name
 * to onChannelSuccess.
 */
public interface ChatGroupView {
    void onChannelSuccess(String token, String channel);

    void onUserClicked(String username);

    default void onChannelLoaded(String token, String channel) {
        onChannelSuccess(token, channel);
    }
}
