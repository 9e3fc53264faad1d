package com.zenrafen.live.cake.model.bean;

import java.util.List;

public class BlockedList {
    private int success;
    private List<BlockedBean> list;

    public int getSuccess() {
        return success;
    }

    public List<BlockedBean> getList() {
        return list;
    }
}
