package com.zenrafen.live.cake.ui.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the header of each group of a StickyRecyclerHeadersAdapter's rows in a gap above the
 * group's first row. A group is a run of rows with the same header id.
 */
public class StickyRecyclerHeadersDecoration<VH extends RecyclerView.ViewHolder> extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter<VH> adapter;
    private final Map<Long, VH> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter<VH> adapter) {
        this.adapter = adapter;
    }

    private boolean startsGroup(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    /** The header of the position's group, made and bound once per header id. */
    public View getHeaderView(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        VH holder = headers.get(id);
        if (holder == null) {
            holder = adapter.createHeaderHolder(parent);
            adapter.bindHeader(holder, position);
            View header = holder.itemView;
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = getHeaderView(parent, position).getHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
                View header = getHeaderView(parent, position);
                canvas.save();
                canvas.translate(child.getLeft(), child.getTop() - header.getHeight());
                header.draw(canvas);
                canvas.restore();
            }
        }
    }
}
