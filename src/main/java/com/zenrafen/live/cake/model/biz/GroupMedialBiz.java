/*
 * Declares one paged lookup that emits a GroupVideoImgBean for a group id, a hashToken and the
 * current page.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.module.message.bean.GroupVideoImgBean;

import rx.Observable;

public interface GroupMedialBiz {
    Observable<GroupVideoImgBean> getGroupMediaImages(String groupId,String hashToken,int currentPage);
}
