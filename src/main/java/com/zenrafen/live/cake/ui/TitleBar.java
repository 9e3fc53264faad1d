/*
 * A title bar that starts with every element hidden and reveals each one as a caller sets it. The
 * constructor inflates the layout and binds the views through ButterKnife. It then hides all
 * children of the top container, adds a 1dp divider pinned to the bottom and sets the background
 * colour. Each setter makes its view visible, applies the text, image or click listener, and
 * returns this so calls can be chained.
 */
package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.CommonUtil;

/**
 * 顶部标题栏，自定义控件
 */
public class TitleBar extends FrameLayout {

    @BindView(com.zenrafen.live.cake.R.id.img_title)
    ImageView imgTitle;
    @BindView(com.zenrafen.live.cake.R.id.tv_left)
    TextView tvLeft;
    @BindView(com.zenrafen.live.cake.R.id.tv_title)
    TextView tvTitle;
    @BindView(com.zenrafen.live.cake.R.id.tv_right)
    TextView tvRight;
    @BindView(com.zenrafen.live.cake.R.id.top)
    RelativeLayout top;
    /**
     * Not bound by ButterKnife. It is created in the constructor and kept outside the top
     * container, so the hiding loop does not affect it.
     */
    View divider;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout and returns this, so binding searches
        // the whole bar. The binding must run before top is read below.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_title_bar, this));
        //隐藏所有控件
        int childCount = top.getChildCount();
        for (int i = 0; i < childCount; i++) {
            top.getChildAt(i).setVisibility(View.GONE);
        }
        //底部分割线
        divider = new View(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dp2px(1f));
        layoutParams.gravity = Gravity.BOTTOM;
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(getResources().getColor(R.color.title_bar_divider));
        // Added last, so the FrameLayout draws it over the inflated content along the bottom edge.
        addView(divider);
        //设置标题背景颜色
        setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
    }

    /**
     * 设置右侧文本
     */
    public TitleBar setRightText(String text) {
        // GONE and INVISIBLE both become VISIBLE, so the view is shown whatever state it was left
        // in.
        if (tvRight.getVisibility() == GONE || tvRight.getVisibility() == INVISIBLE) {
            tvRight.setVisibility(VISIBLE);
        }
        tvRight.setText(text);
        return this;
    }

    /**
     * 设置右侧文本和点击事件
     */
    public TitleBar setRightText(String text, OnClickListener listener) {
        setRightText(text);
        // A null listener removes the previous click handler.
        tvRight.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置中间文本
     */
    public TitleBar setTitleText(String text) {
        if (tvTitle.getVisibility() == GONE || tvTitle.getVisibility() == INVISIBLE) {
            tvTitle.setVisibility(VISIBLE);
        }
        tvTitle.setText(text);
        return this;
    }

    /**
     * 设置中间文本
     */
    public TitleBar setTitleText(int resId) {
        // Same as the String overload, but the text comes from a string resource id.
        if (tvTitle.getVisibility() == GONE || tvTitle.getVisibility() == INVISIBLE) {
            tvTitle.setVisibility(VISIBLE);
        }
        tvTitle.setText(resId);
        return this;
    }

    /**
     * 设置左侧文本
     */
    public TitleBar setLeftText(String text) {
        if (tvLeft.getVisibility() == GONE || tvLeft.getVisibility() == INVISIBLE) {
            tvLeft.setVisibility(VISIBLE);
        }
        tvLeft.setText(text);
        return this;
    }

    /**
     * 设置左侧文本和点击事件
     */
    public TitleBar setLeftText(String text, OnClickListener listener) {
        setLeftText(text);
        tvLeft.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置中间图片
     */
    public TitleBar setTitleImage(int resId) {
        if (imgTitle.getVisibility() == GONE || imgTitle.getVisibility() == INVISIBLE) {
            imgTitle.setVisibility(VISIBLE);
        }
        imgTitle.setImageResource(resId);
        return this;
    }

    /**
     * 获取标题TextView。
     * 注：只供对标题TextView进行样式设置。如需设置标题文字，请使用{@link #setTitleText}
     */
    public TextView getTitleTextView() {
        return tvTitle;
    }

}
