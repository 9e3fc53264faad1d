/*
 * Adapts promoted videos so that positions past the end wrap back to the start, letting a longer
 * scroll reuse the same entries. Every item is cast to PromotedListBean.
 */
package com.zenrafen.live.cake.adapter;

import android.app.Activity;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.model.bean.PromotedListBean;

/**
 * Describe:推广视频列表适配器
 */
public class VideoAdapter extends  BaseQuickAdapter {

    Activity activity;

    public VideoAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this .activity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPromotedItem(helper,(PromotedListBean) item);
    }


    protected void bindPromotedItem(BaseViewHolder holder, final PromotedListBean bean) {
    }


    @Override
    public Object getItem(int position) {
        return getPromotedItem(position);
    }


    public PromotedListBean getPromotedItem(int position) {

        // Wraps by modulo, e.g. 5 items and position 7 give item 2; the data must be non-empty.
        int pos = position % getData().size();
        return (PromotedListBean) getData().get(pos);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are counted, and a zero total is raised to 1 so the modulo never divides by
        // zero; e.g. 1 header, 4 items and position 12 ask for the type at position 2.
        int size = getHeaderLayoutCount() + getData().size();
        size = size > 0 ? size : 1;
        int new_dataPostion = position % size;
        Log.e("TEST", "newPosition：" + new_dataPostion);
        return super.getItemViewType(new_dataPostion);
    }


}
