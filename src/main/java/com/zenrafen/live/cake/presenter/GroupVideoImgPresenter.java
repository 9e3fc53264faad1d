package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.api.GroupApiservice;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.module.message.bean.GroupVideoImgBean;
import com.zenrafen.live.cake.module.message.view.GroupMedalView;

import rx.Subscriber;

/**
 * Pages of a group's photos and videos. The view is told 0 for the first page and 1 for a
 * further one.
 */
public class GroupVideoImgPresenter extends CommonPresenter {
    GroupMedalView view;
    GroupApiservice groupApi = ServiceGenerator.createService(GroupApiservice.class);

    public GroupVideoImgPresenter(GroupMedalView view) {
        super();
        this.view = view;
    }

    public void getVideoImgList(String username, String groupId, final PageBean pageBean) {
        final int page = pageBean.currentPage();
        subscriptions.add(groupApi.getRcGroupMedia(username, groupId, page + 1, App.hs2Token)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<GroupVideoImgBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(GroupVideoImgBean bean) {
                        if (!destroyed && bean != null) {
                            view.showVideoImg(bean, page == 0 ? 0 : 1);
                            if (bean.getList() != null && bean.getList().size() > 0) {
                                pageBean.nextPage();
                            }
                        }
                    }
                }));
    }
}
