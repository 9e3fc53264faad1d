package com.zenrafen.live.cake.module.message.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.PromotedListBean;
import com.zenrafen.live.cake.ui.VideoPlayer;
import com.zenrafen.live.cake.ui.VideoSeekBar;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.ArrayList;

/**
 * Plays one of my prime videos (promoted_listbean, a one-video list) under its owner's name.
 */
public class ShowPromotedActivity extends BaseActivity {
    VideoPlayer videoPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_promoted;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        ArrayList<PromotedListBean> list = (ArrayList<PromotedListBean>) getIntent().getSerializableExtra("promoted_listbean");
        PromotedListBean bean = list.get(0);
        ((TextView) findViewById(R.id.tv_nickname)).setText(bean.getNickname());
        ParamUtil.loadImage(bean.getImage(), this, (ImageView) findViewById(R.id.iv_avatar), ParamUtil.getPlaceholderResId());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoPlayer = findViewById(R.id.video_player);
        VideoSeekBar seekBar = findViewById(R.id.video_seek_bar);
        videoPlayer.play(getApp(), bean.getStory(), seekBar.getSeekBar());
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pauseVideo();
    }
}
