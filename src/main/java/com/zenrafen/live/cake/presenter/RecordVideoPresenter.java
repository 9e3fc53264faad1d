package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.StoryBean;
import com.zenrafen.live.cake.model.bean.StoryResultBean;
import com.zenrafen.live.cake.model.biz.impl.IVideoBiz;
import com.zenrafen.live.cake.module.settings.view.RefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;

/**
 * The signed-in user's story videos: list, delete, and register one uploaded to storage.
 */
public class RecordVideoPresenter extends CommonPresenter {
    RefreshView<StoryBean> view;
    IVideoBiz videoBiz = new IVideoBiz();
    String username;

    public RecordVideoPresenter(String username) {
        this(null, username);
    }

    public RecordVideoPresenter(RefreshView<StoryBean> view, String username) {
        super();
        this.view = view;
        this.username = username;
    }

    /**
     * A failed request shows an empty list.
     */
    public void loadStories() {
        subscriptions.add(videoBiz.getStoryResult(username)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<StoryResultBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showStories(null);
                    }

                    @Override
                    public void onNext(StoryResultBean result) {
                        showStories(result == null ? null : result.getList());
                    }
                }));
    }

    private void showStories(List<StoryBean> stories) {
        if (!destroyed && view != null) {
            view.setStories(stories == null ? new ArrayList<StoryBean>() : stories);
        }
    }

    /**
     * sids: the story ids, comma separated. The list is reloaded afterwards.
     */
    public void deleteStories(String sids) {
        subscriptions.add(videoBiz.removeVideo(username, sids)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CommonBean result) {
                        loadStories();
                    }
                }));
    }

    /**
     * Registers the video uploaded as uuid at url; callback gets the reply in a list, or null when
     * it failed. uploadType picks the save request (see IVideoBiz.getVideoPage).
     */
    public void uploadVideo(String uuid, String url, int seconds, int uploadType, final RefreshView<CommonBean> callback) {
        subscriptions.add(videoBiz.getVideoPage(username, uuid, url, seconds, uploadType)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        callback.onRefresh(null);
                    }

                    @Override
                    public void onNext(CommonBean result) {
                        callback.onRefresh(result == null ? null : Collections.singletonList(result));
                    }
                }));
    }
}
