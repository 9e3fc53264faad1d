/*
 * Shows a list of party replay cards and runs the flow for viewing or buying each replay. convert
 * binds one item: it shows the expiry countdown, a sharp or blurred cover depending on isPay, and
 * wires two click handlers. Tapping the card fetches the owner's profile and opens a profile
 * dialog. Tapping the lock either plays an already paid replay at once, or asks the server whether
 * it was bought and then confirms playback or offers a purchase through requestPlayVideo. Both
 * purchase paths add the video to purchasedVideos, save that list under the login username, mark
 * the item paid, redraw the list and ask a PrivatePartyReplayActivity host to refresh.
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

public class PartyReplayAdapter extends CommonAdapter<ListPartyReplayBean.PartyReplayBean> {
    /**
     * These initializers run after the CommonAdapter constructor returns, so they see whatever
     * mContext that constructor set. One loading dialog is shared by every row and every request.
     */
    LoadingDialog loadingDialog = new LoadingDialog(mContext);
    ChatApiService chatApi = ServiceGenerator.createService(ChatApiService.class);
    UserInfoBiz userInfoBiz = new IUserInfoBiz();
    /**
     * Built with six token amounts and 3. After a successful purchase its token count is updated,
     * but only while it is showing.
     */
    GiftDialog giftDialog = new GiftDialog(mContext, new String[]{"50", "100", "200", "500", "1000", "1500"}, 3);

    /**
     * Captured once at construction. Every cached-list read and write in this class uses this name
     * rather than reading the login user again.
     */
    String username = App.getLoginUser().getUsername();
    List<String> purchasedVideos = LocalUserInfo.getCachedList(username);

    public PartyReplayAdapter(Context context) {
        // Starts with a null data list and inflates item_party_replay for each row.
        super(context,null,R.layout.item_party_replay);
    }
    /**
     * 刷新已经购买的录屏列表
     */
    public void refreshPurchasedList(){
        // Reloads the cached purchased list from LocalUserInfo, then redraws every visible row.
        this.purchasedVideos=LocalUserInfo.getCachedList(username);
        this.notifyDataSetChanged();
    }
    /**
     * 加载已经购买的录屏列表
     */
    public void loadPurchasedList(){
        // Does the same reload as refreshPurchasedList but does not call notifyDataSetChanged, so
        // redrawing is left to the caller.
        this.purchasedVideos=LocalUserInfo.getCachedList(username);
    }

    /**
     * The cast assumes the adapter was built with an Activity context; any other Context throws
     * ClassCastException here. Only a PrivatePartyReplayActivity host is asked to refresh, and
     * other activities are left alone.
     */
    private void refreshActivity() {
        Activity activity = (Activity) mContext;
        if(activity instanceof  PrivatePartyReplayActivity){
            ((PrivatePartyReplayActivity)activity).refreshTrendingList();
        }
    }

    @Override
    public void convert(final ViewHolder holder, final ListPartyReplayBean.PartyReplayBean item) {
        RelativeLayout cardView = holder.getView(R.id.item_layout);
        RoundedImageView ivShow = holder.getView(R.id.iv_show_image);
        RoundedImageView ivIcon = holder.getView(R.id.iv_other_user_icon);
        ImageView ivLock = holder.getView(R.id.iv_lock);
        TextView otherNickName=holder.getView(R.id.tv_other_user_nick_name);
        TextView tvExpire=holder.getView(R.id.tv_stream_expire);
        TextView tvTime=holder.getView(R.id.tv_stream_time);
        // Computes the expiry countdown. ex_date is parsed and converted to epoch milliseconds
        // with the yyyy-MM-dd HH:mm:ss pattern. The current time is subtracted, and the remaining
        // span is passed to formatDuration.
        String ep = Utils.formatDuration(new Long(Utils.parseTime(Utils.parseDate(item.getEx_date()),"yyyy-MM-dd HH:mm:ss")-System.currentTimeMillis()));
        // An empty formatted result clears the label, so a recycled row does not keep the previous
        // item's expiry text.
        if(!TextUtils.isEmpty(ep)){
            tvExpire.setText("Expired in "+ep);
        }else{
            tvExpire.setText("");
        }
        ParamUtil.loadImage(item.getAvatar(), mContext, ivIcon, -1);
        // Paid items show the plain cover and an open lock. Unpaid items get a radius-25 blur and
        // a closed lock, so the image can only be made out after purchase.
        if (item.isPay()) {
                GlideLoder.loadImage(item.getImage(), mContext, ivShow,ParamUtil.getIconResId());
                ivLock.setImageResource(R.drawable.lock_opened);
        } else {
            GlideLoder.loadBlurImage(item.getImage(), mContext, ivShow,ParamUtil.getIconResId(), new BlurTransformation(25));
                ivLock.setImageResource(R.mipmap.lock);
        }
        otherNickName.setText(item.getNickname());
        // getTime is multiplied by 1000 before formatting, so a stored 90 becomes 90000.
        tvTime.setText(Utils.formatTime(item.getTime()*1000));
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile lookup runs on the io scheduler, and its result is handled on the
                // main thread because it opens a dialog.
                userInfoBiz.getUserInfo( item.getUsername())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<UserInfoBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.toast_failure));
                                }

                                @Override
                                public void onNext(UserInfoBean userInfoBean) {
                                    handleUserInfo(userInfoBean);
                                }
                                // A null bean is treated as a failure and shows the same message
                                // as onError.
                                public void handleUserInfo(UserInfoBean bean){
                                    if(bean!=null) {
                                        UserProfileDialog.startFromMessage(mContext, bean, true);
                                    } else {
                                        AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.toast_failure));
                                    }
                                }
                            });


            }
        });
        ivLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Paid items skip the server check. A StoryPlay event with 0 is posted first, then
                // PlayBackActivity opens with the whole item as the PartyReplayBean extra.
                if (item.isPay()) {
                    EventBus.getDefault().post(new EventType.StoryPlay(item.getStoryId(), 0));
                    Intent intent = new Intent(mContext, PlayBackActivity.class);
                    intent.putExtra("PartyReplayBean", item);
                    mContext.startActivity(intent);


                } else {
                    // The loading dialog stays up until the check fails or returns 0. When it
                    // returns 1, the dialog stays up until the user presses OK.
                    loadingDialog.show();
                    chatApi.checkIfPurchasedVideo(App.getLoginUser().getUsername(), item.getStoryId(), App.clientTag).compose(CommonPresenter.ioToMain()).subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.toast_failure));

                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {

                            handleResponse(responseBody);
                        }

                        public void handleResponse(ResponseBody responseBody) {
                            try {
                                String buy = responseBody.string();
                                // The body is read as a JSON object, and its purchased field
                                // decides the path. Any value other than 0 or 1 leaves the loading
                                // dialog showing and does nothing else.
                                int purchased = new JSONObject(buy).getInt("purchased");
                                if (purchased == 1) {
                                    // The server already holds the purchase, so the local cache is
                                    // brought in line. The video is appended with no duplicate
                                    // check, saved under username, and the host is refreshed right
                                    // away, before the user closes the dialog.
                                    purchasedVideos.add(item.getVideo());
                                    AlertDialogUtil.showCustomSingleButton(mContext, "You have already purchased this video", mContext.getResources().getString(R.string.ok), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(CustomDialog dialog) {
                                            dialog.dismiss();
                                            loadingDialog.dismiss();
                                            Intent intent = new Intent(mContext, PlayBackActivity.class);
                                            intent.putExtra("PartyReplayBean", item);
                                            mContext.startActivity(intent);
                                            // Marking the item paid and redrawing switches this
                                            // row to the sharp cover and open lock. Later lock
                                            // taps then go straight to playback.
                                            item.setPay(true);
                                            notifyDataSetChanged();
                                        }
                                    });
                                    LocalUserInfo.saveCachedList(username,purchasedVideos);
                                    refreshActivity();
                                } else if (purchased == 0) {
                                    loadingDialog.dismiss();

                                    // The price shown is the login user's private video cost,
                                    // formatted into the purchase string. Only the buy button has
                                    // a listener; it posts StoryPlay with 1 before requesting
                                    // payment.
                                    AlertDialogUtil.showCustomDialogConfirm(mContext, String.format(mContext.getResources().getString(R.string.dialog_purchase_video), App.getLoginUser().getPrivate_video_cost()), mContext.getResources().getString(R.string.cancel), mContext.getResources().getString(R.string.buy_it), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(CustomDialog dialog) {
                                            EventBus.getDefault().post(new EventType.StoryPlay(item.getStoryId(), 1));

                                            // 8 is passed as the channel type for the request. The
                                            // row position is read from the holder when the buy
                                            // button is pressed.
                                            requestPlayVideo(holder.getPosition(), item.getStoryId(), 8, item.getUsername(),item);
                                        }
                                    });
                                }
                            } catch (IOException e) {
                                // A failure to read the body and a failure to parse the JSON are
                                // handled the same way: the spinner is closed and the generic
                                // failure text is shown.
                                e.printStackTrace();
                                loadingDialog.dismiss();
                                AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.toast_failure));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                                AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.toast_failure));
                            }


                        }
                    });
                }
            }
        });

    }


    /**
     * Asks the server to play, and charge for, one story through Retrofit's asynchronous enqueue,
     * so the callback runs after the call finishes. On success it updates the stored token balance
     * and the purchased list, then opens playback. If the server refuses, it shows the server's
     * message.
     */
    public void requestPlayVideo(final int position, final String storyID, final int channelType, String anchorName,final ListPartyReplayBean.PartyReplayBean item) {

        loadingDialog.show();
        // The request tag is the MD5 of the username, anchor name and story id, joined by
        // underscores with a fixed suffix appended. Any change to the order or separator gives a
        // different tag.
        String tag = MD5Help.md5(App.getLoginUser().getUsername() + "_" + anchorName + "_" + storyID + "_SIGNING_SALT");
        chatApi.playVideo(App.getLoginUser().getUsername(), anchorName, storyID, tag, ParamUtil.channelType, channelType, App.clientTag).enqueue(new Callback<PlayVideoBean>() {
            @Override
            public void onResponse(Call<PlayVideoBean> call, Response<PlayVideoBean> response) {
                loadingDialog.dismiss();
                PlayVideoBean playVideoBean = response.body();
                // A missing body, as with an HTTP error response, is reported as a generic
                // failure.
                if (playVideoBean == null) {
                    AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.toast_failure));
                    return;
                }
                Mlog.log("playbean:"+playVideoBean.toString());

                // A success value of 1 means the play was granted.
                if (playVideoBean.getSuccess() == 1) {
                    Mlog.log("付费成功，看video吧");

                    purchasedVideos.add(item.getVideo());
                    UserLoginBean loginBean = App.getLoginUser();
                    // The response's token count replaces the stored balance, and the login user
                    // is saved. Later reads of App.getLoginUser therefore see the new amount.
                    loginBean.setTokens(playVideoBean.getTokens());
                    App.saveLoginUser(loginBean);
                    LocalUserInfo.saveCachedList(username,purchasedVideos);

                    refreshActivity();
                    if (giftDialog != null && giftDialog.isShowing()) {
                        giftDialog.setTokens(App.getLoginUser().getTokens());
                    }

                    loadingDialog.dismiss();
                    Intent intent = new Intent(mContext, PlayBackActivity.class);
                    intent.putExtra("PartyReplayBean", item);
                    mContext.startActivity(intent);
                    item.setPay(true);
                    notifyDataSetChanged();
                } else {

                    // On a refusal, a token count of 0 makes the message's button open
                    // BuyTokenActivity. Any other count only shows the message.
                    if (playVideoBean.getTokens() == 0) {
                        AlertDialogUtil.showMessageWithListener(mContext, playVideoBean.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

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

                // A network failure shows the throwable's message in a dialog with an OK button.
                AlertDialogUtil.showCustomMessage(mContext, t.getMessage(), mContext.getResources().getString(R.string.ok));
            }
        });
    }


}
