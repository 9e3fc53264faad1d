package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.SendGiftBean;
import com.zenrafen.live.cake.model.bean.ShareScreenBean;
import com.zenrafen.live.cake.model.biz.ChatBiz;
import com.zenrafen.live.cake.model.biz.impl.IChatBiz;
import com.zenrafen.live.cake.module.everyone.view.ChatRoomView;

import io.rong.message.TextMessage;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Chat of one live room (or replay) for the signed-in user: gifts, likes, share rewards, kicks.
 */
public class ChatRoomPresenter extends CommonPresenter {
    ChatRoomView view;
    ChatBiz chatBiz;
    String roomId;
    String username;

    public ChatRoomPresenter(ChatRoomView view, String roomId, String username) {
        super();
        this.view = view;
        this.roomId = roomId;
        this.username = username;
        chatBiz = new IChatBiz();
    }

    /**
     * The view gets the reply with the receiver, its nickname and the amount, or nothing when the
     * request failed.
     */
    public void sendGift(final String receiver, final String nickname, final String amount, String type, String combo) {
        subscriptions.add(chatBiz.sendGiftToUser(username, receiver, amount, roomId, type, combo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SendGiftBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SendGiftBean bean) {
                        if (!destroyed && bean != null) {
                            view.onSendGift(bean, receiver, nickname, amount);
                        }
                    }
                }));
    }

    /**
     * Counts a like for target; the reply is not read.
     */
    public void sendLike(String target, TextMessage message) {
        subscriptions.add(chatBiz.sendLike(roomId, message.getContent(), target, username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        body.close();
                    }
                }));
    }

    /**
     * type is "1" Facebook, "2" Twitter, "3" Instagram; videoHash names the shared screenshot.
     */
    public void reportShare(String type, String videoHash) {
        subscriptions.add(chatBiz.shareScreen(videoHash, roomId, type, username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareScreenBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ShareScreenBean bean) {
                        if (!destroyed && bean != null) {
                            view.onShareResult(bean);
                        }
                    }
                }));
    }

    /**
     * Tells the server that the host kicked target out of this room; the reply is not read.
     */
    public void kickOut(String target) {
        chatBiz.kickOut(username, roomId, target).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
            }
        });
    }
}
