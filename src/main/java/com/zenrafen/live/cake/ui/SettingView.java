package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

/**
 * A Settings row: a logo and a title, which the screen fills itself.
 */
public class SettingView extends LinearLayout {

    private ImageView logoImageView;
    private TextView titleTextView;

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_setting, this);
        logoImageView = findViewById(R.id.iv_setting_logo);
        titleTextView = findViewById(R.id.tv_setting_title);
    }

    public ImageView getLogoImageView() {
        return logoImageView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }
}
