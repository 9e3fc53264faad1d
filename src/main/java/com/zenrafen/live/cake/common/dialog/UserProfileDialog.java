/*
 * Shows a user's profile as a full-screen activity laid out as a dialog: a ListView whose header
 * is the profile card and whose rows are fans. A static start method packs the user and role flags
 * into Intent extras. onCreate reads them, fills the header from a UserInfoBean or a lighter
 * SimpleUserBean, and asks ProfileDialogPresenter for full info and discover data. The presenter
 * answers through the ProfileView methods (updateUserInfo, showBroadcasters, showUserDialog),
 * which merge results into the shared userInfo and rebind the views. All buttons go through one
 * click listener that branches on the view id and on the role flags.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.FansAdapter;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.EventLiveFollowBean;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.FansInfoBean;
import com.zenrafen.live.cake.model.bean.SimpleUserBean;
import com.zenrafen.live.cake.model.bean.UserDiscoverBean;
import com.zenrafen.live.cake.model.bean.UserInfoBean;
import com.zenrafen.live.cake.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.cake.module.settings.activity.EditProfileActivity;
import com.zenrafen.live.cake.module.settings.view.ProfileView;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.presenter.ProfileDialogPresenter;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.ToastUtil;
import com.zenrafen.live.cake.view.CommonView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Being an Activity, not a Dialog, it has its own lifecycle: onResume reloads the user's info each
 * time it returns to the front, and onDestroy detaches the presenter.
 */
public class UserProfileDialog extends Activity implements ProfileView, CommonView {

    ImageView backButton;
    ImageView moreButton;
    ImageView followButton;
    ImageView unfollowButton;
    ImageView addFriendButton;
    ImageView messageButton;
    ImageView avatar;

    TextView nicknameText;
    TextView followingText;
    TextView followerText;
    TextView diamondsText;
    TextView sendDiamondsText;

    LinearLayout followerLayout;
    LinearLayout followingLayout;
    LinearLayout onlineStatusLayout;

    TextView onlineStatusText;
    ImageView onlineIcon;
    /**
     * Holds the resource string last used for an alert; the followed and unfollowed strings are
     * format templates filled with the target's nickname.
     */
    String alertMessage;
    View profileView;
    RelativeLayout broadcasterLayout;
    ImageView broadcasterAvatar;
    TextView broadcasterName;
    TextView broadcasterFansCount;
    LinearLayout bottomLayout;

    View headerView;
    TextView uniqIdText;

    /**
     * currentUsername is the signed-in user and username is the profiled one; when they are equal,
     * hideActionsForSelf hides the follow, unfollow, message and add-friend buttons, and
     * toggleFollow stops early.
     */
    String currentUsername;
    String username;
    /**
     * Shared profile state, taken from the user_bean extra or from the first presenter result;
     * later results from updateUserInfo are merged into this same object.
     */
    UserInfoBean userInfo;
    FansAdapter fansAdapter;
    ProfileDialogPresenter presenter;
    /**
     * Set from the simple_bean extra, or built from userInfo on the first bindUserInfo call; once
     * set, it is not rebuilt.
     */
    SimpleUserBean simpleUser;
    /**
     * These four flags come from Intent extras. fromMessage also affects the message button; the
     * others only choose the role handed to the more dialog.
     */
    boolean fromMessage = false;
    boolean isHost = false;
    boolean isInLive = false;
    boolean isBouncer = false;

    String roomId;

    /**
     * Replaced in initData by the live_broadcasters extra, which only startAsBouncer sets; on
     * other launch paths it ends up null.
     */
    private List<String> liveBroadcasters = new ArrayList<>();

    UserDialog userDialog;
    /**
     * Created only in updateUserInfo, so until the first presenter result arrives the more button
     * does nothing for other users.
     */
    UserDialogMore moreDialog;

    LoadingDialog loadingDialog;

    /**
     * Filled by ButterKnife.bind in onCreate; every other view lives in the inflated header and is
     * looked up by hand in initViews.
     */
    @BindView(R.id.lv)
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window does not close the activity; only the back button (finish) or
        // a navigation action does.
        this.setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_user_profile);
        // Must run after setContentView, because it looks up R.id.lv in the content just set.
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Window window = this.getWindow();
        // The window is centred and stretched to fill the screen in both directions, so the
        // dialog-styled activity covers the display.
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // initData runs last, after the window is configured.
        initData();
    }

    private void initData() {
        loadingDialog = new LoadingDialog(this);
        currentUsername = App.getCurrentUser().getUsername();
        presenter = new ProfileDialogPresenter(this, currentUsername);

        fansAdapter = new FansAdapter(this, null, currentUsername);

        // Used only by showUserDialog, when the presenter asks for it.
        userDialog = new UserDialog(this, currentUsername);

        // initViews must run before any step below, because it inflates headerView and assigns
        // every field those steps write to.
        initViews();

        // The header is added before setAdapter, which older ListView versions require. The
        // adapter also listens for scrolling, so it sees scroll events from the list.
        lv.addHeaderView(headerView);
        lv.setAdapter(fansAdapter);
        lv.setOnScrollListener(fansAdapter);

        // A launch carries either user_bean or simple_bean; the boolean extras default to false
        // when a start method did not set them.
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("user_bean");
        fromMessage = getIntent().getBooleanExtra("is_in_msg", false);
        isHost = getIntent().getBooleanExtra("is_host", false);
        isInLive = getIntent().getBooleanExtra("is_in_live", false);
        isBouncer = getIntent().getBooleanExtra("is_Bouncer", false);
        roomId = getIntent().getStringExtra("roomId");
        liveBroadcasters = getIntent().getStringArrayListExtra("live_broadcasters");

        if (userInfo != null) {
            username = userInfo.getUsername();
            // With a full bean, every header field is bound at once.
            bindUserInfo();
        } else {
            // Simple-bean path: until the presenter responds, the header shows only the avatar,
            // nickname and diamond count, and userInfo stays null.
            simpleUser = (SimpleUserBean) getIntent().getSerializableExtra("simple_bean");
            username = simpleUser.username;
            //加载头像
            ParamUtil.loadImageWithPlaceholder(simpleUser.icon, UserProfileDialog.this, avatar, -1);
            nicknameText.setText(simpleUser.nickname);
            diamondsText.setText(simpleUser.diamonds + "");
        }

        // The answer comes back through updateUserInfo; onResume issues the same request again on
        // every resume.
        presenter.loadUserInfo(username);
        // Discover data only drives the online badge here; errors and completion are ignored, so
        // the badge keeps its layout state if the request fails.
        presenter.getUserDiscover(currentUsername, username, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object object) {
                handleUserDiscover((UserDiscoverBean) object);
            }

            private void handleUserDiscover(UserDiscoverBean item) {
                // The badge is shown only when the target is someone else; for the signed-in user
                // it keeps its layout visibility.
                if (!item.getUsername().equals(App.getCurrentUser().getUsername())) {
                    onlineStatusLayout.setVisibility(View.VISIBLE);
                    if (item.isIsOnline()) {
                        onlineIcon.setImageResource(R.mipmap.dot_online);
                        onlineStatusText.setText(getResources().getString(R.string.online));
                        onlineStatusText.setTextColor(getResources().getColor(R.color.color_text4));
                    } else {
                        onlineIcon.setImageResource(R.mipmap.dot_offline);
                        onlineStatusText.setText(getResources().getString(R.string.offline));
                        onlineStatusText.setTextColor(getResources().getColor(R.color.color_text11));
                    }
                }
            }
        });
    }

    private void initViews() {

        // Inflated without a parent, so the card's own layout size is set below instead of coming
        // from the list.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_profile, null);
        profileView = headerView.findViewById(R.id.profile_view);
        // The card is sized to the full display, so the profile fills the first screen and the
        // fans rows scroll in beneath it.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        ViewGroup.LayoutParams params = profileView.getLayoutParams();
        params.width = width;
        params.height = height;
        profileView.setLayoutParams(params);
        backButton = headerView.findViewById(R.id.back_button);
        moreButton = headerView.findViewById(R.id.more_button);
        nicknameText = headerView.findViewById(R.id.nickname_text);

        bottomLayout = headerView.findViewById(R.id.bottom_layout);

        avatar = headerView.findViewById(R.id.avatar);
        followButton = headerView.findViewById(R.id.follow_button);
        unfollowButton = headerView.findViewById(R.id.unfollow_button);
        addFriendButton = headerView.findViewById(R.id.add_friend_button);
        messageButton = headerView.findViewById(R.id.message_button);

        diamondsText = headerView.findViewById(R.id.diamonds_text);
        followerText = headerView.findViewById(R.id.follower_text);
        followingText = headerView.findViewById(R.id.following_text);
        sendDiamondsText = headerView.findViewById(R.id.send_diamonds_text);
        followerLayout = headerView.findViewById(R.id.follower_layout);
        followingLayout = headerView.findViewById(R.id.following_layout);

        // The block row in the shared profile layout is always hidden in this screen.
        headerView.findViewById(R.id.block_layout).setVisibility(View.GONE);

        broadcasterAvatar = profileView.findViewById(R.id.avatar_image);
        broadcasterName = profileView.findViewById(R.id.name_text);
        broadcasterFansCount = profileView.findViewById(R.id.fans_count_text);
        broadcasterLayout = profileView.findViewById(R.id.broadcaster_layout);

        // Stays hidden unless showBroadcasters receives a non-empty list.
        broadcasterLayout.setVisibility(View.GONE);

        onlineStatusText = profileView.findViewById(R.id.online_status_text);
        onlineIcon = profileView.findViewById(R.id.online_icon);
        onlineStatusLayout = profileView.findViewById(R.id.online_status_layout);

        uniqIdText = profileView.findViewById(R.id.uniq_id_text);

        // clickListener is assigned in a field initializer, which runs when the activity is
        // constructed, so it is already non-null here.
        backButton.setOnClickListener(clickListener);
        followerLayout.setOnClickListener(clickListener);
        followingLayout.setOnClickListener(clickListener);
        followButton.setOnClickListener(clickListener);
        unfollowButton.setOnClickListener(clickListener);
        messageButton.setOnClickListener(clickListener);
        addFriendButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
    }

    /**
     * Each start method opens a new instance, and the extra keys here must match the ones read in
     * initData.
     */
    public static void start(Context context, UserInfoBean userBean) {
        Intent starter = new Intent(context, UserProfileDialog.class);
        starter.putExtra("user_bean", userBean);
        context.startActivity(starter);
    }

    /**
     * isInMsg is stored as fromMessage, which shows the message button unless hideContactButtons
     * hides it and picks role 3 for the more dialog.
     */
    public static void startFromMessage(Context context, UserInfoBean userBean, boolean isInMsg) {
        Intent starter = new Intent(context, UserProfileDialog.class);
        starter.putExtra("user_bean", userBean);
        starter.putExtra("is_in_msg", isInMsg);
        context.startActivity(starter);
    }

    /**
     * The lightweight entry point: only simple_bean is set, so initData fills the header from it
     * and waits for the presenter.
     */
    public static void startWithSimpleUser(Context context, SimpleUserBean userBean) {
        Intent starter = new Intent(context, UserProfileDialog.class);
        starter.putExtra("simple_bean", userBean);
        context.startActivity(starter);
    }

    /**
     * Sets is_in_live, which initData reads into isInLive.
     */
    public static void startFromLive(Context context, SimpleUserBean userBean, boolean isInLive) {
        Intent starter = new Intent(context, UserProfileDialog.class);
        starter.putExtra("simple_bean", userBean);
        starter.putExtra("is_in_live", isInLive);
        context.startActivity(starter);
    }

    /**
     * Host launch: sets the isHost flag (which gives role 2 in the more dialog) and passes the
     * room id.
     */
    public static void startAsHost(Context context, UserInfoBean userBean, String roomId) {
        Intent starter = new Intent(context, UserProfileDialog.class);
        starter.putExtra("user_bean", userBean);
        starter.putExtra("is_host", true);
        starter.putExtra("roomId", roomId);
        context.startActivity(starter);
    }

    //房管登录主播房间
    public static void startAsBouncer(Context context, UserInfoBean userBean, String roomId, List<String> liveBroadcasters) {
        Intent starter = new Intent(context, UserProfileDialog.class);
        starter.putExtra("user_bean", userBean);
        starter.putExtra("is_Bouncer", true);
        starter.putExtra("roomId", roomId);
        // The list is cast to ArrayList for putStringArrayListExtra, so callers must pass an
        // ArrayList instance or this throws ClassCastException.
        starter.putStringArrayListExtra("live_broadcasters", (ArrayList<String>) liveBroadcasters);
        context.startActivity(starter);
    }

    /**
     * Builds a bean with only username and nickname; counts, follow state and image arrive later
     * when updateUserInfo merges presenter results into it.
     */
    public static void startWithIds(Context context, String username, String nickname, String roomId, List<String> liveBroadcasters) {
        UserInfoBean userBean = new UserInfoBean();
        userBean.setNickname(nickname);
        userBean.setUsername(username);
        startAsBouncer(context, userBean, roomId, liveBroadcasters);
    }

    @Override
    protected void onResume() {
        // Reloading on each resume refreshes counts and follow state after returning from other
        // screens, such as a chat or another profile.
        presenter.loadUserInfo(username);
        super.onResume();
    }

    /**
     * Sends follow or unfollow for the profiled user, then updates the buttons and follower count
     * locally from the callback instead of reloading.
     */
    public void toggleFollow(final boolean follow) {
        loadingDialog.show();
        // Following yourself is rejected before any request is sent.
        if (currentUsername.equals(username)) {
            return;
        }
        if (follow) {
            presenter.follow(currentUsername, username, new CommonPresenter.FollowCallBack() {
                @Override
                public void onSuccess(Response response) {

                    followButton.setVisibility(View.GONE);
                    unfollowButton.setVisibility(View.VISIBLE);
                    // The follower count is adjusted locally: for example, 10 followers becomes 11
                    // and the label shows "11".
                    userInfo.setFollower(userInfo.getFollower() + 1);
                    followerText.setText("" + userInfo.getFollower());
                    //发送所在房间关注消息
                    EventBus.getDefault().post(new EventLiveFollowBean(userInfo.getNickname()));
                    alertMessage = getString(R.string.followed);
                    AlertDialogUtil.showMessageWithListener(UserProfileDialog.this, String.format(alertMessage, userInfo.getNickname()), null);
                    loadingDialog.dismiss();

                }

                @Override
                public void onFailure(String message) {
                    // On failure the server message is ignored and a generic request_fail alert is
                    // shown; the buttons and count stay unchanged.
                    alertMessage = getString(R.string.request_fail);
                    AlertDialogUtil.showMessageWithListener(UserProfileDialog.this, alertMessage, null);
                    loadingDialog.dismiss();
                }
            });
        } else {
            presenter.unfollow(currentUsername, username, new CommonPresenter.FollowCallBack() {
                @Override
                public void onSuccess(Response response) {
                    followButton.setVisibility(View.VISIBLE);
                    unfollowButton.setVisibility(View.GONE);
                    // The inverse of the follow case: 11 followers becomes 10.
                    userInfo.setFollower(userInfo.getFollower() - 1);
                    followerText.setText("" + userInfo.getFollower());
                    alertMessage = getString(R.string.unfollowed);
                    AlertDialogUtil.showMessageWithListener(UserProfileDialog.this, String.format(alertMessage, userInfo.getNickname()), null);
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(String message) {
                    alertMessage = getString(R.string.request_fail);
                    AlertDialogUtil.showMessageWithListener(UserProfileDialog.this, alertMessage, null);
                    loadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void showBroadcasters(ArrayList<FansInfoBean> items) {
        // The first item also fills the broadcaster card; tapping the card opens another profile
        // dialog on top of this one.
        if (items != null && items.size() > 0) {
            final FansInfoBean fan = items.get(0);
            broadcasterLayout.setVisibility(View.VISIBLE);
            ParamUtil.loadImage(fan.getImage(), this, broadcasterAvatar);
            broadcasterName.setText(fan.getNickname());
            broadcasterFansCount.setText(String.format(getResources().getString(R.string.fans), fan.getSum()));
            broadcasterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileDialog.startWithSimpleUser(UserProfileDialog.this, fan.toSimpleUserBean());
                }
            });
        }

        List<FansInfoBean> showItems = new ArrayList<FansInfoBean>();
        // At most 20 rows are shown: 35 items give 20 rows, and 7 items give all 7.
        for (int i = 0; i < (items.size() >= 20 ? 20 : items.size()); i++) {
            showItems.add(items.get(i));
        }
        fansAdapter.setItems(showItems);

    }

    @Override
    public void updateUserInfo(UserInfoBean userBean, int flag) {

        // 获取用户信息 flag=2
        if (flag == 2) {
            // With no bean yet, the result is adopted as-is without binding, so the header keeps
            // the values taken from simple_bean until a later update.
            if (userInfo == null) {
                userInfo = userBean;
            } else {
                // For flag 2, only the four counters are copied; relation fields such as iffollow
                // keep their earlier values.
                userInfo.setFollower(userBean.getFollower());
                userInfo.setFollowing(userBean.getFollowing());
                userInfo.setSenddiamonds(userBean.getSenddiamonds());
                userInfo.setDiamonds(userBean.getDiamonds());
                bindUserInfo();
            }
        } else if (flag == 3) {
            // For flag 3, relation and charge fields are refreshed, not the counters, so the two
            // flags complete different parts of the same bean.
            if (userInfo == null) {
                userInfo = userBean;
            } else {
                userInfo.setIfblock(userBean.getIfblock());
                userInfo.setIffollow(userBean.getIffollow());
                userInfo.setMsg_charge(userBean.getMsg_charge());
                userInfo.setGiftBoxAmount(userBean.getGiftBoxAmount());
                userInfo.setAlertMsg(userBean.getAlertMsg());
                userInfo.setBlockMsg(userBean.getBlockMsg());
                userInfo.setCharge_amount(userBean.getCharge_amount());
                bindUserInfo();
            }
        }
        // A new more dialog is built after every update, replacing the earlier one, so it is ready
        // once any info has arrived.
        moreDialog = new UserDialogMore(this);
    }

    public void bindUserInfo() {
        // Builds the lightweight copy once from the full bean, so both launch paths end up with a
        // simpleUser.
        if (simpleUser == null) {
            simpleUser = new SimpleUserBean();
            simpleUser.username = userInfo.getUsername();
            simpleUser.nickname = userInfo.getNickname();
            simpleUser.icon = userInfo.getImage();
            simpleUser.diamonds = userInfo.getDiamonds();
        }

        String imageUrl = userInfo.getImage();
        ParamUtil.getItemLayout(userInfo.getGender());

        ParamUtil.loadImage(imageUrl, this, avatar);

        Mlog.log("userBean:" + userInfo.toString());

        // An iffollow of 0 shows Follow, and any positive value shows Unfollow; a negative value
        // leaves both buttons as they were.
        if (userInfo.getIffollow() == 0) {
            Mlog.log("ivFollow.setVisibility(View.VISIBLE)");
            followButton.setVisibility(View.VISIBLE);
            unfollowButton.setVisibility(View.GONE);
        } else if (userInfo.getIffollow() > 0) {
            Mlog.log(" ivUnFollow.setVisibility(View.VISIBLE)");
            followButton.setVisibility(View.GONE);
            unfollowButton.setVisibility(View.VISIBLE);
        }

        followButton.setClickable(true);
        unfollowButton.setClickable(true);

        nicknameText.setText(userInfo.getNickname());
        diamondsText.setText(userInfo.getDiamonds() + "");
        followingText.setText(userInfo.getFollowing() + "");
        followerText.setText(userInfo.getFollower() + "");
        sendDiamondsText.setText(userInfo.getSenddiamonds() + "");

        // The message price travels on the button's tag.
        messageButton.setTag(userInfo.getMsg_charge());

        // Visibility is set in steps and the last write wins: the hideContactButtons check below
        // sets the message button again, and hideActionsForSelf runs after both.
        if (fromMessage) {
            messageButton.setVisibility(View.GONE);
        } else {
            messageButton.setVisibility(View.VISIBLE);
        }

        if (App.hideContactButtons) {
            addFriendButton.setVisibility(View.GONE);
            messageButton.setVisibility(View.GONE);
        } else {
            addFriendButton.setVisibility(View.VISIBLE);
            messageButton.setVisibility(View.VISIBLE);
        }

        uniqIdText.setVisibility(View.VISIBLE);
        // The label joins two ids with a dot, e.g. target id "123" and own uid "abc" give
        // "123.abc".
        String token = userInfo.getUniq_id() + "." + App.getCurrentUser().getUnique_uid();
        uniqIdText.setText(token);

        hideActionsForSelf(userInfo.getUsername());
    }

    private void hideActionsForSelf(String username) {
        if (currentUsername.equals(username)) {
            followButton.setVisibility(View.GONE);
            unfollowButton.setVisibility(View.GONE);
            messageButton.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUserDialog(String username, int flag) {
        // Flag 0 opens the user dialog; any other flag reloads its block info.
        if (flag == 0) {
            userDialog.showUser(username);
        } else {
            userDialog.reloadBlockInfo(username);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_button:
                    finish();
                    break;
                case R.id.more_button:
                    // The more button is ignored until some user info exists.
                    if (userInfo == null) {
                        return;
                    }
                    // On your own profile, More opens the profile editor and closes this screen
                    // instead of showing the menu.
                    if (userInfo.getUsername().equals(App.getCurrentUser().getUsername())) {
                        startActivity(new Intent(UserProfileDialog.this, EditProfileActivity.class));
                        finish();
                        return;
                    }
                    if (moreDialog != null) {
                        // Role precedence is host (2), then bouncer (4), then from-message (3),
                        // otherwise 0; only the first matching flag counts.
                        if (isHost) {
                            moreDialog.showWithRole(userInfo, 2);
                        } else if (isBouncer) {
                            //房管上主播房间
                            moreDialog.setBroadcasters(liveBroadcasters);
                            moreDialog.setHideKickOut(true);
                            moreDialog.showWithRole(userInfo, 4);
                        } else if (fromMessage) {
                            moreDialog.showWithRole(userInfo, 3);
                        } else {
                            moreDialog.showWithRole(userInfo, 0);
                        }
                    }
                    break;
                case R.id.follow_button:
                    toggleFollow(true);
                    break;
                case R.id.unfollow_button:
                    toggleFollow(false);
                    break;
                case R.id.message_button:
                    // App.messagingDisabled blocks both messaging and adding friends with the same
                    // toast.
                    if (App.messagingDisabled) {
                        ToastUtil.showToast(getResources().getString(R.string.in_blacklist),
                                Toast.LENGTH_SHORT);
                    } else {
                        //关闭主播间直播
                        EventBus.getDefault().post(new EventType.CloseChatRoom());
                        // The chat opens with the full userInfo, and this profile screen then
                        // closes.
                        ChatSingleActivity.start(UserProfileDialog.this, userInfo);
                        finish();
                    }
                    break;
                case R.id.add_friend_button:
                    if (App.messagingDisabled) {
                        ToastUtil.showToast(getResources().getString(R.string.in_blacklist),
                                Toast.LENGTH_SHORT);
                    } else {
                        if (userInfo != null) {
                            // Discover data is fetched again at click time, so the friend check
                            // uses current server state; a failure shows request_fail.
                            presenter.getUserDiscover(currentUsername, userInfo.getUsername(),
                                    new Subscriber() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ToastUtil.showToast(getResources().getString(R.string.request_fail),
                                                    Toast.LENGTH_SHORT);
                                        }

                                        @Override
                                        public void onNext(Object object) {
                                            handleUserDiscover((UserDiscoverBean) object);
                                        }

                                        private void handleUserDiscover(UserDiscoverBean bean) {
                                            // An existing friend gets their friend info shown;
                                            // otherwise a friend request is started with the
                                            // target's username and nickname.
                                            if (bean.isFriend()) {
                                                presenter.showFriendInfo(bean,
                                                        userInfo.getNickname());
                                            } else {
                                                presenter.addFriend(bean, userInfo.getUsername(),
                                                        userInfo.getNickname());
                                            }
                                        }
                                    });
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy.
        presenter.detach();
        super.onDestroy();
    }
}
