package com.zenrafen.live.cake.adapter.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over one list and one row layout. Subclasses fill a row in convert (or
 * bindData). context/mContext and data/mData are the same objects under both names.
 */
public class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected Context mContext;
    protected List<T> data;
    protected List<T> mData;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.mContext = context;
        this.layoutId = layoutId;
        useList(data);
    }

    private void useList(List<T> list) {
        data = list == null ? new ArrayList<T>() : list;
        mData = data;
    }

    public void convert(ViewHolder holder, T item) {
        bindData(holder, item);
    }

    public void bindData(ViewHolder holder, T item) {
    }

    /** Replaces the rows. */
    public void setData(List<T> list) {
        useList(list);
        notifyDataSetChanged();
    }

    public void setItems(List<T> list) {
        setData(list);
    }

    /** Appends rows. */
    public void addItems(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
