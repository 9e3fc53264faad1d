/*
 * Shows incoming video messages as list rows and handles taps on them; the messages are greenDAO
 * records. Each row shows the sender's avatar and name, a thumbnail and a play or lock icon, all
 * chosen by the message type. Some types also show an expiry countdown. Prime types use the video
 * frame and the rest use the photo frame. Binding and tapping can change a message's type and save
 * it through messageDao. favMessages, loaded for the current username, decides which locked or
 * paid messages count as unlocked. Tapping a play icon either opens ShowVideoActivity and runs a
 * socket videoCheck, or posts a payment event.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.greendao.gen.MessageGreenDao;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.UserProfileDialog;
import com.zenrafen.live.cake.common.socketio.SocketIM;
import com.zenrafen.live.cake.common.socketio.SocketJsonUtil;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.UserInfoBean;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.module.message.activity.ShowVideoActivity;
import com.zenrafen.live.cake.module.message.bean.VideoCheckResult;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.Utils;
import com.zenrafen.live.cake.utils.glide.GlideLoder;

import io.socket.client.Ack;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IncomingFavsAdapter extends CommonAdapter<MessageGreen> {

    /**
     * Bound to the looper of the thread that builds the adapter; checkVideo uses it to run
     * notifyDataSetChanged from the socket acknowledgement callback.
     */
    Handler handler = new Handler();
    UserInfoBiz userInfoBiz = new IUserInfoBiz();
    /**
     * Read once when the adapter is built, so later changes to the user info are not seen here;
     * convert compares this value with "0".
     */
    String showTimeoutVideo = App.getUserInfo().getShowTimeoutVideo();
    /**
     * Timeout in seconds, parsed with Integer.parseInt on every bind of an expiring row, so a
     * non-numeric value throws there.
     */
    String timeoutVideoTime = App.getUserInfo().getTimeoutVideo_time();
    String username = App.getUserInfo().getUsername();
    /**
     * Message strings that mark locked or paid items as unlocked; it is stale until
     * reloadFavMessages or refresh runs.
     */
    List<String> favMessages = LocalUserInfo.getIncoming(username);
    MessageGreenDao messageDao = GreenDaoUtil.messageGreenDao;

    public IncomingFavsAdapter(Context context) {
        // Passes null as the initial item list together with the row layout.
        super(context, null, R.layout.item_incoming_favs);
    }

    /**
     * Reloads the list but does not redraw, so rows already bound keep their old look until the
     * next bind.
     */
    public void reloadFavMessages() {
        favMessages = LocalUserInfo.getIncoming(username);
    }

    /**
     * Same reload as reloadFavMessages, then rebinds every visible row so lock states match the
     * new list.
     */
    public void refresh() {
        favMessages = LocalUserInfo.getIncoming(username);
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, final MessageGreen message) {
        LinearLayout contentLayout = holder.getView(R.id.contentLayout);
        LinearLayout expiresLayout = holder.getView(R.id.expires_layout);
        RelativeLayout bootomlayout = holder.getView(R.id.bottom_layout);
        FrameLayout flayoutVideo = holder.getView(R.id.flayoutVideo);
        FrameLayout flayoutPhoto = holder.getView(R.id.flayoutPhoto);
        RoundedImageView avatar = holder.getView(R.id.avatar);
        TextView nameTextView = holder.getView(R.id.text_nickname);
        TextView expires = holder.getView(R.id.text_expires);
        RoundedImageView ivImage_video = holder.getView(R.id.gift_image);
        ImageView mPlayVideoImage_video = holder.getView(R.id.mPlayVideoImage);
        TextView videotime_video = holder.getView(R.id.videotime);
        RoundedImageView ivImage_photo = holder.getView(R.id.gift_image_photo);
        ImageView mPlayVideoImage_photo = holder.getView(R.id.mPlayVideoImage_photo);
        TextView videotime_photo = holder.getView(R.id.videotime_photo);

        // Hidden on every bind so a recycled row never shows a stale bottom bar.
        bootomlayout.setVisibility(View.INVISIBLE);
        nameTextView.setText(message.getNickname());

        // The last argument is passed as -1 to the avatar loader.
        ParamUtil.loadAvatar(message.getAvatar(), context, avatar, -1);

        String imageUrl = Utils.getImageUrl(message.getImage());

        // Only the four prime types use the video frame; every other type, including unknown ones,
        // goes to the photo frame.
        if (message.getType() == RongJsonUtil.PRIME_VIDEO_NEW || message.getType() == RongJsonUtil.PRIME_VIDEO_LOCKED || message.getType() == RongJsonUtil.PRIME_VIDEO_PAID || message.getType() == RongJsonUtil.PRIME_VIDEO_WATCHED) {
            flayoutVideo.setVisibility(View.VISIBLE);
            flayoutPhoto.setVisibility(View.GONE);
            // The stored duration is in seconds, so 75 becomes 75000 ms before formatting.
            videotime_video.setText(Utils.formatDuration(message.getVideoTime() * 1000));
            if (message.getType() == RongJsonUtil.PRIME_VIDEO_NEW) {
                mPlayVideoImage_video.setImageResource(R.mipmap.ic_play_open);
                GlideLoder.loadWithTransform(imageUrl, context, ivImage_video, ParamUtil.getPlaceholder(), new BlurTransformation(25));
            } else if (message.getType() == RongJsonUtil.PRIME_VIDEO_LOCKED || message.getType() == RongJsonUtil.PRIME_VIDEO_PAID) {
                // A locked or paid message whose text is in favMessages counts as unlocked. It
                // still draws blurred on this bind, but its type becomes watched and is saved, so
                // later binds take the unblurred branch.
                if (favMessages.contains(message.getMessage())) {
                    mPlayVideoImage_video.setImageResource(R.mipmap.ic_play_open);
                    GlideLoder.loadWithTransform(imageUrl, context, ivImage_video, ParamUtil.getPlaceholder(), new BlurTransformation(25));
                    message.setType(RongJsonUtil.PRIME_VIDEO_WATCHED);
                    messageDao.update(message);
                } else {
                    mPlayVideoImage_video.setImageResource(R.mipmap.ic_play_locked);
                    GlideLoder.loadWithTransform(imageUrl, context, ivImage_video, ParamUtil.getPlaceholder(), new BlurTransformation(25));
                }
            } else if (message.getType() == RongJsonUtil.PRIME_VIDEO_WATCHED) {
                // Watched prime videos are the only prime type loaded without blur.
                mPlayVideoImage_video.setImageResource(R.mipmap.ic_play_open);
                GlideLoder.load(imageUrl, context, ivImage_video, ParamUtil.getPlaceholder());
            }
        } else {
            flayoutVideo.setVisibility(View.GONE);
            flayoutPhoto.setVisibility(View.VISIBLE);
            videotime_photo.setText(Utils.formatDuration(message.getVideoTime() * 1000));
            // New videos show the open icon but keep the blurred thumbnail until they are watched.
            if (message.getType() == RongJsonUtil.VIDEO_NEW) {
                mPlayVideoImage_photo.setImageResource(R.mipmap.ic_play_open);
                GlideLoder.loadWithTransform(imageUrl, context, ivImage_photo, ParamUtil.getPlaceholder(), new BlurTransformation(25));
            } else if (message.getType() == RongJsonUtil.VIDEO_LOCKED || message.getType() == RongJsonUtil.VIDEO_PAID) {
                // Uses the same unlock rule as the prime branch, but promotes the message to
                // VIDEO_WATCHED.
                if (favMessages.contains(message.getMessage())) {
                    mPlayVideoImage_photo.setImageResource(R.mipmap.ic_play_open);
                    GlideLoder.loadWithTransform(imageUrl, context, ivImage_photo, ParamUtil.getPlaceholder(), new BlurTransformation(25));
                    message.setType(RongJsonUtil.VIDEO_WATCHED);
                    messageDao.update(message);
                } else {
                    mPlayVideoImage_photo.setImageResource(R.mipmap.ic_play_locked);
                    GlideLoder.loadWithTransform(imageUrl, context, ivImage_photo, ParamUtil.getPlaceholder(), new BlurTransformation(25));
                }
            } else if (message.getType() == RongJsonUtil.VIDEO_OPENED
                    || message.getType() == RongJsonUtil.VIDEO_WATCHED) {
                // Opened and watched videos load unblurred with the open icon.
                mPlayVideoImage_photo.setImageResource(R.mipmap.ic_play_open);
                GlideLoder.load(imageUrl, context, ivImage_photo, ParamUtil.getPlaceholder());
            } else {
                // Types not matched above get no play icon and a blurred image.
                mPlayVideoImage_photo.setImageDrawable(null);
                GlideLoder.loadWithTransform(imageUrl, context, ivImage_photo, ParamUtil.getPlaceholder(), new BlurTransformation(25));
            }
        }

        new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (LocalUserInfo.getUserInfo().getPrime_video2Web() == 1) {
                    ivImage_video.setImageResource(R.mipmap.prime_video_web_cover);
                    return true;
                }
                return false;
            }
        };

        // The && binds before the ||s, so PRIME_VIDEO_PAID needs showTimeoutVideo "0" while the
        // other three types always qualify. With a timeout of "3600" and a message 600 s old, 600
        // < 3600 and the row shows a countdown of 3,000,000 ms.
        if ((showTimeoutVideo.equals("0") && message.getType() == RongJsonUtil.PRIME_VIDEO_PAID) || message.getType() == RongJsonUtil.VIDEO_LOCKED || message.getType() == RongJsonUtil.PRIME_VIDEO_LOCKED || message.getType() == RongJsonUtil.VIDEO_PAID) {
            Long videoTime = System.currentTimeMillis() - message.getDate();//发送时间距离现在的时间
            Long cutdownTime = Integer.parseInt(timeoutVideoTime) * 1000 - (System.currentTimeMillis() - message.getDate());
            // Once the message age reaches the timeout, for example 3600 s or more against "3600",
            // the countdown block is hidden.
            if (videoTime / 1000 >= Integer.parseInt(timeoutVideoTime)) {
                expiresLayout.setVisibility(View.GONE);
            } else {
                expiresLayout.setVisibility(View.VISIBLE);
                expires.setVisibility(View.VISIBLE);
                String str = Utils.formatCountdown(cutdownTime);
                // An empty formatted countdown blanks the text instead of showing "Expires: " with
                // nothing after it.
                if (!TextUtils.isEmpty(str)) {
                    expires.setText("Expires: " + str);
                } else {
                    expires.setText("");
                }
            }
        } else {
            // Only the text view is hidden on this path; expiresLayout keeps the visibility it
            // already has.
            expires.setVisibility(View.GONE);
        }

        // Fetches the sender's profile on tap. The dialog opens only for a non-null result; a failed
        // request shows a message.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs on the io scheduler and its callbacks arrive on the main
                // thread, so the dialogs can touch views.
                userInfoBiz.getUserInfo(message.getUsername())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                AlertDialogUtil.showMessage(context, context.getResources().getString(R.string.toast_failure));
                            }

                            @Override
                            public void onNext(Object o) {
                                // The emitted item is cast to UserInfoBean, so any other type
                                // throws ClassCastException here.
                                openProfile((UserInfoBean) o);
                            }

                            public void openProfile(UserInfoBean model) {
                                if (model != null) {
                                    UserProfileDialog.startFromMessage(context, model, true);
                                } else {
                                    AlertDialogUtil.showMessage(context, context.getResources().getString(R.string.toast_failure));
                                }
                            }
                        });
            }
        });

        // Both play icons call playVideo with the position read from the holder at tap time, not
        // at bind time.
        mPlayVideoImage_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(message, holder.getItemPosition());

            }
        });

        mPlayVideoImage_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(message, holder.getItemPosition());
            }
        });

    }

    /**
     * Derives the video URL and a name from the message text, then picks the open path or the
     * payment path by type. Types on neither path do nothing.
     */
    private void playVideo(final MessageGreen message, int pos) {
        String videourl;
        // Text with a comma goes through Utils.getVideoUrl to extract the URL; otherwise the whole
        // text is used as the URL.
        if (message.getMessage().contains(",")) {
            videourl = Utils.getVideoUrl(message.getMessage());
        } else {
            videourl = message.getMessage();
        }
        // The name found here is used both for the StoryPlay event and for the socket videoCheck.
        String checkUrl = Utils.getVideoName(videourl);
        Mlog.log("视频url---" + videourl);
        // These five types can be viewed directly; the locked and paid types go to the payment
        // branch below.
        if (message.getType() == RongJsonUtil.VIDEO_NEW || message.getType() == RongJsonUtil.VIDEO_OPENED || message.getType() == RongJsonUtil.PRIME_VIDEO_WATCHED || message.getType() == RongJsonUtil.PRIME_VIDEO_NEW || message.getType() == RongJsonUtil.VIDEO_WATCHED) {
            EventBus.getDefault().post(new EventType.StoryPlay(checkUrl, 0));
            Intent intent = new Intent(context, ShowVideoActivity.class);
            intent.putExtra("isSender", false);
            intent.putExtra("chatusername", message.getUsername());
            intent.putExtra("Video_Url", videourl);
            try {
                intent.putExtra("videoshare_host", message.getUsername());
                intent.putExtra("chatnickname", message.getNickname());
                intent.putExtra("chatavator", message.getAvatar());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For prime types with getPrime_video2Web() == 1, a single-button dialog shows the
            // WebRTC message instead of opening the activity; any other value opens the activity.
            if (message.getType() == RongJsonUtil.PRIME_VIDEO_WATCHED || message.getType() == RongJsonUtil.PRIME_VIDEO_NEW) {
                if (LocalUserInfo.getUserInfo().getPrime_video2Web() == 1) {
                    String st = LocalUserInfo.getUserInfo().getWebRTC_msg();
                    String btn = context.getResources().getString(R.string.ok_button);
                    AlertDialogUtil.showCustomSingleButton(context, st, btn, null);
                }
                if (LocalUserInfo.getUserInfo().getPrime_video2Web() != 1) {
                    context.startActivity(intent);
                }

            } else {
                context.startActivity(intent);
            }
            // Runs on every viewable tap, even when the prime web dialog stopped the activity from
            // opening.
            checkVideo(checkUrl, message);
            // New prime videos become watched and are saved so the next bind loads them unblurred.
            if (message.getType() == RongJsonUtil.PRIME_VIDEO_NEW) {
                message.setType(RongJsonUtil.PRIME_VIDEO_WATCHED);
                GreenDaoUtil.messageGreenDao.update(message);
                notifyDataSetChanged();
            }
            // New and opened regular videos are promoted to VIDEO_WATCHED the same way.
            if (message.getType() == RongJsonUtil.VIDEO_NEW || message.getType() == RongJsonUtil.VIDEO_OPENED) {
                message.setType(RongJsonUtil.VIDEO_WATCHED);
                GreenDaoUtil.messageGreenDao.update(message);
                notifyDataSetChanged();
            }
        } else if (message.getType() == RongJsonUtil.PRIME_VIDEO_PAID || message.getType() == RongJsonUtil.VIDEO_LOCKED || message.getType() == RongJsonUtil.VIDEO_PAID || message.getType() == RongJsonUtil.PRIME_VIDEO_LOCKED) {
            // Locked and paid types only post the message and its row position; no activity starts
            // here.
            EventBus.getDefault().post(new EventType.PayPreminuVideo(message, pos));
        }
    }

    /**
     * Asks the server over the socket whether the video named videoName is still available. Any
     * result whose success is not 1 marks the message VIDEO_EXPIRED and saves it. The
     * acknowledgement runs on the socket's thread, so the redraw is posted through handler.
     */
    public void checkVideo(final String videoName, final MessageGreen message) {
        SocketIM.getInstance().getSocket().emit("videoCheck", SocketJsonUtil.vidJson(videoName), new Ack() {
            @Override
            public void call(Object... args) {
                Mlog.log("videoCheck---" + args[0].toString());
                // The first acknowledgement argument is parsed as JSON into VideoCheckResult.
                VideoCheckResult checkResult = GsonUtil.fromJson(args[0].toString(), VideoCheckResult.class);
                if (checkResult.getSuccess() != 1) {
                    message.setType(RongJsonUtil.VIDEO_EXPIRED);
                    GreenDaoUtil.messageGreenDao.update(message);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });

                }
            }
        });
    }

}
