/*
 * Wraps the server calls behind a group chat and group live screen: creating, joining and leaving
 * groups, paying to unlock photos and videos, sending gifts and tips, loot boxes, and keeping a
 * live session alive with a heartbeat. Each public method builds a request through GroupApiservice
 * or ChatApiService with the shared App.hs2Token, and most run it on Schedulers.io, deliver on the
 * main thread and add the subscription to the inherited subscriptions container. Results go back
 * to the BaseView or to the small listener interfaces declared in this class. Paid actions write
 * the returned balance into LocalUserInfo, and some announce the purchase to the group through
 * LiveKit. joinGroupLive has to succeed before endGroupLive, because it stores the sessionId and
 * starts the heartbeat that endGroupLive stops through cancelHeartbeat.
 */
package com.zenrafen.live.cake.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.ChatApiService;
import com.zenrafen.live.cake.api.GroupApiservice;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.model.bean.BaseView;
import com.zenrafen.live.cake.model.bean.CreatGroupBean;
import com.zenrafen.live.cake.model.bean.ErrorBody;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.GroupUserInfo;
import com.zenrafen.live.cake.model.bean.LiveWatchingBean;
import com.zenrafen.live.cake.model.bean.MessReceiveGiftBean;
import com.zenrafen.live.cake.model.bean.MessSendGiftBean;
import com.zenrafen.live.cake.model.bean.PlayVideoBean;
import com.zenrafen.live.cake.model.bean.RcGroupLiveInfo;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.SendGiftBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.module.message.bean.GroupOneInfor;
import com.zenrafen.live.cake.module.message.bean.LootBoxResultBean;
import com.zenrafen.live.cake.module.message.bean.SendVideoGift;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.utils.MD5Help;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.ToastUtil;
import com.zenrafen.live.cake.utils.Utils;

import io.rong.message.TextMessage;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupPresenter extends CommonPresenter {

    /**
     * Service proxies built once per presenter by ServiceGenerator in both constructors; groupApi
     * carries the group, gift, loot box and live calls, chatApi the purchase checks, photo
     * purchase and story play counting.
     */
    GroupApiservice groupApi;
    ChatApiService chatApi;
    private Context context;
    /**
     * Read from LocalUserInfo once, at construction, and used as the acting user in most requests
     * and in several signatures, so a later change to the stored user is not seen by an existing
     * presenter.
     */
    String username;
    /**
     * Receives onSuccess and onError results from createGroup, joinGroup, quitGroup,
     * loadGroupUsers, loadGroupInfo and deleteGroupMedia; the other methods report through
     * listener arguments instead.
     */
    BaseView view;
    /**
     * Holds the interval created by the latest startHeartbeat call, so cancelHeartbeat can find
     * it; null until a heartbeat has started.
     */
    private Subscription heartbeatSubscription;
    /**
     * Session id returned by a successful joinGroupLive, which endGroupLive sends back; it stays
     * null if no join has succeeded.
     */
    String sessionId;

    /**
     * Casts the context to BaseView, so the context has to implement BaseView or construction
     * throws ClassCastException; use the two-argument constructor when the view is a separate
     * object.
     */
    public GroupPresenter(Context context) {
        super(context);
        this.context = context;
        groupApi = ServiceGenerator.createService(GroupApiservice.class);
        chatApi = ServiceGenerator.createService(ChatApiService.class);
        username = LocalUserInfo.getUserInfo().getUsername();
        view = (BaseView) context;
    }

    /**
     * Same setup as the one-argument constructor, but results go to the given baseView rather than
     * to the context.
     */
    public GroupPresenter(Context context, BaseView baseView) {
        super(context);
        this.context = context;
        groupApi = ServiceGenerator.createService(GroupApiservice.class);
        chatApi = ServiceGenerator.createService(ChatApiService.class);
        username = LocalUserInfo.getUserInfo().getUsername();
        view = baseView;
    }

    /**
     * 创建群组
     *
     * @param groupname
     */
    public void createGroup(String groupname, String date, String groupPeople) {
        // The loading indicator is dismissed only on error or on a non-1 result; on success the
        // group id goes to the view and dismissing is left to it.
        showLoading();
        // retry(3L) re-subscribes up to three more times after an error, which re-sends the
        // request, so there can be up to four attempts before onError runs.
        subscriptions.add(groupApi.creatRCGroup2(username, date, groupname, groupPeople, App.hs2Token)
                .retry(3L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CreatGroupBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtil.showToast(e.getMessage(), Toast.LENGTH_SHORT);
                        // Error code 1 marks a failed create; joinGroup uses 2, quitGroup 3 and
                        // loadGroupUsers 6, which lets a shared view tell the calls apart.
                        view.onError(new ErrorBody(1, e.getMessage()));
                    }

                    @Override
                    public void onNext(CreatGroupBean response) {
                        handleResult(response);
                    }

                    // A success value of 1 passes only the new group id string to the view; any
                    // other value shows the server message as a toast and does not call the view.
                    private void handleResult(CreatGroupBean response) {
                        if (response.getSuccess() == 1) {
                            String groupid = response.getGroupId();
                            view.onSuccess(groupid);
                        } else {
                            dismissLoading();
                            ToastUtil.showToast(response.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                }));
    }

    /**
     * Joins a group and reports the given groupid back to the view; loading is dismissed in
     * onCompleted or onError, after onNext has run.
     */
    public void joinGroup(String teacher, String date, String groupid) {
        showLoading();
        subscriptions.add(groupApi.joinRcGroup(teacher, date, groupid, App.hs2Token)
                .retry(3L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        view.onError(new ErrorBody(2, e.getMessage()));
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        handleResponse(body);
                    }

                    private void handleResponse(ResponseBody body) {
                        // The response body is not read, so any HTTP success counts as joined and
                        // the view receives the groupid that was passed in.
                        view.onSuccess(groupid);
                    }
                }));
    }

    /**
     * Leaves a group and hands the integer success field from the JSON reply to the view.
     */
    public void quitGroup(String teacher, String date, String groupid) {
        showLoading();
        subscriptions.add(groupApi.quitRcGroup(teacher, date, groupid, App.hs2Token)
                .retry(3L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        view.onError(new ErrorBody(3, e.getMessage()));
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        handleResponse(body);
                    }

                    private void handleResponse(ResponseBody body) {
                        // On an IOException or JSONException, for example a reply without a
                        // success key, only the stack trace is printed; the view gets no callback,
                        // but onCompleted still dismisses the loading indicator.
                        try {
                            String response = body.string();
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("success");
                            view.onSuccess(status);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }));
    }

    /**
     * Loads the group's users for the given date with the stored user's name; no loading indicator
     * is shown, and failures reach the view as error code 6.
     */
    public void loadGroupUsers(String date) {
        subscriptions.add(groupApi.getRcGroupUsers(date, LocalUserInfo.getUserInfo().getUsername(),App.hs2Token)
                .retry(3L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupUserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError(new ErrorBody(6, e.getMessage()));
                    }

                    @Override
                    public void onNext(GroupUserInfo response) {
                        handleResult(response);
                    }

                    private void handleResult(GroupUserInfo infor) {
                        view.onSuccess(infor);
                    }
                }));
    }

    /**
     * Loads one group's details for a group id and anchor; errors are dropped in the empty
     * onError, so the view hears nothing when the request fails.
     */
    public void loadGroupInfo(String groupid,String anchor) {
        subscriptions.add(groupApi.getRcGroupOne(groupid, anchor,App.hs2Token)
                .retry(3L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupOneInfor>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(GroupOneInfor response) {
                        handleResult(response);
                    }

                    private void handleResult(GroupOneInfor infor) {
                        view.onSuccess(infor);
                    }
                }));
    }

    /**
     * 取消心跳
     */
    public void cancelHeartbeat(){
        // Removes the stored heartbeat from the shared subscriptions container; when no heartbeat
        // was ever started the field is null and nothing happens.
        if (heartbeatSubscription != null){
            subscriptions.remove(heartbeatSubscription);
        }
    }

    /**
     * unlock the image
     *
     * @param groupId_teacher
     * @param date_student
     * @param photoid
     */
    public void unlockImage(String groupId_teacher, String date_student, String photoid, String groupid, OnImageUnLockListener listener) {
        // Shows a two-button confirm with the photo price text; nothing is charged until the
        // second, unlock button is pressed.
        AlertDialogUtil.showCustomConfirm(context, ParamUtil.getPhotoPriceText(context), context.getResources().getString(R.string.delete_prime_media), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                // The first button, labelled with the delete_prime_media string, charges nothing
                // and only posts a CloseShowMedia event on the EventBus.
                EventBus.getDefault().post(new EventType.CloseShowMedia());
            }
        }, context.getResources().getString(R.string.unlock), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                // The signature is the MD5 of groupId_teacher, date_student and photoid joined by
                // underscores with the SIGN_SALT suffix; changing the field order or the separator
                // changes the hash that is sent.
                String sfdSign = MD5Help.md5(groupId_teacher + "_" + date_student + "_" + photoid + "_" + "SIGN_SALT");
                // The purchase request is created only inside the click handler, so each press of
                // unlock sends its own signed request, retried up to three more times on error.
                subscriptions.add(chatApi.purchasePhoto(groupId_teacher, date_student, photoid, groupid, sfdSign, App.hs2Token)
                        .retry(3L)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<PlayVideoBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(PlayVideoBean response) {
                                handleResult(response);
                            }

                            private void handleResult(PlayVideoBean playVideoBean) {
                                // A success value of 1 saves the returned token balance, posts a
                                // purchase notice built by RongJsonUtil to the group through
                                // LiveKit, then runs handleImageUnlock, which may still block
                                // local viewing.
                                if (playVideoBean.getSuccess() == 1) {
                                    UserLoginBean userLoginBean = LocalUserInfo.getUserInfo();
                                    userLoginBean.setTokens(playVideoBean.getTokens());
                                    LocalUserInfo.saveUserInfo(userLoginBean);
                                    String amount = playVideoBean.getAmount() + "";
                                    //上传购买贴图消息
                                    String content = RongJsonUtil.buildPurchaseMessage(String.format(context.getResources().getString(R.string.purchase_picture), LocalUserInfo.getUserInfo().getNickname()), RongJsonUtil.CHAT_GROUP, LocalUserInfo.getUserInfo().getUsername(), "1", groupid, photoid);
                                    TextMessage textMessage = TextMessage.obtain(content);
                                    LiveKit.sendGroupMessage(textMessage, groupid);
                                    handleImageUnlock(listener);
                                } else if (playVideoBean.getSuccess() == -2) {
                                    // A success value of -2 shows a fixed banned notice with a
                                    // single button and does not call the listener.
                                    AlertDialogUtil.showCustomSingleButton(context, "This Photo is banned", context.getResources().getString(R.string.sure), null);
                                } else {
                                    // Any other result with a returned token balance of 0 shows
                                    // the server message with a button that opens
                                    // BuyTokenActivity; a non-zero balance shows the message
                                    // alone.
                                    if (playVideoBean.getTokens() == 0) {
                                        AlertDialogUtil.showMessageWithListener(context, playVideoBean.getMessage(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                context.startActivity(new Intent(context, BuyTokenActivity.class));
                                            }
                                        });
                                    } else {
                                        AlertDialogUtil.showMessage(context, playVideoBean.getMessage());
                                    }
                                }
                            }

                        }));
            }
        });

    }

    /**
     * play side video
     *
     * @param type     video type
     * @param date     date
     * @param videoId  video id
     * @param duration video durartion
     */
    public void unlockVideo(final int type, final String date, final String videoId, final String duration, final String groupid, OnVideoUnLockListener listener) {
        // Only types 0 and 1 show a dialog; any other type does nothing. Type 0 uses the video
        // price text from ParamUtil, type 1 formats purchase_prime_message with the stored user's
        // prime video cost.
        if (type == 0) {
            AlertDialogUtil.showCustomDialogConfirm(context, ParamUtil.getVideoPriceText(context), context.getResources().getString(R.string.delete_prime_media), context.getResources().getString(R.string.unlock), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    // The confirm button goes straight to playVideo, which records the play and
                    // makes the paid request.
                    playVideo(date, videoId, duration, groupid,listener);
                }
            });
        } else if (type == 1) {
            AlertDialogUtil.showCustomDialogConfirm(context, String.format(context.getResources().getString(R.string.purchase_prime_message), LocalUserInfo.getUserInfo().getPrime_video_cost()), context.getResources().getString(R.string.delete_prime_media), context.getResources().getString(R.string.unlock), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    playVideo(date, videoId, duration, groupid,listener);
                }
            });
        }
    }


    /**
     * 播放视频，统计view
     *
     * @param friendDate 好友的date
     * @param videoId    视频id
     * @param durartion  duraton
     */
    public void playVideo(final String friendDate, final String videoId, final String durartion, final String groupid1, OnVideoUnLockListener listener) {
        // Sends two requests: an unsigned storyPlay count and the signed, paid playVideo call.
        // Loading is dismissed only when the second one completes or fails.
        showLoading();
        // The storyPlay call is enqueued with empty callbacks and is not added to subscriptions,
        // so its outcome never affects the unlock flow.
        chatApi.storyPlay(username, videoId, 1, App.hs2Token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
        //打平台标记
        String videoSign = MD5Help.md5(username + "_" + friendDate + "_" + videoId + "_SIGN_SALT");
        // Signed with the MD5 of username, friendDate and videoId joined by underscores plus the
        // _SIGN_SALT suffix; the constant "5" and groupid1 are sent alongside but are not part of
        // the hash.
        subscriptions.add(groupApi.playVideo(username, friendDate, videoId, videoSign, "5", groupid1, App.hs2Token)
                .retry(3L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlayVideoBean>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(PlayVideoBean response) {
                        handleResult(response);
                    }

                    private void handleResult(PlayVideoBean playVideoBean) {
                        Mlog.log("playbean:" + playVideoBean.toString());
                        // On success the new token balance is saved before the purchase notice is
                        // sent, and the notice carries durartion in its final field, where
                        // unlockImage puts the photo id.
                        if (playVideoBean.getSuccess() == 1) {
                            Mlog.log("付费成功，看video吧");
                            UserLoginBean userLoginBean = LocalUserInfo.getUserInfo();
                            userLoginBean.setTokens(playVideoBean.getTokens());
                            LocalUserInfo.saveUserInfo(userLoginBean);
                            String amount = playVideoBean.getAmount() + "";
                            //上传消息
                            String content = RongJsonUtil.buildPurchaseMessage(String.format(context.getResources().getString(R.string.purchase_video), LocalUserInfo.getUserInfo().getNickname()), RongJsonUtil.CHAT_GROUP, LocalUserInfo.getUserInfo().getUsername(), "1", groupid1, durartion);
                            TextMessage textMessage = TextMessage.obtain(content);
                            // The notice goes to groupid1 as a TextMessage; handleVideoUnlock then
                            // decides whether the listener may play the video or whether the
                            // web-only dialog is shown.
                            LiveKit.sendGroupMessage(textMessage, groupid1);
                            handleVideoUnlock(listener);
                        } else if (playVideoBean.getSuccess() == -2) {
                            // Same branching as the photo purchase: -2 means banned, and any other
                            // failure with 0 tokens left offers BuyTokenActivity.
                            AlertDialogUtil.showCustomSingleButton(context, "This video is banned", context.getResources().getString(R.string.sure), null);
                        } else {
                            if (playVideoBean.getTokens() == 0) {
                                AlertDialogUtil.showMessageWithListener(context, playVideoBean.getMessage(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        context.startActivity(new Intent(context, BuyTokenActivity.class));
                                    }
                                });
                            } else {
                                AlertDialogUtil.showMessage(context, playVideoBean.getMessage());
                            }
                        }
                    }
                }));

    }


    /**
     * 送礼物
     *
     * @param username_teacher
     * @param gift_id
     * @param date_student
     */
    public void sendComboGift(String username_teacher, String gift_id, String date_student, final SimpleResponlistener<SendGiftBean> listener) {

        // Signed with the MD5 of the stored username, gift_id and date_student joined by
        // underscores plus SIGN_SALT; username_teacher is sent but not hashed.
        String giftSign = MD5Help.md5(this.username + "_" + gift_id + "_" + date_student + "_" + "SIGN_SALT");
        // Unlike most calls here there is no retry and no loading indicator, and errors are
        // dropped; onBackpressureBuffer queues items if they arrive faster than the main thread
        // takes them.
        subscriptions.add(groupApi.sendGift_combo(username_teacher, username, gift_id, date_student, giftSign, "3", "1", App.hs2Token)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SendGiftBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SendGiftBean response) {
                        handleResult(response);
                    }

                    private void handleResult(SendGiftBean sendGiftBean) {
                        // Only a success value of 1 is handled: the token balance is saved first,
                        // then the listener is told. Other values are ignored without any message.
                        if (sendGiftBean.getSuccess() == 1) {
                            UserLoginBean userLoginBean = LocalUserInfo.getUserInfo();
                            userLoginBean.setTokens(sendGiftBean.getTokens());
                            LocalUserInfo.saveUserInfo(userLoginBean);
                            if (listener != null) {
                                listener.onResponse2(sendGiftBean);
                            }
                        }
                    }

                }));
    }


    /**
     * send chat gift
     */
    public void sendChatGift(String mgroupId, final String receiver, String giftId, final String nonce, String giftType, final SimpleResponlistener<MessSendGiftBean> listener) {
        showLoading();
        // The signed text joins receiver, giftId, SIGN_SALT, nonce and giftType with hyphens, in
        // that order, not the underscores used by the other signatures; for example receiver u1,
        // gift 7, nonce n and type 2 give "u1-7-SIGN_SALT-n-2" before hashing.
        String resign = receiver + "-" + giftId + "-" + "SIGN_SALT" + "-" + nonce + "-" + giftType;
        String sign = MD5Help.md5(resign);
        subscriptions.add(groupApi.sendChatGift(mgroupId, receiver, giftId, sign, nonce, giftType, App.hs2Token)
                .retry(3L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessSendGiftBean>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // After all retries fail, a send_gift_failed message replaces any server
                        // detail.
                        AlertDialogUtil.showMessage(context, context.getResources().getString(R.string.send_gift_failed));
                    }

                    @Override
                    public void onNext(MessSendGiftBean response) {
                        handleResult(response);
                    }

                    private void handleResult(MessSendGiftBean mess) {
                        // All result handling sits inside this null check, so with a null listener
                        // even a successful gift leaves the stored token and diamond balances
                        // unchanged.
                        if (listener != null) {
                            // On 1 both the token and the diamond balance are written back before
                            // the listener runs; on 0 the server message is shown with a
                            // buy-tokens button; other values are ignored.
                            if (mess.getSuccess() == 1) {
                                UserLoginBean userLoginBean = LocalUserInfo.getUserInfo();
                                userLoginBean.setTokens(mess.getToken());
                                userLoginBean.setDiamonds(mess.getDiamond());
                                LocalUserInfo.saveUserInfo(userLoginBean);
                                listener.onResponse2(mess);
                            } else if (mess.getSuccess() == 0) {
                                AlertDialogUtil.showConfirm(context, mess.getMessage(), context.getResources().getString(R.string.delete_prime_media), context.getResources().getString(R.string.call_dialog_buy_tokens), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        context.startActivity(new Intent(context, BuyTokenActivity.class));
                                    }
                                });
                            }
                        }

                    }

                }));
    }


    /**
     * receive the mess gift
     */
    public void receiveGift(String nonce, String username_teacher, String giftType, String giftId, final SimpleResponlistener<MessReceiveGiftBean> listener) {
        showLoading();
        // Claims a received gift identified by nonce, teacher name, type and id; there is no
        // retry, so a single network failure goes straight to the receive_failed_mess dialog.
        subscriptions.add(groupApi.receiveMessGift(nonce, username_teacher, giftType, giftId, App.hs2Token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessReceiveGiftBean>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        AlertDialogUtil.showCustomSingleButton(context, context.getResources().getString(R.string.receive_failed_mess),
                                context.getResources().getString(R.string.sure), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog) {

                                        dialog.dismiss();
                                    }
                                });
                    }

                    @Override
                    public void onNext(MessReceiveGiftBean response) {
                        handleResult(response);
                    }

                    private void handleResult(MessReceiveGiftBean messReceiveGiftBean) {
                        // On 1 both balances are saved and then a non-null listener is called; any
                        // other value shows the server message in a dismiss-only dialog.
                        if (messReceiveGiftBean.getSuccess() == 1) {
                            UserLoginBean userLoginBean = LocalUserInfo.getUserInfo();
                            userLoginBean.setTokens(messReceiveGiftBean.getToken());
                            userLoginBean.setDiamonds(messReceiveGiftBean.getDiamond());
                            LocalUserInfo.saveUserInfo(userLoginBean);
                            if (listener != null) {
                                listener.onResponse2(messReceiveGiftBean);
                            }

                        } else {
                            AlertDialogUtil.showCustomSingleButton(context, messReceiveGiftBean.getMessage(), context.getResources().getString(R.string.sure), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(CustomDialog dialog) {

                                    dialog.dismiss();
                                }
                            });
                        }

                    }

                }));
    }

    /**
     * check if a video was purchased
     */
    public void checkVideoPurchase(final int zipno, final String senderid, final String uuid, String groupid1, String nonce, final OnVideoUnLockListener listener) {
        // Asks the server whether the user has bought the video and then either skips payment or
        // starts the paid unlock. Unlike most calls it is not added to subscriptions, and
        // threading comes from CommonPresenter.applySchedulers.
        showLoading();
        chatApi.checkIfPurchasedVideo(username, senderid, App.hs2Token)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mlog.log(e.getMessage());
                        AlertDialogUtil.showCustomMessage(context, e.getMessage(), context.getResources().getString(R.string.sure));
                        dismissLoading();
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        handleResult(response);
                    }

                    private void handleResult(ResponseBody responseBody) {
                        try {
                            String jsonResult = responseBody.string();
                            Mlog.log(jsonResult);
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            // getInt throws when purchased is missing or not a number; that goes
                            // to the JSONException branch, which only prints the trace. Values
                            // other than 0 or 1 match neither branch.
                            int purchase = jsonObject.getInt("purchased");
                            if (purchase == 1) {
                                AlertDialogUtil.showCustomSingleButton(context, "You have already purchased this video", context.getResources().getString(R.string.sure), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog) {

                                        // The dialog is closed and loading dismissed before
                                        // handleVideoUnlock, so an already bought video does not
                                        // call storyPlay or playVideo again.
                                        dialog.dismiss();
                                        dismissLoading();
                                        handleVideoUnlock(listener);
                                    }
                                });
                            } else if (purchase == 0) {
                                dismissLoading();
                                // Forwards its arguments by position: zipno becomes unlockVideo's
                                // type, so only 0 or 1 shows a confirm, followed by groupid1,
                                // senderid, uuid and nonce in the date, videoId, duration and
                                // groupid slots.
                                unlockVideo(zipno, groupid1, senderid, uuid, nonce, listener);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * check if a photo was purchased
     *
     * @param groupid
     * @param uuid
     * @param nonce
     */
    public void checkPhotoPurchase( String groupid, String uuid, String nonce,OnImageUnLockListener listener) {
        // Photo version of checkVideoPurchase: the same purchased field decides between re-showing
        // a bought photo and the paid unlockImage flow.
        showLoading();
        chatApi.checkIfPurchasedPhoto(username, uuid, App.hs2Token)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mlog.log(e.getMessage());
                        AlertDialogUtil.showCustomMessage(context, e.getMessage(), context.getResources().getString(R.string.sure));
                        dismissLoading();
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        handleResult(response);
                    }

                    private void handleResult(ResponseBody responseBody) {
                        try {
                            String jsonResult = responseBody.string();
                            Mlog.log(jsonResult);
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            int purchase = jsonObject.getInt("purchased");
                            if (purchase == 1) {
                                AlertDialogUtil.showCustomSingleButton(context, "You have already purchased this picture", context.getResources().getString(R.string.sure), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog) {

                                        dialog.dismiss();
                                        dismissLoading();
                                        handleImageUnlock(listener);
                                    }
                                });
                            } else if (purchase == 0) {
                                dismissLoading();
                                // Passes the stored username, groupid, uuid and nonce by position
                                // into unlockImage's groupId_teacher, date_student, photoid and
                                // groupid slots, so those values are also what the photo signature
                                // hashes.
                                unlockImage(username, groupid, uuid, nonce, listener);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * When the stored user's prime_video2Web flag is 1, only a web-only dialog is shown and the
     * listener is never called, even right after a paid unlock; any other value calls a non-null
     * listener.
     */
    private void handleVideoUnlock(OnVideoUnLockListener listener) {
        if (LocalUserInfo.getUserInfo().getPrime_video2Web() == 1) {
            AlertDialogUtil.showCustomSingleButton(context, context.getResources().getString(R.string.prime_videos_only_play_web), context.getResources().getString(R.string.sure), null);
        } else {
            if (listener != null) {
                listener.onUnlock();
            }
        }
    }

    /**
     * Same gate as handleVideoUnlock and it reads the same prime_video2Web flag, so photos are
     * blocked exactly when videos are.
     */
    private void handleImageUnlock(OnImageUnLockListener listener) {
        if (LocalUserInfo.getUserInfo().getPrime_video2Web() == 1) {
            AlertDialogUtil.showCustomSingleButton(context, context.getResources().getString(R.string.prime_videos_only_play_web), context.getResources().getString(R.string.sure), null);
        } else {
            if (listener != null) {
                listener.onUnlock();
            }
        }
    }

    /**
     * Checks the balance locally before sending a signed tip, then announces the tip in the group.
     * The request is not added to subscriptions, has no retry and drops errors.
     */
    public void sendTip(String mgroupId, String groupid, final String tip, final String nonce, final OnTipListener listener) {
        // The tip must leave at least one token: with 50 tokens a tip of 49 gives 1 and is sent,
        // while a tip of 50 gives 0 and shows not_enough_tokens. A non-numeric tip makes
        // Integer.parseInt throw NumberFormatException before any request.
        if (LocalUserInfo.getUserInfo().getTokens() - Integer.parseInt(tip)<=0){
            AlertDialogUtil.showMessageWithListener(context,context.getResources().getString(R.string.not_enough_tokens),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.startActivity(new Intent(context, BuyTokenActivity.class));
                }
            });
        }else {
            // Hashed with Utils.hash, not MD5Help.md5 as elsewhere, over username, groupid and tip
            // joined by underscores plus SIGN_SALT; mgroupId, the "4" type and nonce are sent but
            // not hashed.
            String tipSign = Utils.hash(username + "_" + groupid + "_" + tip + "_" + "SIGN_SALT");
            groupApi.sendGift(mgroupId, username, groupid, tip, tipSign, "4", nonce, App.hs2Token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SendVideoGift>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(SendVideoGift response) {
                            handleResult(response);
                        }

                        private void handleResult(SendVideoGift gift) {
                            // The listener's onTip runs before the new token balance is saved, so
                            // code reading LocalUserInfo inside onTip still sees the old balance.
                            if (gift.getSuccess() == 1) {
                                if (listener != null) {
                                    listener.onTip();
                                }

                                UserLoginBean userLoginBean = LocalUserInfo.getUserInfo();
                                userLoginBean.setTokens(gift.getTokens());
                                LocalUserInfo.saveUserInfo(userLoginBean);
                                // The diamonds value from the reply is shown as crystals in both
                                // the notification text and the gift message, which carries the
                                // sender's nickname, gender, image URL and the current time in
                                // milliseconds.
                                String crystals = gift.getDiamonds() + "";
                                String message = String.format(context.getResources().getString(R.string.send_gift_notification), LocalUserInfo.getUserInfo().getNickname(), crystals);

                                String content = RongJsonUtil.buildGiftMessage("0", message, RongJsonUtil.CHAT_GROUP, username, LocalUserInfo.getUserInfo().getNickname(), "" + LocalUserInfo.getUserInfo().getGender(), LocalUserInfo.getUserInfo().getImageUrl(), crystals, System.currentTimeMillis() + "");
                                TextMessage textMessage = TextMessage.obtain(content);
                                LiveKit.sendGroupMessage(textMessage, groupid);
                                Mlog.log("------" + message + "------------" + crystals + "---------" + groupid);

                            } else {
                                // Any non-1 result, not only a shortage, shows the server message
                                // with a button that opens BuyTokenActivity.
                                AlertDialogUtil.showMessageWithListener(context,gift.getMessage(),new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        context.startActivity(new Intent(context, BuyTokenActivity.class));
                                    }
                                });
                            }
                        }
                    });
        }
    }


    /**
     * 发送群视频
     *
     * @param groupid
     * @param videoId
     * @param formatType    video length; above 180 it is sent as length type 2
     * @param itemLocalType item type
     */
    public void sendGroupVideo(String groupid, String videoId, int formatType, String itemLocalType) {
        // Video and prime video local types map to "0"; every other itemLocalType maps to "1". A
        // null itemLocalType throws NullPointerException at equals.
        String videotype;
        if (itemLocalType.equals(RongJsonUtil.LOCAL_TYPE_VIDEO) || itemLocalType.equals(RongJsonUtil.LOCAL_TYPE_PRIME_VIDEO)) {
            videotype = "0";
        } else {
            videotype = "1";
        }

        String videolength;
        // A strict threshold: 181 is sent as length "2", while exactly 180 and anything shorter,
        // zero or negative included, is sent as "1".
        if (formatType > 180) {
            videolength = "2";
        } else {
            videolength = "1";
        }
        // retry(5L) allows up to six attempts; the success field is read from the reply, but the
        // result is not passed on, and failures are only logged.
        subscriptions.add(groupApi.sendRcGroupVideo(username, groupid, videoId, videotype, videolength, App.hs2Token)
                .retry(5L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mlog.log(e.getMessage() + "BBBBBBBBBBB");
                    }

                    @Override
                    public void onNext(ResponseBody response) {

                        handleResponse(response);
                    }

                    private void handleResponse(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("success");

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }));
    }

    /**
     * send group image
     *
     * @param groupid
     * @param photoId
     * @param avatar
     */
    public void sendGroupImage(String groupid, String photoId, String avatar) {
        // Registers a sent image with the server, retried up to five more times; both the result
        // and any error only reach the log.
        subscriptions.add(groupApi.sendRcGroupImg(username, groupid, photoId, avatar, App.hs2Token)
                .retry(5L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mlog.log(e.getMessage() + "BBBBBBBBBBB");
                    }

                    @Override
                    public void onNext(ResponseBody response) {

                        handleResponse(response);
                    }

                    private void handleResponse(ResponseBody responseBody) {
                        Mlog.log("SuccessAAAAAAAAAAAAAA");
                    }
                }));
    }

    /**
     * URL-decodes the media id before sending it; an undecodable id becomes an empty string
     * through decodeUrl, and that empty string is what the server receives.
     */
    public void deleteGroupMedia(String groupid, String userid, final String mediaId) {
        String desurl = decodeUrl(mediaId);
        subscriptions.add(groupApi.delRcGroupMedia(username, groupid, userid, desurl, App.hs2Token)
                .retry(5L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        Mlog.log(e.getMessage() + "BBBBBBBBBBB");
                    }

                    @Override
                    public void onNext(ResponseBody response) {

                        handleResponse(response);
                    }

                    private void handleResponse(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("success");
                            // The view gets the original, still encoded mediaId, not the decoded
                            // one, whatever the success value is; a reply that is not JSON or has
                            // no success key gives no callback.
                            view.onSuccess(mediaId);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }));
    }

    /**
     * Returns an empty string for null or empty input and whenever decoding throws; otherwise the
     * text is re-read as UTF-8 and URL-decoded, so "a%20b" and "a+b" both become "a b".
     */
    public static String decodeUrl(String encoded) {
        String decoded = "";
        if ((encoded != null) && (!encoded.equals(""))) {
            try {
                decoded = URLDecoder.decode(new String(encoded.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception ignored) {
            }
        }
        return decoded;
    }


    /**
     * Called by handleVideoUnlock once a video may be played locally, either right after payment
     * or for a video already bought.
     */
    public interface OnVideoUnLockListener {
        void onUnlock();
    }

    /**
     * Photo counterpart of OnVideoUnLockListener, called by handleImageUnlock.
     */
    public interface OnImageUnLockListener {
        void onUnlock();
    }

    /**
     * Called by sendTip after a successful tip and before the balance is saved.
     */
    public interface OnTipListener {
        void onTip();
    }

    /**
     * Abstract with an empty default body, so callers override onResponse2 only where they need
     * the successful result; no failure callback exists.
     */
    public static abstract class SimpleResponlistener<T> {

        public void onResponse2(T t) {


        }
    }

    /**
     * The caller's subscriber receives the watcher list directly, errors included; this method
     * only adds retry, threading and tracking.
     */
    public void listGroupWatchers(String mgroupId, Subscriber<LiveWatchingBean> subscriber) {
        subscriptions.add(groupApi.list_group_watch2(mgroupId,App.hs2Token)
                .retry(3L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    /**
     * The callback must not be null: it is called without a check on errors and on replies. A
     * reply that fails to parse calls neither onSuccess nor onFailure.
     */
    public void sendLootBox(String mgroupId, int boxType, int peopleCount, final String request, final SendBoxSuccess callback) {

        subscriptions.add(groupApi.sendLootBox(username, mgroupId, boxType, peopleCount, request, App.hs2Token)
                .retry(5L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // onFailure runs after all six attempts allowed by retry(5L) have failed,
                        // and the error text is then shown as a toast.
                        callback.onFailure();
                        ToastUtil.showToast(e.getMessage(), 1000);
                    }

                    @Override
                    public void onNext(ResponseBody response) {

                        handleResponse(response);

                    }

                    private void handleResponse(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("success");
                            // Only a success value of 1 counts as sent; any other integer leads to
                            // onFailure.
                            if (status == 1) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }));
    }

    /**
     * 获取宝箱内存
     *
     * @param boxId
     * @param anchor
     * @param callback1
     */
    public void getLootBox(String boxId, String anchor, final LootBoxResult callback1) {
        // Fetches the contents of one loot box for the stored user; a successful reply goes
        // unchecked to callback1, which must not be null, and errors give no callback at all.
        subscriptions.add(groupApi.getLootBox(username, boxId, anchor, App.hs2Token)
                .retry(5L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LootBoxResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(LootBoxResultBean response) {
                        handleResult(response);
                    }

                    private void handleResult(LootBoxResultBean lootBoxResultBean) {
                        callback1.onResult(lootBoxResultBean);
                    }

                }));
    }


    /**
     * 获取直播间的宝箱信息
     *
     * @param mgroupId
     * @param requestCallback
     */

    public void listLootBoxInfo(String mgroupId, final LootBoxResult requestCallback) {
        // Lists the loot boxes of a live room with the same LootBoxResult callback type as
        // getLootBox; errors are silent, and requestCallback is called without a null check.
        subscriptions.add(groupApi.listLootBoxInfo(username, mgroupId, App.hs2Token)
                .retry(5L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LootBoxResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(LootBoxResultBean response) {
                        handleResult(response);
                    }

                    private void handleResult(LootBoxResultBean lootBoxResultBean) {
                        requestCallback.onResult(lootBoxResultBean);
                    }

                }));
    }

    /**
     * Result of sendLootBox: onSuccess for a success value of 1, onFailure for other values or a
     * request that finally failed.
     */
    public interface SendBoxSuccess {
        void onSuccess();

        void onFailure();
    }

    /**
     * Receives the parsed loot box reply from both getLootBox and listLootBoxInfo, with no error
     * path.
     */
    public interface LootBoxResult {
        void onResult(LootBoxResultBean resultBean);
    }

    /**
     * 加入直播间
     *
     * @param groupid
     * @param requestCallback
     */
    public void joinGroupLive(String groupid, final JoinRcGroupLiveCallBack requestCallback) {
        // Enters a live room and, on success, stores the session id and starts the 8-second
        // heartbeat before telling the callback; the callback argument may be null.
        showLoading();
        subscriptions.add(groupApi.joinRcGroupLive(username, groupid, App.hs2Token)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultStatus>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(ResultStatus response) {
                        handleResult(response);
                    }

                    private void handleResult(ResultStatus resultStatus) {
                        if (resultStatus.getSuccess() == 1) {
                            //执行直播间的心跳
                            sessionId = resultStatus.getSessionId();
                            // The heartbeat gets the session id in its mgroupId parameter, so each
                            // beat identifies the session, not the group; it starts before
                            // onJoinResult so the callback can rely on it running.
                            startHeartbeat(sessionId, requestCallback);
                            if (requestCallback != null) {
                                requestCallback.onJoinResult(sessionId, true);
                            }
                        } else {
                            // On failure the server message is shown, and the callback gets a null
                            // id with false; no heartbeat starts and sessionId is left unchanged.
                            AlertDialogUtil.showCustomMessage(context, resultStatus.getMessage(), context.getResources().getString(R.string.sure));
                            if (requestCallback != null) {
                                requestCallback.onJoinResult(null, false);
                            }
                        }
                    }
                }));
    }

    /**
     * Sends the Agora id for a group live session to the server; the caller's subscriber gets the
     * raw reply, errors included.
     */
    public void updateGroupLiveAgora(String groupid, String groupLiveId, long agoralId, Subscriber<ResponseBody> subscriber) {
        subscriptions.add(groupApi.updateRcGroupLiveAgora(username, groupid, groupLiveId, agoralId, App.hs2Token)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    /**
     * Looks up live room info by Agora id; the callback runs only for a success value of 1 and a
     * non-null callback, so failures and errors give no callback.
     */
    public void getGroupLiveInfo(long agoralId, final GetGroupLiveInfoCallBack requestCallback) {
        subscriptions.add(groupApi.gtRcGroupLiveInfoByAgora(username, agoralId, App.hs2Token)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RcGroupLiveInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RcGroupLiveInfo response) {
                        handleResult(response);
                    }

                    private void handleResult(RcGroupLiveInfo liveInfo) {
                        if (liveInfo.getSuccess() == 1 && requestCallback != null) {
                            requestCallback.onLiveInfo(liveInfo);
                        }
                    }

                }));
    }

    /**
     * 直播间心跳，每8秒一次
     *
     * @param mgroupId
     * @param jrgljCallBack
     */
    public void startHeartbeat(final String mgroupId, final JoinRcGroupLiveCallBack jrgljCallBack) {
        // interval(0, 8, SECONDS) ticks right away and then every 8 seconds until unsubscribed, so
        // the first beat goes out as soon as the heartbeat starts.
        heartbeatSubscription = Observable.interval(0L, 8L, TimeUnit.SECONDS)
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        handleTick(aLong);
                    }

                    private void handleTick(Long aLong) {
                        // Each tick starts its own beat request, which is not tracked in
                        // subscriptions, so a beat already in flight can still answer after
                        // cancelHeartbeat.
                        groupApi.beatRcGroupLive2(username, mgroupId, App.hs2Token)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<ResultStatus>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(ResultStatus resultStatus) {
                                        handleResult(resultStatus);
                                    }

                                    private void handleResult(ResultStatus resultStatus) {
                                        // Only a reply other than 1 calls onHeartbeatFailed, once
                                        // per failed beat; network errors are dropped in onError,
                                        // and the interval keeps running either way.
                                        if (resultStatus.getSuccess() != 1) {
                                            if (jrgljCallBack != null) {
                                                jrgljCallBack.onHeartbeatFailed();
                                            }
                                        }
                                    }
                                });
                    }
                });
        // Tracked in the shared container so cancelHeartbeat can later remove this same object
        // through heartbeatSubscription.
        subscriptions.add(heartbeatSubscription);
    }

    /**
     * 结束直播间
     * @param mgroupId
     */
    public void endGroupLive(String mgroupId) {
        // Ends the live session using the sessionId stored by joinGroupLive; the heartbeat is
        // cancelled whether the reply arrives or the request fails.
        subscriptions.add(groupApi.endRcGroupLive2(username, mgroupId,sessionId,App.hs2Token)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelHeartbeat();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        handleResponse(responseBody);

                    }

                    private void handleResponse(ResponseBody body) {
                        cancelHeartbeat();
                    }
                }));
    }

    /**
     * onJoinResult reports the session id and whether joinGroupLive succeeded; onHeartbeatFailed
     * can run many times, once for every beat the server rejects.
     */
    public interface JoinRcGroupLiveCallBack {
        void onJoinResult(String groupLiveId, boolean success);

        void onHeartbeatFailed();
    }

    /**
     * Called by getGroupLiveInfo only with an info object whose success value is 1.
     */
    public interface GetGroupLiveInfoCallBack {
        void onLiveInfo(RcGroupLiveInfo liveInfo);
    }
}
