package com.zenrafen.live.cake.module.message.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.PromotedVideoAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.PlayVideoBean;
import com.zenrafen.live.cake.model.bean.PromotedListBean;
import com.zenrafen.live.cake.model.biz.PromotedBiz;
import com.zenrafen.live.cake.model.biz.impl.IPromotedBiz;
import com.zenrafen.live.cake.module.message.view.PromotedView;
import com.zenrafen.live.cake.module.video.activity.ViewPageLayoutActivity;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.ui.VideoPlayer;
import com.zenrafen.live.cake.ui.VideoSeekBar;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * Plays one of my prime videos (promoted_listbean, a one-video list) under its owner's name, with
 * the promoted videos below it: a tap opens them in the swiping feed (ViewPageLayoutActivity) at
 * that video, a locked one after it is paid for.
 */
public class ShowPromotedActivity extends BaseActivity implements PromotedView {
    VideoPlayer videoPlayer;
    PromotedVideoAdapter promotedAdapter;
    PromotedBiz promotedBiz = new IPromotedBiz();
    ArrayList<PromotedListBean> promoted = new ArrayList<>();
    int unlocking;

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

        GridView grid = findViewById(R.id.gv_promoted);
        promotedAdapter = new PromotedVideoAdapter(this);
        grid.setAdapter(promotedAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPromoted(position);
            }
        });
        promotedBiz.getPromotedList(getLoginUser().getUsername()).compose(CommonPresenter.<ArrayList<PromotedListBean>>applySchedulers())
                .subscribe(new Subscriber<ArrayList<PromotedListBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showPromotedTip(e.getMessage());
                    }

                    @Override
                    public void onNext(ArrayList<PromotedListBean> list) {
                        showPromotedList(list, 0);
                    }
                });
    }

    private void openPromoted(int position) {
        PromotedListBean bean = promoted.get(position);
        if (!bean.isLocaked()) {
            Intent intent = new Intent(this, ViewPageLayoutActivity.class);
            intent.putExtra("promoted_listbean", promoted);
            intent.putExtra("INTEM_POSITION", String.valueOf(position));
            startActivity(intent);
            return;
        }
        unlocking = position;
        promotedBiz.getPlayVideo(getLoginUser().getUsername(), bean.getUsername(), bean.getStory())
                .compose(CommonPresenter.<PlayVideoBean>applySchedulers())
                .subscribe(new Subscriber<PlayVideoBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showPromotedTip(e.getMessage());
                    }

                    @Override
                    public void onNext(PlayVideoBean result) {
                        showPlayVideo(result);
                    }
                });
    }

    @Override
    public void showPromotedTip(String resModel) {
        showToast(resModel);
    }

    @Override
    public void showPromotedList(ArrayList<PromotedListBean> list, int optType) {
        promoted = list == null ? new ArrayList<PromotedListBean>() : list;
        promotedAdapter.setData(promoted);
    }

    /** The answer to unlocking a locked promoted video: paid, it opens; refused, the reason shows. */
    @Override
    public void showPlayVideo(PlayVideoBean videoBean) {
        if (videoBean.getSuccess() == 1) {
            promoted.get(unlocking).setLocaked(false);
            promotedAdapter.notifyDataSetChanged();
            openPromoted(unlocking);
        } else {
            showMessage(videoBean.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pauseVideo();
    }
}
