/*
 * Binds rows of paid incoming videos and runs the check-then-buy flow that unlocks them. Each row
 * shows the uploader, view count, posting time and a thumbnail. The thumbnail is blurred under a
 * lock icon unless the video URL is in purchasedUrls, a list loaded from local storage for the
 * logged-in user. Tapping the uploader area fetches and shows their profile. Tapping the lock
 * either plays a video already marked paid, or asks the server whether it was bought and then
 * offers payAndPlayVideo. After a confirmed purchase the URL is appended to purchasedUrls, saved
 * back under the same username, and a hosting PremiumVideoActivity is told to refresh its list.
 */
package com.zenrafen.live.cake.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenrafen.live.cake.model.bean.IncomingVideoList;
import com.zenrafen.live.cake.model.bean.PlayVideoBean;
import com.zenrafen.live.cake.model.bean.UserInfoBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.module.message.activity.PremiumVideoActivity;
import com.zenrafen.live.cake.module.message.activity.ShowVideoActivity;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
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

public class IncomingTrendingAdapter extends CommonAdapter<IncomingVideoList.IncomingVideoBean> {
    /**
     * Field initializers run after the CommonAdapter constructor returns, so they see the mContext
     * it holds; one loading dialog is shared by every row and every request.
     */
    LoadingDialog loadingDialog = new LoadingDialog(mContext);
    ChatApiService apiService=ServiceGenerator.createService(ChatApiService.class);
    /**
     * Six amount options and the value 3 are passed to GiftDialog; this adapter never opens it and
     * only pushes a new token count into it after a purchase when it reports being open.
     */
    GiftDialog giftDialog=new GiftDialog(mContext, new String[]{"50","100","200","500","1000","1500"},3);
    UserInfoBiz userInfoBiz = new IUserInfoBiz();
    /**
     * Captured once when the adapter is built; every later load and save of the purchased list
     * uses this value, while the API calls read the current login user each time.
     */
    String username=App.getLoginUser().getUsername();
    /**
     * Cache of video URLs this user owns; rows compare video.getUrl() against it, and purchases
     * append to it before it is written back to storage.
     */
    List<String> purchasedUrls= LocalUserInfo.getIncoming(username);
    public IncomingTrendingAdapter(Context context) {
        super(context, null, R.layout.item_trending_videos);
    }
    /**
     * Reloads the cached list from storage and rebinds all rows, so rows pick up any change to the
     * stored list.
     */
    public void refresh() {
        purchasedUrls= LocalUserInfo.getIncoming(username);
        notifyDataSetChanged();
    }

    /**
     * Only acts when the context is a PremiumVideoActivity, but the cast to Activity runs first,
     * so mContext must be an Activity or a ClassCastException is thrown.
     */
    private void refreshPremiumVideo() {
        Activity activity = (Activity) mContext;
        if (activity instanceof PremiumVideoActivity) {
            ((PremiumVideoActivity) activity).refreshFavsList();
        }
    }
    /**
     * Binds one row and replaces its click listeners on each bind; the listeners capture this
     * row's bean and URL, so a recycled view always acts on the video it currently shows.
     */
    @Override
    public void convert(ViewHolder holder, final IncomingVideoList.IncomingVideoBean video) {
        LinearLayout iv_playview= holder.getView(R.id.iv_playview);;
        final TextView nnumber = holder.getView(R.id.nnumber);
        RoundedImageView headImg = holder.getView(R.id.headImg);
        final RoundedImageView thumbnail = holder.getView(R.id.thumbnail);
        final TextView nickname = holder.getView(R.id.nickname);
        TextView tv_all_money = holder.getView(R.id.tv_all_money);
        ImageView lock=holder.getView(R.id.lock);
        TextView time=holder.getView(R.id.time);
        TextView verify=holder.getView(R.id.verify);

        verify.setVisibility(View.VISIBLE);
        tv_all_money.setVisibility(View.INVISIBLE);
        verify.setText("views:"+video.getVendor_times());
        // Rank label is one-based: position 0 shows 1.
        nnumber.setText((holder.getItemPosition()+1)+"");
        nickname.setText(video.getNickname());
        ParamUtil.loadImage(video.getAvatar(),mContext,headImg,-1);
        // getTime is treated as seconds and converted to milliseconds before formatting, e.g.
        // 1500000000 becomes 1500000000000.
        time.setText(Utils.formatTime(video.getTime()*1000));
        // Locked or unlocked is decided from the local cache by exact URL match. A match also sets
        // the bean's isPay to 1, so the lock handler takes the play branch; a miss leaves isPay as
        // the server sent it.
        if (purchasedUrls.contains(video.getUrl())){
            video.setIsPay(1);

            GlideLoder.load(video.getImage(),mContext,thumbnail,ParamUtil.getPlaceholder());
            lock.setImageResource(R.drawable.vendor_playicon);
        }else {

            // A blur of radius 25 hides the preview of videos not yet bought.
            GlideLoder.loadWithTransform(video.getImage(),mContext,thumbnail,ParamUtil.getPlaceholder(),new BlurTransformation(25));
            lock.setImageResource(R.mipmap.lock_icon);
        }
        final String url=video.getUrl();
        // The id sent to the purchase endpoints and the StoryPlay events is extracted from the
        // URL, while the cache and the player use the full URL.
        final  String videoId=Utils.getVideoId(url);
        iv_playview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the uploader's profile on an io thread and shows it on the main thread; a
                // null result or any error shows the generic failure message.
                userInfoBiz.getUserInfo(video.getUsername())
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
                                handleUserInfo((UserInfoBean) o);
                            }
                            public void handleUserInfo(UserInfoBean userInfo) {
                                if (userInfo != null) {
                                    UserProfileDialog.startFromMessage(mContext, userInfo, true);
                                } else {
                                    AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.toast_failure));
                                }
                            }
                        });
            }
        });
        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPay is 1 either from the server bean or from a cache hit in convert; only then
                // is the video played without a server check.
                if (video.getIsPay()==1){  //play
                    // The second StoryPlay argument is 0 for this direct play and 1 in the buy
                    // confirmation below.
                    EventBus.getDefault().post(new EventType.StoryPlay(videoId,0));
                    Intent intent=new Intent(mContext, ShowVideoActivity.class);
                    intent.putExtra("isSender",false);
                    intent.putExtra("chatusername",video.getUsername());
                    intent.putExtra("Video_Url",url);
                    // The same extras are built in all three play paths; ShowVideoActivity reads
                    // them by these keys, so they must change together.
                    try {
                        intent.putExtra("videoshare_host",video.getUsername());
                        intent.putExtra("chatnickname",video.getNickname());
                        intent.putExtra("chatavator",video.getAvatar());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mContext.startActivity(intent);
                }else { //not pay
                    // Not marked as paid locally: ask the server whether this user already owns
                    // the video before offering to buy it.
                    loadingDialog.show();
                    apiService.checkIfPurchasedVideo(App.getLoginUser().getUsername(),videoId,App.hs2Token)
                            .compose(CommonPresenter.applySchedulers())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {
                                }
                                @Override
                                public void onError(Throwable e) {
                                    AlertDialogUtil.showMessage(mContext,mContext.getResources().getString(R.string.informaion_error));
                                    loadingDialog.dismiss();
                                }
                                @Override
                                public void onNext(Object o) {
                                    handleResponse((ResponseBody) o);
                                }
                                public void handleResponse(ResponseBody responseBody) {
                                    try {
                                      String json= responseBody.string();
                                        JSONObject jsonObject=new JSONObject(json);
                                        // getInt throws JSONException when the key is missing,
                                        // which lands in the error branch below; values other than
                                        // 0 and 1 take neither branch.
                                        int purchased=jsonObject.getInt("purchased");
                                        if (purchased==1){
                                            // Ownership is recorded and persisted right away,
                                            // before the user even dismisses the dialog.
                                            purchasedUrls.add(video.getUrl());
                                            AlertDialogUtil.showCustomSingleButton(mContext, "You have already purchased this video", mContext.getResources().getString(R.string.known), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(CustomDialog dialog) {
                                                    dialog.dismiss();
                                                    // The loading dialog stays up behind this message
                                                    // until the user confirms; then the video opens and
                                                    // the row rebinds as unlocked.
                                                    loadingDialog.dismiss();
                                                    Intent intent=new Intent(mContext, ShowVideoActivity.class);
                                                    intent.putExtra("isSender",false);
                                                    intent.putExtra("chatusername",video.getUsername());
                                                    intent.putExtra("Video_Url",url);
                                                    try {
                                                        intent.putExtra("videoshare_host",video.getUsername());
                                                        intent.putExtra("chatnickname",video.getNickname());
                                                        intent.putExtra("chatavator",video.getAvatar());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    mContext.startActivity(intent);
                                                    video.setIsPay(1);
                                                    notifyDataSetChanged();
                                                }
                                            });
                                            LocalUserInfo.saveIncoming(IncomingTrendingAdapter.this.username,purchasedUrls);
                                            refreshPremiumVideo();
                                        }else if (purchased==0){

                                            loadingDialog.dismiss();
                                            // The price comes from the login user's
                                            // prime_video_cost formatted into the dialog text;
                                            // only the yes button runs the purchase.
                                            AlertDialogUtil.showCustomDialogConfirm(mContext, String.format(mContext.getResources().getString(R.string.dialog_buy_video),App.getLoginUser().getPrime_video_cost()), mContext.getResources().getString(R.string.no), mContext.getResources().getString(R.string.yes), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(CustomDialog dialog) {
                                                    EventBus.getDefault().post(new EventType.StoryPlay(videoId,1));
                                                    // The uploader is passed as the vendor, and 7 is
                                                    // passed through as the type argument of playVideo.
                                                    payAndPlayVideo(videoId,7,video.getUsername(),video,url);
                                                }
                                            });
                                        }
                                    } catch (IOException e1) {
                                        // An unreadable body or malformed JSON closes the spinner
                                        // and shows the generic information error.
                                        e1.printStackTrace();
                                        loadingDialog.dismiss();
                                        AlertDialogUtil.showMessage(mContext,mContext.getResources().getString(R.string.informaion_error));
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        loadingDialog.dismiss();
                                        AlertDialogUtil.showMessage(mContext,mContext.getResources().getString(R.string.informaion_error));
                                    }
                                }
                            });

                }
            }
        });
    }

    /**
     * Charges for one video and opens it. Builds a signature over username, vendor and video id,
     * then calls playVideo asynchronously. On success it updates the cache, the stored token
     * balance and the row state before launching the player. On failure it shows why, and sends
     * the user to buy tokens when the reply reports a zero balance.
     */
    public void payAndPlayVideo(final String videoId, final int type, final String vendor, final IncomingVideoList.IncomingVideoBean video, final String url){
        loadingDialog.show();
        String username=App.getLoginUser().getUsername();
        // request signature: md5 of "<user>_<vendor>_<videoId>_<salt>"
        String sign= MD5Help.md5(username+"_"+vendor+"_"+videoId+"_SIGN_SALT_PLACEHOLDER");
        apiService.playVideo(App.getLoginUser().getUsername(),vendor,videoId,sign, ParamUtil.channelType, type,App.hs2Token).enqueue(new Callback<PlayVideoBean>() {
            @Override
            public void onResponse(Call<PlayVideoBean> call, Response<PlayVideoBean> response) {
                loadingDialog.dismiss();
                // Retrofit returns a null body for a non-2xx response, which is reported here as a
                // generic error.
                PlayVideoBean playVideoBean=response.body();
                if (playVideoBean==null) {
                    AlertDialogUtil.showMessage(mContext,mContext.getResources().getString(R.string.informaion_error));
                    return;
                }
                Mlog.log("playbean:"+playVideoBean.toString());
                // success 1 means paid, and tokens in the reply is the new balance; it is saved
                // onto the stored login user so other screens read the updated count.
                if (playVideoBean.getSuccess()==1) {
                    purchasedUrls.add(video.getUrl());
                    Mlog.log("付费成功，看video吧");
                    UserLoginBean userLocal=App.getLoginUser();
                    userLocal.setTokens(playVideoBean.getTokens());
                    App.saveLoginUser(userLocal);
                    LocalUserInfo.saveIncoming(IncomingTrendingAdapter.this.username,purchasedUrls);
                    refreshPremiumVideo();
                    if (giftDialog!=null&&giftDialog.isOpen()){
                        giftDialog.updateTokens(App.getLoginUser().getTokens());
                    }
                    loadingDialog.dismiss();
                    Intent intent=new Intent(mContext, ShowVideoActivity.class);
                    intent.putExtra("isSender",false);
                    intent.putExtra("chatusername",video.getUsername());
                    intent.putExtra("Video_Url",url);
                    try {
                        intent.putExtra("videoshare_host",video.getUsername());
                        intent.putExtra("chatnickname",video.getNickname());
                        intent.putExtra("chatavator",video.getAvatar());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mContext.startActivity(intent);
                    video.setIsPay(1);
                    notifyDataSetChanged();
                } else {
                    // A failure with a zero balance opens the token purchase screen once the user
                    // acknowledges the message; any other failure just shows the server's message.
                    if (playVideoBean.getTokens()==0){

                        AlertDialogUtil.showMessageWithListener(mContext,playVideoBean.getMessage(),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(mContext,BuyTokenActivity.class));
                            }
                        });
                    }else {
                        AlertDialogUtil.showMessage(mContext,playVideoBean.getMessage());
                    }

                }
            }
            @Override
            public void onFailure(Call<PlayVideoBean> call, Throwable t) {
                // A network or conversion failure shows the exception text with a single
                // acknowledge button.
                loadingDialog.dismiss();
            AlertDialogUtil.showCustomMessage(mContext,t.getMessage(),mContext.getResources().getString(R.string.known));
            }
        });
    }

}
