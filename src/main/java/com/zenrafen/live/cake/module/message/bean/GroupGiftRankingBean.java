package com.zenrafen.live.cake.module.message.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class GroupGiftRankingBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements MultiItemEntity {
        private String username;
        private String nickname;
        private String image;
        private int cnt;
        private int iffollow;
        private int type;

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImage() {
            return image;
        }

        public int getCnt() {
            return cnt;
        }

        public int getIffollow() {
            return iffollow;
        }

        public void setIffollow(int iffollow) {
            this.iffollow = iffollow;
        }

        public int getType() {
            return type;
        }

        /** GroupGiftersAdapter's row layout: 1 for type 1, 0 for every other type. */
        @Override
        public int getItemType() {
            return type == 1 ? 1 : 0;
        }
    }
}
