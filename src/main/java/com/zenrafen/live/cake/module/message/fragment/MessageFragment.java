/*
 * Shows the user's conversation list: one row per friend chat and per group, plus single folder
 * rows for say-hi, secret party and private call messages, each with an unread badge, under
 * optional shortcut headers. Rows are built from the local greenDAO tables on the single-thread
 * dbExecutor and pushed to the adapter on the main thread. EventBus events drive updates:
 * LayoutRefresh rebuilds everything through reloadAll, an EventMessRefresh carrying an item
 * updates one row through handleRefresh, and group, block and pin events adjust single rows.
 * messageList and groupBeansById hold the same bean objects, and sortAndApplyTop orders them
 * newest first with pinned groups and the system user on top. setupViews must run first, since it
 * assigns the DAOs, services, username and adapter that the later paths read; the follow and
 * history syncs write to the database and then post LayoutRefresh.
 */
package com.zenrafen.live.cake.module.message.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.greendao.gen.BlockListGreenDao;
import com.greendao.gen.GroupGreenDao;
import com.greendao.gen.MessageGreenDao;
import com.greendao.gen.RelationGreenDao;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.MessageListAdapter;
import com.zenrafen.live.cake.api.ApiService;
import com.zenrafen.live.cake.api.FollowAndBlockApiService;
import com.zenrafen.live.cake.api.GroupApiservice;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseFragment;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.BlockedBean;
import com.zenrafen.live.cake.model.bean.BlockedList;
import com.zenrafen.live.cake.model.bean.EventMessRefresh;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.FollowSimpleBean;
import com.zenrafen.live.cake.model.bean.HistoryChatBean;
import com.zenrafen.live.cake.model.bean.UserInforsGroup;
import com.zenrafen.live.cake.model.biz.FollowBiz;
import com.zenrafen.live.cake.model.biz.impl.IFollowBiz;
import com.zenrafen.live.cake.model.greendaobean.BlockListGreen;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.model.greendaobean.RelationGreen;
import com.zenrafen.live.cake.model.greendaobean.TopGreen;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.common.WebActivity;
import com.zenrafen.live.cake.module.message.activity.ChatGiftActivity;
import com.zenrafen.live.cake.module.message.activity.ChatGroupActivity;
import com.zenrafen.live.cake.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.cake.module.message.activity.MineVideoActivity;
import com.zenrafen.live.cake.module.message.activity.MyRecordPrivatePartyActivity;
import com.zenrafen.live.cake.module.message.activity.PremiumVideoActivity;
import com.zenrafen.live.cake.module.message.activity.PrivateCallActivity;
import com.zenrafen.live.cake.module.message.activity.PrivatePartyReplayActivity;
import com.zenrafen.live.cake.module.message.activity.SayHiActivity;
import com.zenrafen.live.cake.module.message.activity.SecretActivity;
import com.zenrafen.live.cake.module.message.activity.SelectChatGroupActivity;
import com.zenrafen.live.cake.module.message.activity.StoryListActivity;
import com.zenrafen.live.cake.module.message.bean.GroupOneInfor;
import com.zenrafen.live.cake.module.message.bean.MessageInfo;
import com.zenrafen.live.cake.module.message.bean.MessageListBean;
import com.zenrafen.live.cake.utils.UrlUtil;
import com.zenrafen.live.cake.utils.CommonUtil;
import com.zenrafen.live.cake.utils.DateUtils;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment {

    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.swipe_menu_recyclerView)
    SwipeMenuRecyclerView lv;
    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout layout;
    @BindView(R.id.linear_system)
    LinearLayout linear_system;
    @BindView(R.id.img_system)
    ImageView ivSystem;
    @BindView(R.id.img_Banner)
    ImageView ivBanner;
    @BindView(R.id.search_container)
    ConstraintLayout searchContainer;

    MessageListAdapter adapter;
    /**
     * Full conversation list in display order. reloadAll, handleRefresh and the sort change it on
     * dbExecutor, and the delete handlers change it on the main thread. The adapter shows it
     * unless a search is active.
     */
    List<MessageListBean> messageList;
    FollowAndBlockApiService followBlockApi;
    GroupApiservice groupApi;
    ApiService apiService;
    MessageGreenDao messageDao;
    RelationGreenDao relationDao;
    BlockListGreenDao blockListDao;
    GroupGreenDao groupDao;
    String username;
    FollowBiz followBiz;
    MainActivity mainActivity;
    /**
     * Maps a group id to its row bean. The beans are the same objects as in messageList, so a
     * change made through the map changes the shown row. reloadAll rebuilds it, and handleRefresh
     * and loadGroupList add to it.
     */
    Map<String, MessageListBean> groupBeansById = new ConcurrentHashMap<>();
    private View storyHeaderView;
    private View primeVideoHeaderView;
    private View incomingVideoHeaderView;
    private View recordedPartyHeaderView;
    private View replayHeaderView;
    private View giftHeaderView;
    private View userPrimeVideoHeaderView;
    /**
     * The badge views are set only when their header is inflated in setupViews and stay null
     * otherwise, so every use is null-checked.
     */
    TextView replayBadgeView;
    TextView incomingBadgeView;
    /**
     * One background thread for database reads and list rebuilds, so refresh tasks run one at a
     * time in submission order and a row update never runs during a full rebuild.
     */
    ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    /**
     * Pinned entries loaded from the database in reloadAll and changedGroupTopStatus.
     * sortAndApplyTop pins nothing while this is null or empty.
     */
    private List<TopGreen> topList;
    /**
     * Written by the scroll listener: true while the list cannot scroll further up.
     */
    boolean atListTop = true;
    /**
     * True while the search query is non-empty; refreshAdapterData then shows searchResults
     * instead of messageList.
     */
    boolean searchActive;
    List<MessageListBean> searchResults = new ArrayList<>();
    /**
     * Volatile because reloadAll reads it on dbExecutor while the history subscriber writes it on
     * another thread.
     */
    private volatile boolean historySyncRunning;


    @Override
    protected int getLayoutResId() {
        return R.layout.message_fragment;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Sets up the status bar for this fragment with dark icons, with view_top_cake_message as
        // the title bar view.
        immersionBar = ImmersionBar.with(MessageFragment.this).
                titleBar(R.id.view_top_cake_message).
                statusBarDarkFont(true);
        immersionBar.init();
    }

    /**
     * Does the same badge work as onResume. The incoming badge is recounted off the main thread,
     * and the replay badge mirrors App.ppReplayCount and is hidden at zero.
     */
    @Override
    protected void refreshOnVisible() {
        super.refreshOnVisible();
        initImmersionBar();
        refreshIncomingBadge();
        if (replayBadgeView != null) {
            if (App.ppReplayCount > 0) {
                replayBadgeView.setVisibility(View.VISIBLE);
                replayBadgeView.setText("" + App.ppReplayCount);
            } else {
                replayBadgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order matters here. username and the DAO fields are assigned before syncBlockList and
     * syncFollowList, whose background callbacks read them. adapter and messageList are created
     * before the delayed autoRefresh can lead to reloadAll.
     */
    @Override
    protected void setupViews() {
        mainActivity = (MainActivity) getActivity();
        // Asks other subscribers to recount unread badges; this class declares no handler for
        // BadageRefresh.
        EventBus.getDefault().post(new EventMessRefresh.BadageRefresh());
        // The system entry is shown only when both the banner image and its relative URL are
        // non-empty; otherwise both views are hidden.
        if (!TextUtils.isEmpty(getUserInfo().getSystem_banner()) && !TextUtils.isEmpty(getUserInfo().getSystem_url())) {
            ivSystem.setVisibility(View.VISIBLE);
            linear_system.setVisibility(View.VISIBLE);
            GlideApp.with(mainActivity).load(getUserInfo().getSystem_banner()).placeholder(R.mipmap.img_bg_wf).error(R.mipmap.img_bg_wf).into(ivSystem);
            linear_system.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page address is a fixed host joined with the relative system_url, passed
                    // through UrlUtil.serverUrl.
                    mainActivity.openWebPage(UrlUtil.serverUrl("https://www.liveapp.example" + getUserInfo().getSystem_url()));
                }
            });
        } else {
            ivSystem.setVisibility(View.GONE);
            linear_system.setVisibility(View.GONE);
        }

        // Only the value 1 shows the banner. A tap does nothing while the banner link is empty.
        if (getUserInfo().getShow_banner() == 1) {
            ivBanner.setVisibility(View.VISIBLE);
            GlideApp.with(mainActivity).load(R.drawable.dilog_headview).into(ivBanner);
            ivBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(getUserInfo().getShow_banner_link())) {
                        Intent intent = new Intent(mainActivity, WebActivity.class);
                        intent.putExtra("weB_Url", getUserInfo().getShow_banner_link());
                        intent.putExtra("weB_use", 2);
                        startActivity(intent);
                    }

                }
            });
        }

        username = getUserInfo().getUsername();
        followBlockApi = ServiceGenerator.createService(FollowAndBlockApiService.class);
        followBiz = new IFollowBiz();
        groupApi = ServiceGenerator.createService(GroupApiservice.class);
        apiService = ServiceGenerator.createService(ApiService.class);
        messageDao = GreenDaoUtil.messageGreenDao;
        blockListDao = GreenDaoUtil.blockListGreenDao;
        relationDao = GreenDaoUtil.relationGreenDao;
        groupDao = GreenDaoUtil.groupGreenDao;
        syncBlockList();
        syncFollowList();
        setupRecyclerView();
        adapter = new MessageListAdapter(getActivity());
        messageList = new ArrayList<>();
        lv.setAdapter(adapter);
        // Load-more is off. autoRefresh runs 150 ms later and fires onRefresh below, which posts
        // LayoutRefresh. refreshMessageByDB handles that event and rebuilds the list through
        // reloadAll.
        layout.setEnableLoadMore(false);
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh();
            }
        }, 150);

        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                EventBus.getDefault().post(new EventMessRefresh.LayoutRefresh());
            }
        });

        //show_mygift ===           /礼物的指定用户入口
        if (getUserInfo().getShow_mygift() == 1) {
            // The headers are added in this order: gift, story, prime video, incoming, recorded
            // party, replay. Each optional header is inflated only when its user flag equals 1,
            // and its field stays null otherwise; the search and badge code test for that null.
            giftHeaderView = LayoutInflater.from(mainActivity).inflate(R.layout.chat_gift_header_view, null);
            giftHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mainActivity, ChatGiftActivity.class));
                }
            });
            lv.addHeaderView(giftHeaderView);
        }
//        StoryListHeader
        storyHeaderView = LayoutInflater.from(mainActivity).inflate(R.layout.story_photo_header_view, null);
        storyHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, StoryListActivity.class);
                intent.putExtra("video_from", "main_tovideo");
                mainActivity.startActivity(intent);
            }
        });
        lv.addHeaderView(storyHeaderView);

        //show_primeVideo
        if (getUserInfo().getShow_primeVideo() == 1 && getUserInfo().isPayUser()) {
            primeVideoHeaderView = LayoutInflater.from(mainActivity).inflate(R.layout.prime_video_header_view, null);
            primeVideoHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), MineVideoActivity.class));
                }
            });
            lv.addHeaderView(primeVideoHeaderView);
        }

        //showIncomingVideo
        if (getUserInfo().getShowIncomingVideo() == 1) {
            incomingVideoHeaderView = LayoutInflater.from(mainActivity).inflate(R.layout.incoming_video_header_view, null);
            // incomingBadgeView exists only with this header; refreshIncomingBadge skips the badge
            // without it.
            incomingBadgeView = incomingVideoHeaderView.findViewById(R.id.tv_incoming_num);
            incomingVideoHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), PremiumVideoActivity.class));
                }
            });
            lv.addHeaderView(incomingVideoHeaderView);
        }

        //showRecordedPP
        if (getUserInfo().getShowRecordedPP() == 1) {
            recordedPartyHeaderView = LayoutInflater.from(mainActivity).inflate(R.layout.my_recording_party_header_view, null);
            recordedPartyHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), MyRecordPrivatePartyActivity.class));
                }
            });
            lv.addHeaderView(recordedPartyHeaderView);
        }

        //showPPReplays
        if (getUserInfo().getShowPPReplays() == 1) {
            replayHeaderView = LayoutInflater.from(mainActivity).inflate(R.layout.replay_header_view, null);
            // replayBadgeView exists only with this header, so the replay badge code in onResume,
            // refreshOnVisible and changePPNum does nothing without it.
            replayBadgeView = replayHeaderView.findViewById(R.id.tv_replay_num);
            replayHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), PrivatePartyReplayActivity.class));
                }
            });
            lv.addHeaderView(replayHeaderView);
        }

        // Clears the backgrounds of the SearchView's query plate and submit area, found by their
        // appcompat ids.
        searchView.findViewById(android.support.v7.appcompat.R.id.search_plate).setBackground(null);
        searchView.findViewById(android.support.v7.appcompat.R.id.submit_area).setBackground(null);
    }

    /**
     * Counts recent incoming video-type messages on dbExecutor and shows the count on the main
     * thread. The timeout setting is in seconds. For example, a setting of 600 gives timeGap
     * 600000 ms, and only rows dated later than now minus ten minutes are counted.
     */
    private void refreshIncomingBadge() {
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //如果消息的时间，距现在，超过有效时间，就不再加入未读消息
                long timeGap = Integer.parseInt(getUserInfo().getTimeoutVideo_time()) * 1000;
                long currentTime = System.currentTimeMillis();
                long okTime = currentTime - timeGap;
                QueryBuilder<MessageGreen> videobuilder = messageDao.queryBuilder();
                // greenDAO joins the where conditions and the whereOr group with AND. A row counts
                // when it belongs to this user, has sender 1, is newer than okTime and has any one
                // of the eight listed types.
                videobuilder.where(MessageGreenDao.Properties.Selfname.eq(username),
                        MessageGreenDao.Properties.Sender.eq(1),
                        MessageGreenDao.Properties.Date.gt(okTime))
                        .whereOr(MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_PREMIUM_VIDEO),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_PRIVATE_VIDEO),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_PAID_VIDEO),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_PAID_VIDEO_REPLY),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_VIDEO_REQUEST),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_VIDEO_REPLY),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_GIFT_VIDEO),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_STORY_VIDEO));
                final ArrayList<MessageGreen> messages = (ArrayList<MessageGreen>) videobuilder.list();
                // The view changes go back to the UI thread; the badge is hidden when the count is
                // zero.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int badageNum = messages.size();
                        if (incomingBadgeView != null) {
                            if (badageNum > 0) {
                                incomingBadgeView.setVisibility(View.VISIBLE);
                                incomingBadgeView.setText("" + messages.size());
                            } else {
                                incomingBadgeView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * When the user's status changes, adds the gift header and the user prime video header if they
     * are now enabled and not yet added. The null checks stop a second add of the same view. Then
     * it rebuilds the list by calling refreshMessageByDB directly instead of posting an event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeUserAuthorStatus(EventType.ChangeUserAuthor changeUserAuthor) {
        Mlog.log((giftHeaderView == null) + "---" + getUserInfo().getShow_mygift());
        if (giftHeaderView == null && getUserInfo().getShow_mygift() == 1) {
            giftHeaderView = LayoutInflater.from(mainActivity).inflate(R.layout.chat_gift_header_view, null);
            giftHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mainActivity, ChatGiftActivity.class));
                }
            });
            lv.addHeaderView(giftHeaderView);
        }

        Mlog.log((userPrimeVideoHeaderView == null) + "---" + getUserInfo().getShow_primeVideo() + "---" + getUserInfo().isPayUser());
        // userPrimeVideoHeaderView is a header separate from primeVideoHeaderView, with its own
        // layout; it also opens MineVideoActivity.
        if (userPrimeVideoHeaderView == null && getUserInfo().getShow_primeVideo() == 1 && getUserInfo().isPayUser()) {
            userPrimeVideoHeaderView = LayoutInflater.from(mainActivity).inflate(R.layout.userprime_video_header_view, null);
            userPrimeVideoHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mainActivity, MineVideoActivity.class));
                }
            });
            lv.addHeaderView(userPrimeVideoHeaderView);
        }
        refreshMessageByDB(new EventMessRefresh.LayoutRefresh());
    }

    /**
     * The query listener is set on every start. setOnQueryTextListener replaces the earlier
     * listener, so one listener is active at a time.
     */
    @Override
    public void onStart() {
        super.onStart();
        setupSearch();
    }

    /**
     * Filters the rows as the query changes. A non-empty query hides the header views and switches
     * the adapter to searchResults; an empty query brings the headers back and shows messageList
     * again.
     */
    private void setupSearch() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Mlog.log("onQueryTextSubmit:" + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Mlog.log("onQueryTextChange:" + newText);
                // Clearing the query re-adds each inflated header in a fixed order, in which the
                // user prime video header comes before the story header.
                if (TextUtils.isEmpty(newText)) {
                    searchActive = false;
                    if (giftHeaderView != null) {
                        lv.addHeaderView(giftHeaderView);
                    }
                    if (userPrimeVideoHeaderView != null) {
                        lv.addHeaderView(userPrimeVideoHeaderView);
                    }
                    if (storyHeaderView != null) {
                        lv.addHeaderView(storyHeaderView);
                    }
                    if (primeVideoHeaderView != null) {
                        lv.addHeaderView(primeVideoHeaderView);
                    }
                    if (incomingVideoHeaderView != null) {
                        lv.addHeaderView(incomingVideoHeaderView);
                    }
                    if (recordedPartyHeaderView != null) {
                        lv.addHeaderView(recordedPartyHeaderView);
                    }
                    if (replayHeaderView != null) {
                        lv.addHeaderView(replayHeaderView);
                    }
                } else {
                    searchActive = true;
                    // The headers are removed only while the list still has at least one header.
                    if (lv.getHeaderItemCount() != 0) {
                        if (giftHeaderView != null) {
                            lv.removeHeaderView(giftHeaderView);
                        }
                        if (userPrimeVideoHeaderView != null) {
                            lv.removeHeaderView(userPrimeVideoHeaderView);
                        }
                        if (storyHeaderView != null) {
                            lv.removeHeaderView(storyHeaderView);
                        }
                        if (primeVideoHeaderView != null) {
                            lv.removeHeaderView(primeVideoHeaderView);
                        }
                        if (incomingVideoHeaderView != null) {
                            lv.removeHeaderView(incomingVideoHeaderView);
                        }
                        if (recordedPartyHeaderView != null) {
                            lv.removeHeaderView(recordedPartyHeaderView);
                        }
                        if (replayHeaderView != null) {
                            lv.removeHeaderView(replayHeaderView);
                        }
                    }
                }
                // searchResults is rebuilt from messageList on each query change and is a
                // snapshot. Rows changed in place show the change because they are the same bean
                // objects, but rows added or re-sorted later show up only at the next query
                // change.
                searchResults.clear();
                for (int i = 0; i < messageList.size(); i++) {
                    MessageListBean messageListBean = messageList.get(i);
                    // Group rows (item type 5) match by group name and other rows by nickname,
                    // both as case-insensitive substrings. For example, the query "an" matches the
                    // nickname "Anna". A group row with an empty name never matches.
                    if (messageListBean.getItemType() == 5) {
                        if (!TextUtils.isEmpty(messageListBean.getGroupName()) && messageListBean.getGroupName().toLowerCase().contains(newText.toLowerCase())) {
                            searchResults.add(messageListBean);
                        }
                    } else {
                        if (messageListBean.getNickname().toLowerCase().contains(newText.toLowerCase())) {
                            searchResults.add(messageListBean);
                        }
                    }
                }
                refreshAdapterData();
                // Returning false leaves the default SearchView handling in place.
                return false;
            }
        });


    }

    /**
     * Sticky, so the last posted ChangePPNum is also delivered when this subscriber registers. It
     * makes the replay badge visible with the current App.ppReplayCount; onResume and
     * refreshOnVisible handle the zero case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void changePPNum(EventType.ChangePPNum changePPNum) {
        if (replayBadgeView != null) {
            replayBadgeView.setVisibility(View.VISIBLE);
            replayBadgeView.setText("" + App.ppReplayCount);
        }
    }

    /**
     * Clears the search field's focus, then updates both badges as refreshOnVisible does.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchView.clearFocus();
        refreshIncomingBadge();
        if (replayBadgeView != null) {
            if (App.ppReplayCount > 0) {
                replayBadgeView.setVisibility(View.VISIBLE);
                replayBadgeView.setText("" + App.ppReplayCount);
            } else {
                replayBadgeView.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.add_new_group)
    public void toGroupList() {
        startActivity(new Intent(mainActivity, SelectChatGroupActivity.class));
    }

    /**
     * Copies the server follow list into the local relation table. The system user is appended to
     * the list, so it also gets a relation row, and handleRefresh treats its messages as a friend
     * row. Each username without a relation row gets one of type "2"; rows that already exist are
     * left alone. When all are done, LayoutRefresh rebuilds the list; errors are dropped.
     */
    private void syncFollowList() {
        followBlockApi.getFollowList_simple(username, App.token)
                .flatMap(new Func1<ArrayList<FollowSimpleBean>, Observable<FollowSimpleBean>>() {
                    @Override
                    public Observable<FollowSimpleBean> call(ArrayList<FollowSimpleBean> list) {
                        FollowSimpleBean self = new FollowSimpleBean();
                        self.setUsername(App.systemUsername);
                        list.add(self);
                        Observable<FollowSimpleBean> followItems = Observable.from(list);
                        return followItems;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<FollowSimpleBean>() {
                    @Override
                    public void call(FollowSimpleBean item) {
                        // This runs on the io thread chosen by subscribeOn, before observeOn, so
                        // the database calls stay off the main thread.
                        String partnerUsername = item.getUsername();
                        List<RelationGreen> oldRelations = null;
                        try {
                            oldRelations = GreenDaoUtil.queryRelations(username, partnerUsername);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed query leaves oldRelations null and nothing is inserted; a row
                        // is inserted only when the query returns an empty list.
                        if (oldRelations != null && oldRelations.size() <= 0) {
                            relationDao.insertOrReplace(new RelationGreen(null, username, partnerUsername, "2"));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FollowSimpleBean>() {
                    @Override
                    public void onNext(FollowSimpleBean followSimpleBean) {
                    }

                    @Override
                    public void onCompleted() {
                        EventBus.getDefault().post(new EventMessRefresh.LayoutRefresh());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Replaces the local block list with the server's. Only a response with success 1 clears the
     * table and refills it, one row per blocked username under the current user. Completion and
     * errors do nothing.
     */
    private void syncBlockList() {
        IFollowBiz biz = new IFollowBiz();
        biz.getBlockedList(getUserInfo().getUsername())
                .flatMap(new Func1<BlockedList, Observable<BlockedBean>>() {
                    @Override
                    public Observable<BlockedBean> call(BlockedList blockedList) {
                        Observable<BlockedBean> followItems = null;
                        if (blockedList.getSuccess() == 1) {
                            blockListDao.deleteAll();
                            followItems = Observable.from(blockedList.getList());
                        }
                        return followItems;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<BlockedBean>() {
                    @Override
                    public void call(BlockedBean item) {
                        String partnerUsername = item.getUsername();
                        // Uses the username field, which setupViews assigns before this sync
                        // starts.
                        blockListDao.insert(new BlockListGreen(null, username, partnerUsername));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BlockedBean>() {
                    @Override
                    public void onNext(BlockedBean blockedBean) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * The request fails when success is not 1, and then nothing is updated. Known groups are
     * changed in place and the list shows them. Unknown server groups are inserted only while the
     * user's first-run flag is still true.
     */
    public void loadGroupList() {
        //从服务器拉取群组数据，如果是需要的，直接更新，否则丢弃
        groupApi.getRcGroup(username, App.token)
                .flatMap(new Func1<UserInforsGroup, Observable<UserInforsGroup>>() {
                    @Override
                    public Observable<UserInforsGroup> call(UserInforsGroup response) {
                        Observable<UserInforsGroup> mobile = null;
                        if (response.getSuccess() != 1) {
                            mobile = Observable.error(new Exception("服务器交互失败"));
                        } else {
                            mobile = Observable.just(response);
                        }
                        return mobile;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.from(dbExecutor))
                .doOnNext(new Action1<UserInforsGroup>() {
                    @Override
                    public void call(UserInforsGroup group) {
                        Mlog.log("***********************************getGroupListAndUpdate:doNext：" + Thread.currentThread());
                        List<UserInforsGroup.GroupListBean> serverList = group.getGroupList();
                        for (int i = 0; i < serverList.size(); i++) {
                            UserInforsGroup.GroupListBean groupListBean = serverList.get(i);
                            // The map holds the same bean objects as messageList, so setting name,
                            // icon and live state here changes the existing row.
                            MessageListBean dbmbean = groupBeansById.get(groupListBean.getGroupId());
                            boolean isLive = groupListBean.getIsLive() == 1 ? true : false;
                            if (dbmbean != null) {
                                dbmbean.setGroupName(groupListBean.getGroupName());
                                dbmbean.setGroupIcon(groupListBean.getIcon());
                                dbmbean.setLive(isLive);
                            } else {
                                // The first-run flag is kept per user and set false at the end of
                                // this pass, so later passes skip unknown groups.
                                if (LocalUserInfo.getBoolean(getUserInfo().getUsername() + "_First_Insrall", true)) {
                                    // The group is stored in groupDao with the current user as
                                    // sender, and a matching type-5 bean is added to both the map
                                    // and messageList.
                                    GroupGreen groupGreen = new GroupGreen(null, DateUtils.getTimeDaysAgo(5), username,
                                            username, getUserInfo().getNickname(), getUserInfo().getImageUrl(), getUserInfo().getGender(), "", "",
                                            RongJsonUtil.TYPE_TEXT, 1, 0, 1, null,
                                            groupListBean.getGroupId(), groupListBean.getGroupName(), null, groupListBean.getIcon());
                                    groupDao.insert(groupGreen);
                                    MessageListBean mbean = new MessageListBean(5);
                                    mbean.setGroupName(groupListBean.getGroupName());
                                    mbean.setGroupIcon(groupListBean.getIcon());
                                    mbean.setGroupId(groupListBean.getGroupId());
                                    mbean.setLive(isLive);
                                    groupBeansById.put(groupListBean.getGroupId(), mbean);
                                    messageList.add(mbean);
                                    // Each inserted group posts LayoutRefresh. The reloadAll that
                                    // follows is queued on dbExecutor behind this pass, which has
                                    // cleared the first-run flag by then.
                                    EventBus.getDefault().post(new EventMessRefresh.LayoutRefresh());
                                }
                            }
                        }
                        // This pass runs on dbExecutor, and notifyDataSetChanged must run on the
                        // main thread.
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                        LocalUserInfo.saveBoolean(getUserInfo().getUsername() + "_First_Insrall", false);
                    }
                })
                .retry(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<UserInforsGroup>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(UserInforsGroup userInforsGroup) {
                    }
                });
    }

    /**
     * Fetches one group's details and, on the main thread, copies its name and icon onto the bean
     * registered for groupId. If that row has been removed by then, the result is dropped. Errors
     * are ignored after three retries.
     */
    public void loadGroupInfo(final String groupId) {
        groupApi.getRcGroupOne(username, groupId, App.token)
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupOneInfor>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(GroupOneInfor groupOneInfor) {
                        MessageListBean mbean = groupBeansById.get(groupId);
                        if (mbean != null) {
                            mbean.setGroupName(groupOneInfor.getGroupInfo().getGroupName());
                            mbean.setGroupIcon(groupOneInfor.getGroupInfo().getIcon());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Imports past chat partners once per user. While the per-user flag is true and no import is
     * running, each history entry becomes a stored text message, so reloadAll then lists that
     * partner. historySyncRunning stops overlapping requests from repeated reloads. Only an error
     * resets it, so a failed import is tried again on the next reload.
     */
    private void syncInteractionHistory() {
        if (!historySyncRunning && LocalUserInfo.getBoolean(username + "_mainList_First_Insrall", true)) {
            historySyncRunning = true;
            apiService.getInteraction(username)
                    .retry(3)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<HistoryChatBean>>() {

                        @Override
                        public void onCompleted() {
                            // After all rows are inserted, the flag is cleared and LayoutRefresh
                            // reloads the list; that reload skips this import.
                            LocalUserInfo.saveBoolean(username + "_mainList_First_Insrall", false);
                            EventBus.getDefault().post(new EventMessRefresh.LayoutRefresh());
                        }

                        @Override
                        public void onError(Throwable e) {
                            historySyncRunning = false;
                        }

                        @Override
                        public void onNext(ArrayList<HistoryChatBean> historyChatBeanArrayList) {
                            for (HistoryChatBean historyChatBean : historyChatBeanArrayList) {
                                //新消息
                                MessageGreen messageGreen = new MessageGreen(null, null, DateUtils.getTimeDaysAgo(5), username,
                                        historyChatBean.getUsername(), historyChatBean.getNickname(), historyChatBean.getImage(), 1, null, null, RongJsonUtil.TYPE_TEXT,
                                        1, 1, 1);
                                messageDao.insert(messageGreen);
                            }
                        }
                    });
        }
    }

    /**
     * Removes only the first row whose relation type matches, then gives messageList to the
     * adapter. The break ends the loop right after the removal, so the shifted indexes are never
     * read. reloadAll and findBean each keep one row for folder types 1, 2 and 4, so one removal
     * clears such a folder.
     */
    public void removeByRelationType(int relationType) {
        for (int i = 0; i < messageList.size(); i++) {
            MessageListBean messageListBean = messageList.get(i);
            if (messageListBean.getRelationType() == relationType) {
                messageList.remove(messageListBean);
                adapter.replaceData(messageList);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshIncoming(EventMessRefresh.IncomingRefresh i) {
        refreshIncomingBadge();
    }

    /**
     * RemoveForder carries the relation type of the folder row to drop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSayhi(EventMessRefresh.RemoveForder r) {
        removeByRelationType(r.RelationType);
    }

    /**
     * LayoutRefresh rebuilds the whole list from the database through reloadAll on dbExecutor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMessageByDB(EventMessRefresh.LayoutRefresh l) {
        RefreshRunnable refreshRunnable = new RefreshRunnable();
        dbExecutor.execute(refreshRunnable);
    }

    /**
     * Other EventMessRefresh events update a single row through handleRefresh, also on dbExecutor,
     * so they run between full rebuilds and never during one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMessage(EventMessRefresh r) {
        RefreshListRunnable refreshListRunnable = new RefreshListRunnable(r);
        dbExecutor.execute(refreshListRunnable);
    }

    /**
     * Carries one event into handleRefresh on dbExecutor.
     */
    class RefreshListRunnable implements Runnable {
        private EventMessRefresh r;

        public RefreshListRunnable(EventMessRefresh r) {
            this.r = r;
        }

        @Override
        public void run() {
            handleRefresh(r);
        }
    }

    /**
     * Removes a group everywhere: its stored rows through GreenDaoUtil.deleteGroup on the main
     * thread, then its bean from messageList, searchResults, groupBeansById and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toDeleteGroup(EventType.toDeleteGroupInfo groupInfo) {
        GreenDaoUtil.deleteGroup(groupInfo.groupId, getUserInfo().getUsername());
        // The index is found by identity in the shown list before the removal, so the adapter
        // removes the same row that was dropped from messageList. For an unknown group id nothing leaves the
        // list or adapter, but the database delete above still runs.
        int remIndex = -1;
        MessageListBean messageListBean = groupBeansById.get(groupInfo.groupId);
        List<MessageListBean> shownList = searchActive ? searchResults : messageList;
        for (int b = 0; b < shownList.size(); b++) {
            MessageListBean mlb = shownList.get(b);
            if (mlb == messageListBean) {
                remIndex = b;
                break;
            }
        }
        messageList.remove(messageListBean);
        searchResults.remove(messageListBean);
        groupBeansById.remove(groupInfo.groupId);
        if (remIndex >= 0) {
            adapter.remove(remIndex);
        }
    }

    /**
     * Drops the row of a newly blocked user. The match is the first row in messageList with that
     * username. While search is on, the adapter index is the row's place in searchResults;
     * otherwise it is its place in messageList. For example, with search on and the row at index 4
     * in messageList but 0 in searchResults, adapter.remove(0) is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toDeleteMessageBlock(EventType.RefreshBlockMessage message) {
        int messageIndex = -1;
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).getUsername().equals(message.username)) {
                messageIndex = i;
                break;
            }
        }
        // No row for that username: nothing to remove.
        if (messageIndex < 0) {
            return;
        }
        MessageListBean blockedBean = messageList.remove(messageIndex);
        int shownIndex = searchActive ? searchResults.indexOf(blockedBean) : messageIndex;
        searchResults.remove(blockedBean);
        if (shownIndex >= 0) {
            adapter.remove(shownIndex);
        }
    }

    /**
     * The update runs on dbExecutor after 2000 ms. Setting the date to now makes the sort
     * place the group directly after the pinned and system rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeGroupLiveStatus(EventType.GroupLiveStatus status) {
        String groupId = status.groupId;
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                dbExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        //根据status.isLive更新相应列表
                        boolean isLive = status.isLive;
                        MessageListBean mbean = groupBeansById.get(groupId);
                        // A group id without a row is ignored.
                        if (mbean != null) {
                            mbean.setLive(isLive);
                            mbean.setDate(System.currentTimeMillis());
                            sortAndApplyTop(messageList);
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshAdapterData();
                                }
                            });
                        }
                    }
                });
            }
        }, 2000);
    }

    /**
     * Reloads the pinned entries from the database and sorts again, so newly pinned groups move to
     * the front, behind the system user row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changedGroupTopStatus(EventType.GroupTopStatus groupTopStatus) {
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                topList = GreenDaoUtil.queryTopList(username);
                sortAndApplyTop(messageList);
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapterData();
                    }
                });

            }
        });
    }

    /**
     * Runs reloadAll on dbExecutor.
     */
    class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            reloadAll();
        }
    }

    /**
     * Updates or adds the row for one incoming item without a full reload. A MessageGreen is
     * routed by type: secret party goes to folder 2, private call to folder 4, and anything else
     * to friend row 0 when a relation with the sender exists, or to the say-hi folder 1 when none
     * does. A GroupGreen goes to its group row 5. An event with no item leaves the list unchanged.
     */
    private void handleRefresh(EventMessRefresh r) {
        int relationType = 0;
        int badList = 0;
        Object whatever = r.messageGreen;
        if (whatever != null) {
            Long ltime = Long.valueOf(System.currentTimeMillis());
            if (whatever instanceof MessageGreen) {
                MessageGreen currentMessageGreen = (MessageGreen) whatever;
                if (currentMessageGreen.getType() == RongJsonUtil.TYPE_SECRET_PARTY) {
                    relationType = 2;
                } else if (currentMessageGreen.getType() == RongJsonUtil.TYPE_PRIVATE_CALL) {
                    relationType = 4;
                } else {
                    //这里要想办法知道是普通关系还是好友关系
                    List<RelationGreen> followRelations = GreenDaoUtil.queryRelations(username, currentMessageGreen.getUsername());
                    // A friend row's badge counts that partner's unread chats. The say-hi folder's
                    // badge counts every unread say-hi message of the user, not only this
                    // sender's.
                    if (followRelations.size() > 0) {
                        relationType = 0;
                        badList = GreenDaoUtil.queryUnreadChatMessages(username, currentMessageGreen.getUsername()).size();
                    } else {
                        relationType = 1;
                        List<MessageGreen> allMessageList = GreenDaoUtil.queryUnreadSayHiMessages(username);
                        badList = allMessageList.size();
                    }
                }
                // For type 1, findBean also drops any friend row for the same user, so a sender
                // without a relation moves into the say-hi folder.
                MessageListBean mbean = findBean(relationType, whatever);
                if (mbean != null) {
                    mbean.setRelationType(relationType);
                    mbean.updateMessage(currentMessageGreen);
                    mbean.setBadageNum(badList);
                } else {
                    MessageListBean newbean = createBean(relationType, currentMessageGreen, badList);
                    messageList.add(newbean);
                }
            } else if (whatever instanceof GroupGreen) {
                //群组消息
                //群组的RelationType是5
                relationType = 5;
                GroupGreen groupGreen = (GroupGreen) whatever;
                List<GroupGreen> groupMessageList = GreenDaoUtil.queryUnreadGroupMessages(username, groupGreen.getGroupId());
                badList = groupMessageList.size();
                MessageListBean groupmbean = findBean(relationType, whatever);
                if (groupmbean != null) {
                    groupmbean.setRelationType(relationType);
                    groupmbean.updateMessage(groupGreen);
                    groupmbean.setBadageNum(badList);
                    // Name and icon are overwritten only when the event carries at least one of
                    // them. Both are then copied, so a missing one is copied as empty.
                    if (!TextUtils.isEmpty(r.groupName) || !TextUtils.isEmpty(r.groupIcon)) {
                        groupmbean.setGroupName(r.groupName);
                        groupmbean.setGroupIcon(r.groupIcon);
                    }
                } else {
                    // The new group row is registered in groupBeansById, so loadGroupInfo can fill
                    // in its name and icon when the server answers.
                    MessageListBean newgbean = createBean(relationType, groupGreen, badList);
                    messageList.add(newgbean);
                    groupBeansById.put(groupGreen.getGroupId(), newgbean);
                    loadGroupInfo(groupGreen.getGroupId());
                }
            }
            // Sorting happens on dbExecutor and the adapter is refreshed on the UI thread. The
            // elapsed time is logged after that.
            sortAndApplyTop(messageList);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshAdapterData();
                }
            });
            Long ltime2 = Long.valueOf(System.currentTimeMillis());
            Long log = ltime2 - ltime;
            Mlog.log("checkConversion:" + log);
        }
    }

    /**
     * Shows searchResults while a query is active, or else the full messageList.
     */
    public void refreshAdapterData() {
        if (searchActive) {
            adapter.replaceData(searchResults);
        } else {
            adapter.replaceData(messageList);
        }
    }

    /**
     * Orders rows newest first by date, then moves pinned group rows to the front and the system
     * user row to position 0. For example, dates 100, 300 and 200 sort to 300, 200, 100. With no
     * pinned entries, only the system row moves.
     */
    private void sortAndApplyTop(List<MessageListBean> messageBeanList) {
        //先按照时间排序，然后再前移movetop
        Collections.sort(messageBeanList, new Comparator<MessageListBean>() {
            @Override
            public int compare(MessageListBean o1, MessageListBean o2) {
                return compareByDate(o1, o2);
            }

            public int compareByDate(MessageListBean conv1, MessageListBean conv2) {
                long dateA = conv1.getDate();
                long dateB = conv2.getDate();
                // Returns -1 when conv1 is newer, so larger dates come first. Equal dates compare
                // as 0, and Collections.sort is stable, so those rows keep their previous order.
                return dateA == dateB ? 0 : (dateA > dateB ? -1 : 1);
            }
        });
        if (topList != null && topList.size() > 0) {
            applyTopList(topList);
        } else {
            moveSelfToTop();
        }
    }

    /**
     * Pins rows in topList order. Each entry is looked up by top id in groupBeansById, so only
     * group rows can be pinned, and ids without a loaded row are skipped. The rows found are
     * removed and put back at index 0; for example, topList [g2, g1] gives a list that starts g2,
     * g1. This works on the messageList field, which is the list that every caller passes to
     * sortAndApplyTop.
     */
    public void applyTopList(List<TopGreen> topList) {
        List<MessageListBean> topBeanList = new ArrayList<>();
        for (int i = 0; i < topList.size(); i++) {
            MessageListBean tbean = groupBeansById.get(topList.get(i).getTopId());
            if (tbean != null) {
                topBeanList.add(tbean);
                messageList.remove(tbean);
            }
        }
        messageList.addAll(0, topBeanList);
        moveSelfToTop();
    }

    /**
     * Moves each row whose username equals App.systemUsername to index 0, ahead of the pinned
     * rows. Rows with an empty username are skipped.
     */
    public void moveSelfToTop() {
        if (messageList.size() > 0) {
            for (int i = 0; i < messageList.size(); i++) {
                if (!TextUtils.isEmpty(messageList.get(i).getUsername()) && messageList.get(i).getUsername().equals(App.systemUsername)) {
                    moveItem(messageList, i, 0);
                }
            }
        }
    }

    /**
     * Moves one element by shifting the elements between the two positions; the list size stays
     * the same. For example, [a, b, c, d] from 2 to 0 becomes [c, a, b, d], and from 0 to 2
     * becomes [b, c, a, d]. Equal positions change nothing, and a position outside the list makes
     * get or set throw.
     */
    public static <T> void moveItem(List<T> list, int fromPosition, int toPosition) {
        if (null == list) {
            throw new IllegalStateException("The list can not be empty...");
        }
        final T obj = list.get(fromPosition);
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                list.set(i, list.get(i + 1));
            }
            list.set(toPosition, obj);
        }
        if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                list.set(i, list.get(i - 1));
            }
            list.set(toPosition, obj);
        }
    }

    /**
     * Finds the existing row for an item by relation type. Types 2 and 4 are single folder rows,
     * so the first row of that type is returned; type 0 matches a friend row by username, and type
     * 5 matches a group row by group id. Types 0 and 1 need a MessageGreen and type 5 needs a
     * GroupGreen. Returns null when no row exists or the type is unknown.
     */
    private MessageListBean findBean(int relationType, Object whatever) {
        MessageGreen messageGreen = null;
        GroupGreen groupGreen = null;
        if (whatever instanceof MessageGreen) {
            messageGreen = (MessageGreen) whatever;
        } else if (whatever instanceof GroupGreen) {
            groupGreen = (GroupGreen) whatever;
        }
        MessageListBean sayhiListBean = null;
        if (relationType == 2) {
            for (int j = 0; j < messageList.size(); j++) {
                MessageListBean mbean = messageList.get(j);
                if (mbean.getRelationType() == relationType) {
                    sayhiListBean = mbean;
                    break;
                }
            }
            return sayhiListBean;
        } else if (relationType == 4) {
            for (int i = 0; i < messageList.size(); i++) {
                MessageListBean mbean = messageList.get(i);
                if (mbean.getRelationType() == relationType) {
                    sayhiListBean = mbean;
                    break;
                }
            }
            return sayhiListBean;
        } else if (relationType == 1) {
            for (int i = 0; i < messageList.size(); i++) {
                MessageListBean mbean = messageList.get(i);
                // While looking for the say-hi folder, friend rows with the same username are
                // removed; i-- keeps the index on the element that slid into the freed place.
                if (!TextUtils.isEmpty(messageGreen.getUsername()) &&
                        !TextUtils.isEmpty(mbean.getUsername()) &&
                        mbean.getUsername().equals(messageGreen.getUsername()) &&
                        mbean.getRelationType() == 0) {
                    //移除同一用户的好友会话项
                    messageList.remove(mbean);
                    i--;
                }
                // A removed friend row has type 0, so it is never taken as the folder.
                if (mbean.getRelationType() == relationType) {
                    sayhiListBean = mbean;
                    break;
                }
            }
            return sayhiListBean;
        } else if (relationType == 0) {
            for (int i = 0; i < messageList.size(); i++) {
                MessageListBean mbean = messageList.get(i);
                if (mbean.getRelationType() == relationType &&
                        !TextUtils.isEmpty(messageGreen.getUsername()) &&
                        !TextUtils.isEmpty(mbean.getUsername()) &&
                        mbean.getUsername().equals(messageGreen.getUsername())) {
                    sayhiListBean = mbean;
                    break;
                }
            }
            return sayhiListBean;
        } else if (relationType == 5) {
            for (int i = 0; i < messageList.size(); i++) {
                MessageListBean mbean = messageList.get(i);
                if (mbean.getRelationType() == relationType && mbean.getGroupId().equals(groupGreen.getGroupId())) {
                    sayhiListBean = mbean;
                    break;
                }
            }
            return sayhiListBean;
        } else {
            return null;
        }
    }

    private void setupRecyclerView() {
        lv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));// 布局管理器。
        lv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false when the list cannot scroll up, which is when
                // its top is showing.
                boolean canScroll = recyclerView.canScrollVertically(-1);
                if (!canScroll) {
                    atListTop = true;
                } else {
                    atListTop = false;
                }
            }
        });
        // Each row gets one right-side swipe item, a 70 dp red delete button, so menu position 0
        // means delete.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int
                    viewType) {
                SwipeMenuItem itemDelete = new SwipeMenuItem(getActivity())
                        .setBackground(R.drawable.txt_color_red)
                        .setWidth(CommonUtil.dp2px(70))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setText(getResources().getString(R.string.label_delete))
                        .setTextSize(15)
                        .setTextColor(Color.WHITE);
                swipeRightMenu.addMenuItem(itemDelete);
            }
        };
        lv.setSwipeMenuCreator(mSwipeMenuCreator);//侧滑菜单
        lv.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge bridge) {
                bridge.closeMenu();
                bridge.getDirection();
                int adapterPosition = bridge.getAdapterPosition();
                int menuPosition = bridge.getPosition();
                Mlog.log("adapterPosition=" + adapterPosition + "-----menuPosition=" + menuPosition);
                switch (menuPosition) {
                    case 0:
                        // The bean is read from the adapter first, then dropped from messageList
                        // and the adapter at once. Its stored messages are deleted afterwards on
                        // dbExecutor by row type: one partner's chats for 0, all say-hi, secret
                        // party or private call messages for 1, 2 and 4, and the group's rows for
                        // 5.
                        MessageListBean messageListBean = adapter.getItem(adapterPosition);
                        messageList.remove(messageListBean);
                        adapter.remove(adapterPosition);
                        dbExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (messageListBean.getRelationType() == 0) {
                                    List<MessageGreen> deleteList = GreenDaoUtil.queryChatMessages(username, messageListBean.getUsername());
                                    messageDao.deleteInTx(deleteList);
                                } else if (messageListBean.getRelationType() == 1) {
                                    messageDao.deleteInTx(GreenDaoUtil.queryAllSayHiMessages(username));
                                } else if (messageListBean.getRelationType() == 2) {
                                    messageDao.deleteInTx(GreenDaoUtil.querySecretPartyMessages(username));
                                } else if (messageListBean.getRelationType() == 4) {
                                    messageDao.deleteInTx(GreenDaoUtil.queryPrivateCallMessages(username));
                                } else if (messageListBean.getRelationType() == 5) {
                                    groupDao.deleteInTx(GreenDaoUtil.queryGroupGreens(username, messageListBean.getGroupId()));
                                }
                                // Lets other subscribers recount unread totals once the delete is
                                // done.
                                EventBus.getDefault().post(new EventMessRefresh.BadageRefresh());
                            }
                        });

                        break;
                }
            }
        });
        // A tap opens the screen for the row's relation type: single chat for 0, the say-hi,
        // secret party and private call screens for 1, 2 and 4, and group chat for 5.
        lv.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                //普通聊天
                MessageListBean mBean = adapter.getItem(position);
                if (mBean.getRelationType() == 0) {
                    MessageInfo messageInfo = new MessageInfo(mBean.getUsername(), mBean.getNickname());
                    ChatSingleActivity.start(getActivity(), messageInfo);
                } else if (mBean.getRelationType() == 1) {
                    Intent say_hi = new Intent(getActivity(), SayHiActivity.class);
                    startActivity(say_hi);
                } else if (mBean.getRelationType() == 2) {
                    startActivity(new Intent(getActivity(), SecretActivity.class));
                } else if (mBean.getRelationType() == 4) {
                    startActivity(new Intent(getActivity(), PrivateCallActivity.class));
                } else if (mBean.getRelationType() == 5) {
                    ChatGroupActivity.start(getActivity(), mBean.getGroupId());
                }
            }
        });
        lv.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

            }
        });
    }

    /**
     * Rebuilds messageList from the database on dbExecutor. It first starts the one-time history
     * import, then queries each source and clears messageList and groupBeansById. Rows are added
     * in this order: say-hi folder, secret party folder, private call folder, groups, friends.
     * sortAndApplyTop then sets the final order.
     */
    public void reloadAll() {
        Long time = Long.valueOf(System.currentTimeMillis());
        syncInteractionHistory();
        Date nowDate = new Date(time);
        Date sediff30 = new Date(DateUtils.getTimeMinus30Days(System.currentTimeMillis()));
        Mlog.log("现在：" + DateUtils.formatTimeOrDate(nowDate) + "==============" + DateUtils.formatTimeOrDate(sediff30));
        List<MessageGreen> mainList = GreenDaoUtil.queryMainMessages(username);
        Mlog.log("mainlist-------------" + mainList.size());
        List<MessageGreen> sayHiList = GreenDaoUtil.querySayHiMessages(username);
        Mlog.log("sayHilist----------" + sayHiList.size());
        List<MessageGreen> secretlist = GreenDaoUtil.querySecretPartyMessages(username);
        Mlog.log("secretlist-------------" + secretlist.size());
        List<MessageGreen> privateCalllist = GreenDaoUtil.queryPrivateCallMessages(username);
        Mlog.log("privatecalllist-------------" + privateCalllist.size());
        List<GroupGreen> grouplist = GreenDaoUtil.queryGroupList(username);
        Mlog.log("grouplist-------------" + grouplist.size());
        topList = GreenDaoUtil.queryTopList(username);
        Mlog.log("tops-------------" + topList.size());
        // Both collections are cleared together, so the map holds only beans that are in the new
        // list, and group ids no longer in the database drop out.
        messageList.clear();
        groupBeansById.clear();
        // The say-hi folder is built from the first say-hi message, and its badge counts all
        // unread say-hi messages.
        if (sayHiList.size() > 0) {
            List<MessageGreen> allMessageList = GreenDaoUtil.queryUnreadSayHiMessages(username);
            int badList = allMessageList.size();
            MessageListBean messageListBean = createBean(1, sayHiList.get(0), badList);
            messageList.add(messageListBean);
        }
        // The secret party folder needs at least one message, the show flag at 1 and a paying
        // user. It and the private call folder use the last message of their lists and a badge of
        // 0.
        if (secretlist.size() > 0 && getUserInfo().getShow_secretParty() == 1 && getUserInfo().isPayUser()) {
            MessageListBean messageListBean = createBean(2, secretlist.get(secretlist.size() - 1), 0);
            messageList.add(messageListBean);
        }
        if (privateCalllist.size() > 0) {
            MessageListBean messageListBean = createBean(4, privateCalllist.get(privateCalllist.size() - 1), 0);
            messageList.add(messageListBean);
        }

        for (GroupGreen group : grouplist) {
            //获取群组消息数量
            List<GroupGreen> allgroup = GreenDaoUtil.queryUnreadGroupMessages(username, group.getGroupId());
            int bagenum = allgroup.size();
            //存入群组数据
            MessageListBean messageListBean = createBean(5, group, bagenum);
            groupBeansById.put(group.getGroupId(), messageListBean);
            messageList.add(messageListBean);
        }
        // Starts the server group sync; its per-group updates run on dbExecutor after this method
        // returns.
        loadGroupList();

        //然后是好友
        for (MessageGreen meg : mainList) {
            List<MessageGreen> allMess = GreenDaoUtil.queryUnreadChatMessages(username, meg.getUsername());
            int allmessgaeNum = allMess.size();
            MessageListBean messageListBean = createBean(0, meg, allmessgaeNum);
            messageList.add(messageListBean);
        }
        sortAndApplyTop(messageList);
        // After the reload, pull-to-refresh is turned off 800 ms after finishRefresh, so the user
        // cannot pull to reload again; later rebuilds come from LayoutRefresh events.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshAdapterData();
                layout.finishRefresh();
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setEnableRefresh(false);
                    }
                }, 800);
            }
        });
        Mlog.log("Alltime=" + (System.currentTimeMillis() - time));
    }

    /**
     * Wraps a message in a row bean of the given relation type, with its unread count as the
     * badge.
     */
    public MessageListBean createBean(int relationType, MessageGreen mes, int bagenum) {
        MessageListBean coolListBean = new MessageListBean(relationType, mes, bagenum);
        return coolListBean;
    }

    /**
     * Wraps a group row in a row bean of the given relation type, with its unread count as the
     * badge.
     */
    public MessageListBean createBean(int relationType, GroupGreen groupGreen, int bagenum) {
        MessageListBean coolListBean = new MessageListBean(relationType, groupGreen, bagenum);
        return coolListBean;
    }
}
