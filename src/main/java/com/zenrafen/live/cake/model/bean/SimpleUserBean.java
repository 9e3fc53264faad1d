package com.zenrafen.live.cake.model.bean;

import com.zenrafen.live.cake.common.dialog.NewGiftDialog;
import com.zenrafen.live.cake.module.live.fragment.LiveRoomFragment;

import java.io.Serializable;

/**
 * A user shown in a live room or profile. uid is the Agora uid of a host (0 if none).
 */
public class SimpleUserBean extends NewGiftDialog.BaseGiftUser implements Serializable {
    public String username;
    public String nickname;
    public String icon;
    public int diamonds;
    public int followStatus;
    public long uid;

    @Override
    public String getGiftUserName() {
        return username;
    }

    @Override
    public String getGiftNickName() {
        return nickname;
    }

    @Override
    public String getGiftUserIcon() {
        return icon;
    }

    /**
     * The host whose Agora uid is uid, from the room's diamonds list; null if none has it.
     */
    public static SimpleUserBean create(LiverBean liverBean, long uid) {
        if (liverBean == null || liverBean.getDiamonds() == null || uid == 0) {
            return null;
        }
        for (LiverBean.DiamondsBean host : liverBean.getDiamonds()) {
            if (host.getUid() == uid) {
                SimpleUserBean user = new SimpleUserBean();
                user.username = host.getUsername();
                user.nickname = host.getNickname();
                user.icon = host.getIcon();
                user.diamonds = host.getDiamonds();
                user.uid = uid;
                return user;
            }
        }
        return null;
    }

    /**
     * Gives both host slots the user that holds their uid.
     */
    public static void create(LiverBean liverBean, LiveRoomFragment.UserGroup host1, LiveRoomFragment.UserGroup host2) {
        host1.setUser(create(liverBean, host1.getUid2()));
        host2.setUser(create(liverBean, host2.getUid2()));
    }
}
