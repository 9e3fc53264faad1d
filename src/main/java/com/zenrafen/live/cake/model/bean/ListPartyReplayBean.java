package com.zenrafen.live.cake.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListPartyReplayBean implements Serializable {
    private int success;
    private ArrayList<PartyReplayBean> data;

    public int getSuccess() {
        return success;
    }

    public ArrayList<PartyReplayBean> getData() {
        return data;
    }

    public class PartyReplayBean implements Serializable {
        private String storyId;
        private String video;
        private String image;
        private String avatar;
        private String nickname;
        private String username;
        private int gender;
        private int time;
        private String ex_date;
        private String video_date;
        private boolean pay;

        public String getStoryId() {
            return storyId;
        }

        public void setStoryId(String storyId) {
            this.storyId = storyId;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getEx_date() {
            return ex_date;
        }

        public void setEx_date(String ex_date) {
            this.ex_date = ex_date;
        }

        public String getVideo_date() {
            return video_date;
        }

        public void setVideo_date(String video_date) {
            this.video_date = video_date;
        }

        public boolean isPay() {
            return pay;
        }

        public void setPay(boolean pay) {
            this.pay = pay;
        }
    }
}
