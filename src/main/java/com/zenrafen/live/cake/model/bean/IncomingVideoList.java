package com.zenrafen.live.cake.model.bean;

/**
 * encode holds the encrypted JSON list of IncomingVideoBean.
 */
public class IncomingVideoList {
    private int success;
    private String encode;

    public int getSuccess() {
        return success;
    }

    public String getEncode() {
        return encode;
    }

    public static class IncomingVideoBean {
        private String username;
        private String nickname;
        private String avatar;
        private String image;
        private String url;
        private int time;
        private int isPay;
        private int vendor_times;

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public int getTime() {
            return time;
        }

        public int getIsPay() {
            return isPay;
        }

        public void setIsPay(int isPay) {
            this.isPay = isPay;
        }

        public int getVendor_times() {
            return vendor_times;
        }
    }
}
