/*
 * Video controller inflated from tiktok_controller that looks up its views in initView() and
 * exposes them through getters. While the user drags the seek bar, seeking keeps setProgress()
 * from moving it. On release, the bar position is scaled to a point in the duration, the player
 * seeks there and the base class's mShowProgress is posted again. setProgress() maps the player's
 * position onto the bar and fills both time labels. setPlayState() resets the bar and shows the
 * thumbnail when idle, and hides the thumbnail while playing.
 */
package com.zenrafen.live.cake.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.util.L;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;

public class TikTokController extends BaseVideoController {


    SeekBar seekBar;
    TextView currentTime;
    RoundedImageView headImage;
    ImageView closeImage;
    TextView txName;
    ImageView ivStart;
    RelativeLayout imgContainer;
    LinearLayout itemFollow;

    private ImageView thumb;
    private TextView totalTime;
    /**
     * True while the user drags the seek bar; setProgress() leaves the bar alone meanwhile.
     */
    private boolean seeking;

    public TikTokController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tiktok_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        // Views come from controllerView, so every getter below returns null until initView() has
        // run.
        thumb = controllerView.findViewById(R.id.thumb);
        seekBar = controllerView.findViewById(R.id.seek_bar);
        currentTime = controllerView.findViewById(R.id.curr_time);
        totalTime = controllerView.findViewById(R.id.total_time);
        headImage = controllerView.findViewById(R.id.headImage);
        closeImage = controllerView.findViewById(R.id.closeImage);
        txName = controllerView.findViewById(R.id.txName);
        ivStart = controllerView.findViewById(R.id.ivStart);
        imgContainer = controllerView.findViewById(R.id.imgContainer);
        itemFollow = controllerView.findViewById(R.id.itemFollow);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                long duration = mediaPlayer.getDuration();
                long newPosition = (duration * progress) / seekBar.getMax();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                long duration = mediaPlayer.getDuration();
                // Example: duration 60000 with progress 500 of max 1000 gives position 30000.
                long newPosition = (duration * seekBar.getProgress()) / seekBar.getMax();
                mediaPlayer.seekTo((int) newPosition);
                // Clearing seeking before posting mShowProgress lets the next setProgress() move
                // the bar again.
                seeking = false;
                post(mShowProgress);
                show();
            }
        });
    }

    @Override
    protected int setProgress() {
        int position = (int) mediaPlayer.getCurrentPosition();
        int duration = (int) mediaPlayer.getDuration();
        // Returns 0 during a drag so the bar is not pulled away from the user's thumb.
        if (mediaPlayer == null || seeking) {
            return 0;
        }
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setEnabled(true);
                // Computed in double: position 15000 of duration 60000 with max 1000 gives 0.25 *
                // 1000 = 250.
                int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // Buffering at 95 percent or more fills the secondary bar; below that, percent * 10
            // maps 0 to 100 onto 0 to 1000, so 40 gives 400.
            if (percent >= 95) {
                seekBar.setSecondaryProgress(seekBar.getMax());
            } else {
                seekBar.setSecondaryProgress(percent * 10);
            }
        }


        if (totalTime != null)
            totalTime.setText(stringForTime(duration));
        if (currentTime != null)
            currentTime.setText(stringForTime(position));
        Mlog.log("currTime---"+position);
        return position;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);

        // State numbers match the logged labels: 0 idle, 2 prepared, 3 playing; any other value is
        // handled only by the base class.
        switch (playState) {
            case 0:
                L.e("STATE_IDLE");
                // Idle resets both progress layers and shows the thumbnail again.
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                thumb.setVisibility(VISIBLE);
                break;
            case 2:

                L.e("STATE_PREPARED");
                break;
            case 3:

                L.e("STATE_PLAYING");
                // Playing posts mShowProgress so progress updates run, and hides the thumbnail
                // over the video.
                post(mShowProgress);
                thumb.setVisibility(GONE);
                break;
            default:
                break;
        }
    }


    @Override
    public void doPauseResume() {
        super.doPauseResume();

    }

    public ImageView getThumb() {
        return thumb;
    }


    public SeekBar getSeekBar() {
        return seekBar;
    }


    /**
     * Duration of the current media, narrowed to int.
     */
    public int getTime() {

        return (int) mediaPlayer.getDuration();
    }

    public ImageView getCloseImg() {
        return closeImage;
    }

    public RoundedImageView getHeadImag() {
        return headImage;
    }

    public TextView getTxName() {
        return txName;
    }

    public ImageView getIvStart() {
        return ivStart;
    }

    public RelativeLayout getImgrr() {
        return imgContainer;
    }

    public LinearLayout getItemFollow() {
        return itemFollow;
    }
}
