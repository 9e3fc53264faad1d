package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.ImageDialog;
import com.zenrafen.live.cake.model.bean.MessReceiveGiftBean;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.module.message.activity.OpenBoxGiftListActivity;
import com.zenrafen.live.cake.presenter.GroupPresenter;
import com.zenrafen.live.cake.ui.GroupVideoController;
import com.zenrafen.live.cake.utils.DateUtils;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.Utils;
import com.zenrafen.live.cake.view.DialogView;

import java.util.Date;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * The group chat. A row kind follows the message type, received on the left (the kind's view type)
 * and sent on the right (kind + 1): text, photo, paid photo, video, paid video, gift box and loot
 * box; everything else is a centred notice. Paid photos and videos of others are blurred until
 * bought through the presenter; the host opens gift boxes; loot boxes open their result screen.
 * Video rows (view types 7, 8, 12, 13) carry a player.
 */
public class ChatGroupAdapter extends BaseQuickAdapter<GroupGreen, ChatGroupAdapter.GroupViewHolder> {
    static final int TEXT = 0, IMAGE = 2, PAID_IMAGE = 4, NOTICE = 6, VIDEO = 7, GIFT_BOX = 9, PAID_VIDEO = 12, LOOT_BOX = 14;

    private Context context;
    private DialogView dialogView;
    private GroupPresenter presenter;
    private AdapterUpdateListener adapterUpdateListener;
    private RecyclerView recyclerView;
    private PlayerConfig playerConfig;
    private ImageDialog imageDialog;
    private boolean autoScroll = true;
    private int userRole = 2;
    private String username;

    public ChatGroupAdapter(Context context, DialogView dialogView) {
        super(0, null);
        this.context = context;
        this.dialogView = dialogView;
        username = LocalUserInfo.getUserInfo().getUsername();
        playerConfig = new PlayerConfig.Builder().enableCache().addToPlayerManager().savingProgress().build();
        imageDialog = new ImageDialog(context);
    }

    public void setPresenter(GroupPresenter presenter) {
        this.presenter = presenter;
    }

    public void setAdapterUpdateListener(AdapterUpdateListener adapterUpdateListener) {
        this.adapterUpdateListener = adapterUpdateListener;
    }

    /** 1 is the host, who may open gift boxes. */
    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void addMessage(GroupGreen green) {
        addData(green);
        if (autoScroll && recyclerView != null) {
            recyclerView.smoothScrollToPosition(getData().size() - 1);
        }
    }

    /** The row kind of a message; an empty text is a (hidden) notice. */
    static int kindOf(GroupGreen green) {
        switch (green.getType()) {
            case RongJsonUtil.TYPE_TEXT:
                return TextUtils.isEmpty(green.getMessage()) ? NOTICE : TEXT;
            case RongJsonUtil.TYPE_IMAGE:
            case RongJsonUtil.TYPE_PHOTO:
            case RongJsonUtil.TYPE_IMAGE_VIEWED:
            case RongJsonUtil.TYPE_PICTURE:
                return IMAGE;
            case RongJsonUtil.TYPE_PAID_IMAGE:
                return PAID_IMAGE;
            case RongJsonUtil.TYPE_VIDEO:
            case RongJsonUtil.TYPE_SHARED_VIDEO:
            case RongJsonUtil.TYPE_SHARED_PAID_VIDEO:
            case RongJsonUtil.TYPE_PREMIUM_VIDEO:
            case RongJsonUtil.TYPE_SHARED_PREMIUM_VIDEO:
            case RongJsonUtil.TYPE_PREMIUM_VIDEO_OPEN:
            case RongJsonUtil.TYPE_VIDEO_5:
                return VIDEO;
            case RongJsonUtil.TYPE_PAID_VIDEO:
            case RongJsonUtil.TYPE_PAID_VIDEO_UNLOCKED:
            case RongJsonUtil.TYPE_PRIVATE_VIDEO:
            case RongJsonUtil.TYPE_PRIVATE_VIDEO_UNLOCKED:
            case RongJsonUtil.TYPE_PREMIUM_VIDEO_LOCKED:
            case RongJsonUtil.TYPE_PREMIUM_VIDEO_UNLOCKED:
                return PAID_VIDEO;
            case RongJsonUtil.TYPE_GIFT_BOX:
                return GIFT_BOX;
            case RongJsonUtil.TYPE_GROUP_CUT_GIFT:
                return LOOT_BOX;
            default:
                return NOTICE;
        }
    }

    private static boolean isFromSelf(GroupGreen green) {
        return green.getSender() == 0;
    }

    /** Paid photos and videos of others stay locked until bought. */
    private static boolean isLocked(GroupGreen green) {
        int type = green.getType();
        return !isFromSelf(green) && (type == RongJsonUtil.TYPE_PAID_IMAGE || type == RongJsonUtil.TYPE_PAID_VIDEO
                || type == RongJsonUtil.TYPE_PRIVATE_VIDEO || type == RongJsonUtil.TYPE_PREMIUM_VIDEO_LOCKED);
    }

    @Override
    protected int getDefItemViewType(int position) {
        GroupGreen green = mData.get(position);
        int kind = kindOf(green);
        return kind != NOTICE && isFromSelf(green) ? kind + 1 : kind;
    }

    @Override
    protected GroupViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case TEXT: layout = R.layout.item_group_chat_text_left; break;
            case TEXT + 1: layout = R.layout.item_group_chat_text_right; break;
            case IMAGE: case PAID_IMAGE: layout = R.layout.item_group_chat_image_left; break;
            case IMAGE + 1: case PAID_IMAGE + 1: layout = R.layout.item_group_chat_image_right; break;
            case VIDEO: case PAID_VIDEO: layout = R.layout.item_group_chat_video_left; break;
            case VIDEO + 1: case PAID_VIDEO + 1: layout = R.layout.item_group_chat_video_right; break;
            case GIFT_BOX: case LOOT_BOX: layout = R.layout.item_group_chat_gift_left; break;
            case GIFT_BOX + 1: case LOOT_BOX + 1: layout = R.layout.item_group_chat_gift_right; break;
            default: layout = R.layout.item_group_chat_notice; break;
        }
        return createBaseViewHolder(parent, layout);
    }

    @Override
    protected void convert(GroupViewHolder holder, GroupGreen green) {
        int kind = kindOf(green);
        bindTime(holder, green);
        if (kind == NOTICE) {
            holder.setText(R.id.tv_notice, green.getMessage());
            holder.getView(R.id.tv_notice).setVisibility(TextUtils.isEmpty(green.getMessage()) ? View.GONE : View.VISIBLE);
            return;
        }
        bindSender(holder, green);
        if (kind == TEXT) {
            holder.setText(R.id.tv_content, green.getMessage());
        } else if (kind == IMAGE || kind == PAID_IMAGE) {
            bindImage(holder, green);
        } else if (kind == VIDEO || kind == PAID_VIDEO) {
            bindVideo(holder, green);
        } else if (kind == GIFT_BOX) {
            bindGiftBox(holder, green);
        } else {
            bindLootBox(holder, green);
        }
    }

    /** The time shows on the first row and when more than two minutes passed since the row above. */
    private void bindTime(GroupViewHolder holder, GroupGreen green) {
        int position = holder.getAdapterPosition();
        boolean show = position <= 0 || green.getDate() - mData.get(position - 1).getDate() > 2 * 60 * 1000;
        holder.setText(R.id.tv_time, DateUtils.formatDateTime(new Date(green.getDate())));
        holder.getView(R.id.tv_time).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Avatar, and on received rows the nickname; a tap on the avatar opens the user dialog. */
    private void bindSender(GroupViewHolder holder, final GroupGreen green) {
        ImageView avatar = holder.getView(R.id.civ_avatar);
        ParamUtil.loadAvatar(green.getAvatar(), context, avatar);
        if (!isFromSelf(green)) {
            holder.setText(R.id.tv_nickname, green.getNickname());
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogView.showUserInfo(green.getUsername());
                }
            });
        }
    }

    private void bindImage(final GroupViewHolder holder, final GroupGreen green) {
        final String url = Utils.getImageUrl(green.getImage());
        ImageView image = holder.getView(R.id.iv_image);
        final boolean locked = isLocked(green);
        if (locked) {
            GlideApp.with(context).load(url).transform(new BlurTransformation(25)).into(image);
        } else {
            GlideApp.with(context).load(url).placeholder(ParamUtil.getPlaceholderResId()).into(image);
        }
        holder.getView(R.id.iv_lock).setVisibility(locked ? View.VISIBLE : View.GONE);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locked) {
                    showImage(url);
                    return;
                }
                presenter.checkPhotoPurchase(green.getUsername(), green.getImage(), green.getGroupId(), new GroupPresenter.OnImageUnLockListener() {
                    @Override
                    public void onUnlock() {
                        GreenDaoUtil.saveUnlockedGroupImage(username, green.getGroupId(), green.getImage(), green.getType());
                        green.setType(RongJsonUtil.TYPE_IMAGE_VIEWED);
                        notifyItemChanged(holder.getAdapterPosition());
                        showImage(url);
                    }
                });
            }
        });
    }

    private void showImage(String url) {
        imageDialog.setImageUrl(url);
        imageDialog.showImage();
    }

    private void bindVideo(final GroupViewHolder holder, final GroupGreen green) {
        final String url = green.getMessage();
        final GroupVideoController controller = holder.controller;
        holder.videoPlayer.setPlayerConfig(playerConfig);
        holder.videoPlayer.setUrl(url);
        holder.videoPlayer.setVideoController(controller);
        String thumbnailUrl = Utils.getVideoThumbnailUrl(Utils.getVideoName(url));
        final boolean locked = isLocked(green);
        if (locked) {
            GlideApp.with(context).load(thumbnailUrl).transform(new BlurTransformation(25)).into(controller.getThumb());
        } else {
            GlideApp.with(context).load(thumbnailUrl).into(controller.getThumb());
        }
        controller.getIvStart().setImageResource(locked ? R.mipmap.video_btn_center : R.drawable.ic_play);
        controller.getTvVideoDuration().setText(green.getVideoTime() == null ? "" : Utils.formatDuration(green.getVideoTime() * 1000L));
        controller.setControllClickListener(new GroupVideoController.OnControllClickListener() {
            @Override
            public void onRootClick(MediaPlayerControl player) {
                if (player.isPlaying()) {
                    controller.doPauseResume();
                }
            }

            @Override
            public void onStartClick(MediaPlayerControl player) {
                if (!locked) {
                    controller.doPauseResume();
                    return;
                }
                // Paid and prime videos are checked with flag 1, private ones with flag 0.
                int flag = green.getType() == RongJsonUtil.TYPE_PRIVATE_VIDEO ? 0 : 1;
                presenter.checkVideoPurchase(flag, Utils.getVideoName(url), url, green.getUsername(), green.getGroupId(),
                        new GroupPresenter.OnVideoUnLockListener() {
                            @Override
                            public void onUnlock() {
                                unlockVideo(holder, green);
                            }
                        });
            }
        });
    }

    /** The message becomes its unlocked kind, is stored, redrawn and played. */
    private void unlockVideo(GroupViewHolder holder, GroupGreen green) {
        if (green.getType() == RongJsonUtil.TYPE_PAID_VIDEO) {
            green.setType(RongJsonUtil.TYPE_PAID_VIDEO_UNLOCKED);
        } else if (green.getType() == RongJsonUtil.TYPE_PRIVATE_VIDEO) {
            green.setType(RongJsonUtil.TYPE_PRIVATE_VIDEO_UNLOCKED);
        } else {
            green.setType(RongJsonUtil.TYPE_PREMIUM_VIDEO_UNLOCKED);
        }
        GreenDaoUtil.groupGreenDao.update(green);
        notifyItemChanged(holder.getAdapterPosition());
        holder.videoPlayer.start();
    }

    /**
     * Image "0" is a closed box, "1" an opened one. The host opens a closed box sent by someone
     * else; the box is then stored as opened and the listener credits its amount.
     */
    private void bindGiftBox(final GroupViewHolder holder, final GroupGreen green) {
        final boolean closed = "0".equals(green.getImage());
        holder.setText(R.id.tv_content, green.getMessage());
        holder.getView(R.id.tv_box_state).setVisibility(View.GONE);
        ImageView box = holder.getView(R.id.iv_gift);
        box.setImageResource(closed ? R.mipmap.icon_gift_closed : R.mipmap.icon_gift_opened);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed || isFromSelf(green) || userRole != 1) {
                    return;
                }
                presenter.receiveGift(green.getGroupId(), username, green.getGift(), "3", new GroupPresenter.SimpleResponlistener<MessReceiveGiftBean>() {
                    @Override
                    public void onResponse2(MessReceiveGiftBean bean) {
                        green.setImage("1");
                        GreenDaoUtil.groupGreenDao.update(green);
                        notifyItemChanged(holder.getAdapterPosition());
                        if (adapterUpdateListener != null) {
                            adapterUpdateListener.onUpdate(green);
                        }
                    }
                });
            }
        });
    }

    /**
     * Image "0" is a loot box not tried yet: a tap loots it (and marks it opened); an opened box
     * only shows who got what. Gift holds the box id and cut the number of shares.
     */
    private void bindLootBox(final GroupViewHolder holder, final GroupGreen green) {
        final boolean closed = "0".equals(green.getImage());
        holder.setText(R.id.tv_content, green.getMessage());
        TextView state = holder.getView(R.id.tv_box_state);
        state.setVisibility(View.VISIBLE);
        state.setText(closed ? "Tap to open" : context.getResources().getString(R.string.box_gift_view_list));
        ImageView box = holder.getView(R.id.iv_gift);
        box.setImageResource(closed ? R.mipmap.icon_gift_closed : R.mipmap.icon_gift_opened);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBoxGiftListActivity.start(context, green.getGroupId(), green.getGift(), green.getCut(), closed ? "1" : "0");
                if (closed) {
                    green.setImage("1");
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });
    }

    public interface AdapterUpdateListener {
        void onUpdate(GroupGreen groupGreen);
    }

    /**
     * Holder of every row; video rows also hold their player and its controller.
     */
    public static class GroupViewHolder extends BaseViewHolder {
        IjkVideoView videoPlayer;
        GroupVideoController controller;

        public GroupViewHolder(View view) {
            super(view);
            videoPlayer = view.findViewById(R.id.video_player);
            if (videoPlayer != null) {
                controller = new GroupVideoController(view.getContext());
            }
        }

        public IjkVideoView getVideoPlayer() {
            return videoPlayer;
        }
    }
}
