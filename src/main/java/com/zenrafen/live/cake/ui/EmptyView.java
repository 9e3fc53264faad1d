/*
 * Shows a placeholder message by inflating a fixed layout into this FrameLayout. Callers can then
 * change the message text and its size.
 */
package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

public class EmptyView extends FrameLayout {

  View rootView;
  TextView textView;

  public EmptyView(Context context) {
    this(context, null);
  }

  public EmptyView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    rootView = LayoutInflater.from(context).inflate(R.layout.layout_nedata, this);
    // The lookup runs once here, so the setters below rely on that layout containing the tv_nodata
    // id.
    textView = rootView.findViewById(R.id.tv_nodata);
  }

  public void setEmptyText(String text) {
    textView.setText(text);
  }

  public void setEmptyTextSize(float textSize) {
    // A single-argument setTextSize interprets the value in scaled pixels (sp).
    textView.setTextSize(textSize);
  }
}
