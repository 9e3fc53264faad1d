package com.zenrafen.live.cake.module.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.ListPartyReplayBean;
import com.zenrafen.live.cake.module.settings.ChatPlayBackFragment;
import com.zenrafen.live.cake.module.settings.PlayBackFragment;

/**
 * Fullscreen replay screen. It hosts a player fragment and a chat fragment given the same replay
 * bean, plus a heart overlay animation.
 */
public class PlayBackActivity extends BaseActivity {

    PlayBackFragment playBackFragment;
    ChatPlayBackFragment chatPlayBackFragment;
    @BindView(R.id.ivRedHeart)
    ImageView ivRedHeart;

    ListPartyReplayBean.PartyReplayBean replayBean;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_playback;
    }

    @Override
    protected void initViews() {

        // 全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // With no "PartyReplayBean" extra no fragments are added, and getChatFragment returns
        // null.
        replayBean = (ListPartyReplayBean.PartyReplayBean) getIntent().getSerializableExtra("PartyReplayBean");

        if (replayBean != null) {
            if (getSupportFragmentManager().findFragmentById(R.id.container_chat) instanceof ChatPlayBackFragment) {
                chatPlayBackFragment = (ChatPlayBackFragment) getSupportFragmentManager().findFragmentById(R.id.container_chat);
                playBackFragment = (PlayBackFragment) getSupportFragmentManager().findFragmentById(R.id.container_play);
            } else {
                showFragments();
            }
        }

    }


    public void showFragments() {
        // Both fragments receive this one Bundle under the same key the activity read.
        Bundle args = new Bundle();
        args.putSerializable("PartyReplayBean", replayBean);
        playBackFragment = PlayBackFragment.newInstance(args);
        chatPlayBackFragment = ChatPlayBackFragment.newInstance(args);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container_play, playBackFragment)
                .add(R.id.container_chat, chatPlayBackFragment)
                .commit();
    }

    /**
     * Null until showFragments has run.
     */
    public ChatPlayBackFragment getChatFragment() {
        return chatPlayBackFragment;
    }

    /**
     * Shows the heart and hides it again when anim_alpha ends. startAnimation replaces any
     * animation already running on the view.
     */
    public void showRedHeartAnimation() {
        ivRedHeart.setVisibility(View.VISIBLE);
        final Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivRedHeart.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivRedHeart.startAnimation(scaleAnimation);
    }


}
