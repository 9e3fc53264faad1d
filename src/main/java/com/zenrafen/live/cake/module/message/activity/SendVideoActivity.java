/*
 * Shows a full-screen looping preview of a story video passed in the intent and lets the user send
 * it into a chat, to friends, or into a promotion or share flow, depending on the "video_from"
 * extra. initViews must run first: it reads the StoryBean, derives primeStatus and price, resolves
 * the cache path and starts playback, and every later handler relies on those fields. The send
 * button opens a VideoChargeDialog whose continue callback turns the checkboxes into a video type.
 * A chat send posts an EventBus SendVideoMsg event; the friends path starts
 * VideoToFriendsActivity. Both a chat send and a 1002 result from that screen finish this one with
 * result 1002.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.ActionSheet;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.common.dialog.VideoChargeDialog;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.PromotedVidBean;
import com.zenrafen.live.cake.model.bean.StoryBean;
import com.zenrafen.live.cake.model.biz.PromotedBiz;
import com.zenrafen.live.cake.model.biz.impl.IPromotedBiz;
import com.zenrafen.live.cake.ui.FullVideoView;
import com.zenrafen.live.cake.ui.VideoPlayer;
import com.zenrafen.live.cake.ui.VideoSeekBar;
import com.zenrafen.live.cake.utils.ImageUtils;
import com.zenrafen.live.cake.utils.MessageImageAsync;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SendVideoActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.top)
    RelativeLayout top;
    @BindView(R.id.videoPlayer)
    VideoPlayer videoPlayer;
    @BindView(R.id.video_seek_bar)
    VideoSeekBar videoSeekBar;
    StoryBean story;
    /**
     * Resume position, written by onPause and read by onResume; it starts at 0, so the first
     * resume seeks to the start.
     */
    int playPosition;
    String videoFrom;
    String videoUrl;
    int duration;
    /**
     * Taken from the story. Status 1 hides the send button, and statuses 0 and 2 select different
     * price settings and option constants.
     */
    int primeStatus;
    private VideoChargeDialog chargeDialog;
    LoadingDialog loadingDialog;
    MessageImageAsync thumbnailTask;

    String videoPath;
    /**
     * Stays 0 when primeStatus is 1, because neither branch in initViews assigns it.
     */
    int price;
    String localVideoPath;
    /**
     * True when Utils.getLocalPath gives a non-empty path; the error listener uses it to delete
     * that file and pick its message.
     */
    boolean isLocalCached;

    /**
     * Continue handler for chat and friends sends. The first checkbox selects the FIRST option and
     * anything else the SECOND, in the plain variant when primeStatus is 0 and the prime variant
     * for any other status. For example, status 2 with the first box unchecked gives
     * PRIME_VIDEO_SECOND_OPTION. isSecondChecked is not read.
     */
    VideoChargeDialog.ContinueClickListener sendListener = new VideoChargeDialog.ContinueClickListener() {
        @Override
        public void onContinue(boolean isFirstChecked, boolean isSecondChecked, Dialog builder) {
            String videoType;
            if(isFirstChecked){
                videoType = primeStatus==0 ? RongJsonUtil.VIDEO_FIRST_OPTION : RongJsonUtil.PRIME_VIDEO_FIRST_OPTION;
            }else {
                videoType = primeStatus==0 ? RongJsonUtil.VIDEO_SECOND_OPTION : RongJsonUtil.PRIME_VIDEO_SECOND_OPTION;
            }
            // videoFrom must be non-null here; a value matching none of the three strings just
            // dismisses the dialog.
            if(videoFrom.equals("chat_tovideo")||videoFrom.equals("chatGroup_toVideo")){
                sendVideoMessage(videoType);
            }else if(videoFrom.equals("main_tovideo")){
                openVideoToFriends(videoType);
            }
            builder.dismiss();
        }
    };

    PromotedBiz promotedBiz = new IPromotedBiz();
    Bitmap thumbnail;
    MessageImageAsync shareThumbnailTask;

    /**
     * Continue handler for promotion: a checked first box maps to type 1, otherwise 0, and the
     * request is keyed by the file name of videoUrl.
     */
    VideoChargeDialog.ContinueClickListener promoteListener = new VideoChargeDialog.ContinueClickListener() {
        @Override
        public void onContinue(boolean isFirstChecked, boolean isSecondChecked, Dialog builder) {
            int type = isFirstChecked ? 1 : 0;

            // Dismissed before subscribing, so the dialog is already gone while the request runs
            // on the io scheduler; results arrive on the main thread.
            builder.dismiss();
            promotedBiz.getPromotedVideo(Utils.getFileName(videoUrl), type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PromotedVidBean>() {
                        @Override
                        public void onCompleted() {
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures only show the exception message as a toast, and the screen
                            // stays open.
                            showToast(e.getMessage());
                            unsubscribe();
                        }

                        @Override
                        public void onNext(PromotedVidBean promotedVidBean) {
                            handleResult(promotedVidBean);
                        }

                        public void handleResult(PromotedVidBean promotedVidBean) {
                            showToast(promotedVidBean.getMessage());
                        }
                    });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_video;
    }

    @Override
    protected void initViews() {
        /*全屏*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /*屏幕常亮*/
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Requires a StoryBean under this key; without one the next line throws a
        // NullPointerException.
        story = (StoryBean) getIntent().getSerializableExtra("video_storybean");
        primeStatus = story.getPrime_status();
        duration = story.getTime();
        if(primeStatus==1){
            tvSend.setVisibility(View.GONE);
        }
        // The price read here is only used to fill the charge dialog's message.
        if(primeStatus==0)
            price = getUserConfig().getVideoPrice_get();
        else if(primeStatus==2)
            price = getUserConfig().getPrime_video_get();

        videoFrom = getIntent().getStringExtra("video_from");
        loadingDialog = new LoadingDialog(this);
        thumbnailTask = new MessageImageAsync(this);

        videoUrl =story.getStory();
        // Derived from the URL by Utils.getFileName; it keys the share-image and thumbnail paths
        // used by the share flow.
        videoPath = Utils.getFileName(videoUrl);
        Mlog.log("videoUrl=" + videoUrl);
        localVideoPath = Utils.getLocalPath(videoUrl); //获取缓存路径
        // TextUtils.isEmpty treats null as empty, so a missing cache entry also counts as not
        // cached.
        if(TextUtils.isEmpty(localVideoPath))
            isLocalCached = false;
        else{
            isLocalCached = true;
        }
        videoPlayer.play(getActivity(), videoUrl, videoSeekBar.getSeekBar());
        // Hidden right after playback starts and shown only once the prepared callback supplies
        // the duration for its end time.
        videoSeekBar.setVisibility(View.GONE);
        videoPlayer.setOnPreparedListener(new VideoPlayer.VideoPrepareListener() {
            @Override
            public void onVideoPrepared(MediaPlayer mediaPlayer, int duration) {
                videoSeekBar.setVisibility(View.VISIBLE);
                videoSeekBar.setEndTime(duration);
            }
        });

        videoPlayer.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
            @Override
            public void onVideoCompleted(MediaPlayer mp, FullVideoView videoView) {
                // Restarting the same view on completion makes the preview loop until the screen
                // closes.
                videoView.start();
                videoView.requestFocus();
            }

        });

        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On any playback error the progress indicator is hidden. A cached file is deleted
                // before its dialog shows, and a remote failure shows the request-failed text
                // instead. Both dialogs can't be cancelled, so the OK button, which finishes the
                // screen, is the only way out.
                videoPlayer.setProgressVisible(false);
                if(isLocalCached) {
                    File file = new File(localVideoPath);
                    if (file.exists())
                        file.delete();
                    new AlertDialog.Builder(SendVideoActivity.this)
                            .setCancelable(false)
                            .setMessage("The video cannot play, please try again")
                            .setPositiveButton(getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                }else {
                    new AlertDialog.Builder(SendVideoActivity.this)
                            .setCancelable(false)
                            .setMessage(getResources().getString(R.string.request_failed))
                            .setPositiveButton(getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                }
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });

        videoPlayer.setCurrentPositionListener(new VideoPlayer.CurrentPositionListener() {

            @Override
            public void onPositionChanged(int currentPosition) {
                // Feeds each reported position into the seek bar's start-time label.
                videoSeekBar.setStartTime(currentPosition);
            }
        });

        videoPlayer.setOnStatueChangeListener(new VideoPlayer.onStatueChangeListener(){

            @Override
            public void onPlay(VideoView videoView) {

            }



            @Override
            public void onPause(VideoView videoView) {

            }

        });
    }

    @OnClick(R.id.iv_back)
    public void clickBack() {
        finish();
    }

    @OnClick(R.id.tv_send)
    public void SendVideoMsg() {
        int chargeType = 0;

        if(videoFrom.equals("chat_tovideo")||videoFrom.equals("chatGroup_toVideo")) {
            if(!TextUtils.isEmpty(videoUrl)) {
                chargeType = primeStatus == 0 ? 1 : 2;
                showChargeDialog(SendVideoActivity.this, sendListener, chargeType);
            }
        }else if(videoFrom.equals("main_tovideo")){
            // For status 1 the list stays null; that status hides the send button in initViews.
            String[] stringItems = null;
            if(primeStatus==0) {
                getResources().getString(R.string.send_prime_video);
                stringItems = new String[]{
                        getResources().getString(R.string.send_to_friends_item)
                };
            }else if(primeStatus==2){
                stringItems = new String[]{
                        getResources().getString(R.string.send_to_friends_item)
                };
            }

            new ActionSheet.Builder(this)
                    .setCancelable(true)
                    .setItems(stringItems)
                    .setListener(new ActionSheet.ActionSheetClickListener() {
                        @Override
                        public void onItemClick(ActionSheet actionSheet, int clickIndex) {
                            switch (clickIndex){
                                case 0:
                                    // Index 0 sends to friends with the FIRST option: plain for
                                    // status 0, prime for any other status.
                                    int videoType = primeStatus==0 ? 1 : 2;
                                    if(videoType==1)
                                        openVideoToFriends(RongJsonUtil.VIDEO_FIRST_OPTION);
                                    else if(videoType==2)
                                        openVideoToFriends(RongJsonUtil.PRIME_VIDEO_FIRST_OPTION);
                                    break;
                                // Index 1 depends on status: 0 asks for confirmation and then
                                // opens the charge dialog in promotion mode (type 3), 2 starts the
                                // share flow, and other statuses do nothing.
                                case 1:
                                    if (primeStatus==0){
                                        showAlertDialog(getResources().getString(R.string.promote_video_confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                showChargeDialog(SendVideoActivity.this, promoteListener, 3);
                                            }
                                        });
                                    }else if (primeStatus==2){
                                        String filePath = Utils.getShareImagePath(videoPath);
                                        // A share image already on disk is decoded directly; if
                                        // decoding returns null, no dialog is shown and nothing is
                                        // shared.
                                        if(new File(filePath).exists()){
                                            thumbnail = BitmapFactory.decodeFile(filePath);
                                            if(thumbnail!=null)
                                                AlertDialogUtil.showCustomSingleButton(SendVideoActivity.this,
                                                        "Share to users outside of Internet, you get 700 Diamonds per video!",
                                                        SendVideoActivity.this.getResources().getString(
                                                                R.string.ok_button),
                                                        new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(CustomDialog dialog) {
                                                        dialog.dismiss();
                                                        Utils.shareVideo(SendVideoActivity.this, videoPath, thumbnail, story.getUrl());
                                                    }
                                                });
                                        }else {
                                            // Without that file, the thumbnail is loaded in the
                                            // background only after the user confirms, and the
                                            // loading dialog covers the wait.
                                            AlertDialogUtil.showCustomSingleButton(SendVideoActivity.this,
                                                    "Share to users outside of Internet, you get 700 Diamonds per video!",
                                                    SendVideoActivity.this.getResources().getString(
                                                            R.string.ok_button),
                                                    new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(CustomDialog dialog) {
                                                            dialog.dismiss();
                                                            loadingDialog.show();
                                                            shareThumbnailTask = new MessageImageAsync(SendVideoActivity.this);
                                                            shareThumbnailTask.execute(Utils.getThumbnailPath(videoPath));
                                                            shareThumbnailTask.setOnCompleteListener(new MessageImageAsync.OnCompleteListener() {
                                                                @Override
                                                                public void onComplete(Bitmap result) {
                                                                    loadingDialog.dismiss();
                                                                    thumbnail = result;
                                                                    // A null thumbnail only dismisses the loader;
                                                                    // sharing is skipped.
                                                                    if(thumbnail!=null)
                                                                        Utils.shareVideo(SendVideoActivity.this, videoPath, thumbnail, story.getUrl());
                                                                }
                                                            });


                                                        }
                                                    });

                                        }

                                    }
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends the video into chat by posting an EventType.SendVideoMsg with the URL, type, cover
     * bitmap and duration, then finishes with result 1002. The cover comes from a cached JPEG in
     * the cache directory; if that does not decode, it is loaded from beside the remote video and
     * written to the cache.
     */
    private void sendVideoMessage(final String videoType){
        // The cache name appends ".jpg" to the result of Utils.getFileName without removing any
        // extension, unlike the remote path built below.
        final String thumbPath = Utils.getCacheDir()+ File.separator+Utils.getFileName(videoUrl)+".jpg";
        Bitmap thumb = BitmapFactory.decodeFile(thumbPath);
        if(thumb!=null) {
            EventBus.getDefault().post(new EventType.SendVideoMsg(videoUrl, videoType, thumb, duration));
            // Result 1002 tells the caller the message was sent; finish is called before the local
            // bitmap is recycled.
            setResult(1002);
            finish();
            thumb.recycle();
        }else {
            loadingDialog.show();
            // No cached thumbnail: load the one stored beside the video and cache it locally
            String remoteThumbPath = videoUrl.substring(0, videoUrl.lastIndexOf("."))+".jpg";
            thumbnailTask.execute(remoteThumbPath);
            thumbnailTask.setOnCompleteListener(new MessageImageAsync.OnCompleteListener() {
                @Override
                public void onComplete(Bitmap thumb) {
                    loadingDialog.dismiss();
                    // Posting before the cache write means an IOException while writing still lets
                    // the message go out and the screen finish. Without a cover nothing is cached.
                    EventBus.getDefault().post(new EventType.SendVideoMsg(videoUrl,videoType,thumb,duration));

                    // Copies the bytes from ImageUtils.toByteArray to the cache path through a 1
                    // KB buffer, so the next send of this video finds the cover locally.
                    if (thumb != null) {
                        ByteArrayInputStream array;
                        try {
                            array = new ByteArrayInputStream(ImageUtils.toByteArray(thumb));
                            int len = 0;
                            byte[] buffer = new byte[1024];
                            FileOutputStream fos = new FileOutputStream(new File(thumbPath));
                            while ((len = array.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            array.close();
                            fos.close();
                            thumb.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Set whether or not a cover was loaded or cached, since the event has already
                    // been posted.
                    setResult(1002);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*视频的播放和暂停*/
        Mlog.log("onResume-------"+playPosition);
        // Restores the position saved in onPause.
        videoPlayer.seekTo(playPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The value returned by pauseVideo becomes the position for the next resume.
        playPosition = videoPlayer.pauseVideo();
        Mlog.log("onPause-----------"+playPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates the dialog on first use and reuses it after, so the context argument matters only on
     * that first call. All three types show the same price message. Type 3 is promotion and hides
     * the second option when promo_video_free is 1. Types 1 and 2 apply the short-video or
     * long-video free setting through setChargeDialogOptions. Any other type changes nothing
     * before the listener is set and the dialog shown.
     */
    private void showChargeDialog(Context context, VideoChargeDialog.ContinueClickListener listener, int type) {
        if (chargeDialog == null) {
            chargeDialog = new VideoChargeDialog(context);
        }

        int long_video_free = getUserConfig().getLongVideo_free();
        int short_video_free = getUserConfig().getShortVideo_free();
        if(type==3){
            chargeDialog.setMessage(String.format(getResources().getString(
                    R.string.charge_content), price));
            if(getUserConfig().getPromo_video_free()==1){
                chargeDialog.setSecondChecked(true);
                chargeDialog.setSecondEnabled(false);
                chargeDialog.setSecondLayoutVisible(false);
            }
        }else if(type==1){
            chargeDialog.setMessage(String.format(getResources().getString(
                    R.string.charge_content), price));
            setChargeDialogOptions(short_video_free);
        }else if(type==2){
            chargeDialog.setMessage(String.format(getResources().getString(
                    R.string.charge_content), price));
            setChargeDialogOptions(long_video_free);
        }
        chargeDialog.setContinueClickListener(listener);
        chargeDialog.show();
    }

    /**
     * A free setting of 0 disables and hides the first option. A setting of 1 checks, locks and
     * hides the second option, which leaves the first as the only visible choice. Any other value
     * leaves the dialog as it is.
     */
    private void setChargeDialogOptions(int videoOpen){
        switch (videoOpen){
            case 0:
                chargeDialog.setFirstEnabled(false);
                chargeDialog.setFirstLayoutVisible(false);
                break;
            case 1:
                chargeDialog.setSecondChecked(true);
                chargeDialog.setSecondEnabled(false);
                chargeDialog.setSecondLayoutVisible(false);
                break;
            default:
                break;
        }
    }
    /**
     * Passes the whole story and the chosen type to the friend picker; request code 999 is matched
     * in onActivityResult.
     */
    public void openVideoToFriends(String mType) {
        Intent intent = new Intent(SendVideoActivity.this, VideoToFriendsActivity.class);
        intent.putExtra("video_storybean",story);
        intent.putExtra("video_type",mType);
        startActivityForResult(intent,999);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 1002 result from the friend picker is passed back to this screen's caller;
        // cancels or other codes keep the preview open.
        if(requestCode==999&&resultCode==1002){
            setResult(1002);
            finish();
        }

    }
}
