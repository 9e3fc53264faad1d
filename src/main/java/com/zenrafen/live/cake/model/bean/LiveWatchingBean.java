package com.zenrafen.live.cake.model.bean;

import android.text.TextUtils;

import java.util.List;

public class LiveWatchingBean {
    private List<WatchersBean> watchers;
    private OnairBean onair;

    public List<WatchersBean> getWatchers() {
        return watchers;
    }

    public OnairBean getOnair() {
        return onair;
    }

    /**
     * talker_1 and talker_2 are the diamonds of the two talker slots.
     */
    public static class OnairBean {
        private String talker_username1;
        private int talker_1;
        private String talker_username2;
        private int talker_2;

        public String getTalker_username1() {
            return talker_username1;
        }

        public int getTalker_1() {
            return talker_1;
        }

        public String getTalker_username2() {
            return talker_username2;
        }

        public int getTalker_2() {
            return talker_2;
        }

        public boolean has1() {
            return !TextUtils.isEmpty(talker_username1);
        }

        public boolean has2() {
            return !TextUtils.isEmpty(talker_username2);
        }
    }
}
