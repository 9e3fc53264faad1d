/*
 * Declares group chat calls keyed by group or user id: message fetches, group and member info,
 * sending, leaving, and muting or kicking a member with a status string.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.GroupUserInfo;
import com.zenrafen.live.cake.module.message.bean.GroupOneInfor;

import okhttp3.ResponseBody;

import rx.Observable;

public interface GroupAllMessageBiz {
    /**
     * The six ResponseBody results are raw bodies that each subscriber must read and close.
     */
    Observable<ResponseBody> getGroupMessages(String groupId,int count);
    Observable<GroupUserInfo> getGroupUserInfo(String userId);
    Observable<GroupOneInfor> getGroupInfo(String groupId,String maxPageSize);
    Observable<ResponseBody> getGroupMessagePage(String groupId,String time,int pageIndex,int pageSize);
    Observable<ResponseBody> sendGroupMessage(String resultCode,String userId,String message);
    Observable<ResponseBody> leaveGroup(String groupId,String groupType);
    Observable<ResponseBody> muteGroupMember(String groupId,String userId,String status);
    Observable<ResponseBody> kickGroupMember(String groupId,String userId,String status);
}
