/*
 * Shows the logged-in user's bouncers in a pull-to-refresh list and lets each one be removed
 * through a swipe menu. initView wires up the title bar, presenter, swipe menu, adapter and
 * refresh layout, then starts a refresh whose listener calls loadBouncers. The list fetch and the
 * delete request both run on the io scheduler and report back on the main thread. There they
 * update the shared adapter and either close the refresh header or hide the loading indicator. A
 * successful delete removes the row locally, at the position captured when its button was tapped,
 * without fetching the list again.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.BouncerAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.model.bean.BouncerBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.CommonUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BouncersActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.lv)
    SwipeMenuRecyclerView lv;

    @BindView(R.id.layout_refresh)
    SmartRefreshLayout layout;

    /**
     * Holds the rows on screen: loadBouncers fills it with each fetched list, and a successful
     * delete removes single rows from it.
     */
    BouncerAdapter adapter;
    /**
     * Created in initView before any request is made, because both network calls and the loading
     * indicator go through it.
     */
    CommonPresenter presenter;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Registers titleBar with the immersion bar so its layout takes the status bar into
        // account; init then applies the settings.
        immersionBar = ImmersionBar.with(this).titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bouncers;
    }


    @Override
    protected void initView() {
        titleBar
                .setLeftText(getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BouncersActivity.this.finish();
                    }
                })
                .setTitleText("Manage Bouncers");

        presenter = new CommonPresenter(this);

        // Runs before setAdapter, so the menu creator and the click listeners are already on lv
        // when the adapter is attached.
        initSwipeMenu();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        lv.setLayoutManager(manager);

        adapter = new BouncerAdapter(this);
        lv.setAdapter(adapter);

        // Starts the first refresh as soon as the screen opens, so the list is fetched without a
        // pull; load more stays off, so only refreshing triggers loading.
        layout.autoRefresh();
        layout.setEnableLoadMore(false);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadBouncers();
            }
        });
    }

    /**
     * 加载当前用户的守门人列表
     */
    public void loadBouncers() {
        // Queries the list for the username held in LocalUserInfo; the subscriber runs on the main
        // thread, so it can touch the adapter and refresh layout directly.
        presenter.getApiService()
                .getBouncerList(LocalUserInfo.getUserInfo().getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object o) {
                            // The response is cast straight to a list of BouncerBean, and each
                            // emission is handed to the adapter in full.
                            showBouncers((ArrayList<BouncerBean>) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closing the refresh with false marks it as failed, and the rows already
                        // shown stay in the adapter.
                        layout.finishRefresh(false);
                        AlertDialogUtil.showCustomMessage(BouncersActivity.this,
                                e.getMessage(), getResources().getString(R.string.tip));
                    }

                    public void showBouncers(ArrayList<BouncerBean> list) {
                        // The adapter is updated before the refresh header is closed as
                        // successful.
                        adapter.replaceData(list);
                        layout.finishRefresh(true);
                    }
                });
    }

    private void initSwipeMenu() {
        // 创建菜单：
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Every row gets the same single red delete button on its right side, 70 dp wide
                // and full row height; viewType is ignored.
                SwipeMenuItem deleteItem = new SwipeMenuItem(BouncersActivity.this)
                        .setBackground(R.drawable.selector_red)
                        .setWidth(CommonUtil.dp2px(70.0F))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setText(getResources().getString(R.string.delete))
                        .setTextSize(15)
                        .setTextColor(Color.WHITE);
                swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧。
            }
        };

        lv.setSwipeMenuCreator(swipeMenuCreator);

        SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu is closed first, so the row slides back whether or not the delete later
                // succeeds.
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection();
                final int adapterPosition = menuBridge.getAdapterPosition();
                int menuPosition = menuBridge.getPosition(); // 菜单在Item中的Position
                // The item is looked up at tap time, and its username is what the delete request
                // sends.
                final BouncerBean item = adapter.getItem(adapterPosition);
                //删除
                Mlog.log("adapterPosition="+adapterPosition+"-----menuPosition="+menuPosition);
                // Only menu position 0 is handled, which is the single delete button added by the
                // creator above.
                switch (menuPosition) {
                    case 0:
                        presenter.showLoading();
                        // Sends editBouncer for the current user and the tapped bouncer with "0";
                        // the loading indicator shown just before is hidden again on completion or
                        // on error.
                        presenter.getApiService()
                                .editBouncer(getCurrentUser().getUsername(), item.getUsername(), "0")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {

                                    @Override
                                    public void onNext(Object o) {
                                        handleResult((ResultStatus) o);
                                    }

                                    @Override
                                    public void onCompleted() {
                                        presenter.hideLoading();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        presenter.hideLoading();
                                        AlertDialogUtil.showCustomMessage(BouncersActivity.this,
                                                e.getMessage(), getResources().getString(R.string.tip));
                                    }

                                    public void handleResult(ResultStatus o) {
                                        // A success value of 1 removes the row at the captured
                                        // adapterPosition; any other value shows the server's
                                        // message and leaves the row in place.
                                        if (o.getSuccess() == 1) {
                                            adapter.remove(adapterPosition);
                                        }
                                        else{
                                            AlertDialogUtil.showCustomMessage(BouncersActivity.this,
                                                    o.getMessage(), getResources().getString(R.string.tip));
                                        }
                                    }
                                });

                        break;
                }
            }
        };

        // 菜单点击监听。
        lv.setSwipeMenuItemClickListener(menuItemClickListener);

        // Tapping a row opens its right menu, which offers the same delete button as swiping.
        lv.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                lv.smoothOpenRightMenu(position);
            }
        });
    }

}
