/*
 * Loads the user's videos page by page into a LoadView. The caller's PageBean advances only when a
 * full page arrives.
 */
package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.model.biz.ChatGiftBiz;
import com.zenrafen.live.cake.model.biz.impl.IChatGiftBiz;
import com.zenrafen.live.cake.module.message.bean.MyVideoBean;
import com.zenrafen.live.cake.module.message.view.LoadView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

public class MyVideoPresent extends CommonPresenter {

    ChatGiftBiz chatGiftBiz;
    LoadView<MyVideoBean> view;

    public MyVideoPresent(LoadView<MyVideoBean> view) {
        this.view = view;
        chatGiftBiz = new IChatGiftBiz();
    }

    /**
     * refresh clears the PageBean first, and the request then asks for currentPage()+1. The
     * subscription is added to the inherited subscriptions collection.
     */
    public void loadVideos(final String userId, final PageBean pageBean, boolean refresh){
        if(refresh){
            pageBean.clear();
        }
        Subscription subscription = chatGiftBiz.listMyVideos(userId, pageBean.currentPage()+1, pageBean.getPageSize())
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        handleVideos((ArrayList) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e,pageBean.currentPage());
                    }

                    public void handleVideos(ArrayList<MyVideoBean> videoBeans){
                        view.showList(videoBeans, pageBean.currentPage());
                        // A page exactly pageSize long means more may follow. With pageSize 20, a
                        // reply of 20 items advances to the next page, while 7 items or a null
                        // list mark the end. The view receives the page number before it advances.
                        if(null!=videoBeans &&
                                videoBeans.size()==pageBean.getPageSize()){
                            pageBean.hasNext();
                            pageBean.nextPage();
                        }
                        else{
                            pageBean.noNext();
                        }
                    }
                });
        subscriptions.add(subscription);

    }

}
