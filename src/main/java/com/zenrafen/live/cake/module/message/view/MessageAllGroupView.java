/*
 * Callbacks a group messaging screen implements to receive operation results, state flags, user
 * and group details, and changes to the member list, each identified by its index.
 */
package com.zenrafen.live.cake.module.message.view;

import com.zenrafen.live.cake.model.bean.GroupUserInfo;
import com.zenrafen.live.cake.module.message.bean.GroupOneInfor;

public interface MessageAllGroupView {
    void showResultMessage(int optType, String resModel);

    void setStateFlag(int flag, boolean state);

    void showUserInfo(GroupUserInfo userInfo);

    void showGroupInfo(GroupOneInfor groupInfo);

    void onMemberRemoved(int index);

    void onMemberAdded(int index);

    void onMemberChanged(int index);
}
