/*
 * Shows a profile card for one username. showUser clears the cached user, hides the content and
 * buttons, opens the dialog and sends two presenter requests, one for profile counts and one for
 * block and follow state, whose results merge into one UserInfoBean. The first result to arrive
 * becomes the bean and is bound without actions; the second copies its fields in and reveals the
 * container and buttons. The entry method chosen sets flags that pick which buttons show and what
 * the more button and the container open. These flags are never cleared, so they hold for later
 * calls on the same instance. Closing the card unsubscribes any request still pending.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.greendao.gen.GreenDaoManager;
import com.greendao.gen.SilenceGreenDao;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.ChatApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.EventLiveFollowBean;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.SimpleUserBean;
import com.zenrafen.live.cake.model.bean.UserInfoBean;
import com.zenrafen.live.cake.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class UserDialog implements View.OnClickListener {

    private Context context;
    Dialog dialog;
    private String currentUserId;
    private boolean chargeEnabled = false; //true=Private chat can be charged
    UserDialogMore moreDialog;
    ImageView moreButton;
    CircleImageView avatarImage;
    TextView nicknameText;
    TextView followText;
    TextView diamondsText;
    TextView sendDiamondsText;
    TextView followingText;
    TextView followersText;
    View chatButton;
    SilenceGreenDao silenceDao;
    private ChatApiService chatApi;
    private UserInfoBean userInfo;
    /**
     * Kept so that the dismiss listener set by loadBlockInfo can cancel the user-info request too.
     */
    private Subscriber userInfoSubscriber;

    private CommonPresenter presenter;

    private boolean fromSearch = false;
    private boolean fromRoom = false;
    private boolean fromList = false;
    String reason;
    String source;
    int sourceType;
    String sourceTag;
    private boolean hasSource = false;
    View followButton;
    /**
     * Passed to the more dialog by setUserIds and to the list profile screen; empty by default.
     */
    private List<String> userIds =  new ArrayList<>();

    View contentView;
    View rootContainer;
    LinearLayout actionLayout;

    public UserDialog(Context context, String currentUserId) {
        this.context = context;
        presenter = new CommonPresenter();
        this.currentUserId = currentUserId;

        initViews();
    }

    private void initViews() {
        // contentView is still null during construction, so this block runs once per instance.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_user, null);
            rootContainer = contentView.findViewById(R.id.container);
            contentView.findViewById(R.id.attach_dialog).setOnClickListener(this);
            chatButton = contentView.findViewById(R.id.chat_btn);
            followButton = contentView.findViewById(R.id.follow_btn);
            avatarImage = contentView.findViewById(R.id.dialog_user_avatar);
            moreButton = contentView.findViewById(R.id.dialog_user_more);
            nicknameText = contentView.findViewById(R.id.dialog_user_nickname);
            followText = contentView.findViewById(R.id.user_dialog_follow_text);
            diamondsText = contentView.findViewById(R.id.dialog_user_coins);
            sendDiamondsText = contentView.findViewById(R.id.dialog_user_present);
            followingText = contentView.findViewById(R.id.dialog_user_followed);
            followersText = contentView.findViewById(R.id.dialog_user_fans);
            actionLayout = contentView.findViewById(R.id.ll_actions);
            moreButton.setOnClickListener(this);
            chatButton.setOnClickListener(this);
            followButton.setOnClickListener(this);
            rootContainer.setOnClickListener(this);
            dialog = new Dialog(context, R.style.CustomDialogTheme);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);

            silenceDao = GreenDaoManager.getInstance().getDaoSession().getSilenceGreenDao();
            chatApi = ServiceGenerator.createService(ChatApiService.class);
            // Created here so that setUserIds and setMoreVisible can use it right after
            // construction.
            moreDialog = new UserDialogMore(context);
        }
    }

    public UserDialogMore getMoreDialog() {
        return moreDialog;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
        moreDialog.setBroadcasters(userIds);
    }

    public void setMoreVisible(boolean visible) {
        moreDialog.setHideKickOut(visible);
    }

    /**
     * Order matters: userInfo is cleared so the first result replaces it whole, and the dialog is
     * shown before loading because both result handlers drop data while it is hidden.
     * loadBlockInfo runs last so that its dismiss listener, which cancels both requests, is the
     * one that stays.
     */
    public void showUser(String username) {
        userInfo = null;
        resetViews();
        dialog.show();
        loadUserInfo(username);
        loadBlockInfo(username);
    }

    /**
     * Makes the more button open showForLive, unless fromSearch, fromList or fromRoom is also set.
     */
    public void showWithSource(String username, String reason, int sourceType) {
        hasSource = true;
        this.reason = reason;
        this.sourceType = sourceType;
        // The shown username is also kept as the source passed on to showForLive.
        this.source = username;
        showUser(username);
    }

    private void hideActionsIfSelf(String username) {
        // currentUserId must not be null or this throws; a card for oneself keeps all three
        // buttons hidden.
        if (currentUserId.equals(username)) {
            chatButton.setVisibility(View.INVISIBLE);
            followButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
        }
    }

    public void showFromSearch(String username) {
        this.fromSearch = true;
        showUser(username);
    }

    public void showFromRoom(String username) {
        this.fromRoom = true;
        showUser(username);
    }

    public void showFromList(String username) {
        this.fromList = true;
        getMoreDialog().setHideKickOut(false);
        showUser(username);
    }

    @Deprecated
    public void reloadBlockInfo(String username) {
        userInfo = null;
        loadBlockInfo(username);
    }

    private void resetViews() {
        avatarImage.setImageDrawable(null);
        nicknameText.setText("");
        // The container stays hidden until the second result calls showActions.
        rootContainer.setVisibility(View.INVISIBLE);
        moreButton.setVisibility(View.INVISIBLE);
        chatButton.setVisibility(View.INVISIBLE);
        followButton.setVisibility(View.INVISIBLE);
    }

    private void showActions(String username) {
        rootContainer.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        // Chat is hidden for cards opened from search or a room; hideActionsIfSelf runs last so it
        // overrides the visibility set here.
        if (fromSearch || fromRoom) {
            chatButton.setVisibility(View.INVISIBLE);
        } else {
            chatButton.setVisibility(View.VISIBLE);
        }
        hideActionsIfSelf(username);
    }

    public void dismiss() {
        if (null != dialog)
            dialog.dismiss();
    }

    private void onLoadError() {
        // Both requests may fail; the first failure toasts and dismisses, so the second finds the
        // dialog closed and stays silent.
        if (dialog.isShowing()) {
            ToastUtil.showToast("Could not load this profile", Toast.LENGTH_SHORT);
            dialog.dismiss();
        }
    }

    private void startChat() {
        // While broadcasting in a group, only a toast is shown and the card stays open.
        if (App.isGroupBroadcasting) {
            ToastUtil.showToast(context.getResources().getString(R.string.chat_unavailable), Toast.LENGTH_SHORT);
        } else {
            EventBus.getDefault().post(new EventType.CloseChatRoom());
            openChatActivity(true, 0);
            dialog.dismiss();
        }
    }

    public void openChatActivity(Boolean giftRecord, int silenceState) {
        // Nothing opens while userInfo is still null, and context must be an Activity for the
        // cast.
        if (userInfo != null) {
            ChatSingleActivity.start((Activity) context, userInfo);
        }
    }

    private void toggleFollow(boolean follow) {
        // userInfo must already be loaded; the follow button only becomes visible through
        // showActions after both results have arrived.
        SimpleUserBean followUser = new SimpleUserBean();
        followUser.username = userInfo.getUsername();
        followUser.nickname = userInfo.getNickname();
        followUser.diamonds = userInfo.getDiamonds();
        followUser.icon = userInfo.getImage();
        String msg;
        // The local bean and the label change at once without waiting for the server; only a
        // follow posts EventLiveFollowBean.
        if(follow){
            userInfo.setIffollow(1);
            presenter.followUser(currentUserId, userInfo.getUsername());
            msg = context.getResources().getString(R.string.user_follow_done);
            followUser.followStatus = 1;
            followText.setText(R.string.unfollow_action);
            EventBus.getDefault().post(new EventLiveFollowBean(userInfo.getNickname()));
        }else {
            userInfo.setIffollow(0);
            presenter.unfollowUser(currentUserId, userInfo.getUsername());
            msg = context.getResources().getString(R.string.user_unfollow_done);
            followUser.followStatus = 0;
            followText.setText(R.string.follow_action);
        }
        AlertDialogUtil.showMessage(context, String.format(msg, userInfo.getNickname()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.attach_dialog:
                dismiss();
                break;
            case R.id.chat_btn:
                startChat();
                break;
            case R.id.follow_btn:
                // An iffollow of 0 means not followed, so the tap follows; any other value
                // unfollows. The card closes either way.
                toggleFollow(userInfo.getIffollow() == 0);
                dismiss();
                break;
            case R.id.dialog_user_more:
                if(moreDialog == null) {
                    moreDialog = new UserDialogMore(context);
                }
                // The first matching flag wins, in the order search, list, room, source; only the
                // source branch passes this dialog along.
                if(fromSearch){
                    moreDialog.showWithRole(userInfo, 2);
                }else if(fromList){
                    moreDialog.showWithRole(userInfo,4);
                }else if(fromRoom){
                    moreDialog.showWithRole(userInfo,3);
                }else if(hasSource){
                    moreDialog.showForLive(userInfo, fromSearch, reason, source, sourceType, dialog);
                }else {
                    moreDialog.showWithRole(userInfo, 0);
                }
                break;
            case R.id.container:
                // Every branch except the list one closes the card after opening the profile.
                if (fromRoom) {
                    UserProfileDialog.startFromMessage(context, userInfo, fromRoom);
                    dismiss();
                } else if (fromSearch) {
                    UserProfileDialog.startAsHost(context, userInfo, sourceTag);
                    dismiss();
                } else if (fromList) {
                    UserProfileDialog.startAsBouncer(context, userInfo, sourceTag, userIds);
                } else {
                    UserProfileDialog.start(context, userInfo);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Each result is cast to UserInfoBean and applied only while the card is showing, so replies
     * that arrive after a close are dropped.
     */
    public void loadUserInfo(String username) {
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object object) {
                handleUserInfo((UserInfoBean) object);
            }
            @Override
            public void onCompleted() {}
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                onLoadError();
            }
            private void handleUserInfo(UserInfoBean result) {
                if (result != null && dialog.isShowing()) {
                    updateUserInfo(result);
                }
            }
        };
        presenter.requestUserInfo(username, subscriber);
        userInfoSubscriber = subscriber;
        // A dialog holds one dismiss listener, so loadBlockInfo replaces this one; that is why the
        // subscriber is also kept in userInfoSubscriber.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!subscriber.isUnsubscribed()){
                    subscriber.unsubscribe();
                }
            }
        });
    }

    public void loadBlockInfo(String username) {
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object object) {
                handleUserInfo((UserInfoBean) object);
            }
            @Override
            public void onCompleted() {}
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                onLoadError();
            }
            private void handleUserInfo(UserInfoBean result) {
                if (result != null && dialog.isShowing()) {
                    updateBlockInfo(result);
                }
            }
        };
        presenter.requestBlockInfo(username, currentUserId, subscriber);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!subscriber.isUnsubscribed()){
                    subscriber.unsubscribe();
                }
                if(userInfoSubscriber != null && !userInfoSubscriber.isUnsubscribed()){
                    userInfoSubscriber.unsubscribe();
                }
            }
        });
    }

    public void bindUserInfo(boolean showActions) {
        // chargeEnabled is set even when the card is already closed; the views are only touched
        // while it is showing.
        chargeEnabled = userInfo.getMsg_charge() != 0;
        if (dialog.isShowing()) {

            ParamUtil.loadImage(userInfo.getImage(), context, avatarImage);
            nicknameText.setText(userInfo.getNickname());
            // Adding an empty string makes each argument a String, so setText never treats a
            // number as a string resource id.
            diamondsText.setText(userInfo.getDiamonds() + "");
            sendDiamondsText.setText(userInfo.getSenddiamonds() + "");
            followingText.setText(userInfo.getFollowing() + "");
            followersText.setText(userInfo.getFollower() + "");
            if (userInfo.getIffollow() == 0) {
                followText.setText(R.string.follow_action);
            } else {
                followText.setText(R.string.unfollow_action);
            }
            if (showActions) {
                showActions(userInfo.getUsername());
            }
        }
    }

    /**
     * Trace: if block info arrived first, userInfo is that bean and was bound without actions.
     * This reply then copies follower, following, sent and held diamonds into it and binds with
     * actions. Nickname and image therefore come from whichever reply came first.
     */
    public void updateUserInfo(UserInfoBean result) {
        boolean showActions = false;
        if (userInfo == null) {
            userInfo = result;

        } else {
            userInfo.setFollower(result.getFollower());
            userInfo.setFollowing(result.getFollowing());
            userInfo.setSenddiamonds(result.getSenddiamonds());
            userInfo.setDiamonds(result.getDiamonds());
            showActions = true;
        }
        bindUserInfo(showActions);
    }

    /**
     * Mirror of updateUserInfo: when the profile reply came first, this copies the block, follow,
     * charge, gift box and message fields into it and reveals the actions.
     */
    public void updateBlockInfo(UserInfoBean result) {
        boolean showActions = false;
        if (userInfo == null) {
            userInfo = result;

        } else {
            userInfo.setIfblock(result.getIfblock());
            userInfo.setIffollow(result.getIffollow());
            userInfo.setMsg_charge(result.getMsg_charge());
            userInfo.setGiftBoxAmount(result.getGiftBoxAmount());
            userInfo.setAlertMsg(result.getAlertMsg());
            userInfo.setBlockMsg(result.getBlockMsg());
            userInfo.setCharge_amount(result.getCharge_amount());
            showActions = true;
        }
        bindUserInfo(showActions);
    }

}
