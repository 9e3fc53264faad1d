package com.zenrafen.live.cake.model.bean;

/**
 * A video ranking row. RankingActivity keeps video rankings in the same lists as the streamer and
 * gifter rankings, so it is one of those rows (username, iffollow, type) with the video counts.
 */
public class TopVideosBean extends FansAndCakersBean {
    private String nickname;
    private String image;
    private int gender;
    private int vidCount;
    private int tot;

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public int getGender() {
        return gender;
    }

    public int getVidCount() {
        return vidCount;
    }

    public int getTot() {
        return tot;
    }
}
