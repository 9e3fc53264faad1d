package com.zenrafen.live.cake.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.zenrafen.live.cake.common.agora.EngineConfig;
import com.zenrafen.live.cake.common.agora.MyEngineEventHandler;
import com.zenrafen.live.cake.common.agora.WorkerThread;
import com.zenrafen.live.cake.model.bean.BaseView;
import com.zenrafen.live.cake.model.bean.ErrorBody;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import io.agora.rtc.RtcEngine;

/**
 * Base fragment: inflates getLayoutId, binds ButterKnife, runs initView and the status bar setup,
 * and runs initData at once or, when lazy (the default), the first time the fragment is visible;
 * later showings call refreshOnVisible. A hook known under two names calls the other one, so a
 * subclass overrides either. It also hands subclasses the app's Agora worker.
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    protected Activity activity;
    protected Activity context;
    protected ImmersionBar immersionBar;
    private Unbinder unbinder;
    private boolean viewReady;
    private boolean dataLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment with @Subscribe methods gets its events from here on, until onDestroy.
        getEventBusHelper().register(this);
        initView();
        initImmersionBar();
        viewReady = true;
        if (!isLazyLoad() || getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewReady) {
            if (dataLoaded) {
                refreshOnVisible();
            } else {
                loadData();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && dataLoaded) {
            refreshOnVisible();
        }
    }

    private void loadData() {
        dataLoaded = true;
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        dataLoaded = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getEventBusHelper().unregister(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initView() {
        initViews();
    }

    protected void initViews() {
        setupViews();
    }

    protected void setupViews() {
    }

    protected void initData() {
    }

    /** Called each time the fragment is shown again after its data was loaded. */
    protected void refreshOnVisible() {
    }

    protected boolean isLazyLoad() {
        return needsLazyLoad();
    }

    protected boolean needsLazyLoad() {
        return true;
    }

    protected void initImmersionBar() {
        setupImmersionBar();
    }

    protected void setupImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    /** The back key, offered first to the fragment; true when it handled it. */
    protected boolean onBackPressed() {
        return false;
    }

    /** Replies of the presenters (BaseView); a subclass overrides what it needs. */
    public void onSuccess(Object result) {
    }

    public void onError(ErrorBody error) {
    }

    // ---- the signed-in user and the app ----
    public UserLoginBean getLoginUser() {
        return App.getLoginUser();
    }

    public UserLoginBean getUser() {
        return getLoginUser();
    }

    public UserLoginBean getUserInfo() {
        return getLoginUser();
    }

    public UserLoginBean getCurrentUser() {
        return getLoginUser();
    }

    public App getApp() {
        return (App) App.getAppContext();
    }

    public Context getAppContext() {
        return App.getAppContext();
    }

    /** Signs out through the app. */
    public App getLoginHelper() {
        return getApp();
    }

    public EventBusHelper getEventBusHelper() {
        return EventBusHelper.INSTANCE;
    }

    /** Registers a fragment with EventBus once, and only when it has @Subscribe methods. */
    public static class EventBusHelper {
        static final EventBusHelper INSTANCE = new EventBusHelper();

        public void register(Object subscriber) {
            if (!EventBus.getDefault().isRegistered(subscriber) && hasSubscriber(subscriber.getClass())) {
                EventBus.getDefault().register(subscriber);
            }
        }

        public void unregister(Object subscriber) {
            if (EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().unregister(subscriber);
            }
        }

        private static boolean hasSubscriber(Class<?> type) {
            for (Class<?> c = type; c != null && c != BaseFragment.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.isAnnotationPresent(Subscribe.class)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    // ---- messages ----
    public void showToast(String message) {
        ToastUtil.showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(int messageRes) {
        showToast(getString(messageRes));
    }

    public void showTip(String message) {
        showToast(message);
    }

    public void notifyError(String message) {
        showTip(message);
    }

    public BaseFragment getTipView() {
        return this;
    }

    public BaseFragment getNotifier() {
        return this;
    }

    // ---- Agora ----
    public WorkerThread worker() {
        return getApp().getWorkerThread();
    }

    public WorkerThread getAgoraHelper() {
        return worker();
    }

    public RtcEngine rtcEngine() {
        return worker().getRtcEngine();
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine();
    }

    public EngineConfig config() {
        return worker().getEngineConfig();
    }

    public MyEngineEventHandler event() {
        return worker().getEventHandler();
    }

    /** Switches between the front and the back camera. */
    public void toggleCamera() {
        rtcEngine().switchCamera();
    }
}
