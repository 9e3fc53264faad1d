package com.zenrafen.live.cake.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenrafen.live.cake.module.live.WatchFragment;

import java.io.Serializable;

/** A room of the live list; its tile follows the list's style (WatchAdapter: 4 a row, 3 a grid cell). */
public class LiveBean implements Serializable, MultiItemEntity {
    private String room_no;
    private int type;
    private String talker_username1;
    private String talker_nickname1;
    private String talker_nickname2;
    private String talker_icon1;
    private String talker_icon2;
    private String agora_uid1;
    private String agora_uid2;
    private String watchNum;

    public String getRoom_no() {
        return room_no;
    }

    public int getType() {
        return type;
    }

    public String getTalker_username1() {
        return talker_username1;
    }

    public String getTalker_nickname1() {
        return talker_nickname1;
    }

    public String getTalker_nickname2() {
        return talker_nickname2;
    }

    public String getTalker_icon1() {
        return talker_icon1;
    }

    public String getTalker_icon2() {
        return talker_icon2;
    }

    public String getAgora_uid1() {
        return agora_uid1;
    }

    public String getAgora_uid2() {
        return agora_uid2;
    }

    public String getWatchNum() {
        return watchNum;
    }

    @Override
    public int getItemType() {
        return WatchFragment.listStyle == 2 ? 3 : 4;
    }
}
