package com.zenrafen.live.cake.presenter;

import android.content.Context;
import android.content.Intent;

import com.greendao.gen.BlockListGreenDao;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.ApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.common.dialog.PrivateCallDialog;
import com.zenrafen.live.cake.common.socketio.socketbean.SocketPush;
import com.zenrafen.live.cake.model.bean.FansInfoBean;
import com.zenrafen.live.cake.model.bean.GetRoomBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.UserDiscoverBean;
import com.zenrafen.live.cake.model.biz.FollowBiz;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IFollowBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.model.greendaobean.BlockListGreen;
import com.zenrafen.live.cake.module.everyone.activity.RoomActivity;
import com.zenrafen.live.cake.utils.GreenDaoUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the presenters: subscriptions dropped on detach, a loading dialog when built with a
 * Context, and the follow, block and user lookups several screens share.
 */
public class CommonPresenter {
    protected Context context;
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    protected boolean destroyed = false;
    protected boolean isDestroyed = false;
    public ApiService service = ServiceGenerator.createService(ApiService.class);
    public UserInfoBiz userInfoBiz = new IUserInfoBiz();
    protected FollowBiz followBiz = new IFollowBiz();
    protected CommonBiz commonBiz = new CommonBiz();
    protected BlockListGreenDao blockListDao = GreenDaoUtil.blockListDao;
    private LoadingDialog loadingDialog;

    public CommonPresenter() {
    }

    public CommonPresenter(Context context) {
        this.context = context;
    }

    /**
     * Runs the request on the io scheduler and delivers on the main thread. The other names below
     * are the same transformer.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> Observable.Transformer<T, T> transformer() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> getTransformer() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> ioToMain() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> getScheduler() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> getPresenter() {
        return applySchedulers();
    }

    public ApiService getApiService() {
        return service;
    }

    public ApiService getApi() {
        return service;
    }

    /**
     * Does nothing for a presenter built without a Context.
     */
    public void showLoading() {
        if (loadingDialog == null && context != null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    /**
     * Stops every pending request; replies that are already on their way check destroyed.
     */
    public void detach() {
        destroyed = true;
        isDestroyed = true;
        subscriptions.clear();
        hideLoading();
    }

    public void detachView() {
        detach();
    }

    public void release() {
        detach();
    }

    public void follow(String username, String target) {
        follow(username, target, null);
    }

    public void follow(String username, String target, FollowCallBack callBack) {
        followBiz.followUser(username, target).enqueue(new FollowCallback(callBack));
    }

    public void followUser(String username, String target) {
        follow(username, target, null);
    }

    public void unfollow(String username, String target) {
        unfollow(username, target, null);
    }

    public void unfollow(String username, String target, FollowCallBack callBack) {
        followBiz.unfollowUser(username, target).enqueue(new FollowCallback(callBack));
    }

    public void unfollowUser(String username, String target) {
        unfollow(username, target, null);
    }

    /**
     * The local block table gets the row once the server has answered without an HTTP error (once:
     * the caller may have stored it already, GreenDaoUtil.onUserBlocked).
     */
    public void blockUser(final String username, final String target) {
        followBiz.blockUser(username, target).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                if (response.isSuccessful() && blockListDao.queryBuilder().where(BlockListGreenDao.Properties.Selfname.eq(username),
                        BlockListGreenDao.Properties.Blockusername.eq(target)).count() == 0) {
                    blockListDao.insert(new BlockListGreen(null, username, target));
                }
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
            }
        });
    }

    public void unblockUser(final String username, final String target) {
        followBiz.unblockUser(username, target).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                QueryBuilder<BlockListGreen> queryBuilder = blockListDao.queryBuilder();
                queryBuilder.where(BlockListGreenDao.Properties.Selfname.eq(username), BlockListGreenDao.Properties.Blockusername.eq(target));
                List<BlockListGreen> greens = queryBuilder.list();
                if (response.isSuccessful() && greens.size() > 0) {
                    blockListDao.delete(greens.get(0));
                }
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
            }
        });
    }

    public void checkFollowStatus(String username, String target, Subscriber<Object> subscriber) {
        subscriptions.add(followBiz.checkFollowStatus(username, target).compose(CommonPresenter.applySchedulers()).subscribe(subscriber));
    }

    public void getUserDiscover(String username, String target, Subscriber subscriber) {
        subscriptions.add(userInfoBiz.getUserDiscover(username, target).compose(CommonPresenter.applySchedulers()).subscribe(subscriber));
    }

    /**
     * Counts and balances of a user (getUserInfo_2).
     */
    public void requestUserInfo(String username, Subscriber subscriber) {
        subscriptions.add(userInfoBiz.getUserInfo(username).compose(CommonPresenter.applySchedulers()).subscribe(subscriber));
    }

    /**
     * The target as seen by the viewer: follow and block flags (getUserInfo).
     */
    public void requestBlockInfo(String username, String viewer, Subscriber subscriber) {
        subscriptions.add(userInfoBiz.getUserInfoByName(username, viewer).compose(CommonPresenter.applySchedulers()).subscribe(subscriber));
    }

    /**
     * Friends call each other at once in a call room.
     */
    public void callFriend(UserDiscoverBean bean, String nickname) {
        GetRoomBean room = new GetRoomBean();
        room.setName(bean.getUsername());
        room.setNickname(nickname);
        room.setRecording_flag(0);
        room.setTimeout(new String[]{});
        room.fromFriend();
        room.setFromCall(true);
        Intent intent = new Intent(context, RoomActivity.class);
        intent.putExtra("MAtCh_gEt_roOm_BEan", room);
        intent.putExtra("maTch_sEX", 0);
        context.startActivity(intent);
    }

    /**
     * Anyone else is rung through a paid discovery call, if online.
     */
    public void callUser(UserDiscoverBean bean, String username, String nickname) {
        if (bean.isIsOnline()) {
            new PrivateCallDialog(context).show("discovery-call-self", SocketPush.getDiscoverCallInfo(username, nickname, 1000));
        } else {
            AlertDialogUtil.showMessage(context, context.getResources().getString(R.string.not_online));
        }
    }

    public interface FollowCallBack {
        void onSuccess(Response response);

        void onFailure(String message);
    }

    private class FollowCallback implements Callback<ResultStatus> {
        FollowCallBack callBack;

        FollowCallback(FollowCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
            if (callBack != null && !destroyed) {
                callBack.onSuccess(response);
            }
        }

        @Override
        public void onFailure(Call<ResultStatus> call, Throwable t) {
            if (callBack != null && !destroyed) {
                callBack.onFailure(t.getMessage());
            }
        }
    }

    /**
     * Follower and following pages of a user (getUserProfile_detail).
     */
    public class CommonBiz {
        public Observable<List<FansInfoBean>> getFansList(HashMap<String, String> params) {
            return userInfoBiz.getFansInfoList(new HashMap<String, Object>(params));
        }
    }
}
