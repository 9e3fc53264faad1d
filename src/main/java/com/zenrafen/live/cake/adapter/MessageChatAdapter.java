/*
 * Renders a chat conversation as a multi-layout RecyclerView list, where each MessageGreen picks a
 * left (received) or right (sent) layout by its item type. bindMessageView works in two passes: it
 * first caches the views that the message type needs into the ViewHolder, then hands them to a
 * bind helper for text, image, gift, plain or paid video, premium video, or notice content. Taps
 * on media change the message's type (viewed, unlocked, invalid), write it back through greenDAO
 * and refresh the list, so the next bind draws the new state. For received videos, per-view
 * CountDownTimers, a purchased-URL list shared by both video binders, a purchase check over REST
 * and a validity check over socket.io add countdown, purchase and expiry behaviour.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.greendao.gen.MessageGreenDao;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.ChatApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.common.dialog.ImageDialog;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.common.socketio.SocketIM;
import com.zenrafen.live.cake.common.socketio.SocketJsonUtil;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.module.message.activity.ShowVideoActivity;
import com.zenrafen.live.cake.module.message.bean.VideoCheckResult;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.ui.ChooseModePop;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.utils.DateUtils;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.Utils;
import com.zenrafen.live.cake.utils.glide.GlideLoder;
import com.zenrafen.live.cake.view.CommonView;

import io.socket.client.Ack;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Relies on the base multi-item adapter to choose a layout from each entity's item type and to
 * call convert once per visible row.
 */
public class MessageChatAdapter extends BaseMultiItemQuickAdapter<MessageGreen, BaseViewHolder> {

    private Context context;

    private LayoutInflater inflater;

    public final Object lock = new Object();

    /**
     * Created on the thread that builds the adapter, so posts from the socket acknowledgement in
     * checkVideo run on that thread's looper and not on the socket callback thread.
     */
    Handler handler = new Handler();

    /**
     * Supplies the username and avatar cached below, plus the timeout settings that startCountDown
     * parses on every bind.
     */
    UserLoginBean loginUser;

    /**
     * Local user's name, used as the key for the purchased-video list and sent with the purchase
     * check request.
     */
    String username;

    String avatarUrl;

    /**
     * REST client used by the paid-video click to ask the server whether the local user already
     * bought a video.
     */
    ChatApiService chatApi;

    int displayWidth;

    /**
     * Shown while the purchase check is in flight and dismissed by its error path, by the
     * purchased-dialog button, or before the buy prompt.
     */
    LoadingDialog loadingDialog;

    /**
     * Single dialog reused by every image row; each tap sets its URL before showing it.
     */
    ImageDialog imageDialog;

    /**
     * When true, addMessage scrolls the list to the newly appended row.
     */
    private boolean autoScroll;

    RecyclerView recyclerView;

    /**
     * Closed gift icon for received gifts that are not yet opened; its bounds are fixed once in
     * the constructor because setCompoundDrawables draws with whatever bounds a drawable already
     * has.
     */
    Drawable giftBoxIcon;

    /**
     * Opened gift icon, sized to the closed icon's intrinsic bounds so that swapping the two does
     * not move the text.
     */
    Drawable openedGiftIcon;

    /**
     * One shared popup for every text row; each long press re-anchors it and replaces its select
     * listener.
     */
    ChooseModePop copyPop;

    /**
     * One shared popup for every image row, re-anchored and re-wired on each long press like
     * copyPop.
     */
    ChooseModePop savePop;

    /**
     * Running countdowns keyed by the hash code of the row's timeout TextView, so a recycled row
     * can find and cancel the timer that still targets the same view.
     */
    private SparseArray<CountDownTimer> countDownTimers;

    private boolean buyTokenOpened = false;

    /**
     * Video URLs the local user has bought, loaded per username at construction; both video
     * binders test membership with contains(videoUrl), and the purchase check appends to it and
     * saves it back.
     */
    List<String> purchasedVideos;

    /**
     * Used to persist type changes made during binding, such as promoting a purchased paid video
     * to its unlocked type.
     */
    MessageGreenDao messageDao;

    /**
     * Must be set through setCommonView before a received avatar is tapped, because the avatar
     * click calls showUserInfo on it without a null check.
     */
    private CommonView commonView;


    /**
     * Swaps the given TextView's left compound drawable to the opened gift icon; the icon's bounds
     * were already set in the constructor, so it draws at the closed icon's size.
     */
    public void setCompoundIcon(TextView textView){
        textView.setCompoundDrawables(openedGiftIcon, null, null, null);
    }

    /**
     * Caches the login user's name and avatar, registers the layout for every item type, and
     * prepares the shared icons, popups, dialogs, timers and purchase list used by the bind
     * helpers.
     */
    public MessageChatAdapter(Context context, UserLoginBean loginUser,RecyclerView recyclerView) {
        // Starts with no data; rows arrive through addMessage, which appends with addData.
        super(null);
        this.context = context;
        this.loginUser = loginUser;
        this.username=loginUser.getUsername();
        this.avatarUrl=loginUser.getImageUrl();
        this.recyclerView=recyclerView;

        // Maps each item type the entity reports to its layout; some types share a layout (6 and 9
        // use the right video row, 8 and 10 the left video row, 7 and 11 the left gift row), and
        // -1 falls back to the unknown-message row.
        addItemType(1, R.layout.item_chat_text_right);
        addItemType(0, R.layout.item_chat_text_left);
        addItemType(2, R.layout.item_chat_image_left);
        addItemType(3, R.layout.item_chat_image_right);
        addItemType(4, R.layout.item_chat_gift_right);
        addItemType(5, R.layout.item_chat_notice);
        addItemType(6, R.layout.item_chat_video_right);
        addItemType(7, R.layout.item_chat_gift_left);
        addItemType(8, R.layout.item_chat_video_left);
        addItemType(9, R.layout.item_chat_video_right);
        addItemType(10, R.layout.item_chat_video_left);
        addItemType(11, R.layout.item_chat_gift_left);
        addItemType(12, R.layout.item_chat_expired_right);
        addItemType(13, R.layout.item_chat_expired_left);
        addItemType(-1, R.layout.item_chat_unknown);

        displayWidth = ParamUtil.getScreenWidth();
        inflater = LayoutInflater.from(context);
        chatApi = ServiceGenerator.createService(ChatApiService.class);
        loadingDialog = new LoadingDialog(context);
        imageDialog = new ImageDialog(context);
        // Bounds must be set before the drawable is passed to setCompoundDrawables, which does not
        // size it; here it takes its own intrinsic width and height.
        giftBoxIcon = this.context.getResources().getDrawable(R.mipmap.icon_gift_closed);
        giftBoxIcon.setBounds(0, 0, giftBoxIcon.getIntrinsicWidth(), giftBoxIcon.getIntrinsicHeight());
        openedGiftIcon = this.context.getResources().getDrawable(R.mipmap.icon_gift_opened);
        // Deliberately reuses giftBoxIcon's intrinsic size, so the opened and closed icons occupy
        // the same box.
        openedGiftIcon.setBounds(0, 0, giftBoxIcon.getIntrinsicWidth(), giftBoxIcon.getIntrinsicHeight());
        // Each popup is built with a single option, so its select callback only ever receives
        // position 0.
        copyPop = new ChooseModePop(this.context, new String[]{"Copy"});
        savePop = new ChooseModePop(this.context, new String[]{"Save"});
        chatApi = ServiceGenerator.createService(ChatApiService.class);
        countDownTimers = new SparseArray<>();
        // Read once per adapter; later purchases are added to this same list in memory and saved
        // with LocalUserInfo.saveIncoming.
        purchasedVideos = LocalUserInfo.getIncoming(username);
        messageDao = GreenDaoUtil.messageDao;
    }

    public void setCommonView(CommonView commonView) {
        this.commonView = commonView;
    }

    /**
     * Casts each holder to this adapter's ViewHolder, because bindMessageView stores the looked-up
     * views in that subclass's fields.
     */
    @Override
    protected void convert(BaseViewHolder helper, MessageGreen item) {
        bindMessageView((ViewHolder) helper, item);
    }

    /**
     * First pass caches views into the holder by type and side; second pass fills them; last, the
     * row's time header is set and received videos get a countdown. The two type chains must stay
     * in step, since the second pass reads fields that only the first pass assigns.
     */
    protected void bindMessageView(final ViewHolder holder, final MessageGreen message) {

        final int type = message.getType();
        // Sender value 0 marks a message from the local user, which selects the right-side views
        // and the read-status binding; any other value is treated as received.
        final boolean isSender = message.getSender() == 0;

        // View lookup phase: each branch assigns only the holder fields that its layout contains.
        if (type == RongJsonUtil.TYPE_TEXT) {

            if (isSender) {
                findRightViews(holder.itemView, holder);
                holder.senderText = holder.getView(R.id.sender_content);
            } else {
                findLeftViews(holder.itemView, holder);
                holder.contentText = holder.getView(R.id.content);
            }

        } else if (type == RongJsonUtil.TYPE_IMAGE ||  type == RongJsonUtil.TYPE_PHOTO || type == RongJsonUtil.TYPE_IMAGE_VIEWED || type == RongJsonUtil.TYPE_PICTURE) {

            if (isSender) {
                findRightViews(holder.itemView, holder);
                holder.senderImage = holder.getView(R.id.sender_image);
            } else {
                findLeftViews(holder.itemView, holder);
                holder.contentImage = holder.getView(R.id.content_img);
            }

        } else if (type == RongJsonUtil.TYPE_GIFT) {

            if (isSender) {
                findRightViews(holder.itemView, holder);
                holder.senderText = holder.getView(R.id.sender_content);
            } else {
                findLeftViews(holder.itemView, holder);
                holder.contentText = holder.getView(R.id.content);
            }

        } else if (type == RongJsonUtil.TYPE_DESC) {

            holder.timeText = holder.getView(R.id.time);
            holder.descText = holder.getView(R.id.desc_text);

        } else if (type == RongJsonUtil.TYPE_VIDEO || type == RongJsonUtil.TYPE_PAID_VIDEO || type == RongJsonUtil.TYPE_SHARED_VIDEO || type == RongJsonUtil.TYPE_SHARED_PAID_VIDEO || type == RongJsonUtil.TYPE_VIDEO_UNLOCKED) {

            if (isSender) {
                findRightViews(holder.itemView, holder);
                holder.senderImage = holder.getView(R.id.sender_image);
                holder.playIcon = holder.getView(R.id.play_icon);
                holder.durationText = holder.getView(R.id.duration_text);
            } else {
                findLeftViews(holder.itemView, holder);
                holder.contentImage = holder.getView(R.id.content_img);
                holder.playIcon = holder.getView(R.id.play_icon);
                holder.durationText = holder.getView(R.id.duration_text);

                // Received plain and paid videos also carry the buy panel, the video panel and the
                // countdown and expiry views that applyPrimeVideoVisibility and startCountDown
                // toggle.
                holder.buyLayout=holder.getView(R.id.buy_ll);
                holder.buyTokenLayout=holder.getView(R.id.buy_token_ll);
                holder.videoLayout=holder.getView(R.id.vedio_ll);



                holder.timeoutText = holder.getView(R.id.video_timeout);
                holder.lockIcon = holder.getView(R.id.lock_content_img);
                holder.expiredText = holder.getView(R.id.expired_text);
                // Tags the countdown TextView with its own id; the timer map itself is keyed by
                // the view's hash code in startCountDown.
                holder.timeoutText.setTag(R.id.video_timeout);
            }

        } else if (type == RongJsonUtil.TYPE_TIP || type == RongJsonUtil.TYPE_NOTICE) {

            holder.timeText = holder.getView(R.id.time);
            holder.descText = holder.getView(R.id.desc_text);

        } else if (type == RongJsonUtil.TYPE_VIDEO_INVALID) {

            if (isSender) {
                findRightViews(holder.itemView, holder);
                holder.senderImage = holder.getView(R.id.sender_image);
                holder.playIcon = holder.getView(R.id.play_icon);
                holder.durationText = holder.getView(R.id.duration_text);
            } else {
                findLeftViews(holder.itemView, holder);
                holder.contentImage = holder.getView(R.id.content_img);
                holder.playIcon = holder.getView(R.id.play_icon);
                holder.durationText = holder.getView(R.id.duration_text);
            }

        } else if (type == RongJsonUtil.TYPE_SHARED_PREMIUM_VIDEO || type == RongJsonUtil.TYPE_PREMIUM_VIDEO || type == RongJsonUtil.TYPE_PREMIUM_VIDEO_OPEN || type == RongJsonUtil.TYPE_PREMIUM_VIDEO_LOCKED || type == RongJsonUtil.TYPE_PREMIUM_VIDEO_UNLOCKED) {

            if (isSender) {
                findRightViews(holder.itemView, holder);
                holder.senderImage = holder.getView(R.id.sender_image);
                holder.playIcon = holder.getView(R.id.play_icon);
                holder.durationText = holder.getView(R.id.duration_text);
            } else {
                findLeftViews(holder.itemView, holder);
                holder.contentImage = holder.getView(R.id.content_img);
                holder.playIcon = holder.getView(R.id.play_icon);
                holder.durationText = holder.getView(R.id.duration_text);

                holder.buyLayout=holder.getView(R.id.buy_ll);
                holder.buyTokenLayout=holder.getView(R.id.buy_token_ll);
                holder.videoLayout=holder.getView(R.id.vedio_ll);
                holder.timeoutText = holder.getView(R.id.video_timeout);
                holder.lockIcon = holder.getView(R.id.lock_content_img);
                holder.expiredText = holder.getView(R.id.expired_text);
            }

        } else {
            // Any unmatched type is drawn as a received text row holding a fixed "unknown message"
            // string.
            findLeftViews(holder.itemView, holder);
            holder.contentText = holder.getView(R.id.content);
        }

        // Binding phase: sent rows show the local avatar and read state, received rows show the
        // other user's avatar, then the content is bound.
        if (type == RongJsonUtil.TYPE_TEXT) {

            if (isSender) {
                bindReadStatus(holder, message);
                // Looks up the sent-text view again by id; it is the same view cached in
                // senderText above.
                bindText(holder.getView(R.id.sender_content), message.getMessage());
            } else {
                bindAvatar(holder, message);
                bindText(holder.contentText, message.getMessage());
            }

        } else if (type == RongJsonUtil.TYPE_IMAGE ||  type == RongJsonUtil.TYPE_PHOTO || type == RongJsonUtil.TYPE_IMAGE_VIEWED || type == RongJsonUtil.TYPE_PICTURE) {

            if (isSender) {
                bindReadStatus(holder, message);
                bindImage(holder.senderImage, message, holder.getAdapterPosition());
            } else {
                bindAvatar(holder, message);
                bindImage(holder.contentImage, message, holder.getAdapterPosition());
            }

        } else if (type == RongJsonUtil.TYPE_GIFT) {

            if (isSender) {
                bindReadStatus(holder, message);
                // The gift payload must contain "_x_"; the part at index 1 after splitting fills
                // the description, so "a_x_b" shows "b", and a payload without the separator
                // throws ArrayIndexOutOfBoundsException.
                String[] strings = message.getMessage().split("_x_");
                holder.senderText.setText(String.format(context.getResources().getString(R.string.chat_send_gift_desc), strings[1]));
            } else {
                bindAvatar(holder, message);
                // The image field holds the gift state: "0" shows a clickable closed box, "1"
                // shows the opened icon, and any other value leaves the icon as the recycled view
                // had it.
                if (message.getImage().equals("0")) {
                    holder.contentText.setCompoundDrawables(giftBoxIcon, null, null, null);
                    holder.contentText.setText("");
                    holder.contentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Mlog.log("点击宝箱");
                            // Hands the message and its TextView to an EventBus subscriber;
                            // setCompoundIcon can later switch that same view to the opened icon.
                            EventBus.getDefault().post(new EventType.ReceiveMessGift(message,holder.contentText));
                            // Disables the view after the first tap so one gift cannot post a
                            // second open event.
                            holder.contentText.setEnabled(false);
                        }
                    });
                }else if(message.getImage().equals("1")){
                    holder.contentText.setCompoundDrawables(openedGiftIcon, null, null, null);
                }

            }

        } else if (type == RongJsonUtil.TYPE_DESC) {

            if (isSender) {
                // The first format argument is the localized "you" for own messages and the
                // sender's nickname for received ones.
                holder.descText.setText(String.format(context.getResources().getString(R.string.message_desc),
                        context.getResources().getString(R.string.chat_you), message.getMessage()));
            } else {
                holder.descText.setText(String.format(context.getResources().getString(R.string.message_desc), message.getNickname(), message.getMessage()));
            }

        } else if (type == RongJsonUtil.TYPE_VIDEO || type == RongJsonUtil.TYPE_PAID_VIDEO || type == RongJsonUtil.TYPE_SHARED_VIDEO || type == RongJsonUtil.TYPE_SHARED_PAID_VIDEO || type == RongJsonUtil.TYPE_VIDEO_UNLOCKED) {

            if (isSender) {
                bindReadStatus(holder, message);
                // Passes the adapter position captured at bind time; the click handlers use it
                // later to refresh this row.
                bindVideo(holder.getAdapterPosition(),holder.senderImage, holder.playIcon, holder.durationText, message, isSender,holder);
            } else {
                bindAvatar(holder, message);
                bindVideo(holder.getAdapterPosition(),holder.contentImage, holder.playIcon, holder.durationText, message, isSender,holder);
            }

        } else if (type == RongJsonUtil.TYPE_TIP || type == RongJsonUtil.TYPE_NOTICE) {

            // Tips and notices show the raw message text with no avatar or read state.
            holder.descText.setText(message.getMessage());

        } else if (type == RongJsonUtil.TYPE_VIDEO_INVALID) {

            if (isSender) {
                bindReadStatus(holder, message);
                // An invalidated video shows only a lock image; no click listener is set here, and
                // the play icon is hidden below.
                holder.senderImage.setImageResource(R.mipmap.img_lock);
            } else {
                bindAvatar(holder, message);
                holder.contentImage.setImageResource(R.mipmap.img_lock);
            }
            holder.playIcon.setVisibility(View.GONE);

        } else if (type == RongJsonUtil.TYPE_SHARED_PREMIUM_VIDEO || type == RongJsonUtil.TYPE_PREMIUM_VIDEO || type == RongJsonUtil.TYPE_PREMIUM_VIDEO_OPEN || type == RongJsonUtil.TYPE_PREMIUM_VIDEO_LOCKED || type == RongJsonUtil.TYPE_PREMIUM_VIDEO_UNLOCKED) {

            if (isSender) {
                bindReadStatus(holder, message);
                // Premium types go through bindPreviewVideo, which can also swap the loaded
                // thumbnail for a no-entry image.
                bindPreviewVideo(holder.getAdapterPosition(),holder.senderImage, holder.playIcon, holder.durationText, message, isSender,holder);
            } else {
                bindAvatar(holder, message);
                bindPreviewVideo(holder.getAdapterPosition(),holder.contentImage, holder.playIcon, holder.durationText, message, isSender,holder);
            }

        } else {

            bindAvatar(holder, message);
            // Unknown types reuse the received-text layout found in the lookup phase.
            holder.contentText.setText(context.getResources().getString(R.string.message_unknown));

        }

        // show the time when more than two minutes passed since the previous message
        if (holder.getAdapterPosition() != 0) {
            // Compares against the row above, so the header appears whenever the gap exceeds
            // 120000 ms; for example, 10:00:00 then 10:02:30 is a 150000 ms gap and shows the
            // time, while an exactly two-minute gap hides it.
            MessageGreen previousMessage = getItem(holder.getAdapterPosition() - 1);
            if (message.getDate() - previousMessage.getDate() > 2 * 60 * 1000) {
                holder.getView(R.id.time).setVisibility(View.VISIBLE);
                holder.setText(R.id.time, DateUtils.formatDateTime(new Date(message.getDate())));
            } else {
                holder.getView(R.id.time).setVisibility(View.GONE);
            }
        } else {
            // The first row always shows its time, because it has no predecessor to compare with.
            holder.getView(R.id.time).setVisibility(View.VISIBLE);
            holder.setText(R.id.time, DateUtils.formatDateTime(new Date(message.getDate())));
        }

        // Same video types as the two video branches above; only received copies get a countdown,
        // because only the left video layout has the timeout and expiry views.
        if(type == RongJsonUtil.TYPE_SHARED_PREMIUM_VIDEO || type == RongJsonUtil.TYPE_VIDEO || type == RongJsonUtil.TYPE_PAID_VIDEO || type == RongJsonUtil.TYPE_SHARED_VIDEO || type == RongJsonUtil.TYPE_SHARED_PAID_VIDEO || type == RongJsonUtil.TYPE_VIDEO_UNLOCKED
         || type == RongJsonUtil.TYPE_PREMIUM_VIDEO || type == RongJsonUtil.TYPE_PREMIUM_VIDEO_OPEN || type == RongJsonUtil.TYPE_PREMIUM_VIDEO_LOCKED || type == RongJsonUtil.TYPE_PREMIUM_VIDEO_UNLOCKED){
            if(!isSender)
                startCountDown(holder, message);
        }

    }

    /**
     * Cancels any timer still bound to this row's timeout view, then either marks the video
     * expired, starts a per-second countdown to expiry, or hides the timeout text when the type
     * does not expire.
     */
    public void startCountDown(final ViewHolder holder, final MessageGreen message) {
        // Rows are recycled, so the timeout view may still drive a timer started for an earlier
        // message; cancelling it first prevents two timers from writing to one TextView.
        CountDownTimer existedTimer = countDownTimers.get(holder.getView(R.id.video_timeout).hashCode());
        if (existedTimer != null)
            existedTimer.cancel();
        // Because && binds tighter than ||, the showTimeoutVideo "0" test applies only to
        // TYPE_SHARED_PREMIUM_VIDEO; paid, premium and shared paid videos enter this branch
        // whatever that setting holds.
        if (loginUser.getShowTimeoutVideo().equals("0") && message.getType() == RongJsonUtil.TYPE_SHARED_PREMIUM_VIDEO || message.getType() == RongJsonUtil.TYPE_PAID_VIDEO
                                || message.getType() == RongJsonUtil.TYPE_PREMIUM_VIDEO || message.getType() ==  RongJsonUtil.TYPE_SHARED_PAID_VIDEO) {
            // Elapsed time and remaining time are both in milliseconds; with a timeout of "3600"
            // and a message sent 600 s ago, usedTime is 600000 and the remaining time is 3600000 -
            // 600000 = 3000000.
            Long usedTime = System.currentTimeMillis() - message.getDate();
            Long currentTime = Integer.parseInt(loginUser.getTimeoutVideo_time()) * 1000 - (System.currentTimeMillis() - message.getDate());
            long totalSeconds = usedTime / 1000;
            long totalMinutes = totalSeconds / 60;
            long totalHours = totalMinutes / 60;
            // The timeout setting is in seconds and is parsed on every bind, so a non-numeric
            // value throws NumberFormatException here; once elapsed seconds reach it, the whole
            // row collapses to the expiry text.
            if (totalSeconds >= Integer.parseInt(loginUser.getTimeoutVideo_time())) {
                holder.avatarImage.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                holder.contentImage.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
                holder.durationText.setVisibility(View.GONE);
                holder.buyLayout.setVisibility(View.GONE);
                holder.buyTokenLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.timeoutText.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.GONE);
                holder.expiredText.setVisibility(View.VISIBLE);
                Log.e("AAAAAAAAAAAAAA",message.getMessage()+"消失");
            } else {
                // Clears expiry state a recycled row may carry from an earlier, expired message.
                holder.expiredText.setVisibility(View.GONE);
                holder.timeoutText.setVisibility(View.VISIBLE);
                // Counts down the remaining milliseconds, ticking once per second.
                CountDownTimer countDownTimer = new CountDownTimer(currentTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick writes the remaining time, formatted by Utils.formatDuration,
                        // into the row's timeout text.
                        if (holder.timeoutText != null)
                            holder.timeoutText.setText(Utils.formatDuration(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        // On finish the text is hidden and the row is re-bound; by then the
                        // elapsed time has reached the timeout, so the re-bind takes the expired
                        // branch.
                        if (holder.timeoutText != null) {
                            holder.timeoutText.setVisibility(View.GONE);
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                };
                countDownTimer.start();
                // Keyed by the same view whose hash code the lookup at the start of this method
                // uses, so the next bind of this row finds and cancels this timer.
                countDownTimers.put(holder.timeoutText.hashCode(), countDownTimer);
            }
        } else {
            // Non-expiring types hide the countdown text, which may still be visible from the
            // message this row showed before.
            holder.timeoutText.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels every stored timer, for example when the chat closes; entries stay in the map, and
     * cancelling an already cancelled timer again in startCountDown has no effect.
     */
    public void cancelCountDowns() {
        if (countDownTimers != null) {
            Log.e("TAG", "size :  " + countDownTimers.size());
            final int size = countDownTimers.size();
            for (int i = 0; i < size; i++) {
                // Walks the SparseArray by index and reads each timer through its key.
                CountDownTimer countDownTimer = countDownTimers.get(countDownTimers.keyAt(i));
                if (countDownTimer != null)
                    countDownTimer.cancel();
            }
        }
    }

    /**
     * Makes the text selectable and auto-linked, adds a long-press copy popup, and turns the end
     * of a "Get coins now" message into a link to the token purchase screen.
     */
    private void bindText(final TextView textView, final String text) {
        //长按复制
        textView.setTextIsSelectable(true);
        // Linkify.ALL detects web addresses, email addresses, phone numbers and map addresses in
        // the text.
        textView.setAutoLinkMask(Linkify.ALL);

        // SPANNABLE buffer type keeps the text mutable so the link spans can be attached.
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The shared popup is anchored to this view before its listener is replaced, so
                // copyText acts on the text that was long-pressed.
                copyPop.showCopy(textView);
                copyPop.setOnModeSelectListener(new ChooseModePop.onModeSelectListener() {
                    @Override
                    public void onModeSelect(int position) {
                        switch (position) {
                            case 0:
                                copyPop.copyText();
                                break;
                        }
                    }
                });
                return true;
            }
        });


        // The null test guards the contains call; any other text keeps the plain auto-linked
        // rendering set above.
        if(text!=null && text.contains("Get coins now")) {

            // LinkMovementMethod is what routes touches to a ClickableSpan; without it, the span
            // would draw but not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spanString = new SpannableString(text);
            ClickableSpan clickspan  = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link in the app's link color with an underline, overriding the
                    // default paint of the TextView.
                    ds.setColor(context.getResources().getColor(R.color.link_color));
                    ds.setUnderlineText(true);

                }

                @Override
                public void onClick(View widget) {
                    // Starts the token purchase screen from the adapter's context.
                    Intent intent=new Intent(context, BuyTokenActivity.class);
                    context.startActivity(intent);

                }
            };
            // The span always covers the final 14 characters of the text, whatever precedes them.
            spanString.setSpan(clickspan,spanString.length()-14,spanString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //消除点击背景颜色
            textView.setHighlightColor(Color.TRANSPARENT);
            // Replaces the earlier spannable text with the copy that carries the clickable span.
            textView.setText(spanString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());

        }


    }

    // returns true when the receiver's video is replaced by the buy-token layout
    public boolean applyPrimeVideoVisibility(boolean isSender, final ViewHolder holder){
        // Controls whether a received video is shown or replaced by a buy panel, based on the
        // user's show_primeVideo flag; a flag of 1 shows the video, any other value hides it. Sent
        // rows are never changed and always return false.
        Mlog.log("messageadapter:" + LocalUserInfo.getUserInfo().getShow_primeVideo());
        // Reads the user info fresh on each bind, so a change to the flag takes effect on the next
        // refresh without rebuilding the adapter.
        if(LocalUserInfo.getUserInfo().getShow_primeVideo()!=1){
            if(!isSender){
                holder.buyLayout.setVisibility(View.VISIBLE);
                holder.videoLayout.setVisibility(View.GONE);
                // The buy button opens the token purchase screen and records that it was opened.
                holder.buyTokenLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, BuyTokenActivity.class));
                        buyTokenOpened=true;
                    }
                });
                // True tells the caller that the video panel is hidden, so it skips binding the
                // thumbnail and click handler.
                return true;
            }
        } else if(!isSender) {
            // Flag 1 restores the video panel on a received row, undoing a buy panel shown when
            // the recycled row last held a locked video.
            holder.buyLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Binds a plain or paid video thumbnail, its duration and a play-icon click that either plays
     * the video or checks the purchase before offering to buy it.
     */
    private void bindVideo(int position, ImageView image, ImageView icon, TextView duration, final MessageGreen message, boolean isSender,final ViewHolder holder) {
        // Shared, shared paid and unlocked videos always bind; the || short-circuit means the
        // visibility check is not even called for them, while other types bind only when it
        // returns false.
        if(message.getType()==RongJsonUtil.TYPE_SHARED_VIDEO || message.getType()==RongJsonUtil.TYPE_SHARED_PAID_VIDEO || message.getType()==RongJsonUtil.TYPE_VIDEO_UNLOCKED || !applyPrimeVideoVisibility(isSender,holder)){
            final String chatUsername = message.getUsername();
            final String videoUrl;
            String share_host = null;
            // A comma marks a payload that holds both a video URL and a share host, which Utils
            // splits apart; otherwise the whole payload is the URL and the share host stays null.
            if (message.getMessage().contains(",")){
                videoUrl = Utils.getVideoUrl(message.getMessage());
                share_host = Utils.getShareHost(message.getMessage());
            } else {
                videoUrl = message.getMessage();
            }

            // The video key derived from the URL identifies the video in the play event, the
            // purchase check and the socket validity check.
            final String videoKey = Utils.getVideoKey(videoUrl);

            final String sharehost = share_host;

            // Stored duration is in seconds; for example, 75 becomes 75000 ms before formatting.
            final String durationText = Utils.formatDuration(message.getVideoTime() * 1000);
            Mlog.log("duration=" + durationText);
            duration.setText(durationText);

            String videoImageKey = Utils.buildImageUrl(message.getImage());
            // Free videos show a clear thumbnail to the sender and a blurred one, radius 25, to
            // the receiver until played.
            if (message.getType() == RongJsonUtil.TYPE_VIDEO || message.getType() == RongJsonUtil.TYPE_SHARED_VIDEO) {
                icon.setImageResource(R.mipmap.icon_video_gray);
                if(isSender){
                    GlideLoder.load(videoImageKey, context, image, ParamUtil.getPlaceholder());
                } else{
                    // Loads the thumbnail through GlideLoder with a blur transformation of radius
                    // 25, for received free videos.
                    GlideLoder.loadWithTransformation(videoImageKey, context, image, ParamUtil.getPlaceholder(), new BlurTransformation(25));
                }
            } else if (message.getType() == RongJsonUtil.TYPE_PAID_VIDEO || message.getType() == RongJsonUtil.TYPE_SHARED_PAID_VIDEO) {
                // A paid video whose URL is in the purchased list is shown clear and promoted to
                // the unlocked type right away; the unpurchased case shows a lock icon over a
                // blurred thumbnail.
                if (purchasedVideos.contains(videoUrl)) {
                    icon.setImageResource(R.mipmap.icon_video_gray);
                    GlideLoder.load(videoImageKey, context, image, ParamUtil.getPlaceholder());
                    // The new type is saved without notifying the adapter; later binds of this
                    // message take the unlocked branch.
                    message.setType(RongJsonUtil.TYPE_VIDEO_UNLOCKED);
                    messageDao.update(message);
                } else {
                    icon.setImageResource(R.mipmap.icon_lock);
                    GlideLoder.loadWithTransformation(videoImageKey, context, image, ParamUtil.getPlaceholder(), new BlurTransformation(25));
                }
            } else if (message.getType() == RongJsonUtil.TYPE_VIDEO_UNLOCKED) {
                icon.setImageResource(R.mipmap.icon_video_gray);
                GlideLoder.load(videoImageKey, context, image, ParamUtil.getPlaceholder());
            }

            // Reads the message's type at click time rather than bind time, so a promotion made
            // since binding changes what the tap does.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playable types post a play event, open the player and then verify the video;
                    // paid types go through the purchase check instead.
                    if (message.getType() == RongJsonUtil.TYPE_VIDEO || message.getType() == RongJsonUtil.TYPE_SHARED_VIDEO || message.getType() == RongJsonUtil.TYPE_VIDEO_UNLOCKED) {

                        // The second argument 0 marks a play event; the buy prompt below posts 1
                        // for the same video key.
                        EventBus.getDefault().post(new EventType.StoryPlay(videoKey,0));
                        Intent intent = new Intent(context, ShowVideoActivity.class);
                        intent.putExtra("isSender", isSender);
                        intent.putExtra("chatusername", chatUsername);
                        intent.putExtra("Video_Url", videoUrl);
                        try{
                            if(isSender){
                                // A sender is the share host of their own video and passes their
                                // own nickname and avatar; a receiver passes the sender's.
                                intent.putExtra("videoshare_host",username);
                                intent.putExtra("chatnickname",LocalUserInfo.getUserInfo().getNickname());
                                intent.putExtra("chatavator",LocalUserInfo.getUserInfo().getImageUrl());
                            } else{
                                intent.putExtra("chatnickname", message.getNickname());
                                intent.putExtra("chatavator", message.getAvatar());
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                        // Only TYPE_SHARED_VIDEO adds the share host taken from the payload,
                        // replacing the sender's own username set above; it is null when the
                        // payload had no comma.
                        if(message.getType() == RongJsonUtil.TYPE_SHARED_VIDEO || message.getType() == RongJsonUtil.TYPE_SHARED_VIDEO) {
                            intent.putExtra("videoshare_host", sharehost);
                        }
                        context.startActivity(intent);

                        // Runs after the player starts; if the server reports the video is gone,
                        // the message becomes invalid and the list is redrawn.
                        checkVideo(videoKey,message);
                        //更新
                        if(message.getType() != RongJsonUtil.TYPE_VIDEO_UNLOCKED) {
                            // Marks a played video as unlocked and refreshes the row, so a
                            // receiver's thumbnail is no longer blurred.
                            message.setType(RongJsonUtil.TYPE_VIDEO_UNLOCKED);
                            GreenDaoUtil.messageDao.update(message);
                            // Uses the position captured at bind time, not the holder's position
                            // at click time.
                            notifyItemChanged(position);
                        }
                    } else if (message.getType() == RongJsonUtil.TYPE_PAID_VIDEO || message.getType() == RongJsonUtil.TYPE_SHARED_PAID_VIDEO) {
                        //重新校验购买作品
                        loadingDialog.show();
                        // The request runs on the io scheduler and the result is delivered on the
                        // main thread, because the callbacks show dialogs and change views.
                        chatApi.checkIfPurchasedVideo(username, videoKey, App.hs2Token)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<ResponseBody>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Shows the error text in a dialog and hides the spinner.
                                        AlertDialogUtil.showCustomMessage(context, e.getMessage(), context.getResources().getString(R.string.global_dialog_title));
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onNext(ResponseBody responseBody) {
                                        try {
                                            String bodyResp = responseBody.string();
                                            Mlog.log(bodyResp);
                                            JSONObject jsonObject = new JSONObject(bodyResp);
                                            // getInt throws JSONException when the field is
                                            // absent, which is caught below; only 1 (bought) and 0
                                            // (not bought) are acted on.
                                            int purchased = jsonObject.getInt("purchased");
                                            if (purchased == 1) {
                                                // Added to the shared list at once, so other rows
                                                // bound later treat this URL as purchased.
                                                purchasedVideos.add(videoUrl);
                                                AlertDialogUtil.showCustomSingleButton(context, "You have already purchased this video", context.getResources().getString(R.string.global_dialog_title),
                                                        new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(CustomDialog dialog) {
                                                                // The spinner stays until the user closes this
                                                                // dialog; only then is the type promoted, saved and
                                                                // the row refreshed.
                                                                dialog.dismiss();
                                                                loadingDialog.dismiss();
                                                                if (message.getType() == RongJsonUtil.TYPE_PAID_VIDEO || message.getType() == RongJsonUtil.TYPE_SHARED_PAID_VIDEO) {
                                                                    // Re-checks the type, since it may have changed
                                                                    // between the request and the tap on the dialog.
                                                                    message.setType(RongJsonUtil.TYPE_VIDEO_UNLOCKED);
                                                                }
                                                                GreenDaoUtil.messageDao.update(message);
                                                                notifyItemChanged(position);
                                                            }
                                                        });
                                                // 将作品保存到本地
                                                LocalUserInfo.saveIncoming(username, purchasedVideos);
                                            } else if (purchased == 0) {
                                                // Hides the spinner before the buy prompt;
                                                // confirming hands off to EventBus subscribers
                                                // rather than buying here.
                                                loadingDialog.dismiss();
                                                AlertDialogUtil.showCustomDialogConfirm(context, String.format(ParamUtil.getBuyVideoMessage(context)),
                                                        context.getResources().getString(R.string.chat_dialog_cancel),
                                                        context.getResources().getString(R.string.buy_this_video_desc)
                                                        , new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(CustomDialog dialog) {
                                                                // Carries the message, URL, share host and bound
                                                                // position so the subscriber can complete the
                                                                // purchase and refresh this row.
                                                                EventBus.getDefault().post(new EventType.PayVideo(message,videoUrl,sharehost,position));
                                                                EventBus.getDefault().post(new EventType.StoryPlay(videoKey,1));
                                                            }
                                                        });
                                            }
                                        } catch (IOException e) {
                                            // Read and parse errors are only logged; the message
                                            // and its row stay unchanged.
                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Asks the socket server whether the video key is still valid and, if not, marks the message
     * as an invalid video and redraws the whole list.
     */
    public void checkVideo(String videoKey, final MessageGreen message){
        // The acknowledgement runs on the socket client's thread, not the UI thread.
        SocketIM.getInstance().getSocket().emit("videoCheck", SocketJsonUtil.vidJson(videoKey), new Ack() {
            @Override
            public void call(Object... args) {
                // Assumes the acknowledgement carries at least one argument whose text is the JSON
                // result.
                Mlog.log("videoCheck---"+args[0].toString());

                VideoCheckResult videoCheckResult = GsonUtil.fromJson(args[0].toString(), VideoCheckResult.class);
                // Any success value other than 1 invalidates the message; the next bind shows the
                // lock image and hides the play icon.
                if(videoCheckResult.getSuccess()!=1){
                    message.setType(RongJsonUtil.TYPE_VIDEO_INVALID);
                    GreenDaoUtil.messageDao.update(message);
                    // Posts the refresh through the adapter's Handler, so the RecyclerView is
                    // changed on the thread that created the adapter.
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

    /**
     * Premium version of bindVideo: binds the thumbnail and duration and, on a play tap, opens the
     * player or posts a premium-purchase event. Except for shared premium videos, a receiver who
     * is not allowed prime video sees the buy panel and nothing is bound.
     */
    private void bindPreviewVideo(int position,ImageView image, ImageView icon, TextView duration, final MessageGreen message, boolean isSender,final ViewHolder holder) {
        // 非vip时不展示预览的视频
        if (message.getType() != RongJsonUtil.TYPE_SHARED_PREMIUM_VIDEO && applyPrimeVideoVisibility(isSender, holder))
        return;
        // Parses the payload like bindVideo, but never keeps a share host; on a receiver's play
        // tap the chat partner's username is passed instead.
        final String chatUsername = message.getUsername();
        final String videoUrl;
        if (message.getMessage().contains(",")) {
            videoUrl = Utils.getVideoUrl(message.getMessage());
        } else {
            videoUrl = message.getMessage();
        }
        final String videoKey = Utils.getVideoKey(videoUrl);

        //duration
        String durationText = Utils.formatDuration(message.getVideoTime() * 1000);
        Mlog.log("duration=" + durationText);
        duration.setText(durationText);

        String videoImageKey = Utils.buildImageUrl(message.getImage());

        // Runs after each thumbnail load; when prime_video2Web is 1, a receiver gets a fixed
        // no-entry image and true tells Glide not to set the loaded bitmap, while senders and
        // other flag values let Glide display it.
        RequestListener<Bitmap> listener = new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // The flag is read when the image finishes loading, not when binding starts.
                if (LocalUserInfo.getUserInfo().getPrime_video2Web() == 1) {
                    if (isSender) {
                        return false;
                    } else {
                        image.setImageResource(R.drawable.preview_video_no_entry);
                        return true;
                    }
                } else {
                    return false;
                }
            }
        };

        // Open premium videos are clear for the sender and blurred for the receiver, like free
        // videos in bindVideo.
        if (message.getType() == RongJsonUtil.TYPE_PREMIUM_VIDEO_OPEN) {
            icon.setImageResource(R.mipmap.icon_video_gray);
            if (isSender) {
                GlideLoder.loadWithListener(videoImageKey, context, image, ParamUtil.getPlaceholder(), listener);
            } else {
                GlideLoder.loadWithTransformationAndListener(videoImageKey, context, image, ParamUtil.getPlaceholder(), new BlurTransformation(25), listener);
            }
        } else  if (message.getType() == RongJsonUtil.TYPE_PREMIUM_VIDEO || message.getType() == RongJsonUtil.TYPE_SHARED_PREMIUM_VIDEO) {
            // A purchased premium URL is promoted to the premium unlocked type and saved without a
            // refresh; later binds show it clear.
            if (purchasedVideos.contains(videoUrl)) {
                icon.setImageResource(R.mipmap.icon_video_gray);
                GlideLoder.loadWithListener(videoImageKey, context, image, ParamUtil.getPlaceholder(), listener);
                message.setType(RongJsonUtil.TYPE_PREMIUM_VIDEO_UNLOCKED);
                messageDao.update(message);
            } else {
                icon.setImageResource(R.mipmap.icon_lock);
                GlideLoder.loadWithTransformationAndListener(videoImageKey, context, image, ParamUtil.getPlaceholder(), new BlurTransformation(25), listener);
            }
        } else if(message.getType() == RongJsonUtil.TYPE_PREMIUM_VIDEO_UNLOCKED){
            icon.setImageResource(R.mipmap.icon_video_gray);
            GlideLoder.loadWithListener(videoImageKey, context, image, ParamUtil.getPlaceholder(), listener);
        }

        // As in bindVideo, the type is read at tap time, so a promotion since binding changes the
        // outcome.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mlog.log("视频url---" + videoUrl);
                // Open or unlocked premium videos can be played; every other premium type posts a
                // purchase event with the holder's current position.
                if (message.getType() == RongJsonUtil.TYPE_PREMIUM_VIDEO_OPEN || message.getType() == RongJsonUtil.TYPE_PREMIUM_VIDEO_UNLOCKED) {
                    EventBus.getDefault().post(new EventType.StoryPlay(videoKey,0));
                    Intent intent = new Intent(context, ShowVideoActivity.class);
                    intent.putExtra("isSender", isSender);
                    intent.putExtra("chatusername", chatUsername);
                    intent.putExtra("Video_Url", videoUrl);
                    try{
                        if(isSender){
                            intent.putExtra("videoshare_host",username);
                            intent.putExtra("chatnickname",LocalUserInfo.getUserInfo().getNickname());
                            intent.putExtra("chatavator",LocalUserInfo.getUserInfo().getImageUrl());
                        } else{
                            intent.putExtra("videoshare_host", chatUsername);
                            intent.putExtra("chatnickname", message.getNickname());
                            intent.putExtra("chatavator", message.getAvatar());
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                    // With prime_video2Web set to 1, a receiver sees the server-provided message
                    // instead of the player.
                    if(!isSender && LocalUserInfo.getUserInfo().getPrime_video2Web()==1){
                        AlertDialogUtil.showCustomSingleButton(context, LocalUserInfo.getUserInfo().getWebRTC_msg(), context.getResources().getString(R.string.global_dialog_title), null);
                    }
                    // The player starts only when prime_video2Web is not 1, for senders and
                    // receivers alike; the validity check and unlock below still run either way.
                    if(LocalUserInfo.getUserInfo().getPrime_video2Web()!=1)
                        context.startActivity(intent);
                    checkVideo(videoKey,message);
                    //更新
                    if(message.getType() != RongJsonUtil.TYPE_PREMIUM_VIDEO_UNLOCKED) {
                        // Unlocks the message on first play and redraws every row, not just this
                        // one.
                        message.setType(RongJsonUtil.TYPE_PREMIUM_VIDEO_UNLOCKED);
                        GreenDaoUtil.messageDao.update(message);
                        notifyDataSetChanged();
                    }
                } else {
                    // Uses the holder's position at tap time, unlike bindVideo's paid path, which
                    // uses the position captured at bind time.
                    EventBus.getDefault().post(new EventType.PayPreminuVideo(message,holder.getAdapterPosition()));
                }

            }
        });
    }

    /**
     * Loads the image (blurred for received images not yet viewed), opens it full screen on tap
     * and marks it viewed, and offers to save it on long press.
     */
    private void bindImage(ImageView image, final MessageGreen message, int position) {

        String imageUrl = message.getImage();

        boolean isSender = message.getSender() == 0;
        final String url = Utils.buildImageUrl(imageUrl);


        // Viewed images and the sender's own images load clear; the placeholder also serves as the
        // error image.
        if (message.getType() == RongJsonUtil.TYPE_IMAGE_VIEWED) {
            GlideApp.with(context)
                    .load(url)
                    .placeholder(ParamUtil.getPlaceholder())
                    .error(ParamUtil.getPlaceholder())
                    .into(image);
        } else if (isSender) {//是我发的
            GlideApp.with(context)
                    .load(url)
                    .placeholder(ParamUtil.getPlaceholder())
                    .error(ParamUtil.getPlaceholder())
                    .into(image);
        } else {
            // Received, unviewed images are blurred with radius 25 until the first tap.
            GlideApp.with(context)
                    .load(url)
                    .transform(new BlurTransformation(25))
                    .placeholder(ParamUtil.getPlaceholder())
                    .error(ParamUtil.getPlaceholder())
                    .into(image);
        }

        // The dialog receives the unblurred URL, so the full-screen view is clear even when the
        // thumbnail is blurred.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.setImageUrl(url);
                imageDialog.showImage();

                // Only the first tap saves the viewed type and redraws the list, which reloads
                // this thumbnail without blur.
                if (message.getType() != RongJsonUtil.TYPE_IMAGE_VIEWED) {
                    message.setType(RongJsonUtil.TYPE_IMAGE_VIEWED);
                    GreenDaoUtil.messageDao.update(message);
                    notifyDataSetChanged();
                }

            }
        });
        // The shared save popup is anchored here with this row's URL before its listener is
        // replaced, so saveImage works on the pressed image.
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Shows the shared save popup anchored to this image, with this row's URL as the
                // image to save.
                savePop.showSave(image, url);
                savePop.setOnModeSelectListener(new ChooseModePop.onModeSelectListener() {
                    @Override
                    public void onModeSelect(int position) {

                        switch (position) {
                            case 0:
                                savePop.saveImage();
                                break;
                        }

                    }
                });
                return true;
            }
        });

    }

    /**
     * Sent rows show the local user's avatar and a read or unread label chosen from read2; 0 means
     * unread.
     */
    private void bindReadStatus(ViewHolder holder, MessageGreen message) {

        // Loads the avatar URL cached from the login user at construction.
        ParamUtil.loadAvatarImage(avatarUrl, context, holder.senderAvatar, -1);

        // Read2 of 0 shows the unread label and hides the read label; any other value does the
        // opposite.
        if (message.getRead2() == 0) {
            holder.unreadText.setVisibility(View.VISIBLE);
            holder.readText.setVisibility(View.GONE);
        } else {
            holder.unreadText.setVisibility(View.GONE);
            holder.readText.setVisibility(View.VISIBLE);
        }
        // Gifts hide both labels, overriding whatever the read2 check above set.
        if (message.getType() == RongJsonUtil.TYPE_GIFT) {
            holder.unreadText.setVisibility(View.GONE);
            holder.readText.setVisibility(View.GONE);
        }
    }

    /**
     * Received rows show the sender's avatar, or the app icon for the system account, and open the
     * sender's profile on tap.
     */
    private void bindAvatar(ViewHolder holder, final MessageGreen message) {

        String fileName = message.getAvatar();
        // The system account is matched by exact username; a null username would throw here.
        if (message.getUsername().equals(App.systemEmail)) {
            holder.avatarImage.setImageResource(R.drawable.ic_launcher);
        } else {
            ParamUtil.loadAvatar(fileName, context, holder.avatarImage);
        }
        // Replaces any avatar click listener left from the previous message on this recycled row.
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!message.getUsername().equals(App.systemEmail)) {
                    // The system account has no profile, so its avatar taps do nothing; other
                    // users open through commonView with mode 3.
                    commonView.showUserInfo(message.getUsername(), 3);
                }
            }
        });
    }

    /**
     * Caches the time and avatar views that every received layout shares.
     */
    private void findLeftViews(View view, ViewHolder holder) {
        holder.timeText = view.findViewById(R.id.time);
        holder.avatarImage = view.findViewById(R.id.avatar);
    }

    /**
     * Caches the time, own avatar and read-state views that every sent layout shares.
     */
    private void findRightViews(View view, ViewHolder holder) {
        holder.timeText = view.findViewById(R.id.time);
        holder.senderAvatar = view.findViewById(R.id.sender_avatar);
        holder.unreadText = view.findViewById(R.id.unread);
        holder.readText = view.findViewById(R.id.read);
    }


    /**
     * Controls whether addMessage scrolls the list to each new row.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * Appends to the end of the list; when autoScroll is true, it smooth-scrolls to the last
     * index, for example to index 4 after the fifth message.
     */
    public void addMessage(MessageGreen message) {
        addData(message);
        // Scrolls only when autoScroll was set true through setAutoScroll.
        if (autoScroll)
            recyclerView.smoothScrollToPosition(getData().size() - 1);
    }

    /**
     * Holds the views bindMessageView looks up; which fields are set depends on the message type
     * and side, and fields the current layout lacks stay null or keep views from an earlier bind
     * of that layout.
     */
    public class ViewHolder extends BaseViewHolder {

        TextView timeText;
        CircleImageView avatarImage;
        TextView contentText;
        ImageView contentImage;

        CircleImageView senderAvatar;
        TextView senderText;
        ImageView senderImage;

        TextView unreadText;
        TextView readText;

        TextView descText;

        ImageView playIcon;
        TextView durationText;
        ImageView lockIcon;
        TextView timeoutText;
        TextView expiredText;

        LinearLayout buyLayout;
        LinearLayout videoLayout;
        LinearLayout buyTokenLayout;

        /**
         * Passes the inflated row view to BaseViewHolder; the fields are filled later by
         * bindMessageView, not here.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
