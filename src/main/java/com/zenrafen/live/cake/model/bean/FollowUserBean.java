package com.zenrafen.live.cake.model.bean;

import java.util.Date;

public class FollowUserBean implements ChatUserInfo {
    private String username;
    private String nickname;
    private String image;
    private int gender;
    private String country;
    private String countrycode;
    private Date date;
    private String ifFriends;
    private int diamonds_sent;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public int getGender() {
        return gender;
    }

    public String getCountry() {
        return country;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public Date getDate() {
        return date;
    }

    public String getIfFriends() {
        return ifFriends;
    }

    public int getDiamonds_sent() {
        return diamonds_sent;
    }

    @Override
    public String getChatSingleUsername() {
        return username;
    }

    @Override
    public String getChatSingleNickname() {
        return nickname;
    }
}
