package com.zenrafen.live.cake.model.bean;

import java.util.List;

public class StoryResultBean {
    private List<StoryBean> list;

    public List<StoryBean> getList() {
        return list;
    }
}
