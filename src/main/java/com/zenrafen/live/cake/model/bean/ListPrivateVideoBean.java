package com.zenrafen.live.cake.model.bean;

import java.util.ArrayList;
import java.util.List;

public class ListPrivateVideoBean {
    private int success;
    private ArrayList<PrivateVideoBean> data;

    public int getSuccess() {
        return success;
    }

    public ArrayList<PrivateVideoBean> getData() {
        return data;
    }

    public static class PrivateVideoBean {
        private String storyId;
        private String video;
        private String image;
        private int time;
        private String ex_date;
        private String video_date;

        public String getStoryId() {
            return storyId;
        }

        public String getVideo() {
            return video;
        }

        public String getImage() {
            return image;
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
    }
}
