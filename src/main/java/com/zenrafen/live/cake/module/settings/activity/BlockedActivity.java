/*
 * Shows the signed-in user's blocked users in a swipe-menu list with pull-to-refresh, a name
 * search box and a confirmed unblock action. initView wires all widgets and starts the first load
 * by triggering a refresh, which asks BlockedPresenter for the list. The presenter reports back
 * through showBlockedList, which replaces the cached list blockedBeans. An EventBus event then
 * removes unblocked users from the cache. The search text is kept so that the filter can be
 * applied again after a removal. onDestroy detaches the presenter and unregisters from EventBus.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.BlockedAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.BlockedBean;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.module.settings.view.RefreshView;
import com.zenrafen.live.cake.presenter.BlockedPresenter;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlockedActivity extends BaseActivity implements RefreshView<BlockedBean> {

    @BindView(R.id.sm_list)
    SwipeMenuListView smList;
    @BindView(R.id.layout)
    SmartRefreshLayout layout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.search_view)
    SearchView searchView;

    BlockedAdapter blockedAdapter;
    /**
     * The full, unfiltered list. It is replaced wholesale by showBlockedList and shrunk by
     * toDelete, and search results are always built from it.
     */
    List<BlockedBean> blockedBeans;
    BlockedPresenter blockedPresenter;
    /**
     * The last text from onQueryTextChange, used by toDelete to reapply the active filter.
     */
    String searchText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blocked;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this)
                .titleBar(titleBar)
                .statusBarDarkFont(true)
                .keyboardEnable(true);
        immersionBar.init();
    }

    @Override
    protected void initView() {
        blockedBeans = new ArrayList<>();
        titleBar.setLeftText(getResources().getString(R.string.title_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }).setTitleText(getResources().getString(R.string.blocked_title));
        // Paired with EventBus.getDefault().unregister(this) in onDestroy; keep the two calls together.
        EventBus.getDefault().register(this);

        blockedPresenter = new BlockedPresenter(this);
        blockedAdapter = new BlockedAdapter(this);
        smList.setAdapter(blockedAdapter);
        smList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                smList.smoothOpenMenu(position);
            }
        });
        // Each row gets one swipe action, unblock, 90 dp wide and sized through Utils.dp2px so it
        // scales with screen density.
        smList.setMenuCreator(new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setTitle(R.string.unblock);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(Utils.dp2px(BlockedActivity.this, 90));
                menu.addMenuItem(deleteItem);
            }
        });
        smList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position indexes the adapter's current data, which may be a filtered list,
                // so the bean is read from the adapter rather than from blockedBeans.
                final BlockedBean blockedBean = (BlockedBean) blockedAdapter.getItem(position);
                String itemUnblock = getResources().getString(R.string.unblock) + " " + blockedBean.getNickname();
                new AlertDialog.Builder(BlockedActivity.this)
                        .setMessage(itemUnblock)
                        .setNegativeButton(R.string.dialog_no, null)
                        .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only sends the request. The row leaves the list when the
                                // RefreshBlockActivty event for that username reaches toDelete.
                                blockedPresenter.unblockUser(getUserInfo().getUsername(), blockedBean.getUsername());
                            }
                        })
                        .show();
                return false;
            }
        });

        // Only pull-to-refresh is enabled, and the whole list arrives in a single load.
        layout.setEnableLoadMore(false);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                blockedPresenter.loadBlockedList(getUserInfo().getUsername());
            }
        });
        // The first load goes through the same path as a pull: autoRefresh shows the refresh
        // header and fires the listener above, which calls loadBlockedList.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh();
            }
        }, 150);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                filterBlockedList(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                filterBlockedList(s);
                searchText = s;
                return false;
            }
        });
    }

    /**
     * Matches case-insensitively on a substring of the nickname. For example, "an" matches "Ann"
     * and "DANA". Empty text, or an empty cached list, shows the full list again.
     */
    public void filterBlockedList(String text) {
        if (!TextUtils.isEmpty(text) && blockedBeans.size() > 0) {
            List<BlockedBean> searchBeans = new ArrayList<>();
            for (BlockedBean blockedBean : blockedBeans) {
                if (blockedBean.getNickname().toLowerCase().contains(text.toLowerCase())){
                    for (BlockedBean bean : searchBeans) {
                        if (!bean.getNickname().toLowerCase().contains(text.toLowerCase())) {
                            searchBeans.remove(bean);
                        }
                    }
                    searchBeans.add(blockedBean);
                }
            }
            blockedAdapter.setData(searchBeans);
        } else {
            blockedAdapter.setData(blockedBeans);
        }
    }

    @Override
    public void showBlockedList(final List<BlockedBean> beans) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result keeps the current list, but layout.finishRefresh() still runs.
                if (beans != null) {
                    blockedBeans.clear();
                    blockedBeans.addAll(beans);
                    blockedAdapter.setData(blockedBeans);
                }
                layout.finishRefresh();
            }
        });
    }

    /**
     * Delivered on the main thread, so the list is never changed at the same time as UI code reads
     * it. The adapter check skips the work if the event arrives before initView has created the
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toDelete(EventType.RefreshBlockActivty event) {
        if (blockedAdapter != null) {
            for (int i = 0; i < blockedBeans.size(); i++) {
                if (blockedBeans.get(i).getUsername().equals(event.username)) {
                    blockedBeans.remove(i);
                    // Stepping back after a removal rechecks the element that moved into index i.
                    // For example, with usernames [a, b, b, c] and b removed, i goes 1 → 0 → 1, so
                    // the second b is removed too.
                    i--;
                }
            }
            blockedAdapter.setData(blockedBeans);
            // Without this step, setData above would show the full list while the search box still
            // holds a query.
            if (!TextUtils.isEmpty(searchText))
                filterBlockedList(searchText);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter before super.onDestroy, so a late presenter result is not
        // delivered to a destroyed activity's view.
        blockedPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
