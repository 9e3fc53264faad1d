/*
 * Renders a ranked list of party replay videos and runs the flow for unlocking and playing them.
 * Each row shows its rank, expiry, view count and a thumbnail that is blurred and locked unless
 * the video URL is in `purchasedVideos`, a per-user list cached through `LocalUserInfo`. Tapping
 * the play icon either opens `PlayBackActivity` directly or first asks the server whether the
 * video was already bought, and offers `requestPlayVideo` to buy it if not. Each successful unlock
 * adds the video to the shared list, saves it, reloads the host replay screen when there is one,
 * and redraws the rows.
 */
package com.zenrafen.live.cake.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.api.ChatApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.common.dialog.GiftDialog;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.common.dialog.UserProfileDialog;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.ListPartyReplayBean;
import com.zenrafen.live.cake.model.bean.ListPartyTrendingBean;
import com.zenrafen.live.cake.model.bean.PlayVideoBean;
import com.zenrafen.live.cake.model.bean.UserInfoBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.module.message.activity.PrivatePartyReplayActivity;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.module.settings.activity.PlayBackActivity;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.utils.MD5Help;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;
import com.zenrafen.live.cake.utils.glide.GlideLoder;

import java.io.IOException;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PartyTrendingAdapter extends CommonAdapter<ListPartyTrendingBean.PartyTrendingBean> {

    /**
     * These field initializers run after the `CommonAdapter` constructor returns, so they see the
     * `mContext` it stores. One loading dialog is shared by the server check and the purchase
     * call.
     */
    LoadingDialog loadingDialog = new LoadingDialog(mContext);
    ChatApiService chatApi = ServiceGenerator.createService(ChatApiService.class);
    UserInfoBiz userInfoBiz = new IUserInfoBiz();
    /**
     * Built once per adapter. In this class it is used only to push the new token balance after a
     * purchase, and only while it is visible.
     */
    GiftDialog giftDialog = new GiftDialog(mContext, new String[]{"50", "100", "200", "500", "1000", "1500"}, 3);
    /**
     * The login user's name is captured at construction. It keys the purchased-video cache both
     * for reads and for every later save.
     */
    String username = App.getLoginUser().getUsername();
    /**
     * Holds video URLs, not story ids. `convert` matches it against `bean.getVideo()`, and both
     * purchase paths append to it before calling `LocalUserInfo.saveCachedList`.
     */
    List<String> purchasedVideos = LocalUserInfo.getCachedList(username);

    public PartyTrendingAdapter(Context mContext) {
        super(mContext, null, R.layout.item_party_trending);
    }

    /**
     * Re-reads the cache so rows unlocked elsewhere lose their blur and lock. Call this after
     * another screen has changed the saved list.
     */
    public void reloadPurchasedVideos() {
        purchasedVideos = LocalUserInfo.getCachedList(username);
        notifyDataSetChanged();
    }

    /**
     * Called after each unlock that is saved to the cache. `mContext` must be an `Activity` for
     * the cast, and only a `PrivatePartyReplayActivity` host has its replay list reloaded.
     */
    private void refreshReplayScreen() {
        Activity a = (Activity) mContext;
        if (a instanceof PrivatePartyReplayActivity) {
            ((PrivatePartyReplayActivity) a).refreshReplayList();
        }
    }

    @Override
    public void convert(final ViewHolder holder, final ListPartyTrendingBean.PartyTrendingBean bean) {
        RelativeLayout rr_trending = holder.getView(R.id.rr_trending);
        TextView tv_trending_position = holder.getView(R.id.tv_trending_position);
        TextView tv_trending_nick_name = holder.getView(R.id.tv_trending_nick_name);
        RoundedImageView iv_trending_user_head = holder.getView(R.id.iv_trending_user_head);
        RoundedImageView iv_trending_play_back = holder.getView(R.id.iv_trending_play_back);
        TextView tv_trending_time = holder.getView(R.id.tv_trending_time);
        TextView tv_trending_expires_in = holder.getView(R.id.tv_trending_expires_in);
        ImageView tv_trending_vip_play = holder.getView(R.id.tv_trending_vip_play);
        TextView tv_trending_views = holder.getView(R.id.tv_trending_views);
        // The rank is one-based, so the item at position 0 shows "1".
        tv_trending_position.setText(holder.getItemPosition() + 1 + "");
        tv_trending_nick_name.setText(bean.getNickname());
        ParamUtil.loadImage(bean.getAvatar(), mContext, iv_trending_user_head, -1);
        // The expiry string is normalized and parsed with the given pattern to epoch milliseconds,
        // then the current time is subtracted to give the remaining span. When `formatRemaining`
        // returns an empty string, the label is cleared rather than left with stale text from a
        // recycled row.
        String strUpdateTimeCurrent = Utils.formatRemaining(Utils.parseDate(Utils.normalizeDate(bean.getEx_date()), "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis());
        if (!TextUtils.isEmpty(strUpdateTimeCurrent)) {
            tv_trending_expires_in.setText("Expires: " + strUpdateTimeCurrent);
        } else {
            tv_trending_expires_in.setText("");
        }
        // The bean time is scaled by 1000 before formatting, so it is treated as seconds.
        tv_trending_time.setText(Utils.formatTime(bean.getTime() * 1000));
        // Membership in the cached list is what unlocks a row. Setting `isPay` to 1 here lets the
        // play-icon click skip the server check for this bean.
        if (purchasedVideos.contains(bean.getVideo())) {
            bean.setIsPay(1);
            GlideLoder.loadImage(bean.getImage(), mContext, iv_trending_play_back, ParamUtil.getIconResId());
            tv_trending_vip_play.setImageResource(R.drawable.icon_play);
        } else {
            // Videos that are not owned get a heavily blurred thumbnail, radius 25, and the lock
            // icon in place of the play icon.
            GlideLoder.loadImageWithTransform(bean.getImage(), mContext, iv_trending_play_back, ParamUtil.getIconResId(), new BlurTransformation(25));
            tv_trending_vip_play.setImageResource(R.mipmap.lock_icon);
        }
        // The shown count is the sum of two counters. For example, 120 viewers and 5 vendor_times
        // display "views:125".
        tv_trending_views.setText("views:" + (bean.getViewers() + bean.getVendor_times()));
        rr_trending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row body loads the author's profile on an IO thread. The dialog is
                // shown on the main thread, because the `UserProfileDialog` and the error alert
                // both touch the UI.
                userInfoBiz.getUserInfo(bean.getUsername())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.toast_failure));
                            }

                            @Override
                            public void onNext(Object o) {
                                showUserProfile((UserInfoBean) o);
                            }

                            // A null bean is treated the same as a failed request.
                            public void showUserProfile(UserInfoBean userInfoBean) {
                                if (userInfoBean != null) {
                                    UserProfileDialog.startFromMessage(mContext, userInfoBean, true);
                                } else {
                                    AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.toast_failure));
                                }
                            }
                        });

            }
        });
        tv_trending_vip_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast path for owned videos. It posts `StoryPlay` with flag 0 and copies the
                // row's fields into a `PartyReplayBean`, which `PlayBackActivity` reads from the
                // "PartyReplayBean" extra.
                if (bean.getIsPay() == 1) {
                    //已经购买过
                    EventBus.getDefault().post(new EventType.StoryPlay(bean.getStoryId(), 0));
                    Intent mIntent = new Intent(mContext, PlayBackActivity.class);
                    ListPartyReplayBean.PartyReplayBean partyStoreBean = new ListPartyReplayBean().new PartyReplayBean();
                    partyStoreBean.setStoryId(bean.getStoryId());
                    partyStoreBean.setUsername(bean.getUsername());
                    partyStoreBean.setNickname(bean.getNickname());
                    partyStoreBean.setAvatar(bean.getAvatar());
                    partyStoreBean.setPay(bean.getIsPay() == 1);
                    partyStoreBean.setImage(bean.getImage());
                    partyStoreBean.setTime(bean.getTime());
                    partyStoreBean.setGender(bean.getGender());
                    partyStoreBean.setVideo(bean.getVideo());
                    partyStoreBean.setVideo_date(bean.getVideo_date());
                    mIntent.putExtra("PartyReplayBean", partyStoreBean);
                    mContext.startActivity(mIntent);
                } else {
                    //先查询是否已经购买过此视频
                    loadingDialog.show();
                    // The server is the source of truth when the local cache does not list the
                    // video, for example after a reinstall or on another device. The loading
                    // dialog stays up until a branch below dismisses it.
                    chatApi.checkIfPurchasedVideo(App.getLoginUser().getUsername(), bean.getStoryId(), App.hs2Token)
                            .compose(CommonPresenter.applySchedulers())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.error));
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onNext(Object o) {
                                    handleResponse((ResponseBody) o);
                                }

                                public void handleResponse(ResponseBody resp) {
                                    try {
                                        String jsonString = resp.string();
                                        JSONObject json = new JSONObject(jsonString);
                                        // The response must be JSON with an integer "purchased"
                                        // field. A missing field or a non-JSON body lands in the
                                        // `JSONException` handler.
                                        int purchased = json.getInt("purchased");
                                        if (purchased == 1) {
                                            // 之前已经购买过，把videoId存在本地
                                            purchasedVideos.add(bean.getVideo());
                                            AlertDialogUtil.showCustomSingleButton(mContext, "You have already purchased this video",
                                                    mContext.getResources().getString(R.string.ok),
                                                    new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(CustomDialog dialog) {
                                                            dialog.dismiss();
                                                            loadingDialog.dismiss();
                                                            Intent mIntent = new Intent(mContext, PlayBackActivity.class);
                                                            ListPartyReplayBean.PartyReplayBean partyStoreBean = new ListPartyReplayBean().new PartyReplayBean();
                                                            partyStoreBean.setStoryId(bean.getStoryId());
                                                            partyStoreBean.setUsername(bean.getUsername());
                                                            partyStoreBean.setNickname(bean.getNickname());
                                                            partyStoreBean.setAvatar(bean.getAvatar());
                                                            partyStoreBean.setPay(bean.getIsPay() == 1);
                                                            partyStoreBean.setImage(bean.getImage());
                                                            partyStoreBean.setTime(bean.getTime());
                                                            partyStoreBean.setGender(bean.getGender());
                                                            partyStoreBean.setVideo(bean.getVideo());
                                                            partyStoreBean.setVideo_date(bean.getVideo_date());
                                                            mIntent.putExtra("PartyReplayBean", partyStoreBean);
                                                            mContext.startActivity(mIntent);
                                                            // `isPay` is set after the extras are built, then
                                                            // the rows are redrawn so this row shows as
                                                            // unlocked.
                                                            bean.setIsPay(1);
                                                            notifyDataSetChanged();
                                                        }
                                                    });
                                            LocalUserInfo.saveCachedList(username, purchasedVideos);
                                            refreshReplayScreen();
                                        } else if (purchased == 0) {
                                            // The cost shown comes from the logged-in user's
                                            // `private_video_cost`, formatted into the
                                            // current-credit string.
                                            loadingDialog.dismiss();
                                            //未购买过视频 ——>显示提示购买视频
                                            AlertDialogUtil.showCustomDialogConfirm(mContext, String.format(mContext.getResources().getString(R.string.current_credit), App.getLoginUser().getPrivate_video_cost()),
                                                    mContext.getResources().getString(R.string.cancel), mContext.getResources().getString(R.string.buy_now),
                                                    new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(CustomDialog dialog) {
                                                            // This flag-1 `StoryPlay` event marks a buy attempt,
                                                            // unlike the flag-0 event posted for direct
                                                            // playback.
                                                            EventBus.getDefault().post(new EventType.StoryPlay(bean.getStoryId(), 1));
                                                            // The `9` passed here is the `videoType` argument of
                                                            // `requestPlayVideo`.
                                                            requestPlayVideo(holder.getItemPosition(), bean.getStoryId(), 9, bean.getUsername(), bean);
                                                        }
                                                    });
                                        }

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        loadingDialog.dismiss();
                                        AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.error));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loadingDialog.dismiss();
                                        AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.error));
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Buys and opens one video in a single request. The sign is the MD5 of the login username, the
     * anchor and the video id joined by underscores with a fixed suffix, so all three must match
     * the values sent in the same call. The Retrofit callback runs on the main thread, which lets
     * it show dialogs and start activities directly.
     */
    public void requestPlayVideo(final int position, final String videoId, int videoType, final String anchor, final ListPartyTrendingBean.PartyTrendingBean bean) {
        loadingDialog.show();
        String sign = MD5Help.md5(App.getLoginUser().getUsername() + "_" + anchor + "_" + videoId + "_SIGN_SALT");
        chatApi.playVideo(App.getLoginUser().getUsername(), anchor, videoId, sign, ParamUtil.channelType, videoType, App.hs2Token)
                .enqueue(new Callback<PlayVideoBean>() {
                    @Override
                    public void onResponse(Call<PlayVideoBean> call, Response<PlayVideoBean> response) {
                        loadingDialog.dismiss();
                        PlayVideoBean playVideoBean = response.body();
                        // A null body, such as a non-2xx response or an unparseable payload, gets
                        // only a generic error.
                        if (playVideoBean == null) {
                            AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.error));
                            return;
                        }
                        Mlog.log("playbean:" + playVideoBean.toString());
                        if (playVideoBean.getSuccess() == 1) {
                            Mlog.log("付费成功，看video吧");
                            // On success the server returns the new token balance. It is written
                            // into the saved login user so other screens read the updated count,
                            // and the purchased list is saved under the same username key.
                            purchasedVideos.add(bean.getVideo());
                            UserLoginBean user = App.getLoginUser();
                            user.setTokens(playVideoBean.getTokens());
                            App.saveLoginUser(user);
                            LocalUserInfo.saveCachedList(username, purchasedVideos);
                            refreshReplayScreen();
                            if (giftDialog != null && giftDialog.isVisible()) {
                                giftDialog.setTokens(App.getLoginUser().getTokens());
                            }
                            loadingDialog.dismiss();
                            Intent mIntent = new Intent(mContext, PlayBackActivity.class);
                            ListPartyReplayBean.PartyReplayBean partyStoreBean = new ListPartyReplayBean().new PartyReplayBean();
                            partyStoreBean.setStoryId(bean.getStoryId());
                            partyStoreBean.setUsername(bean.getUsername());
                            partyStoreBean.setNickname(bean.getNickname());
                            partyStoreBean.setAvatar(bean.getAvatar());
                            partyStoreBean.setPay(bean.getIsPay() == 1);
                            partyStoreBean.setImage(bean.getImage());
                            partyStoreBean.setTime(bean.getTime());
                            partyStoreBean.setGender(bean.getGender());
                            partyStoreBean.setVideo(bean.getVideo());
                            partyStoreBean.setVideo_date(bean.getVideo_date());
                            mIntent.putExtra("PartyReplayBean", partyStoreBean);
                            mContext.startActivity(mIntent);
                            bean.setIsPay(1);
                            notifyDataSetChanged();
                        } else {
                            // A zero token balance in a failed response means the user cannot pay.
                            // Dismissing that message sends them to `BuyTokenActivity`; other
                            // failures just show the server message.
                            if (playVideoBean.getTokens() == 0) {
                                AlertDialogUtil.showMessageWithListener(mContext, playVideoBean.getMessage(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i1) {
                                        mContext.startActivity(new Intent(mContext, BuyTokenActivity.class));
                                    }
                                });
                            } else {
                                AlertDialogUtil.showMessage(mContext, playVideoBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PlayVideoBean> call, Throwable t) {
                        loadingDialog.dismiss();
                        AlertDialogUtil.showCustomMessage(mContext, t.getMessage(), mContext.getResources().getString(R.string.ok));
                    }
                });
    }


}
