/*
 * Shows online users in a grid inside a pull-to-refresh layout and lets the user filter them by
 * gender. Shortly after setup, an automatic refresh asks the DiscoverPresenter to load users.
 * saveOnlineUsers, the DiscoverBiz override, caches that list in onlineUsers, filters it on an
 * RxJava chain, gives the result to the OnlineAdapter and then ends the refresh. fliterSex filters
 * the cached list again when a gender event arrives on EventBus, without loading anything. Taps
 * open a user's detail screen, the settings screen or the hot list.
 */
package com.zenrafen.live.cake.module.settings;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.OnlineAdapter;
import com.zenrafen.live.cake.common.BaseFragment;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.FliterDialog;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.OnlineUserBean;
import com.zenrafen.live.cake.model.biz.DiscoverBiz;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.settings.activity.DiscoverInfoActivity;
import com.zenrafen.live.cake.module.settings.activity.HotListActivity;
import com.zenrafen.live.cake.module.settings.activity.SettingsActivity;
import com.zenrafen.live.cake.presenter.DiscoverPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Also serves as the DiscoverBiz passed to its own DiscoverPresenter.
 */
public class DiscoverFragment extends BaseFragment implements DiscoverBiz{


    MainActivity activity;
    @BindView(R.id.iv_fliter)
    ImageView ivFliter;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.layout)
    SmartRefreshLayout layout;
    @BindView(R.id.online_grid)
    GridView onlineGrid;
    @BindView(R.id.top)
    RelativeLayout top;
    OnlineAdapter adapter;

    DiscoverPresenter presenter;
    FliterDialog filterDialog;

    /**
     * Holds the unfiltered list from the latest saveOnlineUsers call and stays null until the
     * first one. fliterSex filters this copy, so a gender change reflects only the last refresh.
     */
    List<OnlineUserBean> onlineUsers;
    /**
     * Captured once in initView; both filter chains drop the user with this username.
     */
    String currentUsername;
    Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBar(top) has the bar library offset the top bar for the status bar, which gets dark
        // icons and 0.2 alpha.
        immersionBar = ImmersionBar.with(this)
                .titleBar(top)
                .statusBarDarkFont(true)
                .statusBarAlpha(0.2f);
        immersionBar.init();

    }
    @Override
    protected void initView() {
        activity = (MainActivity) getActivity();
        currentUsername = getUser().getUsername();
        presenter = new DiscoverPresenter(this);
        adapter = new OnlineAdapter(activity);
        onlineGrid.setAdapter(adapter);
        // The 150 ms delayed autoRefresh triggers the refresh listener and so the first load. The
        // listener is registered later in this same call, so it is already in place when the
        // posted runnable runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh();
            }
        }, 150);

        // Only pull-down refresh is used: each load replaces the whole list, with no paging.
        layout.setEnableLoadMore(false);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The spinner started here is ended only by layout.finishRefresh() in
                // saveOnlineUsers.
                presenter.loadOnlineUsers();
            }
        });
        // Created once; saveOnlineUsers reads its gender field when no gender is stored in
        // LocalUserInfo.
        filterDialog = new FliterDialog(activity);
        onlineGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's filtered list, not onlineUsers.
                OnlineUserBean user = adapter.getItem(position);
                Intent intent = new Intent(activity, DiscoverInfoActivity.class);
                // The bean travels as the "online_user" extra, so its class has to be a type
                // putExtra accepts (Serializable or Parcelable).
                intent.putExtra("online_user", user);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.iv_fliter)
    public void fliterGender() {
        filterDialog.showDialog();
    }

    @OnClick(R.id.iv_setting)
    public void toSetting() {
        Intent intent = new Intent(activity, SettingsActivity.class);
        // Because the activity starts it, the result for request code 3000 goes to MainActivity's
        // onActivityResult, not to this fragment.
        activity.startActivityForResult(intent,3000);
    }

    @OnClick(R.id.ll_hot_list)
    public void onViewClicked() {
        Intent intent = new Intent(activity, HotListActivity.class);
        startActivity(intent);
    }

    /**
     * EventBus handler that runs on the main thread. Gender 0 keeps every user, and any other
     * value keeps only users with that exact gender. The signed-in user and blocked users are
     * also removed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fliterSex(EventType.filterSex bean) {
        int gender = bean.sex;
        // Filled by onNext on the main thread and given to the adapter only once the stream
        // completes.
        List<OnlineUserBean> filterUsers = new ArrayList<>();
        //filter by gender
        Observable.from(onlineUsers)
               .filter(new Func1<OnlineUserBean, Boolean>() {
                    @Override
                    public Boolean call(OnlineUserBean onlineUserBean) {
                        if (gender == 0) {
                            return true;
                        }
                        else {
                            return onlineUserBean.getGender() == gender;
                        }
                    }
                })
               //remove current online user
               .filter(new Func1<OnlineUserBean, Boolean>() {
                    @Override
                    public Boolean call(OnlineUserBean onlineUserBean) {
                        return !onlineUserBean.getUsername().equals(currentUsername);
                    }
                })
               .filter(new Func1<OnlineUserBean, Boolean>() {
                    @Override
                    public Boolean call(OnlineUserBean onlineUserBean) {
                        return !LiveKit.isBlocked(onlineUserBean.getUsername());
                    }
                })
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Subscriber<OnlineUserBean>() {
                    @Override
                    public void onCompleted() {
                        // Example: 10 cached users, 4 of gender 1, one of them the signed-in user.
                        // Sex 1 leaves 3 users here when none of them is blocked.
                        adapter.setData(filterUsers);

                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onNext(OnlineUserBean onlineUserBean) {
                        filterUsers.add(onlineUserBean);
                    }
                });

    }

    @Override
    public void saveOnlineUsers(ArrayList<OnlineUserBean> users) {
        // Kept unfiltered so fliterSex can filter it again by a new gender later.
        onlineUsers = users;
        List<OnlineUserBean> showUsers = new ArrayList<>();
        // Read once before the stream starts; an empty string means no gender is stored.
        String standardSex = LocalUserInfo.getStandardSex();
        Observable.from(onlineUsers)
                //remove current online user
                .filter(new Func1<OnlineUserBean, Boolean>() {
                    @Override
                    public Boolean call(OnlineUserBean onlineUserBean) {
                        return !onlineUserBean.getUsername().equals(currentUsername);
                    }
                })
                //filter by the stored gender, or by the dialog's choice if none is stored
                .filter(new Func1<OnlineUserBean, Boolean>() {
                    @Override
                    public Boolean call(OnlineUserBean onlineUserBean) {
                        // Example: a stored "0" keeps every user, and a stored "2" keeps only
                        // gender-2 users. A stored "" falls back to filterDialog.gender with the
                        // same 0-means-all rule. The non-zero branch reads
                        // LocalUserInfo.getStandardSex() again for each user.
                        if (!"".equals(standardSex)) {
                            if (Integer.parseInt(standardSex) == 0) {
                                return true;
                            } else {
                                return onlineUserBean.getGender() == Integer.parseInt(LocalUserInfo.getStandardSex());
                            }
                        } else {
                            if (filterDialog.gender == 0) {
                                return true;
                            } else {
                                return onlineUserBean.getGender() == filterDialog.gender;
                            }
                        }



                    }
                })
                .filter(new Func1<OnlineUserBean, Boolean>() {
                    @Override
                    public Boolean call(OnlineUserBean onlineUserBean) {
                        return !LiveKit.isBlocked(onlineUserBean.getUsername());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OnlineUserBean>() {
                    @Override
                    public void onCompleted() {
                        // The adapter receives the complete filtered list before layout.finishRefresh() runs.
                        adapter.setData(showUsers);
                        layout.finishRefresh();
                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onNext(OnlineUserBean onlineUserBean) {
                        showUsers.add(onlineUserBean);
                    }
                });

    }
}
