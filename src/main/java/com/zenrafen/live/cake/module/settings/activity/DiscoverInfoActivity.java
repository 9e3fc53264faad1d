/*
 * Shows another user's profile from an OnlineUserBean passed in the intent. Name, flag, gender
 * icon and avatar are filled from that bean at once, and ProfileDialogPresenter is asked for
 * fuller details, which come back through the ProfileView callbacks and are merged into userInfo.
 * Taps on the bound views all go through onViewClicked, which can follow or unfollow, open a chat,
 * start a call, open the more-options dialog, or list followers and following. The call path first
 * checks follow status with the server; when that check returns message 2, a confirmation leads to
 * startCallRoom, which packs the profile into a GetRoomBean for RoomActivity.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.FollowAndBlockApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.AboutFollowDialog;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.PrivateCallDialog;
import com.zenrafen.live.cake.common.dialog.UserDialogMore;
import com.zenrafen.live.cake.common.socketio.socketbean.SocketPush;
import com.zenrafen.live.cake.model.bean.CheckFollowBean;
import com.zenrafen.live.cake.model.bean.FansInfoBean;
import com.zenrafen.live.cake.model.bean.GetRoomBean;
import com.zenrafen.live.cake.model.bean.OnlineUserBean;
import com.zenrafen.live.cake.model.bean.SimpleUserBean;
import com.zenrafen.live.cake.model.bean.UserInfoBean;
import com.zenrafen.live.cake.module.everyone.activity.RoomActivity;
import com.zenrafen.live.cake.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.cake.module.settings.view.ProfileView;
import com.zenrafen.live.cake.presenter.ProfileDialogPresenter;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverInfoActivity extends BaseActivity implements ProfileView {

	@BindView(R.id.bottom)
	RelativeLayout bottom;
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.iv_online)
	ImageView ivOnline;
	@BindView(R.id.iv_sex)
	ImageView ivSex;
	@BindView(R.id.iv_country)
	ImageView ivCountry;
	@BindView(R.id.iv_follow)
	ImageView ivFollow;
	@BindView(R.id.iv_unfollow)
	ImageView ivUnFollow;
	@BindView(R.id.iv_more)
	ImageView ivMore;
	@BindView(R.id.iv_message6)
	ImageView ivMessage6;
	@BindView(R.id.iv_video6)
	ImageView ivVideo6;
	@BindView(R.id.linear_iv)
	LinearLayout linearIv;
	@BindView(R.id.tv_diamonds)
	TextView tvDiamonds;
	@BindView(R.id.tv_sent)
	TextView tvSent;
	@BindView(R.id.tv_follows)
	TextView tvFollows;
	@BindView(R.id.show_follows)
	LinearLayout showFollows;
	@BindView(R.id.tv_fans)
	TextView tvFans;
	@BindView(R.id.show_fans)
	LinearLayout showFans;
	@BindView(R.id.container)
	LinearLayout container;
	@BindView(R.id.top)
	RelativeLayout top;
	@BindView(R.id.onlineView)
	ImageView onlineView;
	@BindView(R.id.tv_online)
	TextView tvOnline;

	/**
	 * Profile being viewed, read from the "online_user" extra in initView; the extra must be
	 * present or initView fails on its first getter.
	 */
	OnlineUserBean onlineUser;
	String myUsername;
	String username;
	String nickname;
	int gender;
	ProfileDialogPresenter presenter;
	/**
	 * Null until the first onUserInfoLoaded; later callbacks copy fields into this same object
	 * instead of replacing it.
	 */
	UserInfoBean userInfo;
	/**
	 * Built once, on the first refreshUserViews, and not updated afterwards.
	 */
	SimpleUserBean simpleUser;
	/**
	 * Created in onUserInfoLoaded, the only place userInfo is assigned, so it is set whenever
	 * userInfo is set; the iv_more branch relies on that.
	 */
	UserDialogMore moreDialog;

	FollowAndBlockApiService followApi;

	PrivateCallDialog callDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_discover_info;
	}

	@Override
	protected void initView() {
		followApi = ServiceGenerator.createService(FollowAndBlockApiService.class);
		// Read first because every later step takes the username, nickname, gender, country and
		// avatar from this extra.
		onlineUser = (OnlineUserBean) getIntent().getSerializableExtra("online_user");

		username = onlineUser.getUsername();
		nickname = onlineUser.getNickname();
		myUsername = getCurrentUser().getUsername();
		gender = ParamUtil.getItemLayout(onlineUser.getGender());
		presenter = new ProfileDialogPresenter(this, myUsername);
		// Its results reach this activity through onUserInfoLoaded; the views below are filled
		// from the intent data without waiting for it.
		presenter.loadUserInfo(username);
		callDialog = new PrivateCallDialog(this);

		ivCountry.setImageDrawable(Utils.getCountryFlag(this, onlineUser.getCountry_code()));
		ivSex.setImageResource(ParamUtil.getItemLayoutAlt(onlineUser.getGender()));
		tvName.setText(onlineUser.getNickname());
		ParamUtil.loadImage(onlineUser.getAvatar(),this,onlineView);
	}

	@OnClick({R.id.iv_back, R.id.iv_follow, R.id.iv_unfollow, R.id.iv_message6, R.id.iv_video6, R.id.iv_more, R.id
		.show_follows, R.id.show_fans})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_follow:
				toggleFollow(true);
				break;
			case R.id.iv_unfollow:
				toggleFollow(false);
				break;
			case R.id.iv_message6:
				// This local UserInfoBean shadows the simpleUser field; only username and nickname
				// are filled before it is handed to ChatSingleActivity.
				UserInfoBean simpleUser = new UserInfoBean();
				simpleUser.setUsername(username);
				simpleUser.setNickname(nickname);
				ChatSingleActivity.start(DiscoverInfoActivity.this, simpleUser);
				break;
			case R.id.iv_video6:

				// Checks follow status with the shared token before calling; a null body does
				// nothing and a network failure shows a server-error toast.
				followApi.checkIfFollow_new(myUsername, username, App.hs2Token)
					.enqueue(new Callback<CheckFollowBean>() {
						@Override
						public void onResponse(Call<CheckFollowBean> call, Response<CheckFollowBean> response) {
							CheckFollowBean checkFollowBean = response.body();
							if (checkFollowBean != null) {
								// Message 2 asks for confirmation and then enters the call room;
								// any other value falls to the gift-amount check, where 0 shows a
								// not-online tip and a nonzero amount, say 30, goes into
								// getDiscoverCallInfo and opens the private call dialog with that
								// push.
								if (checkFollowBean.getMessage() == 2) {
									String msg = String.format(getResources().getString(R.string.broadcasting_alert),
										nickname);
									AlertDialogUtil.showConfirm(DiscoverInfoActivity.this, msg,
										getResources().getString(R.string.cancel),
										getResources().getString(R.string.ok), new DialogInterface
											.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												startCallRoom();
											}
										});
								} else {
									if (onlineUser.getOnline_gift_amount() == 0) {
										DiscoverInfoActivity.this.showTip(getResources().getString(R.string
											.connect_discover_user_not_online));
									} else {
										SocketPush push = SocketPush.getDiscoverCallInfo(username, nickname, onlineUser.getOnline_gift_amount());
										callDialog.show("discovery-call-self", push);
									}
								}
							}

						}

						@Override
						public void onFailure(Call<CheckFollowBean> call, Throwable t) {
							DiscoverInfoActivity.this.showToast(getResources().getString(R.string.tips_server_error));
						}
					});

				break;
			case R.id.iv_more:
				// Nothing happens before user details have loaded. On the viewer's own profile the
				// edit screen replaces this one; otherwise the more dialog opens with role 0.
				if (userInfo != null) {
					if (userInfo.getUsername().equals(App.getLoginUser().getUsername())) {
						startActivity(new Intent(this, EditProfileActivity.class));
						finish();
					} else {
						if (moreDialog != null) {

							moreDialog.showWithRole(userInfo, 0);
						}
					}
				}

				break;
			case R.id.show_fans:
				AboutFollowDialog.openFollowers(this, username);
				break;
			case R.id.show_follows:
				AboutFollowDialog.openFollowing(this, username);
				break;
		}
	}

	/**
	 * Builds the room request from the intent's OnlineUserBean and the logged-in user. The request
	 * is marked as a friend call with recording flag 0 and an empty timeout list, and RoomActivity
	 * is opened with it and a sex extra of 0.
	 */
	public void startCallRoom() {
		GetRoomBean match = new GetRoomBean();
		match.setName(username);
		match.setNickname(onlineUser.getNickname());
		match.setIcon(onlineUser.getAvatar());
		match.setGender(onlineUser.getGender());
		match.setDiamonds(getCurrentUser().getDiamonds());
		match.setDiamonds2(onlineUser.getDiamond());
		match.setCountry(onlineUser.getCountry());
		match.setCountry_code(onlineUser.getCountry_code());
		match.setRecording_flag(0);
		match.setTimeout(new String[]{});
		// setDiamonds runs twice; this later value from App.getLoginUser() is the one sent.
		match.setDiamonds(App.getLoginUser().getDiamonds());
		match.fromFriend();
		match.setFromCall(true);
		Intent rtc = new Intent(this, RoomActivity.class);
		rtc.putExtra("MAtCh_gEt_roOm_BEan", match);
		rtc.putExtra("maTch_sEX", 0);
		startActivity(rtc);
	}

	/**
	 * Does nothing on your own profile. The tapped button is hidden straight away, without waiting
	 * for the server. The message reads userInfo's nickname, or the intent's nickname until
	 * onUserInfoLoaded has run.
	 */
	public void toggleFollow(boolean follow) {
		if (!myUsername.equals(username)) {
			String fmt;
			if (follow) {
				presenter.follow(myUsername, username);
				ivFollow.setVisibility(View.GONE);
				fmt = getString(R.string.user_followed);
			} else {
				presenter.unfollow(myUsername, username);
				ivUnFollow.setVisibility(View.GONE);
				fmt = getString(R.string.user_unfollowed);
			}
			AlertDialogUtil.showMessage(this, String.format(fmt, userInfo != null ? userInfo.getNickname() : nickname));
		}

	}

	@Override
	public void onFansLoaded(ArrayList<FansInfoBean> fansInfo) {

	}

	/**
	 * Each callback carries one part of the profile, chosen by get_more_info: 2 brings followers,
	 * following, sent diamonds and diamonds; 3 brings block, follow, message-charge, gift-box,
	 * alert and charge fields. The first callback of either kind stores the whole object without
	 * refreshing views. A later callback copies only its part into it and calls refreshUserViews.
	 * For example, 2 then 3: the first sets userInfo, the second adds the follow and charge data
	 * and redraws. Other codes store nothing, but every call still recreates moreDialog.
	 */
	@Override
	public void onUserInfoLoaded(UserInfoBean userInfo, int get_more_info) {
		Mlog.log("userInfo--------" + userInfo.toString());

		if (get_more_info == 2) {
			if (this.userInfo == null) {
				this.userInfo = userInfo;
			} else {
				this.userInfo.setFollower(userInfo.getFollower());
				this.userInfo.setFollowing(userInfo.getFollowing());
				this.userInfo.setSenddiamonds(userInfo.getSenddiamonds());
				this.userInfo.setDiamonds(userInfo.getDiamonds());
				refreshUserViews();
			}
		} else {
			if (get_more_info == 3) {
				if (this.userInfo == null) {
					this.userInfo = userInfo;
				} else {
					this.userInfo.setIfblock(userInfo.getIfblock());
					this.userInfo.setIffollow(userInfo.getIffollow());
					this.userInfo.setMsg_charge(userInfo.getMsg_charge());
					this.userInfo.setGiftBoxAmount(userInfo.getGiftBoxAmount());
					this.userInfo.setAlertMsg(userInfo.getAlertMsg());
					this.userInfo.setBlockMsg(userInfo.getBlockMsg());
					this.userInfo.setCharge_amount(userInfo.getCharge_amount());
					refreshUserViews();
				}
			}
		}
		moreDialog = new UserDialogMore(this);
	}

	/**
	 * Needs userInfo to be set. Counts are turned into text by concatenation or String.valueOf
	 * because passing a bare int to setText would be read as a string resource id.
	 */
	public void refreshUserViews() {
		if (simpleUser == null) {
			simpleUser = new SimpleUserBean();
			simpleUser.username = userInfo.getUsername();
			simpleUser.nickname = userInfo.getNickname();
			simpleUser.icon = userInfo.getImage();
			simpleUser.diamonds = userInfo.getDiamonds();
		}

		tvName.setText(userInfo.getNickname());
		tvDiamonds.setText("" + userInfo.getDiamonds());
		tvFollows.setText("" + userInfo.getFollowing());
		tvFans.setText("" + userInfo.getFollower());
		tvSent.setText(String.valueOf(userInfo.getSenddiamonds()));
	}
}
