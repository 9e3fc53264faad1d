package com.zenrafen.live.cake.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging state of a list: the pages loaded so far (0 before the first), the page size and the
 * items collected.
 */
public class PageBean<T> {
    private int pageSize;
    private int page;
    private boolean next = true;
    private List<T> data = new ArrayList<>();

    public PageBean() {
        this(20);
    }

    public PageBean(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<T> getData() {
        return data;
    }

    public void addData(List<T> items) {
        data.addAll(items);
    }

    public int currentPage() {
        return page;
    }

    /**
     * Counts one more page as loaded and returns its number.
     */
    public int nextPage() {
        return ++page;
    }

    public boolean hasNext() {
        return next;
    }

    public void noNext() {
        next = false;
    }

    public void clear() {
        data.clear();
        page = 0;
        next = true;
    }
}
