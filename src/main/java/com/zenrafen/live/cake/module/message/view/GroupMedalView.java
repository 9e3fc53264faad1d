/*
 * Callback interface that receives a group video image bean together with an option type.
 */
package com.zenrafen.live.cake.module.message.view;

import com.zenrafen.live.cake.module.message.bean.GroupVideoImgBean;

public interface GroupMedalView {
    void showVideoImg(GroupVideoImgBean info, int OptionType);
}
