/*
 * Wraps a stored group record so a multi-type list adapter can pick a row layout. getItemType
 * reads the record's type and folds the listed group-type constants into the view types 0, 1 and
 * 2, returning -1 for anything else.
 */
package com.zenrafen.live.cake.module.message.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.utils.RongJsonUtil;

public class ChatGroupPageBean implements MultiItemEntity {

    private GroupGreen groupGreen;

    public GroupGreen getGroupGreen() {
        return groupGreen;
    }

    public void setGroupGreen(GroupGreen groupGreen) {
        this.groupGreen = groupGreen;
    }

    public ChatGroupPageBean(GroupGreen groupGreen) {
        this.groupGreen = groupGreen;
    }

    @Override
    public int getItemType() {
        // groupGreen must be non-null by the time the adapter asks; the constructor accepts null,
        // but this call would then throw NullPointerException.
        int type = groupGreen.getType();
        if (type == RongJsonUtil.GROUP_TYPE_ITEM0_FIRST
                || type == RongJsonUtil.GROUP_TYPE_ITEM0_SECOND
                || type == RongJsonUtil.GROUP_TYPE_ITEM0_THIRD) {
            return 0;
        }
        // The checks run in order, so if two constants ever share a value, the earlier group wins.
        if (type == RongJsonUtil.GROUP_TYPE_ITEM1_FIRST
                || type == RongJsonUtil.GROUP_TYPE_ITEM1_SECOND) {
            return 1;
        }
        if (type == RongJsonUtil.GROUP_TYPE_ITEM2_FIRST
                || type == RongJsonUtil.GROUP_TYPE_ITEM2_SECOND) {
            return 2;
        }
        // -1 is returned when no listed constant matches.
        return -1;
    }

}
