package com.zenrafen.live.cake.module.message.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.module.message.bean.GroupVideoImgBean;
import com.zenrafen.live.cake.ui.VideoPlayer;
import com.zenrafen.live.cake.ui.VideoSeekBar;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One shared photo (type 3) or video of a group, already unlocked, under the group's name and
 * icon. It closes with the group screens (FinishActivityManager) and on CloseShowMedia.
 */
public class ShowMediaPageActivity extends BaseActivity {
    VideoPlayer videoPlayer;

    public static void start(Context context, String groupId, String storyId, String member, String groupName,
                             List<GroupVideoImgBean.ListBean> list, String groupNickname, String groupUrl, int position) {
        Intent intent = new Intent(context, ShowMediaPageActivity.class);
        intent.putExtra("chatGroup_name", groupName);
        intent.putExtra("group_group_url", groupUrl);
        // The opener passes the tapped item alone; position is its place in the opener's grid.
        intent.putExtra("media_list", (Serializable) new ArrayList<>(list));
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_media_page;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        FinishActivityManager.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        List<GroupVideoImgBean.ListBean> list = (List<GroupVideoImgBean.ListBean>) getIntent().getSerializableExtra("media_list");
        GroupVideoImgBean.ListBean media = list.get(0);
        ((TextView) findViewById(R.id.tv_group_name)).setText(getIntent().getStringExtra("chatGroup_name"));
        ParamUtil.loadImage(getIntent().getStringExtra("group_group_url"), this, (ImageView) findViewById(R.id.iv_group_icon), ParamUtil.getPlaceholderResId());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView ivPhoto = findViewById(R.id.iv_photo);
        videoPlayer = findViewById(R.id.video_player);
        VideoSeekBar seekBar = findViewById(R.id.video_seek_bar);
        if (media.getType() == 3) {
            videoPlayer.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            ParamUtil.loadImage(media.getUrl(), this, ivPhoto, ParamUtil.getPlaceholderResId());
        } else {
            ivPhoto.setVisibility(View.GONE);
            videoPlayer.play(getApp(), media.getUrl(), seekBar.getSeekBar());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(EventType.CloseShowMedia event) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer.getVisibility() == View.VISIBLE) {
            videoPlayer.pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
