package com.zenrafen.live.cake.presenter;

import android.content.Context;

import com.zenrafen.live.cake.model.bean.FansInfoBean;
import com.zenrafen.live.cake.model.bean.UserDiscoverBean;
import com.zenrafen.live.cake.model.bean.UserInfoBean;
import com.zenrafen.live.cake.module.settings.view.ProfileView;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * A user's profile as the signed-in user sees it. loadUserInfo answers with flag 2 (counts and
 * balances), flag 3 (follow, block and charge fields) and the user's top contributors.
 */
public class ProfileDialogPresenter extends CommonPresenter {
    ProfileView view;
    String currentUsername;

    public ProfileDialogPresenter(ProfileView view, String currentUsername) {
        super(view instanceof Context ? (Context) view : null);
        this.view = view;
        this.currentUsername = currentUsername;
    }

    public void loadUserInfo(String username) {
        requestUserInfo(username, new UserInfoSubscriber(2));
        requestBlockInfo(username, currentUsername, new UserInfoSubscriber(3));
        subscriptions.add(userInfoBiz.getFansInfo(username, currentUsername)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<ArrayList<FansInfoBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<FansInfoBean> fans) {
                        if (!destroyed && fans != null) {
                            view.showBroadcasters(fans);
                        }
                    }
                }));
    }

    public void showFriendInfo(UserDiscoverBean bean, String nickname) {
        callFriend(bean, nickname);
    }

    public void addFriend(UserDiscoverBean bean, String username, String nickname) {
        callUser(bean, username, nickname);
    }

    private class UserInfoSubscriber extends Subscriber<UserInfoBean> {
        int flag;

        UserInfoSubscriber(int flag) {
            this.flag = flag;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onNext(UserInfoBean userInfo) {
            if (!destroyed && userInfo != null) {
                view.updateUserInfo(userInfo, flag);
            }
        }
    }
}
