package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.api.LiveRoomApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.LiveWatchingBean;
import com.zenrafen.live.cake.model.bean.OnlineUser2Bean;
import com.zenrafen.live.cake.model.bean.WatchersBean;
import com.zenrafen.live.cake.module.live.view.RefreshRecyclerview;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;

/**
 * People to invite to a secret party or a group. Everyone the user exchanged diamonds with
 * ("sent", "to_me") goes to the view's addItems; the recent ones and the watchers of a live room
 * go to setItems. A failure hands over an empty list.
 */
public class ScretPartyPresenter extends CommonPresenter {

    interface SecretPartyApi {
        @FormUrlEncoded
        @POST("getSecretPartyGuests")
        Observable<ArrayList<OnlineUser2Bean>> getSecretPartyGuests(@Field("username") String username, @Field("hs2") String hs2);

        @FormUrlEncoded
        @POST("getSecretPartyUsers")
        Observable<ArrayList<OnlineUser2Bean>> getSecretPartyUsers(@Field("username") String username, @Field("username2") String username2,
                                                                    @Field("hs2") String hs2);
    }

    RefreshRecyclerview<OnlineUser2Bean> view;
    SecretPartyApi partyApi = ServiceGenerator.createService(SecretPartyApi.class);
    LiveRoomApiService liveApi = ServiceGenerator.createService(LiveRoomApiService.class);

    public ScretPartyPresenter(RefreshRecyclerview<OnlineUser2Bean> view) {
        super();
        this.view = view;
    }

    public void getTotalGifted(String username) {
        load(partyApi.getSecretPartyGuests(username, App.hs2Token), true);
    }

    public void loadFans(String username) {
        load(partyApi.getSecretPartyGuests(username, App.hs2Token), true);
    }

    public void loadFriends(String username) {
        load(partyApi.getSecretPartyGuests(username, App.hs2Token), true);
    }

    public void getReceivedGifted(String username, String username2) {
        load(partyApi.getSecretPartyUsers(username, username2, App.hs2Token), false);
    }

    public void loadRecentFriends(String username, String username2) {
        load(partyApi.getSecretPartyUsers(username, username2, App.hs2Token), false);
    }

    /**
     * The watchers of live room roomNo.
     */
    public void loadRoomUsers(String username, String roomNo) {
        liveApi.getWatcher2(username, roomNo, App.hs2Token).enqueue(new Callback<LiveWatchingBean>() {
            @Override
            public void onResponse(Call<LiveWatchingBean> call, Response<LiveWatchingBean> response) {
                List<OnlineUser2Bean> users = new ArrayList<>();
                LiveWatchingBean bean = response.body();
                if (bean != null && bean.getWatchers() != null) {
                    for (WatchersBean watcher : bean.getWatchers()) {
                        OnlineUser2Bean user = new OnlineUser2Bean();
                        user.setUsername(watcher.getUsername());
                        user.setNickname(watcher.getNick_name());
                        user.setAvatar(watcher.getIcon());
                        users.add(user);
                    }
                }
                show(users, false);
            }

            @Override
            public void onFailure(Call<LiveWatchingBean> call, Throwable t) {
                show(new ArrayList<OnlineUser2Bean>(), false);
            }
        });
    }

    private void load(Observable<ArrayList<OnlineUser2Bean>> request, final boolean all) {
        subscriptions.add(request.compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<ArrayList<OnlineUser2Bean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        show(new ArrayList<OnlineUser2Bean>(), all);
                    }

                    @Override
                    public void onNext(ArrayList<OnlineUser2Bean> users) {
                        show(users == null ? new ArrayList<OnlineUser2Bean>() : users, all);
                    }
                }));
    }

    private void show(List<OnlineUser2Bean> users, boolean all) {
        if (destroyed) {
            return;
        }
        if (all) {
            view.addItems(users);
        } else {
            view.setItems(users);
        }
    }
}
