/*
 * Shows a private group's photo and video album as a three-column grid and gates paid items behind
 * a purchase check. Pages of 50 items are requested from GroupVideoImgPresenter, which calls back
 * showVideoImg. Pull-to-refresh and the GroupShowMedia event reset the paging; load-more continues
 * it. Tapping an item either opens it at once or asks GroupPresenter to confirm a purchase, and on
 * unlock stores the item in GreenDao and posts ReloadGroupMsg. EventBus is registered in initData
 * and unregistered in onDestroy, so events only reach the screen between those calls.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.GroupVideoImgAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.module.message.bean.GroupVideoImgBean;
import com.zenrafen.live.cake.module.message.view.GroupMedalView;
import com.zenrafen.live.cake.presenter.GroupPresenter;
import com.zenrafen.live.cake.presenter.GroupVideoImgPresenter;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 私有群内 显示群相册列表
 * */
public class GroupVideoImgActivity extends BaseActivity implements GroupMedalView {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout layout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Read from the "Chat_GroupId" extra and used for every list request, every unlock record and
     * the group check in receiveDeleteSelfMessage.
     */
    String groupId;
    GroupVideoImgPresenter presenter;
    GroupVideoImgAdapter adapter;

    /**
     * Page size 50; showVideoImg compares a refreshed batch against the same 50 to decide whether
     * another page exists.
     */
    PageBean pageBean = new PageBean<>(50);
    /**
     * Kept in the same order as the adapter's data: cleared and refilled on refresh, appended on
     * load-more. openPhotosRefresh indexes it by adapter position, so that order must hold.
     */
    List<GroupVideoImgBean.ListBean> imageList;
    /**
     * The member, name, nickname and URL extras are only passed on to ShowMediaPageActivity in
     * openMedia.
     */
    String member;
    String groupName;
    String groupNickname;
    String groupUrl;
    private GroupPresenter groupPresenter;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Makes the title bar sit below the status bar while the page draws behind it.
        immersionBar = ImmersionBar.with(this).titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_video_img;
    }

    @Override
    protected void initData() {
        // Registering here lets FinishActivityManager.finishAllActivity in
        // receiveDeleteSelfMessage close this screen together with the others.
        FinishActivityManager.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Extras are read once; a missing key leaves its field null, and a null groupId then goes
        // into every request.
        groupId = getIntent().getStringExtra("Chat_GroupId");
        member = getIntent().getStringExtra("group_member");
        groupName = getIntent().getStringExtra("chatGroup_name");
        groupNickname = getIntent().getStringExtra("group_group_nickname");
        groupUrl = getIntent().getStringExtra("group_group_url");
        imageList = new ArrayList<>();

        titleBar.setLeftText("back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        presenter = new GroupVideoImgPresenter(this);
        groupPresenter = new GroupPresenter(this, null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GroupVideoImgAdapter(this);
        recyclerView.setAdapter(adapter);
        // Starts the refresh state; the actual first request is made by the onRefresh listener set
        // just below.
        layout.autoRefresh();
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets the paging so the presenter asks for the first page again rather than the
                // next one.
                pageBean.clear();
                presenter.getVideoImgList(getLoginUser().getUsername(), groupId, pageBean);
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageBean is not cleared here, so the presenter continues from the paging state
                // left by the last request.
                presenter.getVideoImgList(getLoginUser().getUsername(), groupId, pageBean);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                GroupVideoImgBean.ListBean imgBb = (GroupVideoImgBean.ListBean) adapter.getData().get(position);
                // Type 3 items use the image purchase check. Every other type goes through the
                // video purchase check in the else branch.
                if (imgBb.getType() == 3) {
                    final GroupVideoImgBean.ListBean bean = imgBb;
                    // Opens without a check when the item is free (charge 0), already bought (buy
                    // not 0) or uploaded by the logged-in user. Example: charge 1, buy 0 and
                    // another user's item goes to checkPhotoPurchase.
                    if ((bean.getCharge() == 0 || bean.getBuy() != 0) || bean.getUsername().equals(LocalUserInfo.getUserInfo().getUsername())) {
                        openMedia(adapter, position);
                        return;
                    }
                    groupPresenter.checkPhotoPurchase(bean.getUsername(), bean.getUrl(), groupId, new GroupPresenter.OnImageUnLockListener() {
                        @Override
                        public void onUnlock() {
                            // The bean is marked as bought before opening, so the grid and the
                            // local database already show it as unlocked when the viewer starts.
                            markUnlockedNotifyFirst(position, bean);
                            openMedia(adapter, position);
                        }

                    });

                } else {
                    final GroupVideoImgBean.ListBean bean = (GroupVideoImgBean.ListBean) adapter.getData().get(position);
                    // This test differs from the type 3 test: only charge exactly 1, not bought
                    // and another user's item needs a check. Example: charge 2 with buy 0 opens
                    // directly.
                    if (bean.getBuy() != 0 || bean.getCharge() != 1 || bean.getUsername().equals(LocalUserInfo.getUserInfo().getUsername())) {

                        openMedia(adapter, position);
                    } else if (bean.getType() == 2) {
                        // Type 2 passes 1 as the first argument and type 1 passes 0. The file name
                        // and the full URL are both sent. An unbought charged item of any other
                        // type does nothing on tap.
                        groupPresenter.checkVideoPurchase(1, Utils.getFileName(bean.getUrl()), bean.getUrl(), bean.getUsername(), groupId, new GroupPresenter.OnVideoUnLockListener() {
                            @Override
                            public void onUnlock() {
                                markUnlocked(position, bean);
                                openMedia(adapter, position);
                            }
                        });
                    } else if (bean.getType() == 1) {
                        groupPresenter.checkVideoPurchase(0, Utils.getFileName(bean.getUrl()), bean.getUrl(), bean.getUsername(), groupId, new GroupPresenter.OnVideoUnLockListener() {
                            @Override
                            public void onUnlock() {
                                markUnlocked(position, bean);
                                openMedia(adapter, position);
                            }
                        });

                    }


                }

            }


        });

    }


    /**
     * Hands the viewer a one-item list with only the tapped bean, together with that bean's
     * position in the full adapter list.
     */
    public void openMedia(BaseQuickAdapter adapter, final int position) {
        List<GroupVideoImgBean.ListBean> baseList = (List<GroupVideoImgBean.ListBean>) adapter.getData();
        List<GroupVideoImgBean.ListBean> list = new ArrayList<>();
        list.add(baseList.get(position));
        ShowMediaPageActivity.start(GroupVideoImgActivity.this, groupId, baseList.get(position).getStoryId(), member, groupName, list, groupNickname, groupUrl, position);
    }

    /**
     * Unlock path for videos. Setting charge 0 and buy 1 makes later taps open the item directly.
     * The unlock is saved with saveUnlockedGroupVideo, the row is redrawn, and then ReloadGroupMsg
     * makes other screens reload this group's messages.
     */
    private void markUnlocked(int position, GroupVideoImgBean.ListBean bean) {
        bean.setCharge(0);
        bean.setBuy(1);
        Mlog.log(bean.toString());
        GreenDaoUtil.saveUnlockedGroupVideo(LocalUserInfo.getUserInfo().getUsername(), groupId, bean.getUrl(), bean.getType());//解锁了 验证过了  也存储到数据库
        adapter.notifyItemChanged(position);
        EventBus.getDefault().post(new EventType.ReloadGroupMsg(groupId)); //发通知 用户解锁了 重新刷新群信息列表

    }

    /**
     * Unlock path for images. It works like markUnlocked, but it redraws the row before saving,
     * and it saves with saveUnlockedGroupImage instead of the video table.
     */
    private void markUnlockedNotifyFirst(final int position, final GroupVideoImgBean.ListBean bean) {
        bean.setCharge(0);
        bean.setBuy(1);
        Mlog.log(bean.toString());
        adapter.notifyItemChanged(position);
        GreenDaoUtil.saveUnlockedGroupImage(LocalUserInfo.getUserInfo().getUsername(), groupId, bean.getUrl(), bean.getType());//解锁了 验证过了  也存储到数据库
        EventBus.getDefault().post(new EventType.ReloadGroupMsg(groupId)); //发通知 用户解锁了 重新刷新群信息列表
    }

    @Override
    public void showVideoImg(GroupVideoImgBean bean, int pageStyle) {
        // A null list leaves the adapter, imageList and the refresh and load-more indicators
        // unchanged.
        if (bean.getList() != null) {
            if (pageStyle == 0) {//重新刷新
                // Only a refreshed first page is checked against the page size. Example: a refresh
                // returning 30 items calls noNext. Load-more batches are never checked here.
                if (bean.getList().size() < 50) {
                    pageBean.noNext();
                }
                adapter.setNewData(bean.getList());
                // Cleared after setNewData and refilled at the end of the method, so it ends up
                // equal to the new page.
                imageList.clear();
                layout.finishRefresh();//完成刷新
            } else {//加载更多
                adapter.addData(bean.getList());
                layout.finishLoadMore();//完成加载
            }
            imageList.addAll(bean.getList());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDeleteSelfMessage(EventType.deleteSelfGroupMessage event) {
        GreenDaoUtil.deleteGroup(event.groupId, LocalUserInfo.getUserInfo().getUsername());
        if (!TextUtils.equals(event.groupId, groupId)) {
            return;
        }
        EventBus.getDefault().post(new EventType.toDeleteGroupInfo(groupId));
        EventBus.getDefault().post(new EventType.CloseChatRoom());
        // All activities registered with FinishActivityManager are finished only when the user
        // presses OK on the dialog.
        AlertDialogUtil.showCustomSingleButton(this, event.message, getResources().getString(R.string.ok), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {

                FinishActivityManager.getInstance().finishAllActivity();

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void agianRefresh(EventType.GroupShowMedia event) {

        pageBean.clear();
        presenter.getVideoImgList(getLoginUser().getUsername(), groupId, pageBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openPhotosRefresh(EventType.OpenPhoto event) {
        // event.position indexes imageList, which mirrors the adapter's order. Only charge is
        // cleared here; buy is left as it is.
        imageList.get(event.position).setCharge(0);
        adapter.notifyItemChanged(event.position);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a screen that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
