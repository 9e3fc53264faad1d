package com.zenrafen.live.cake.module.message.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.ui.VideoPlayer;
import com.zenrafen.live.cake.ui.VideoSeekBar;
import com.zenrafen.live.cake.utils.ParamUtil;

/**
 * Plays a chat or story video (Video_Url) under the name and avatar the opener gives
 * (chatnickname, chatavator; the username chatusername when there is no nickname).
 */
public class ShowVideoActivity extends BaseActivity {
    VideoPlayer videoPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_video;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initView() {
        String nickname = getIntent().getStringExtra("chatnickname");
        ((TextView) findViewById(R.id.tv_nickname)).setText(TextUtils.isEmpty(nickname) ? getIntent().getStringExtra("chatusername") : nickname);
        ParamUtil.loadImage(getIntent().getStringExtra("chatavator"), this, (ImageView) findViewById(R.id.iv_avatar), ParamUtil.getPlaceholderResId());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoPlayer = findViewById(R.id.video_player);
        VideoSeekBar seekBar = findViewById(R.id.video_seek_bar);
        videoPlayer.play(getApp(), getIntent().getStringExtra("Video_Url"), seekBar.getSeekBar());
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pauseVideo();
    }
}
