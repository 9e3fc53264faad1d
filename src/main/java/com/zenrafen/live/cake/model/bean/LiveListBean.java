package com.zenrafen.live.cake.model.bean;

import java.util.List;

public class LiveListBean {
    private List<LiveBean> live;
    private List<LiveBean> privatelive;

    public List<LiveBean> getLive() {
        return live;
    }

    public List<LiveBean> getPrivatelive() {
        return privatelive;
    }
}
