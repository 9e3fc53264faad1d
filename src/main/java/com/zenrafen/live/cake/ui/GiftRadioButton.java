/*
 * A selectable row showing a radio button, a check icon, a circular head image and a nickname,
 * inflated from one layout. setChecked keeps the radio state, check icon and checked field in
 * step. The head image is loaded from a URL through ParamUtil, with a default head resource passed
 * along.
 */
package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.ParamUtil;

public class GiftRadioButton extends FrameLayout {

    RadioButton radioButton;
    ImageView checkIcon;
    CircleImageView headImage;
    TextView nicknameView;

    Context context;
    /**
     * Mirrors the radio state; it starts true because the constructor checks the button.
     */
    Boolean checked = false;
    String nickname = "nickname";
    private final int defaultHeadRes = R.mipmap.default_head;

    public GiftRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater.from(context).inflate(R.layout.radio_btn_item, this);

        this.context = context;
        radioButton = findViewById(R.id.rb_btn);
        checkIcon = findViewById(R.id.iv_icon);
        headImage = findViewById(R.id.iv_head);
        nicknameView = findViewById(R.id.tv_nickname);

        // Starts checked, but the check icon keeps its layout visibility until setChecked runs.
        radioButton.setChecked(true);
        nicknameView.setText(nickname);
        checked = true;
    }

    public void setChecked(Boolean check){
        checked = check;
        radioButton.setChecked(check);
        if (check){
            checkIcon.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the icon's space, so the layout does not shift when toggled.
            checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setHeadImage(String image_url){
        // Passes the stored context and the default head resource id along with the URL.
        ParamUtil.loadImage(image_url,context,headImage,defaultHeadRes);
    }

    public void setNickname(String name){
        nicknameView.setText(name);
    }

}
