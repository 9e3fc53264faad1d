/*
 * Requests one page of a user's follow list on behalf of the signed-in viewer. The result goes to
 * a RefreshView on the main thread, or null if the request fails. Nothing is delivered once the
 * inherited destroyed flag is set.
 */
package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.FansInfoBean;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.module.settings.view.RefreshView;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AboutFollowPresenter extends CommonPresenter {
    RefreshView<FansInfoBean> view;

    public AboutFollowPresenter(RefreshView<FansInfoBean> v) {
        super();
        view = v;
    }

    /**
     * The query is built from the viewed user, the logged-in user, the value returned by
     * pageBean.nextPage(), the page size and followType, all sent as strings.
     */
    public void loadFollowers(String username, final int followType, final PageBean pageBean) {
        HashMap<String,String> data = new HashMap<>();
        data.put("username",username);
        data.put("username2",App.getLoginUser().getUsername());
        data.put("pageNo",""+pageBean.nextPage());
        data.put("pageSize",""+pageBean.getPageSize());
        data.put("type",""+followType);

        commonBiz.getFansList(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure reaches the view as a null list, through the same method that delivers
                // a successful page.
                onFansLoaded(null);
            }

            @Override
            public void onNext(Object o) {
                onFansLoaded((List<FansInfoBean>) o);
            }

            // The destroyed check keeps a late reply from reaching a view that has already been
            // torn down.
            public void onFansLoaded(List<FansInfoBean> fansInfoBeans) {
                if (!destroyed) {
                    view.onRefreshed(fansInfoBeans);
                }
            }
        });
    }
}
