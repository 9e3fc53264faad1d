/*
 * Shows a tab with an icon and a label, inflated from a layout and bound through ButterKnife. The
 * builder-style setters store resource ids for the selected and unselected states. setSelected
 * then applies those ids to the icon and the text color.
 */
package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class CustomTabView extends FrameLayout {

  View rootView;

  @BindView(R.id.Icon) ImageView Icon;
  @BindView(R.id.Text) TextView Text;

  /**
   * These hold resource ids, not color or drawable values; they stay 0 until the setters run.
   */
  int selectedColor;
  int unselectedColor;
  int selectedIcon;
  int unselectedIcon;

  public CustomTabView(Context context) {
    this(context, null);
  }

  public CustomTabView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    rootView = LayoutInflater.from(context).inflate(R.layout.layout_custom_tab, this);
    // Fills Icon and Text, so setText and setSelected work only after construction finishes.
    ButterKnife.bind(this, rootView);
  }

  @Override
  public void setSelected(boolean isSelected) {
    super.setSelected(isSelected);
    if (isSelected) {
      Icon.setImageResource(selectedIcon);
      // Looks up the stored id as a color resource, so the selected and unselected color ids must
      // be set first.
      Text.setTextColor(getResources().getColor(selectedColor));
    }
    else {
      Icon.setImageResource(unselectedIcon);
      Text.setTextColor(getResources().getColor(unselectedColor));
    }
  }

  /**
   * Each setter returns this so calls can be chained. They only store the id and take effect at
   * the next setSelected call.
   */
  public CustomTabView setSelectedColor(int selectedColor) {
    this.selectedColor = selectedColor;
    return this;
  }

  public CustomTabView setUnselectedColor(int unselectedColor) {
    this.unselectedColor = unselectedColor;
    return this;
  }

  public CustomTabView setSelectedIcon(int selectedIcon) {
    this.selectedIcon = selectedIcon;
    return this;
  }

  public CustomTabView setUnselectedIcon(int unselectedIcon) {
    this.unselectedIcon = unselectedIcon;
    return this;
  }

  public CustomTabView setText(String text) {
    Text.setText(text);
    return this;
  }
}
