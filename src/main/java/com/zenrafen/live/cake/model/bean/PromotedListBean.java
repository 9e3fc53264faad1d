package com.zenrafen.live.cake.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromotedListBean implements Serializable {
    private String username;
    private String nickname;
    private String image;
    private String story;
    private String story_id;
    private int time;
    private int diamonds;
    private int iffollow;
    private boolean locaked;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getStory() {
        return story;
    }

    public String getStory_id() {
        return story_id;
    }

    public int getTime() {
        return time;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public int getIffollow() {
        return iffollow;
    }

    public void setIffollow(int iffollow) {
        this.iffollow = iffollow;
    }

    public boolean isLocaked() {
        return locaked;
    }

    public void setLocaked(boolean locaked) {
        this.locaked = locaked;
    }

    /**
     * Wraps one video in a list, the form the promoted video screen reads from its intent.
     */
    public static ArrayList<PromotedListBean> getShowPromotedBean(String story, String story_id, String nickname, String username, String image) {
        PromotedListBean bean = new PromotedListBean();
        bean.story = story;
        bean.story_id = story_id;
        bean.nickname = nickname;
        bean.username = username;
        bean.image = image;
        ArrayList<PromotedListBean> list = new ArrayList<>();
        list.add(bean);
        return list;
    }
}
