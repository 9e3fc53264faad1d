/*
 * Shows incoming premium videos and photos in two pull-to-refresh lists. The favourites list is
 * read ten rows at a time from the local greenDAO message store on a single background thread. The
 * trending list comes from the server as an AES-encrypted JSON array that is decrypted with the
 * user's invite code and parsed with Gson. Pay requests arrive as EventBus events: the server is
 * first asked whether the video was already bought, then the video is either opened directly or
 * paid for after confirmation, which also stores the new token balance, sends a tip message to the
 * video's host and marks the stored message as played. onDestroy releases the EventBus
 * registration, the pending trending call and the executor.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.greendao.gen.MessageGreenDao;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.IncomingFavsAdapter;
import com.zenrafen.live.cake.adapter.IncomingTrendingAdapter;
import com.zenrafen.live.cake.api.ChatApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.api.VideoApiService;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.common.dialog.GiftDialog;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.IncomingVideoList;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.model.bean.PlayVideoBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.ui.CustomTabView;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.AesUtil;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.MD5Help;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.Utils;
import com.zenrafen.live.cake.view.CommonView;

import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;

/**
 * Implements CommonView, whose onViewAction turns action codes into user dialog calls.
 */
public class PremiumVideoActivity extends BaseActivity implements CommonView {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.layout)
    SmartRefreshLayout layout;
    @BindView(R.id.tlayout)
    SmartRefreshLayout tlayout;
    @BindView(R.id.msglv)
    ListView msglv;
    @BindView(R.id.tlv)
    ListView tlv;
    @BindView(R.id.tab_Layout)
    TabLayout tabLayout;
    @BindView(R.id.tab_select)
    ConstraintLayout tab_select;

    UserDialog userDialog;
    LoadingDialog loadingDialog;
    GiftDialog giftDialog;
    MessageGreenDao messageDao;
    ExecutorService executorService;
    /**
     * Message strings of videos known to be bought, loaded per user from local storage and saved
     * back with saveIncoming after every purchase or purchased-check that returns 1.
     */
    List<String> purchasedVideos;
    /**
     * Copied from the login user in initViews; gender is kept as a string because it goes straight
     * into the tip message JSON.
     */
    String username, nickname, gender, avatarUrl, inviteCode;

    /**
     * Paging state for the trending request; it is cleared on pull-to-refresh and advanced only
     * when a response carries a non-empty list.
     */
    PageBean pageBean = new PageBean(100);
    /**
     * Tab position: 0 is the favourites list, 1 is trending.
     */
    int tabIndex = 0;
    /**
     * Lets the trending list auto-refresh only the first time its tab is selected.
     */
    boolean trendingNotLoaded = true;
    /**
     * Parallel arrays indexed by tab position; the tab-building loop reads all three with the
     * length of tabTitles, so they must stay the same length.
     */
    String[] tabTitles = new String[]{"My Favs", "Trending"};
    int[] tabIconsSelected = new int[]{R.drawable.tab_favs_selected, R.drawable.tab_trending_selected};
    int[] tabIconsNormal = new int[]{R.drawable.tab_favs_normal, R.drawable.tab_trending_normal};
    Random random = new Random();

    IncomingFavsAdapter favsAdapter;
    IncomingTrendingAdapter trendingAdapter;
    List<MessageGreen> favsList = new ArrayList<>();
    /**
     * Favourites page counter with ten rows per page. It is reset to 0 on refresh and incremented
     * only after a non-empty page is shown, so pageIndex 2 queries rows 21 to 30.
     */
    int pageIndex = 0;
    /**
     * Latest trending request, kept so it can be cancelled when the favourites tab is selected or
     * the activity is destroyed.
     */
    Call<IncomingVideoList> videoCall;
    VideoApiService videoApi;
    ChatApiService chatApi;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this)
                .titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_premium_video;
    }

    @Override
    protected void initViews() {
        titleBar.setLeftText(getResources().getString(R.string.title_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleBar.setTitleText("Incoming Video");

        // Needed for payVideo, sendVideoTip and StoryPlay to receive events; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        videoApi = ServiceGenerator.createService(VideoApiService.class);
        username = getLoginUser().getUsername();
        nickname = getLoginUser().getNickname();
        gender = String.valueOf(getLoginUser().getGender());
        avatarUrl = getLoginUser().getImageUrl();
        inviteCode = getLoginUser().getInvite_code();
        userDialog = new UserDialog(this, username);
        loadingDialog = new LoadingDialog(this);
        giftDialog = new GiftDialog(this, new String[]{"50", "100", "200", "500", "1000", "1500"}, 3);
        messageDao = GreenDaoUtil.messageDao;
        purchasedVideos = LocalUserInfo.getIncoming(username);
        chatApi = ServiceGenerator.createService(ChatApiService.class);
        // A single worker runs favourites queries one after another in the order they were
        // requested.
        executorService = Executors.newSingleThreadExecutor();

        favsAdapter = new IncomingFavsAdapter(this);
        msglv.setAdapter(favsAdapter);
        trendingAdapter = new IncomingTrendingAdapter(this);
        tlv.setAdapter(trendingAdapter);

        // With the flag at 0 the tab strip is hidden, so no tab selection can ever start the
        // trending load.
        if (getLoginUser().getShowIncomingTrending() == 0) {
            tab_select.setVisibility(View.GONE);
        } else {
            tab_select.setVisibility(View.VISIBLE);
            // Each tab gets a custom view with both icon states; the tab listener below mirrors
            // the selection onto that view.
            for (int i = 0; i < tabTitles.length; i++) {
                CustomTabView customTabView = new CustomTabView(this);
                customTabView.setSelectedColor(R.color.tab_text_highlight);
                customTabView.setUnselectedColor(R.color.tab_text_plain);
                customTabView.setText(tabTitles[i]);
                customTabView.setSelectedIcon(tabIconsSelected[i]);
                customTabView.setUnselectedIcon(tabIconsNormal[i]);
                tabLayout.addTab(tabLayout.newTab().setCustomView(customTabView));
            }
        }
        layout.setEnableLoadMore(true);
        // Starts the first favourites load with the refresh indicator shown.
        layout.autoRefresh();
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 0 makes showFavsPage replace the adapter data instead of
                // appending.
                pageIndex = 0;
                loadFavsPage();
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // pageIndex is left as is, so the query offset continues after the rows already
                // shown.
                loadFavsPage();
            }
        });

        // Trending has only pull-to-refresh; clearing pageBean puts it back on page 0, so
        // showTrendingPage replaces the list.
        tlayout.setEnableLoadMore(false);
        tlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageBean.clear();
                requestPrimeVideos(pageBean);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null)
                    tab.getCustomView().setSelected(true);
                tabIndex = tab.getPosition();
                if (tabIndex == 0) {
                    layout.setVisibility(View.VISIBLE);
                    tlayout.setVisibility(View.GONE);
                    // Retrofit reports a cancelled call through onFailure, which only stops the
                    // trending indicators.
                    if (videoCall != null)
                        videoCall.cancel();
                } else if (tabIndex == 1) {
                    layout.setVisibility(View.GONE);
                    tlayout.setVisibility(View.VISIBLE);
                    // Only the first visit loads automatically; later visits keep the existing
                    // rows until the user pulls.
                    if (trendingNotLoaded) {
                        tlayout.autoRefresh();
                        trendingNotLoaded = false;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null)
                    tab.getCustomView().setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Null-guarded, so calls made before initViews has created the adapter do nothing.
     */
    public void refreshTrendingList() {
        if (trendingAdapter != null) trendingAdapter.refresh();
    }

    public void refreshFavsList() {
        if (favsAdapter != null) favsAdapter.refresh();
    }

    /**
     * Queries one favourites page on the executor, drops rows whose sender already appears in the
     * local message list, and hands the rest to the UI thread.
     */
    private void loadFavsPage() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                long current = System.currentTimeMillis();
                // The timeout is given in seconds and converted to milliseconds. For example,
                // "3600" gives 3,600,000, so only messages dated within the last hour pass the
                // date test.
                long expireTime = Integer.parseInt(getLoginUser().getTimeoutVideo_time()) * 1000;
                long expire = current - expireTime;
                QueryBuilder<MessageGreen> qb = messageDao.queryBuilder();
                // greenDAO ANDs these conditions with the whereOr group. A row must belong to this
                // user, have Sender 1, be newer than the cutoff, and have one of the listed
                // premium or photo types.
                qb.where(MessageGreenDao.Properties.Selfname.eq(username),
                        MessageGreenDao.Properties.Sender.eq(1),
                        MessageGreenDao.Properties.Date.gt(expire))
                        .whereOr(MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_PREMIUM_VIDEO),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_PHOTO_PREMIUM),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_VIDEO_PLAYED),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_PHOTO_PLAYED),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_PREMIUM_VIDEO_LOCKED),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_PHOTO_2),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_PREMIUM_VIDEO_OPEN),
                                MessageGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_SHARED_PREMIUM_VIDEO));
                // Newest first. The offset is pageIndex times 10, so page 1 returns rows 11 to 20.
                qb.orderDesc(MessageGreenDao.Properties.Date);
                qb.limit(10);
                qb.offset(pageIndex * 10);
                final ArrayList<MessageGreen> list = (ArrayList<MessageGreen>) qb.list();
                List<MessageGreen> recents = GreenDaoUtil.getLocalMessages(username);
                // drop messages from users that are already in the local message list
                if (recents != null && !recents.isEmpty())
                    for (int i = list.size() - 1; i >= 0; i--) {
                        for (int j = 0; j < recents.size(); j++) {
                            if (list.get(i).getUsername().equals(recents.get(j).getUsername())) {
                                list.remove(i);
                                break;
                            }
                        }
                    }
                // Adapters and refresh layouts must be touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If every row of a page is filtered out, the page counts as empty:
                        // pageIndex is not advanced and the indicators simply stop.
                        if (list != null && !list.isEmpty()) {
                            showFavsPage(list);
                            pageIndex++;
                        } else {
                            // On the first page both indicators are stopped, because the load
                            // could have come from either refresh or load-more.
                            if (pageIndex == 0) {
                                layout.finishRefresh();
                                layout.finishLoadMore();
                            } else {
                                layout.finishLoadMore();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Retrofit delivers these callbacks on the main thread, so the adapter and layout are updated
     * directly. The body's encode field holds the encrypted list, and the invite code is the key.
     */
    private void requestPrimeVideos(final PageBean pageBean) {
        videoCall = videoApi.gettopPrimeVideos(username, App.hs2Token);
        videoCall.enqueue(new Callback<IncomingVideoList>() {
            @Override
            public void onResponse(Call<IncomingVideoList> call, Response<IncomingVideoList> response) {
                IncomingVideoList bean = response.body();
                if (bean != null && bean.getSuccess() == 1) {
                    String json = AesUtil.decrypt(inviteCode, bean.getEncode());
                    Gson gson = new Gson();
                    List<IncomingVideoList.IncomingVideoBean> list = gson.fromJson(json, new TypeToken<List<IncomingVideoList.IncomingVideoBean>>() {
                    }.getType());
                    // Page 0 replaces the rows and later pages append; the page is advanced only
                    // for a non-empty list.
                    showTrendingPage((ArrayList<IncomingVideoList.IncomingVideoBean>) list, pageBean.currentPage());
                    if (list != null && list.size() > 0) pageBean.nextPage();
                } else {
                    // Reached for a null body or any success value other than 1.
                    if (pageBean.currentPage() == 0) {
                        tlayout.finishRefresh();
                        tlayout.finishLoadMore();
                    } else {
                        tlayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFailure(Call<IncomingVideoList> call, Throwable t) {
                // Also reached after cancellation; both indicators are stopped because it is
                // unknown which one was running.
                tlayout.finishRefresh();
                tlayout.finishLoadMore();
            }
        });
    }

    /**
     * Page 0 replaces the adapter data and ends the refresh; later pages append and end load-more.
     * reloadFavMessages is called before either one.
     */
    private void showFavsPage(ArrayList<MessageGreen> favs) {
        if (pageIndex == 0) {
            favsAdapter.reloadFavMessages();
            favsAdapter.setData(favs);
            layout.finishRefresh();
        } else {
            favsAdapter.reloadFavMessages();
            favsAdapter.addItems(favs);
            layout.finishLoadMore();
        }
    }

    private void showTrendingPage(ArrayList<IncomingVideoList.IncomingVideoBean> list, int currentPage) {
        if (currentPage == 0) {
            trendingAdapter.setData(list);
            tlayout.finishRefresh();
        } else {
            trendingAdapter.addItems(list);
            tlayout.finishLoadMore();
        }
    }

    @Override
    public void onViewAction(String chatUsername, int action) {
        // Actions for the system account are ignored. Codes 0 to 3 pick the user dialog method;
        // any other code does nothing.
        if (!chatUsername.equals(App.systemEmail)) {
            switch (action) {
                case 0:
                    userDialog.showUser(chatUsername);
                    break;
                case 1:
                    userDialog.reloadBlockInfo(chatUsername);
                    break;
                case 2:
                    userDialog.showFromSearch(chatUsername);
                    break;
                case 3:
                    userDialog.showFromRoom(chatUsername);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles a pay request: the video id is taken from the message text and the server is asked
     * whether this user already bought it. A purchased value of 1 records the purchase and opens
     * the video once OK is pressed; 0 shows a price confirmation that pays on channel 6.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payVideo(final EventType.PayPreminuVideo payPreminuVideo) {
        loadingDialog.show();
        final MessageGreen messageGreen = payPreminuVideo.messageGreen;
        final String message = messageGreen.getMessage();
        final String videoId = Utils.extractVideoId(message);
        chatApi.checkIfPurchasedVideo(username, videoId, App.hs2Token).compose(CommonPresenter.getPresenter()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The loading dialog is dismissed here because the success path is not reached.
                Mlog.log(e.getMessage());
                AlertDialogUtil.showMessage(PremiumVideoActivity.this, getResources().getString(R.string.request_failed));
                loadingDialog.dismiss();
            }

            @Override
            public void onNext(ResponseBody body) {
                handlePurchaseCheck(body);
            }

            public void handlePurchaseCheck(ResponseBody body) {
                try {
                    // The body can be read only once, so its text is kept for both logging and
                    // parsing.
                    String iget = body.string();
                    Mlog.log(iget);
                    JSONObject jsonObject = new JSONObject(iget);
                    int purchased = jsonObject.getInt("purchased");
                    if (purchased == 1) {
                        // Recorded before the dialog is answered, so the trending list refreshes
                        // even if the user never presses OK.
                        purchasedVideos.add(message);
                        AlertDialogUtil.showCustomSingleButton(PremiumVideoActivity.this, "You have already purchased this video", getResources().getString(R.string.ok_button), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                                loadingDialog.dismiss();
                                openVideo(messageGreen, payPreminuVideo.position);
                            }
                        });
                        LocalUserInfo.saveIncoming(username, purchasedVideos);
                        refreshTrendingList();
                    } else if (purchased == 0) {
                        loadingDialog.dismiss();
                        // Shadows the outer message. Video types format the prime video cost into
                        // the price string, photo types use ParamUtil's price text, and any other
                        // type leaves the text null.
                        String message = null;
                        if (messageGreen.getType() == RongJsonUtil.TYPE_PREMIUM_VIDEO || messageGreen.getType() == RongJsonUtil.TYPE_PREMIUM_VIDEO_LOCKED) {
                            message = String.format(getResources().getString(R.string.premium_unlock_price), getLoginUser().getPrime_video_cost());
                        } else if (messageGreen.getType() == RongJsonUtil.TYPE_PHOTO_PREMIUM || messageGreen.getType() == RongJsonUtil.TYPE_PHOTO_2) {
                            message = String.format(ParamUtil.getVideoPriceText(PremiumVideoActivity.this));
                        }
                        AlertDialogUtil.showCustomDialogConfirm(PremiumVideoActivity.this, message, getResources().getString(R.string.action_cancel), getResources().getString(R.string.pay_confirm), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                // Reports the play with lock status 1 before the payment request
                                // is sent.
                                EventBus.getDefault().post(new EventType.StoryPlay(videoId, 1));
                                payAndPlayVideo(payPreminuVideo.position, videoId, 6, messageGreen.getUsername(), messageGreen);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void openVideo(MessageGreen messageGreen, int position) {
        // Marks the sender's conversation with status "2" in the local store before anything else.
        GreenDaoUtil.markMessage(username, messageGreen.getUsername(), "2");
        // A premium video type is not played in the app when the login flag is 1; a notice is
        // shown instead, but the message is still marked as played below.
        if (messageGreen.getType() == RongJsonUtil.TYPE_PREMIUM_VIDEO && getLoginUser().getPrime_video2Web() == 1) {
            AlertDialogUtil.showCustomSingleButton(PremiumVideoActivity.this,
                    getResources().getString(R.string.premium_video_web_only),
                    getResources().getString(R.string.ok_button), null);
        } else {
            // A message containing a comma carries more than the URL, so Utils extracts it;
            // otherwise the whole message is the URL.
            String videoUrl = messageGreen.getMessage().contains(",") ? Utils.getVideoUrl(messageGreen.getMessage()) : messageGreen.getMessage();
            //打开观看普通的VIDEO
            Intent intent = new Intent(this, ShowVideoActivity.class);
            intent.putExtra("Video_Url", videoUrl);
            intent.putExtra("isSender", false);
            intent.putExtra("chatusername", messageGreen.getUsername());
            intent.putExtra("chatnickname", messageGreen.getNickname());
            intent.putExtra("chatavator", messageGreen.getAvatar());
            startActivity(intent);
        }
        // Locked, premium and video 5 types become played video; premium photo and photo 2 become
        // played photo. Other types are kept, but the row is still written back.
        if (messageGreen.getType() == RongJsonUtil.TYPE_PREMIUM_VIDEO_LOCKED || messageGreen.getType() == RongJsonUtil.TYPE_VIDEO_5 || messageGreen.getType() == RongJsonUtil.TYPE_PREMIUM_VIDEO) {
            messageGreen.setType(RongJsonUtil.TYPE_VIDEO_PLAYED);
        }
        if (messageGreen.getType() == RongJsonUtil.TYPE_PHOTO_PREMIUM || messageGreen.getType() == RongJsonUtil.TYPE_PHOTO_2) {
            messageGreen.setType(RongJsonUtil.TYPE_PHOTO_PLAYED);
        }
        messageDao.update(messageGreen);
        favsAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the server to charge for and unlock the video. The request is signed with the MD5 of
     * the viewer, host and video id joined by underscores with a fixed suffix.
     */
    public void payAndPlayVideo(final int position, final String videoId, final int channel, final String chatUsername, final MessageGreen messageGreen) {
        loadingDialog.show();
        String enCodeUrl = username + "_" + chatUsername + "_" + videoId + "_" + "SIGN_SALT_PLACEHOLDER";
        String sign = MD5Help.md5(enCodeUrl);
        chatApi.playVideo(username, chatUsername, videoId, sign, ParamUtil.channelType, channel, App.hs2Token).enqueue(new Callback<PlayVideoBean>() {
            @Override
            public void onResponse(Call<PlayVideoBean> call, Response<PlayVideoBean> response) {
                loadingDialog.dismiss();
                PlayVideoBean bean = response.body();
                Mlog.log("playbean:" + bean.toString());
                // On success 1 the purchase is recorded, the returned token balance is saved into
                // the stored login data and pushed to an open gift dialog, a tip message is sent
                // to the host, and the video is opened.
                if (bean.getSuccess() == 1) {
                    Mlog.log("付费成功，看video吧");
                    //保存服务器反馈的最新的token
                    purchasedVideos.add(messageGreen.getMessage());
                    UserLoginBean loginBean = getLoginUser();
                    loginBean.setTokens(bean.getTokens());
                    saveLoginUser(loginBean);
                    LocalUserInfo.saveIncoming(username, purchasedVideos);
                    refreshTrendingList();
                    if (giftDialog != null && giftDialog.isShowing()) {
                        giftDialog.updateTokens(getLoginUser().getTokens());
                    }
                    String amount = "" + bean.getAmount();
                    String msgTip = String.format(getResources().getString(R.string.premium_tip_sent), nickname, amount);
                    //扣费提示，小费地址为当前视频主播
                    EventType.SendVideoTip sendVideoTip = new EventType.SendVideoTip(msgTip, amount, chatUsername);
                    sendVideoTip(sendVideoTip);
                    openVideo(messageGreen, position);
                } else if (bean.getSuccess() == -2) {
                    //优质的视频, 过期, 更新消息的类型
                    messageGreen.setType(RongJsonUtil.TYPE_VIDEO_EXPIRED);
                    //刷新界面
                    GreenDaoUtil.messageDao.update(messageGreen);
                    favsAdapter.notifyDataSetChanged();
                } else {
                    // Any other value shows the server's message; with a zero token balance,
                    // dismissing the message opens the token purchase screen.
                    if (bean.getTokens() == 0) {
                        AlertDialogUtil.showMessageWithListener(PremiumVideoActivity.this, bean.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(PremiumVideoActivity.this, BuyTokenActivity.class));
                            }
                        });
                    } else {
                        AlertDialogUtil.showMessage(PremiumVideoActivity.this, bean.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<PlayVideoBean> call, Throwable t) {
                // Network failures show the throwable's message.
                loadingDialog.dismiss();
                AlertDialogUtil.showCustomMessage(PremiumVideoActivity.this, t.getMessage(), getResources().getString(R.string.ok_button));
            }
        });
    }

    /**
     * Builds the tip JSON from the sender's profile fields, the amount and the current time in
     * milliseconds, and sends it as a private text message to the host. It is called directly
     * after payment and can also be triggered by an event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendVideoTip(final EventType.SendVideoTip sendVideoTip) {
        String message = sendVideoTip.msg;
        String amount = sendVideoTip.amount;
        String videoHost = sendVideoTip.videoHost;
        // Any int, including negative ones, is used as the first field of the tip message.
        int ran = random.nextInt();
        String json = RongJsonUtil.buildTipMessage(String.valueOf(ran), message, RongJsonUtil.SEND_TIP_TYPE,
                username, nickname, gender, avatarUrl, amount, System.currentTimeMillis() + "");
        LiveKit.sendPrivateMessage(TextMessage.obtain(json), videoHost);
    }

    /**
     * Reports a story play with its lock status to the server and ignores both the response and
     * any failure. It reads the username from the login data again, shadowing the field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void StoryPlay(EventType.StoryPlay storyPlay) {
        String username = getLoginUser().getUsername();
        String storyId = storyPlay.storyId;
        int lockStatue = storyPlay.lockStatue;
        Mlog.log("lockStatue=" + lockStatue);

        Call<ResponseBody> call = chatApi.storyPlay(username, storyId, lockStatue, App.hs2Token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity. shutdown lets a queued
        // favourites query finish but accepts no new ones.
        EventBus.getDefault().unregister(this);
        if (videoCall != null) videoCall.cancel();
        executorService.shutdown();
    }
}
