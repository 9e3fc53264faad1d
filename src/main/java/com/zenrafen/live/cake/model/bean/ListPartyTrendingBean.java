package com.zenrafen.live.cake.model.bean;

import java.util.ArrayList;
import java.util.List;

public class ListPartyTrendingBean {
    private int success;
    private ArrayList<PartyTrendingBean> data;

    public int getSuccess() {
        return success;
    }

    public ArrayList<PartyTrendingBean> getData() {
        return data;
    }

    public static class PartyTrendingBean {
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
        private int isPay;
        private int viewers;
        private int vendor_times;

        public String getStoryId() {
            return storyId;
        }

        public String getVideo() {
            return video;
        }

        public String getImage() {
            return image;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }

        public int getGender() {
            return gender;
        }

        public int getTime() {
            return time;
        }

        public String getEx_date() {
            return ex_date;
        }

        public String getVideo_date() {
            return video_date;
        }

        public int getIsPay() {
            return isPay;
        }

        public void setIsPay(int isPay) {
            this.isPay = isPay;
        }

        public int getViewers() {
            return viewers;
        }

        public int getVendor_times() {
            return vendor_times;
        }
    }
}
