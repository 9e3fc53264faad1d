package com.zenrafen.live.cake.module.everyone.view;

import com.zenrafen.live.cake.model.bean.SendGiftBean;
import com.zenrafen.live.cake.model.bean.ShareScreenBean;

import io.rong.message.TextMessage;

/**
 * Chat of a live room or a replay, fed by ChatRoomPresenter. Implementers override one name of
 * each pair; each default hands the call to the other name, so a call under either name reaches
 * the one overridden.
 */
public interface ChatRoomView {
    default void onSendGift(SendGiftBean bean, String receiver, String nickname, String amount) {
        handleGiftSent(bean, receiver, nickname, amount);
    }

    default void handleGiftSent(SendGiftBean bean, String receiver, String nickname, String amount) {
        onSendGift(bean, receiver, nickname, amount);
    }

    default void onGiftMessageSent(SendGiftBean bean, TextMessage message, String receiver) {
        onGiftMessage(bean, message, receiver);
    }

    default void onGiftMessage(SendGiftBean bean, TextMessage message, String receiver) {
        onGiftMessageSent(bean, message, receiver);
    }

    default void onGiftResult(SendGiftBean bean) {
        onGiftSent(bean);
    }

    default void onGiftSent(SendGiftBean bean) {
        onGiftResult(bean);
    }

    default void onShareResult(ShareScreenBean bean) {
        onShareScreen(bean);
    }

    default void onShareScreen(ShareScreenBean bean) {
        onShareResult(bean);
    }

    default void showDialogMessage(String username, int type) {
    }
}
