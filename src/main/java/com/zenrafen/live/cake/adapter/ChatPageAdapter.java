/*
 * Pages through a group chat's pictures and videos. Picture rows only load a cover image. Video
 * rows each get an IjkVideoView, share one PlayerConfig and use a GroupVideoPageController. The
 * holder's view type is set right after inflation, because that step creates the video view and
 * controller that bindVideo needs. A locked paid or private video shows a blurred cover, and its
 * start button goes through the GroupPresenter's purchase check. On success, unlockVideo changes
 * the message type, saves it with GreenDao, rebinds the row and starts playback.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.module.message.bean.ChatGroupPageBean;
import com.zenrafen.live.cake.presenter.GroupPresenter;
import com.zenrafen.live.cake.ui.GroupVideoPageController;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.Utils;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 群聊图片和视频的分页适配器
 */
public class ChatPageAdapter extends BaseMultiItemQuickAdapter {

    private Context context;
    /**
     * Built once in the constructor and set on every video row: cached, looping, registered with
     * the player manager and saving progress.
     */
    private PlayerConfig playerConfig;
    /**
     * Becomes true after any video is unlocked and is never cleared in this class; callers read it
     * through isUnlocked.
     */
    private boolean unlocked=false;
    /**
     * Built with a null view, so purchase and tip results reach this adapter only through the
     * listeners passed to each call.
     */
    private GroupPresenter presenter;


    public ChatPageAdapter(Context context) {
        super(null);
        this.context = context;
        presenter=new GroupPresenter(context,null);
        playerConfig = new PlayerConfig.Builder()
                .enableCache()
                .setLooping()
                .addToPlayerManager()
                .savingProgress()
                .build();
        // Type 0 is a picture, and types 1 and 2 share the video layout. Type 404 has its own
        // layout, but bindItem binds nothing for it.
        addItemType(0, R.layout.item_chat_page);
        addItemType(1, R.layout.item_group_page_video);
        addItemType(2, R.layout.item_group_page_video);
        addItemType(404,R.layout.item_video_404);
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public GroupPresenter getPresenter() {
        return presenter;
    }

    /**
     * Routes through createChatViewHolder so the holder learns its view type right after
     * inflation.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createChatViewHolder(parent, viewType);
    }

    /**
     * The base adapter builds its holders through this method, which is why the cast in
     * createChatViewHolder holds.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ChatPageViewHolder(view);
    }

    protected ChatPageViewHolder createChatViewHolder(ViewGroup parent, int viewType) {
        ChatPageViewHolder viewHolder = (ChatPageViewHolder) super.onCreateDefViewHolder(parent, viewType);
        // setType must run before any bind, because it creates the videoView reference and the
        // controller used by bindVideo.
        viewHolder.setType(viewType);
        Mlog.log("onCreateDefViewHolder:"+viewType);
        return viewHolder;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem((ChatPageViewHolder) holder, (ChatGroupPageBean) item);
    }

    /**
     * Dispatches on item type; type 404 and any other value leave the row as inflated.
     */
    protected void bindItem(ChatPageViewHolder holder, ChatGroupPageBean item) {
        GroupGreen groupGreen=item.getGroupGreen();
        if (item.getItemType() == 0) {
            loadThumbnail(holder, item.getGroupGreen());
        } else if (item.getItemType() == 1||item.getItemType() == 2) {
            bindVideo(holder, item.getGroupGreen());
        }
    }

    /**
     * 加载封面图
     * @param holder
     * @param green
     */
    public void loadThumbnail(ChatPageViewHolder holder, final GroupGreen green) {
        String videoThumbnailUrls[] = new String[1];
        videoThumbnailUrls[0] = Utils.getImageUrl(green.getImage());
        ImageView thumbNail = holder.getView(R.id.imageView);
        // Decoding is capped at 480x800, and DiskCacheStrategy.ALL keeps both the source and the
        // resized bitmap for reuse when scrolling back.
        GlideApp.with(context).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).override(480, 800).load(videoThumbnailUrls[0]).into(thumbNail);
    }


    /**
     * 绑定视频；加锁的视频显示模糊封面，点击后先走解锁流程
     * @param holder
     * @param green
     */
    public void bindVideo(final ChatPageViewHolder holder, final GroupGreen green) {
        // Config, URL and controller are set again on every bind, since a holder can show a
        // different message each time.
        holder.videoView.setPlayerConfig(playerConfig);
        holder.videoView.setUrl(green.getMessage());
        holder.videoView.setVideoController(holder.controller);
        // The cover URL is derived from the video name, which is taken from the message URL.
        String thumbnailUrl = Utils.getVideoThumbnailUrl(Utils.getVideoName(green.getMessage()));

        // A locked video gets a blurred cover (radius 25) and a centre start icon, so its frames
        // are hidden until it is unlocked.
        if (isLocked(green)) {
            GlideApp.with(context).load(thumbnailUrl).transform(new BlurTransformation(25)).into(holder.controller.getThumb());
            GlideApp.with(context).load(R.mipmap.video_btn_center).into(holder.controller.getIvStart());

        } else {
            GlideApp.with(context).load(thumbnailUrl).into(holder.controller.getThumb());
        }

        // videoTime is multiplied by 1000 before formatting; for example, 65 is passed as 65000.
        holder.controller.getVideoDuration().setText(Utils.formatDuration(green.getVideoTime()*1000));

        holder.controller.setControllClickListener(new GroupVideoPageController.OnControllClickListener() {
            @Override
            public void onRootClick(MediaPlayerControl controller) {
                // A tap on the surface only pauses a playing video; it never starts one.
                if (controller.isPlaying()) {
                    holder.controller.doPauseResume();
                }
            }

            @Override
            public void onStartClick(MediaPlayerControl controller) {
                // While the video is locked, start does not play it. The presenter checks or
                // completes the purchase, and playback begins only from onUnlock. A paid video
                // passes 1 as the first argument and a private video passes 0.
                if (isLocked(green)) {
                    if (green.getType() == RongJsonUtil.TYPE_PAID_VIDEO) {
                            presenter.checkVideoPurchase(1,Utils.getVideoName(green.getMessage()),green.getMessage(),green.getUsername(),green.getGroupId(),new GroupPresenter.OnVideoUnLockListener() {
                                @Override
                                public void onUnlock() {
                                    unlockVideo(holder, green);
                                }
                            });
                    }else if (green.getType()==RongJsonUtil.TYPE_PRIVATE_VIDEO){
                            presenter.checkVideoPurchase(0,Utils.getVideoName(green.getMessage()),green.getMessage(),green.getUsername(),green.getGroupId(),new GroupPresenter.OnVideoUnLockListener() {
                                @Override
                                public void onUnlock() {
                                    unlockVideo(holder, green);
                                }
                            });
                    }
                } else {
                    holder.controller.doPauseResume();
                }
            }

            @Override
            public void onTipClick(String diamonds) {
                Mlog.log("------------------------------onTipClick");
                // The tip carries the video name, owner, diamond amount and group id; the diamond
                // animation plays only after the presenter calls onTip.
                presenter.sendTip(Utils.getVideoName(green.getMessage()), green.getUsername(), diamonds, green.getGroupId(), new GroupPresenter.OnTipListener() {
                    @Override
                    public void onTip() {
                        holder.controller.playDiamondAnimation();
                    }
                });
            }
        });
    }

    /**
     * Each locked type moves to its unlocked counterpart, so isLocked returns false for this
     * message afterwards.
     */
    private void unlockVideo(final ChatPageViewHolder holder, GroupGreen green) {
        if (green.getType() == RongJsonUtil.TYPE_PAID_VIDEO) {
            green.setType(RongJsonUtil.TYPE_PAID_VIDEO_UNLOCKED);
        } else if (green.getType() == RongJsonUtil.TYPE_PRIVATE_VIDEO) {
            green.setType(RongJsonUtil.TYPE_PRIVATE_VIDEO_UNLOCKED);
        }
        // Saving the new type keeps the video unlocked when the message is read from the database
        // again.
        GreenDaoUtil.groupGreenDao.update(green);
        // Rebinding redraws the row with the unblurred cover; playback then starts on the same
        // holder.
        notifyItemChanged(holder.getAdapterPosition());
        holder.videoView.start();
        unlocked=true;


    }




    private boolean isLocked(GroupGreen green) {
        // Only the paid and private types can lock, and never for the local user's own messages.
        return (green.getType() == RongJsonUtil.TYPE_PAID_VIDEO || green.getType() == RongJsonUtil.TYPE_PRIVATE_VIDEO) && !isFromSelf(green);
    }


    private boolean isFromSelf(GroupGreen green) {
        // A sender value of 0 marks the message as sent by the local user.
        return green.getSender() == 0;
    }


    /**
     * For types 1 and 2, setType fills videoView and controller; for any other type both stay
     * null.
     */
    public class ChatPageViewHolder extends BaseViewHolder {
        int type;
        View rootView;
        IjkVideoView videoView;
        private GroupVideoPageController controller;

        public ChatPageViewHolder(View view) {
            super(view);
            rootView = view;
        }

        public void setType(int type) {
            this.type = type;
            if (type == 1|| type == 2) {
                videoView = getView(R.id.gv_video_view);
                controller = new GroupVideoPageController(rootView.getContext());
            }
        }

        public int getType() {
            return type;
        }

        public IjkVideoView getVideoView() {
            return videoView;
        }
    }

    /**
     * Delegates to the presenter built in the constructor.
     */
    public void release() {
        presenter.release();
    }
}
