/*
 * Adds horizontal padding to a RecyclerView of thumbnails. The first item always gets spacing on
 * its left. The last item gets spacing on its right only when the list holds more than ten items.
 */
package com.zenrafen.live.cake.module.video.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EditSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int itemCount;

    public EditSpacingItemDecoration( int spacing,int itemCount) {

        this.spacing = spacing;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with spacing 20 and itemCount 12: position 0 gets left 20, position 11 gets
        // right 20, and every other item gets zero on both sides. With itemCount 10 the last item
        // gets no right spacing.
        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0) {
            outRect.left = spacing;
            outRect.right = 0;
        } else if (itemCount > 10 && pos == itemCount - 1) {
            outRect.left = 0;
            outRect.right = spacing;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }


    }
}
