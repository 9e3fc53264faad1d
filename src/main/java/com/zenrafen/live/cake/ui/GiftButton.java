/*
 * A gift button built from an inflated layout, showing an icon and a title taken from XML
 * attributes. It can also toggle a highlighted background on its container.
 */
package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

public class GiftButton extends LinearLayout {

    private Drawable icon;
    private String text = "";
    private ImageView iconView;
    private TextView titleView;
    private RelativeLayout container;

    public GiftButton(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        LayoutInflater.from(context).inflate(com.zenrafen.live.cake.R.layout.layout_gift_btn, this);
        container = findViewById(com.zenrafen.live.cake.R.id.rl_container);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(com.zenrafen.live.cake.R.id.title);

        // The getDrawable(0) and getString(1) indexes follow the attribute order in the GiftButton
        // styleable. getString returns null if the title attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, com.zenrafen.live.cake.R.styleable.GiftButton);
        icon = typedArray.getDrawable(0);
        text = typedArray.getString(1);
        iconView.setImageDrawable(icon);
        titleView.setText(text);

        // The TypedArray is returned to the pool once both values have been read.
        typedArray.recycle();
    }

    public void setText(String str){
        titleView.setText(str);
        // Also stores the string as the view tag, so callers can read it back with getTag;
        // setTitle changes only the displayed text.
        setTag(str);
    }

    public void setHighlighted(boolean highlight) {
        // Uses a fixed ARGB color when highlighted and a transparent background otherwise.
        if (highlight) container.setBackgroundColor(0xdd4b4949);
        else container.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
}
