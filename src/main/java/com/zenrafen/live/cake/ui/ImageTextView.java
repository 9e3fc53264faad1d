package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with a small picture on its left, such as the online-status dot in Settings.
 */
public class ImageTextView extends TextView {

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
