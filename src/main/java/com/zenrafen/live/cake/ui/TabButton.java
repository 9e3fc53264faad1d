/*
 * A tab item, built from an inflated icon and title, that switches between a normal look and a
 * checked look. The constructor reads up to four styled attributes and falls back to the shared
 * static colours when a button sets no unchecked colour of its own. It hides the title when none
 * is given. setChecked stores the state, and updateState reapplies the icon and text colour from
 * it.
 */
package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

public class TabButton extends LinearLayout {
    /**
     * These colours are static, so all TabButtons share them. An unchecked colour read from one
     * button's attributes applies to that button only.
     */
    public static int checkedColor = 0xFF0574E6;
    public static int uncheckedColor = 0xFF727272;

    private boolean checked = false;
    /**
     * Null unless the unchecked-colour attribute is set; when set, it overrides the static
     * uncheckedColor for this button only.
     */
    private Integer ownUncheckedColor;

    private TextView titleView;
    private ImageView iconView;

    private Drawable normalIcon;
    private Drawable checkedIcon;
    private String title;

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tab_button, this);

        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);

        TypedArray a = context.obtainStyledAttributes(attrs, com.zenrafen.live.cake.R.styleable.tabButton);
        // getIndexCount covers only the attributes actually set in the XML, so absent ones leave
        // their fields null. The case numbers follow the order of the tabButton styleable's
        // attributes.
        for (int i = 0; i < a.getIndexCount(); i++) {
            int index = a.getIndex(i);
            switch (index) {
                case 0://默认背景图
                    normalIcon = a.getDrawable(index);
                    break;
                case 1://选中后的背景图
                    checkedIcon = a.getDrawable(index);
                    break;
                case 2://标题
                    title = a.getString(index);
                    break;
                case 3://未选中的颜色
                    ownUncheckedColor = a.getColor(index, 0xFF727272);
                    break;
            }
        }

        iconView.setImageDrawable(normalIcon);
        titleView.setTextColor(ownUncheckedColor != null ? ownUncheckedColor : uncheckedColor);
        try {
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
        } catch (Exception e) {
            titleView.setVisibility(View.GONE);
        }
        // The TypedArray goes back to the pool here and must not be read afterwards.
        a.recycle();
    }

    public void setChecked(boolean b) {
        checked = b;
        updateState();
    }

    /**
     * Public so callers can reapply the look after changing the static colours; otherwise existing
     * buttons pick up new colours only on their next state change.
     */
    public void updateState(){
        if (checked) {
            iconView.setImageDrawable(checkedIcon);
            titleView.setTextColor(checkedColor);
        } else {
            iconView.setImageDrawable(normalIcon);
            titleView.setTextColor(ownUncheckedColor != null ? ownUncheckedColor : uncheckedColor);
        }
    }

    /**
     * Only the text changes, so a title view hidden at construction stays hidden.
     */
    public void setTitle(String title){
        this.titleView.setText(title);
    }
}
