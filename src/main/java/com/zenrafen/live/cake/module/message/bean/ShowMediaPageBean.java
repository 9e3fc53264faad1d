/*
 * Wraps one media list entry and picks its list view type from the entry's type and charge fields.
 */
package com.zenrafen.live.cake.module.message.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ShowMediaPageBean implements MultiItemEntity {

    private GroupVideoImgBean.ListBean listBean;

    public GroupVideoImgBean.ListBean getListBean() {
        return listBean;
    }

    public void setListBean(GroupVideoImgBean.ListBean listBean) {
        this.listBean = listBean;
    }

    public ShowMediaPageBean(GroupVideoImgBean.ListBean listBean) {
        this.listBean = listBean;
    }

    @Override
    public int getItemType() {
        // Type 3 is checked first and wins over charge, so such an entry gives 3 even with charge
        // 1. Otherwise charge 0 gives 0, charge 1 gives 1, and any other charge, say 2, gives 404.
        if (listBean.getType() == 3) {
            return 3;
        }
        if (listBean.getCharge() == 0) {
            return 0;
        } else if (listBean.getCharge() == 1) {
            return 1;
        } else {
            return 404;
        }
    }

}
