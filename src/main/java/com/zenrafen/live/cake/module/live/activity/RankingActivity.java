/*
 * Shows ranking lists in three categories (the rankingType values) and up to three time ranges
 * (hour, day, all time), each range cached in its own list. A pull-to-refresh callback either
 * reuses the cached list for the selected range or asks the presenter for it with the logged-in
 * username, choosing an adapter mode from the range and the category. showRankings stores the
 * returned rows and hands them to the adapter. Switching category clears every cache and starts a
 * refresh, while switching range reuses a cache when one is present. The category and range
 * controls stay disabled while a load is pending, and follow events from EventBus patch the follow
 * flag in the adapter and in all caches.
 */
package com.zenrafen.live.cake.module.live.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.RankingsAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.FansAndCakersBean;
import com.zenrafen.live.cake.module.everyone.view.ChatHistoryView;
import com.zenrafen.live.cake.presenter.FansAndCakersPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements ChatHistoryView, whose showRankings and onFollowResult overrides are below; the
 * presenter is constructed with this activity as that view.
 */
public class RankingActivity extends BaseActivity implements ChatHistoryView {

    @BindView(R.id.tx_line_giver)
    TextView tx_line_giver;
    @BindView(R.id.tx_line_streamer)
    TextView tx_line_streamer;
    @BindView(R.id.tx_line_video)
    TextView tx_line_video;

    @BindView(R.id.layout)
    SmartRefreshLayout layout;
    @BindView(R.id.rl)
    RecyclerView rl;
    @BindView(R.id.rbStreamer)
    TextView rbStreamer;
    @BindView(R.id.rbGiver)
    TextView rbGiver;
    @BindView(R.id.rbVideo)
    TextView rbVideo;
    @BindView(R.id.rg_group)
    RadioGroup rg_group;
    @BindView(R.id.rb_hour)
    RadioButton rb_hour;
    @BindView(R.id.day_hour)
    RadioButton day_hour;
    @BindView(R.id.rb_alltime)
    RadioButton rb_alltime;

    @BindView(R.id.llTop)
    LinearLayout llTop;

    @BindView(R.id.top)
    RelativeLayout top;


    /**
     * Created in initView with this activity as its view; both the refresh listener and the
     * adapter use it.
     */
    FansAndCakersPresenter presenter;
    RankingsAdapter adapter;

    /**
     * View id of the checked time-range button (rb_hour, day_hour or rb_alltime), compared against
     * those ids to pick the cache, the loader and the adapter mode. Starts at the hour button.
     */
    int selectedFilterId;

    //    1=主播,2=送礼者,3=视频
    int rankingType = 1;


    /**
     * Per-range caches; null means not yet loaded for the current category, and that is what makes
     * a refresh call the presenter instead of reusing data.
     */
    List<FansAndCakersBean> hourRankings; //小时榜
    ArrayList<FansAndCakersBean> dayRankings; //日榜
    ArrayList<FansAndCakersBean> allTimeRankings; //总榜

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking;
    }


    @Override
    protected void setupImmersionBar() {
        super.setupImmersionBar();
        immersionBar = ImmersionBar.with(this)
                .titleBar(R.id.top)
                .keyboardEnable(true);
        immersionBar.init();
    }

    /**
     * Registers for EventBus follow events, wires the list to the adapter and starts the first
     * refresh with the hour range selected; the tabs stay disabled until that load finishes.
     */
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        presenter = new FansAndCakersPresenter(this);

        rl.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RankingsAdapter(this, presenter);
        rl.setAdapter(adapter);

        selectedFilterId = rb_hour.getId();

        // Rankings arrive as one whole list, so only pull-down refresh is used.
        layout.setEnableLoadMore(false);

        layout.autoRefresh();//触发下拉刷新。
        disableTabs();
        // Every refresh, whether pulled or started by autoRefresh, runs here. Mode table: the hour
        // range always uses mode 0; for categories 1, 2, 3 the day range uses 1, 3, 5 and all time
        // uses 2, 4, 6. For example, category 2 with the day range sets mode 3 and calls
        // loadDailyGiverRanking.
        layout.setOnRefreshListener(new OnRefreshListener() {    //刷新监听
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                disableTabs();

                if (selectedFilterId == rb_hour.getId()) { // 小时排行
                    adapter.setMode(0);
                    // The hour range has only the streamer loader; the hour button is hidden for
                    // the other categories. On a cache hit the refresh ends at once and the tabs
                    // are re-enabled here, because showRankings is not reached.
                    if (hourRankings == null)
                        presenter.loadHourlyStreamerRanking(getLoginUser().getUsername());
                    else {
                        layout.finishRefresh();
                        enableTabs();
                    }

                } else if (selectedFilterId == day_hour.getId()) {

                    if (dayRankings == null) {
                        if (rankingType == 1) {
                            adapter.setMode(1);
                            presenter.loadDailyStreamerRanking(getLoginUser().getUsername());
                        } else if (rankingType == 2) {
                            adapter.setMode(3);
                            presenter.loadDailyGiverRanking(getLoginUser().getUsername());
                        } else {
                            adapter.setMode(5);
                            presenter.loadDailyVideoRanking(getLoginUser().getUsername());
                        }
                    } else {
                        layout.finishRefresh();
                        enableTabs();
                    }

                } else if (selectedFilterId == rb_alltime.getId()) {

                    if (allTimeRankings == null) {
                        if (rankingType == 1) {
                            adapter.setMode(2);
                            presenter.loadAllTimeStreamerRanking(getLoginUser().getUsername());
                        } else if (rankingType == 2) {
                            adapter.setMode(4);
                            presenter.loadAllTimeGiverRanking(getLoginUser().getUsername());
                        } else {
                            adapter.setMode(6);
                            presenter.loadAllTimeVideoRanking(getLoginUser().getUsername());
                        }
                    } else {
                        layout.finishRefresh();
                        enableTabs();
                    }
                }
            }
        });

        // Range switch: a cached range is shown immediately with its mode, while an uncached one
        // clears the list and triggers a refresh, which then loads it through the listener above.
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                boolean needDataReload = false;
                if (checkedId == rb_hour.getId()) { //小时榜

                    // Unchecks the other two range buttons explicitly rather than relying on the
                    // group alone.
                    day_hour.setChecked(false);
                    rb_alltime.setChecked(false);

                    selectedFilterId = rb_hour.getId();

                    if (hourRankings == null) {
                        needDataReload = true;
                    } else {
                        adapter.setMode(0);
                        adapter.setNewData(hourRankings);
                        needDataReload = false;
                    }
                } else if (checkedId == day_hour.getId()) {

                    rb_hour.setChecked(false);
                    rb_alltime.setChecked(false);

                    selectedFilterId = day_hour.getId();

                    if (dayRankings == null) {
                        needDataReload = true;
                    } else {
                        if (rankingType == 1) {
                            adapter.setMode(1);
                        } else if (rankingType == 2) {
                            adapter.setMode(3);
                        } else {
                            adapter.setMode(5);
                        }
                        adapter.setNewData(dayRankings);
                        needDataReload = false;
                    }
                } else if (checkedId == rb_alltime.getId()) {

                    rb_hour.setChecked(false);
                    day_hour.setChecked(false);

                    selectedFilterId = rb_alltime.getId();

                    if (allTimeRankings == null) {
                        needDataReload = true;
                    } else {
                        if (rankingType == 1) {
                            adapter.setMode(2);
                        } else if (rankingType == 2) {
                            adapter.setMode(4);
                        } else {
                            adapter.setMode(6);
                        }
                        adapter.setNewData(allTimeRankings);
                        needDataReload = false;
                    }
                }

                if (needDataReload) {
                    // Clearing the adapter first keeps the previous range's rows from showing
                    // under the new range while the refresh runs.
                    adapter.setNewData(null);
                    layout.autoRefresh();
                }
            }
        });
    }

    /**
     * Back closes the screen. Each category tab disables the controls, sets rankingType, recolours
     * the tab labels, shows its own underline, picks a default range, drops all three caches so
     * the new category is fetched fresh, and triggers a refresh.
     */
    @OnClick({R.id.rbGiver, R.id.rbStreamer, R.id.rbVideo, R.id.back})
    public void setOnclickView(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rbStreamer: {
                disableTabs();
                rankingType = 1;
                // Streamer is the only category with an hourly loader, so the hour button is shown
                // again and chosen as the default range.
                rb_hour.setVisibility(View.VISIBLE);

                rbStreamer.setTextColor(getResources().getColor(R.color.ranking_tab_active));
                rbGiver.setTextColor(getResources().getColor(R.color.ranking_tab_inactive));
                rbVideo.setTextColor(getResources().getColor(R.color.ranking_tab_inactive));

                tx_line_streamer.setVisibility(View.VISIBLE);
                tx_line_giver.setVisibility(View.GONE);
                tx_line_video.setVisibility(View.GONE);


                selectedFilterId = rb_hour.getId();
                rb_hour.setChecked(true);
                dayRankings = null;
                allTimeRankings = null;
                hourRankings = null;
                layout.autoRefresh();

                break;
            }
            case R.id.rbGiver: {
                disableTabs();
                rankingType = 2;
                // Givers have no hourly loader, so the hour button is hidden and the day range
                // becomes the default.
                rb_hour.setVisibility(View.GONE);

                tx_line_streamer.setVisibility(View.GONE);
                tx_line_giver.setVisibility(View.VISIBLE);
                tx_line_video.setVisibility(View.GONE);

                rbGiver.setTextColor(getResources().getColor(R.color.ranking_tab_active));
                rbStreamer.setTextColor(getResources().getColor(R.color.ranking_tab_inactive));
                rbVideo.setTextColor(getResources().getColor(R.color.ranking_tab_inactive));

                selectedFilterId = day_hour.getId();
                // Caches are cleared before day_hour is checked, so if the check-change listener
                // fires it finds no day cache and clears the list instead of showing old rows.
                dayRankings = null;
                allTimeRankings = null;
                hourRankings = null;
                day_hour.setChecked(true);
                layout.autoRefresh();

                break;
            }
            case R.id.rbVideo: {
                disableTabs();
                rankingType = 3;
                rb_hour.setVisibility(View.GONE);

                tx_line_streamer.setVisibility(View.GONE);
                tx_line_giver.setVisibility(View.GONE);
                tx_line_video.setVisibility(View.VISIBLE);

                rbStreamer.setTextColor(getResources().getColor(R.color.ranking_tab_inactive));
                rbGiver.setTextColor(getResources().getColor(R.color.ranking_tab_inactive));
                rbVideo.setTextColor(getResources().getColor(R.color.ranking_tab_active));

                selectedFilterId = day_hour.getId();
                dayRankings = null;
                allTimeRankings = null;
                hourRankings = null;
                day_hour.setChecked(true);
                layout.autoRefresh();

                break;
            }
        }
    }

    /**
     * Stores the rows in the cache for the currently selected range, reusing the existing list
     * object when there is one, and shows them. The list needs at least one entry: get(0) on an
     * empty list throws IndexOutOfBoundsException. If selectedFilterId matches none of the three
     * ids, nothing is stored but the refresh still ends.
     */
    @Override
    public void showRankings(ArrayList list) {
        if (selectedFilterId == rb_hour.getId()) {
            if (hourRankings == null) {
                hourRankings = new ArrayList<>();
            } else {
                hourRankings.clear();
            }
            hourRankings.addAll(list);
            // Marks only the leading entry with type 1; the other entries keep the type they
            // arrived with.
            hourRankings.get(0).setType(1);
            adapter.setNewData(hourRankings);
        } else if (selectedFilterId == day_hour.getId()) {
            if (dayRankings == null) {
                dayRankings = new ArrayList<>();
            } else {
                dayRankings.clear();
            }
            dayRankings.clear();
            dayRankings.addAll(list);
            dayRankings.get(0).setType(1);
            adapter.setNewData(dayRankings);
        } else if (selectedFilterId == rb_alltime.getId()) {
            if (allTimeRankings == null) {
                allTimeRankings = new ArrayList<>();
            } else {
                allTimeRankings.clear();
            }
            allTimeRankings.clear();
            allTimeRankings.addAll(list);
            allTimeRankings.get(0).setType(1);
            adapter.setNewData(allTimeRankings);
        }

        layout.finishRefresh();

        // With the one-second delay, taps on the tabs are still ignored for a moment after the new
        // rows appear.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                enableTabs();
            }
        }, 1000);
    }

    @Override
    public void onFollowResult(String username, int result) {
    }

    /**
     * Runs on the main thread for each FollowStatus event. The adapter gets the new state (1 when
     * followed, 0 when not), and every cached list has the matching user's flag updated, so a
     * range later shown from cache agrees with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItemFollow(EventType.FollowStatus eventType) {
        final String username = eventType.getUsername();
        if (eventType.isFollow) {
            adapter.updateFollowState(1);
            setFollowStatus(username, hourRankings, 1);
            setFollowStatus(username, dayRankings, 1);
            setFollowStatus(username, allTimeRankings, 1);
        } else {
            adapter.updateFollowState(0);
            setFollowStatus(username, hourRankings, 0);
            setFollowStatus(username, dayRankings, 0);
            setFollowStatus(username, allTimeRankings, 0);
        }
    }

    /**
     * Sets iffollow to follow on every entry of appTopics whose username equals username; a null
     * list is skipped. With Schedulers.immediate the map runs synchronously on the calling thread
     * during subscribe, so the beans are already changed when this returns; the main-thread
     * subscriber receives each bean but does nothing with it.
     */
    public void setFollowStatus(final String username, List<FansAndCakersBean> appTopics, final int follow) {
        if (appTopics == null) return;
        Observable.from(appTopics).map(new Func1<FansAndCakersBean, FansAndCakersBean>() {
            @Override
            public FansAndCakersBean call(FansAndCakersBean bean) {
                if (bean.getUsername().equals(username)) {
                    bean.setIffollow(follow);
                }
                return bean;
            }
        }).subscribeOn(Schedulers.immediate()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FansAndCakersBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(FansAndCakersBean mbean) {
                consume(mbean);
            }

            public void consume(FansAndCakersBean mbean) {
            }
        });
    }

    /**
     * Disables the three category tabs and the three range buttons so that no switch can start
     * while a load is pending.
     */
    private void disableTabs() {
        rbVideo.setEnabled(false);
        rbStreamer.setEnabled(false);
        rbGiver.setEnabled(false);

        rb_hour.setEnabled(false);
        day_hour.setEnabled(false);
        rb_alltime.setEnabled(false);
    }

    /**
     * Reverses disableTabs; called on a cache hit in the refresh listener and after the delay in
     * showRankings.
     */
    private void enableTabs() {
        rbVideo.setEnabled(true);
        rbStreamer.setEnabled(true);
        rbGiver.setEnabled(true);

        rb_hour.setEnabled(true);
        day_hour.setEnabled(true);
        rb_alltime.setEnabled(true);
    }

}
