package com.zenrafen.live.cake.ui.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows are grouped under sticky headers: rows with the same header id share one
 * header.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH createHeaderHolder(ViewGroup parent);

    void bindHeader(VH holder, int position);
}
