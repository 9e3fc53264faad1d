package com.zenrafen.live.cake.model.bean;

import java.util.List;

public class SearchUserList {
    private List<FollowUserBean> list;

    public List<FollowUserBean> getList() {
        return list;
    }
}
