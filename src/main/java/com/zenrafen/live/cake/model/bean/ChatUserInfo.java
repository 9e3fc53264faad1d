package com.zenrafen.live.cake.model.bean;

import java.io.Serializable;

/**
 * Who a single chat is opened with.
 */
public interface ChatUserInfo extends Serializable {
    String getChatSingleUsername();

    String getChatSingleNickname();
}
