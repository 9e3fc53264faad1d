/*
 * Extends the group video overlay with a seek bar, elapsed and total time labels, three tip
 * buttons and a floating diamond animation. initView binds the views and hooks up the seek bar.
 * Dragging the bar sets the seeking flag, which setProgress checks before it moves the bar.
 * setPlayState starts progress updates when playback begins. Taps on the start button, the overlay
 * and the tip buttons all go to one listener, and a tip tap passes that button's tag. Detaching
 * from the window stops the animation and resets the bar to zero.
 */
package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.utils.Mlog;

public class GroupVideoPageController extends BaseVideoController {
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
    @BindView(R.id.VideoSeekBar)
    VideoSeekBar VideoSeekBar;
    @BindView(R.id.ivDiamond)
    ImageView ivDiamond;
    @BindView(R.id.linearTip)
    LinearLayout linearTip;
    @BindView(R.id.tvTip10)
    TextView tvTip10;
    @BindView(R.id.tvTip30)
    TextView tvTip30;
    @BindView(R.id.tvTip100)
    TextView tvTip100;
    /**
     * Kept for loading the animation and for showing the error dialog.
     */
    private Context context;
    private OnControllClickListener clickListener;

    /**
     * True while the user drags the seek bar, so periodic progress updates do not move the thumb
     * under the finger.
     */
    private boolean seeking;


    public GroupVideoPageController(Context context) {
        this(context, null);
    }

    public GroupVideoPageController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupVideoPageController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Each tip label is built from the tip_amount string and that button's tag, the same tag
        // later passed to onTipClick.
        tvTip10.setText(String.format(getResources().getString(R.string.tip_amount),tvTip10.getTag()));
        tvTip30.setText(String.format(getResources().getString(R.string.tip_amount),tvTip30.getTag()));
        tvTip100.setText(String.format(getResources().getString(R.string.tip_amount),tvTip100.getTag()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_video_page_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this, controllerView);

        VideoSeekBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The drop point maps the bar's range onto the media length; for example, progress
                // 250 of max 1000 on a 120000 ms video seeks to 30000 ms.
                long newPosition = (mediaPlayer.getDuration() * seekBar.getProgress()) / seekBar.getMax();
                mediaPlayer.seekTo((int) newPosition);
                // Clearing the flag and posting mShowProgress resume the progress updates, and
                // show makes the controller visible.
                seeking = false;
                post(mShowProgress);
                show();
            }
        });
    }

    public void setControllClickListener(OnControllClickListener listener) {
        this.clickListener = listener;
    }

    @OnClick({R.id.iv_start, R.id.root,
            R.id.tvTip10,
            R.id.tvTip30,
            R.id.tvTip100})
    public void onViewClicked(View view) {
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
            case R.id.tvTip10:
                if (clickListener != null) {
                    // The tag is cast to String, so each tip button's tag must be a String.
                    clickListener.onTipClick((String) tvTip10.getTag());
                }
                break;
            case R.id.tvTip30:
                if (clickListener != null) {
                    clickListener.onTipClick((String) tvTip30.getTag());
                }
                break;
            case R.id.tvTip100:
                if (clickListener != null) {
                    clickListener.onTipClick((String) tvTip100.getTag());
                }
                break;
        }
    }

    @Override
    protected int setProgress() {
        int position = (int) mediaPlayer.getCurrentPosition();
        int duration = (int) mediaPlayer.getDuration();
        // While a drag is in progress the bar is left alone and 0 is returned.
        if (mediaPlayer == null || seeking) {
            return 0;
        }


        if (VideoSeekBar.getSeekBar() != null) {
            // A duration of zero or less disables the bar. Otherwise the position is scaled to the
            // bar's range: 30000 ms of 120000 ms with max 1000 gives 250.
            if (duration > 0) {
                VideoSeekBar.getSeekBar().setEnabled(true);
                int pos = (int) (position * 1.0 / duration * VideoSeekBar.getSeekBar().getMax());
                VideoSeekBar.getSeekBar().setProgress(pos);
            } else {
                VideoSeekBar.getSeekBar().setEnabled(false);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // Buffering at 95 percent or more fills the secondary progress completely; below that
            // the percentage is multiplied by ten, so 40 percent becomes 400.
            if (percent >= 95) { //解决缓冲进度不能100%问题
                VideoSeekBar.getSeekBar().setSecondaryProgress(VideoSeekBar.getSeekBar().getMax());
            } else {
                VideoSeekBar.getSeekBar().setSecondaryProgress(percent * 10);
            }
        }

        if (VideoSeekBar.getTvEndTime() != null) {
            // Both labels are formatted by stringForTime from millisecond values.
            VideoSeekBar.getTvEndTime().setText(stringForTime(duration));
        }
        if (VideoSeekBar.getTvStartTime() != null) {
            VideoSeekBar.getTvStartTime().setText(stringForTime(position));
        }


        // The bar and labels are updated first; the return value comes from the base
        // implementation.
        return super.setProgress();
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        switch (playState) {
            case 0:
                Mlog.log("STATE_IDLE");
                ivStart.setVisibility(VISIBLE);
                thumb.setVisibility(VISIBLE);
                tvVideoDuration.setVisibility(VISIBLE);
                VideoSeekBar.setVisibility(GONE);
                break;
            case 3:
                //播放
                Mlog.log("STATE_PLAYING");
                // Posting mShowProgress starts the progress updates, and the seek bar is shown
                // from the playing state onward; the idle state hides it again.
                post(mShowProgress);
                thumb.setVisibility(GONE);
                ivStart.setVisibility(GONE);
                tvVideoDuration.setVisibility(GONE);
                VideoSeekBar.setVisibility(View.VISIBLE);
                break;
            case 4:
                //暂停
                Mlog.log("STATE_PAUSED");
                ivStart.setVisibility(VISIBLE);
                break;
            case 1:
                //准备中
                Mlog.log("STATE_PREPARING");
                ivStart.setVisibility(GONE);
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
                break;
        }
    }

    public ImageView getIvStart() {
        return ivStart;
    }

    public TextView getVideoDuration() {
        return tvVideoDuration;
    }

    public ImageView getThumb() {
        return thumb;
    }

    @Override
    protected String stringForTime(int timeMs) {
        return super.stringForTime(timeMs);
    }

    public void playDiamondAnimation() {
        // The diamond is visible only while the float animation runs and is hidden again when the
        // animation ends.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.diamond_float);
        ivDiamond.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivDiamond.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivDiamond.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public interface OnControllClickListener {
        void onRootClick(MediaPlayerControl mediaPlayerControl);

        void onTipClick(String tip);

        void onStartClick(MediaPlayerControl mediaPlayerControl);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running animation and hides the diamond so a reattached controller does not
        // show a half-finished float; the bar's primary and secondary progress are reset to zero.
        ivDiamond.clearAnimation();
        ivDiamond.setVisibility(View.GONE);
        VideoSeekBar.getSeekBar().setProgress(0);
        VideoSeekBar.getSeekBar().setSecondaryProgress(0);
    }

}
