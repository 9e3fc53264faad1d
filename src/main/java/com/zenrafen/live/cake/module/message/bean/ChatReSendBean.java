/*
 * Holds what a resend needs: the user name to send to, the message content itself, and an optional
 * strcutType tag.
 */
package com.zenrafen.live.cake.module.message.bean;

import io.rong.imlib.model.MessageContent;

import java.io.Serializable;

public class ChatReSendBean implements Serializable {
    private String chatusername;
    /**
     * Despite its name, msgCount holds the message content object, not a number.
     */
    private MessageContent msgCount;
    /**
     * Defaults to an empty string, so the two-argument constructor leaves strcutType non-null.
     * Only the setter or the three-argument constructor can set it to null.
     */
    private String strcutType = "";

    public ChatReSendBean(String chatusername, MessageContent msgCount) {
        this.chatusername = chatusername;
        this.msgCount = msgCount;
    }

    public ChatReSendBean(String chatusername, MessageContent msgCount, String strcutType) {
        this.chatusername = chatusername;
        this.msgCount = msgCount;
        this.strcutType = strcutType;
    }

    public String getStrcutType() {
        return strcutType;
    }

    public void setStrcutType(String strcutType) {
        this.strcutType = strcutType;
    }

    public String getChatusername() {
        return chatusername;
    }

    public void setChatusername(String chatusername) {
        this.chatusername = chatusername;
    }

    public MessageContent getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(MessageContent msgCount) {
        this.msgCount = msgCount;
    }

}
