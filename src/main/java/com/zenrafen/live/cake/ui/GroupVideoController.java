/*
 * Overlays a video player with a thumbnail, a start button, a duration label and a loading
 * spinner, and switches which of them show as the player's state changes. The base controller
 * takes the layout from getLayoutId. initView binds the views, and setPlayState receives each new
 * state. After binding, taps on the start button or on the whole overlay are forwarded, together
 * with the player control, to the listener set through setControllClickListener.
 */
package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.utils.Mlog;

public class GroupVideoController extends BaseVideoController {
    @BindView(R.id.thumb)
    ImageView thumb;
    @BindView(R.id.iv_start)
    ImageView ivStart;
    @BindView(R.id.tv_video_duration)
    TextView tvVideoDuration;
    @BindView(R.id.root)
    ConstraintLayout root;
    @BindView(R.id.progress)
    ProgressBar progress;
    /**
     * Kept for showing the error dialog and for reading that dialog's button text.
     */
    private Context context;
    private OnControllClickListener clickListener;


    public GroupVideoController(Context context) {
        this(context, null);
    }

    public GroupVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_video_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        // Binds the annotated fields and click handler to views inside controllerView through
        // GroupVideoController_ViewBinding; until this runs, every bound field is null.
        ButterKnife.bind(this, controllerView);
    }

    public void setControllClickListener(OnControllClickListener listener) {
        this.clickListener = listener;
    }

    @OnClick({R.id.iv_start, R.id.root})
    public void onViewClicked(View view) {
        // Both kinds of tap are dropped when no listener is set.
        switch (view.getId()) {
            case R.id.iv_start:
                if (clickListener != null) {
                    clickListener.onStartClick(mediaPlayer);
                }
                break;
            case R.id.root:
                if (clickListener != null) {
                    clickListener.onRootClick(mediaPlayer);
                }
                break;
        }
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Each state changes only the views it names and leaves the rest as earlier states left
        // them; for example, pausing shows the start button but keeps the thumbnail hidden from
        // the playing state.
        switch (playState) {
            case 0:
                Mlog.log("STATE_IDLE");
                ivStart.setVisibility(VISIBLE);
                thumb.setVisibility(VISIBLE);
                tvVideoDuration.setVisibility(VISIBLE);
                progress.setVisibility(GONE);
                break;
            case 3:
                //播放
                Mlog.log("STATE_PLAYING");
                thumb.setVisibility(GONE);
                ivStart.setVisibility(GONE);
                tvVideoDuration.setVisibility(GONE);
                break;
            case 4:
                //暂停
                Mlog.log("STATE_PAUSED");
                ivStart.setVisibility(VISIBLE);
                progress.setVisibility(GONE);
                break;
            case 1:
                //准备中
                Mlog.log("STATE_PREPARING");
                ivStart.setVisibility(GONE);
                tvVideoDuration.setVisibility(GONE);
                progress.setVisibility(VISIBLE);
                break;
            case 2:
                //准备完成
                Mlog.log("STATE_PREPARED");
                progress.setVisibility(GONE);
                break;
            case -1:
                //错误
                Mlog.log("STATE_ERROR");
                // The dialog is shown every time the state is set to -1.
                AlertDialogUtil.showCustomMessage(context, "Video playback failed", context.getResources().getString(R.string.ok_button));
                break;
            case 6:
                //缓冲
                Mlog.log("STATE_BUFFERING");
                progress.setVisibility(VISIBLE);
                break;
            case 7:
                //缓冲完成
                Mlog.log("STATE_BUFFERED");
                progress.setVisibility(GONE);
                break;
            case 5:
                //播放完成
                Mlog.log("STATE_PLAYBACK_COMPLETED");
                progress.setVisibility(GONE);

                break;
        }
    }

    public ImageView getIvStart() {
        return ivStart;
    }

    public TextView getTvVideoDuration() {
        return tvVideoDuration;
    }

    public ImageView getThumb() {
        return thumb;
    }

    @Override
    protected String stringForTime(int timeMs) {
        return super.stringForTime(timeMs);
    }

    /**
     * Both callbacks receive the player control, so the listener can act on playback directly.
     */
    public interface OnControllClickListener {
        void onRootClick(MediaPlayerControl mediaPlayerControl);

        void onStartClick(MediaPlayerControl mediaPlayerControl);
    }

}
