/*
 * Loads a user's block list from the server, keeps only entries of type 1, and shows them in a
 * RefreshView. It also unblocks a user through a Retrofit callback. On a successful unblock it
 * posts a refresh event naming the user, deletes the matching local greenDAO block record, and
 * posts a second, general refresh event. Both paths check the inherited destroyed flag before
 * touching the view or showing a toast, but the local delete and the second event happen
 * regardless.
 */
package com.zenrafen.live.cake.presenter;

import android.widget.Toast;
import com.greendao.gen.BlockListGreenDao;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.BlockedBean;
import com.zenrafen.live.cake.model.bean.BlockedList;
import com.zenrafen.live.cake.model.bean.EventMessRefresh;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.biz.FollowBiz;
import com.zenrafen.live.cake.model.biz.impl.IFollowBiz;
import com.zenrafen.live.cake.model.greendaobean.BlockListGreen;
import com.zenrafen.live.cake.module.settings.view.RefreshView;
import com.zenrafen.live.cake.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BlockedPresenter extends CommonPresenter {
    RefreshView view;
    FollowBiz followBiz;

    public BlockedPresenter(RefreshView v) {
        super();
        view = v;
        // Each presenter builds its own IFollowBiz, so no state is shared through followBiz
        // between instances.
        followBiz = new IFollowBiz();
    }

    /**
     * Nothing is returned here; the filtered list arrives later through view.onRefreshed on the
     * main thread.
     */
    public void loadBlockedList(String username) {
        followBiz.getBlockedList(username).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error gives the view null, while a reply with no matching entries gives an
                // empty list.
                e.printStackTrace();
                if (!destroyed) {
                    view.onRefreshed(null);
                }
            }

            @Override
            public void onNext(Object o) {
                handleBlockedList((BlockedList) o);
            }

            public void handleBlockedList(BlockedList blockedList) {
                if (!destroyed) {
                    ArrayList<BlockedBean> resultList = new ArrayList<>();
                    // A null body produces an empty list rather than null.
                    if (blockedList != null) {
                        for (BlockedBean bean : blockedList.getList()) {
                            // Only type 1 entries are kept; for example, entries typed [1, 2, 1]
                            // give a list of two.
                            if (bean.getType() == 1) {
                                resultList.add(bean);
                            }
                        }
                    }
                    view.onRefreshed(resultList);
                }
            }

        });
    }

    @Override
    public void unblockUser(final String username, final String blockedUser) {
        followBiz.unblockUser(username, blockedUser).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                // A non-2xx reply is routed to onFailure with an exception carrying the status
                // code, so it shows the same network-failed toast as a transport error.
                if (!response.isSuccessful()) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // The RefreshBlockActivty event carries the unblocked name and is sent only while
                // the presenter is alive.
                if (!destroyed) {
                    EventBus.getDefault().post(new EventType.RefreshBlockActivty(blockedUser));
                }
                // The query matches on both owner and blocked name; if several rows match, only
                // the first one is deleted.
                QueryBuilder<BlockListGreen> queryBuilder=blockListDao.queryBuilder();
                queryBuilder.where(BlockListGreenDao.Properties.Selfname.eq(username),BlockListGreenDao.Properties.Blockusername.eq(blockedUser));
                List<BlockListGreen> greens=queryBuilder.list();
                if(greens.size()>0){
                    blockListDao.delete(greens.get(0));
                }
                // EventMessRefresh is posted after the delete whether or not a local row existed.
                EventBus.getDefault().post(new EventMessRefresh());

            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
                t.printStackTrace();
                if (!destroyed) {
                    ToastUtil.showToast(App.getAppContext().getString(R.string.mt_network_failed), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
