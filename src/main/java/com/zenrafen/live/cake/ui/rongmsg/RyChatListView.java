package com.zenrafen.live.cake.ui.rongmsg;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The live-room chat list: no dividers or selector, and the top edge fades so old messages blend
 * into the video.
 */
public class RyChatListView extends ListView {

    public RyChatListView(Context context) {
        this(context, null);
    }

    public RyChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setSelector(android.R.color.transparent);
        setCacheColorHint(Color.TRANSPARENT);
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength((int) (getResources().getDisplayMetrics().density * 30));
        setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }
}
