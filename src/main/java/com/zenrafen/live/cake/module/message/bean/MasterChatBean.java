/*
 * Pairs a parsed message with a flag saying whether this side sent it, and maps the pair to a list
 * view type. Text messages become sent or received text rows, and every other message type becomes
 * MESSAGE_UNKNOW.
 */
package com.zenrafen.live.cake.module.message.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.utils.RongJsonUtil;

public class MasterChatBean implements MultiItemEntity {
    public static final int MESSAGE_UNKNOW = -1;
    public static final int MESSAGE_TYPE_RECV_TXT = 0;
    public static final int MESSAGE_TYPE_SENT_TXT = 1;

    private RongJsonBean rongJsonBean;//消息bean
    private boolean isSender;//是否发送者


    public MasterChatBean(RongJsonBean rongJsonBean, boolean isSender) {
        this.rongJsonBean = rongJsonBean;
        this.isSender = isSender;
    }

    public RongJsonBean getRongJsonBean() {
        return rongJsonBean;
    }

    public void setRongJsonBean(RongJsonBean rongJsonBean) {
        this.rongJsonBean = rongJsonBean;
    }

    public boolean isSender() {
        return isSender;
    }

    public void setSender(boolean sender) {
        isSender = sender;
    }

    @Override
    public int getItemType() {
        // Only TXT_TYPE is recognised. With that type, isSender true gives 1 and false gives 0;
        // any other type gives -1 whatever the flag. getType() must be non-null or equals throws
        // NullPointerException.
        if (isSender && rongJsonBean.getType().equals(RongJsonUtil.TXT_TYPE)) {
            return MESSAGE_TYPE_SENT_TXT;
        } else if (!isSender && rongJsonBean.getType().equals(RongJsonUtil.TXT_TYPE)) {
            return MESSAGE_TYPE_RECV_TXT;
        }
        return MESSAGE_UNKNOW;
    }

}
