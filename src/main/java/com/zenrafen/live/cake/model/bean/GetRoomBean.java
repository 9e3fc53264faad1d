package com.zenrafen.live.cake.model.bean;

import com.zenrafen.live.cake.R;

import java.io.Serializable;

/**
 * The partner of a one-to-one call: from the match server, or built on the device when
 * calling a friend.
 */
public class GetRoomBean implements Serializable {
    private int status;
    private String room;
    private String name;
    private String nickname;
    private String icon;
    private int gender;
    private String country;
    private String country_code;
    private int diamonds;
    private int diamonds2;
    private int random;
    private int recording_flag;
    private String recording_url;
    private String[] timeout;
    private boolean fromCall;
    private boolean friend;
    private String privateCallType;
    public String fileName;

    public int getStatus() {
        return status;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getDiamonds2() {
        return diamonds2;
    }

    public void setDiamonds2(int diamonds2) {
        this.diamonds2 = diamonds2;
    }

    public int getRandom() {
        return random;
    }

    public int getRecording_flag() {
        return recording_flag;
    }

    public void setRecording_flag(int recording_flag) {
        this.recording_flag = recording_flag;
    }

    public String getRecording_url() {
        return recording_url;
    }

    public String[] getTimeout() {
        return timeout;
    }

    public void setTimeout(String[] timeout) {
        this.timeout = timeout;
    }

    public boolean isFromCall() {
        return fromCall;
    }

    public void setFromCall(boolean fromCall) {
        this.fromCall = fromCall;
    }

    public String getPrivateCallType() {
        return privateCallType;
    }

    public void setPrivateCallType(String privateCallType) {
        this.privateCallType = privateCallType;
    }

    public void fromFriend() {
        friend = true;
    }

    public boolean isFriend() {
        return friend;
    }

    public int getDefaultHead() {
        return gender == 1 ? R.drawable.male_bg : R.drawable.female_bg;
    }
}
