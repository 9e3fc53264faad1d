/*
 * Shows and edits one group chat's details: its name, icon, member list and per-user switches. It
 * also handles removing members, leaving or destroying the group, and uploading a new avatar.
 * initView reads the group id and the group_member flag from the launching intent. It then asks
 * GroupAllMessagePresenter for the group info and, half a second later, for the member list; the
 * presenter answers through the MessageAllGroupView callbacks, which fill the views and shared
 * fields. Each change stores a pending value first (selectedPosition with adapterData,
 * newGroupName, pendingAvatarUrl) for the matching callback to read, and changes reach other
 * screens through GreenDao and EventBus.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.GroupAllMessageChangeAdapter;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.common.dialog.EditNameDialog;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.model.bean.EventMessRefresh;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.GroupUser;
import com.zenrafen.live.cake.model.bean.GroupUserInfo;
import com.zenrafen.live.cake.model.greendaobean.TopGreen;
import com.zenrafen.live.cake.module.message.bean.GroupOneInfor;
import com.zenrafen.live.cake.module.message.view.MessageAllGroupView;
import com.zenrafen.live.cake.presenter.GroupAllMessagePresenter;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.ui.switchbutton.FSwitchButton;
import com.zenrafen.live.cake.ui.switchbutton.SwitchButton;
import com.zenrafen.live.cake.utils.AmazonS3Util;
import com.zenrafen.live.cake.utils.CommonUtil;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.PictureHelper;
import com.zenrafen.live.cake.utils.ToastUtil;
import com.zenrafen.live.cake.utils.UrlUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Acts as the view for GroupAllMessagePresenter. Most callbacks treat a code of 1 as success and
 * show a short "fail" toast for anything else.
 */
public class GroupAllMessageActivity extends BaseActivity implements MessageAllGroupView {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.smList)
    SwipeMenuRecyclerView smList;
    @BindView(R.id.txt_member)
    TextView txt_member;
    @BindView(R.id.txt_ranking)
    TextView txt_ranking;
    @BindView(R.id.text_edt)
    ImageView text_edt;
    @BindView(R.id.img_group_picture)
    RoundedImageView img_group_picture;
    @BindView(R.id.imgEdt)
    ImageView imgEdt;
    @BindView(R.id.textGroupName)
    TextView textGroupName;
    @BindView(R.id.messageSwitch)
    FSwitchButton messageSwitch;
    @BindView(R.id.groupTopSwitch)
    FSwitchButton groupTopSwitch;
    @BindView(R.id.GroupCanliveLayout)
    RelativeLayout GroupCanliveLayout;
    @BindView(R.id.GroupLiveSwitch)
    FSwitchButton GroupLiveSwitch;
    @BindView(R.id.share_edt)
    RelativeLayout share_edt;
    @BindView(R.id.add_people)
    TextView add_people;
    @BindView(R.id.textLeave)
    TextView textLeave;

    /**
     * Holds the rows shown in smList; removals edit its data list in place and then animate the
     * change.
     */
    GroupAllMessageChangeAdapter adapter;
    int lastPosition = -1;
    /**
     * Row index saved by the last swipe-menu or row click. showResultMessage removes exactly this
     * row, so it must point at the member the removal request was sent for.
     */
    int selectedPosition = -1;
    /**
     * Taken from the "group_member" intent extra and compared with equals in many places, so the
     * extra must be present. The value "1" turns on name and icon editing, the live switch,
     * swipe-to-remove and the destroy wording; any other value gives the leave wording.
     */
    String groupMember;
    /**
     * Kept current by the scroll listener: true while the list cannot scroll further up.
     */
    boolean atTop = true;
    /**
     * Member count shown in txt_member and returned to the caller as "GroupNum" when the title
     * bar's left button is pressed.
     */
    int memberCount;
    GroupAllMessagePresenter presenter;
    /**
     * Remote address of the new avatar, built from UrlUtil.voiceCallBaseUrl plus the compressed
     * file's generated name. onMemberChanged reads it again once the server confirms the change.
     */
    String pendingAvatarUrl;
    Bitmap pendingBitmap;
    /**
     * Last member with type 1 in the loaded list. Its nickname and avatar are passed on when
     * share_edt opens GroupVideoImgActivity, so that click needs the member list to have loaded
     * first.
     */
    GroupUser owner;
    String groupId;
    LoadingDialog loadingDialog;
    List<GroupUser> groupUsers;
    /**
     * Stays null until showGroupInfo builds it with the current name, which is why both
     * name-editing clicks check for null.
     */
    EditNameDialog editNameDialog;
    String newGroupName;
    /**
     * Snapshot of the adapter's list, taken just before a removal request so that
     * showResultMessage can shrink it and count what remains.
     */
    List<GroupUser> adapterData;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the status bar area using titleBar, uses dark status-bar text, and lets the layout
        // adjust when the soft keyboard opens.
        immersionBar = ImmersionBar.with(this).titleBar(titleBar).statusBarDarkFont(true)
                .keyboardEnable(true);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_groupmmessage_sl;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        // Registered here so that receiveDeleteSelfMessage can close this screen along with the
        // others through finishAll.
        FinishActivityManager.getInstance().addActivity(this);
        titleBar.setLeftText(getResources().getString(R.string.title_cencel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current name and member count back with result code 108. The count is
                // sent as a string, so memberCount 5 becomes "5".
                Intent intent = new Intent();
                intent.putExtra("GroupName", textGroupName.getText().toString());
                intent.putExtra("GroupNum", "" + memberCount);
                setResult(108, intent);
                finish();
            }
        });
        titleBar.setTitleText("Details");

        groupId = getIntent().getStringExtra("Chat_GroupId");
        groupMember = getIntent().getStringExtra("group_member");
        loadingDialog = new LoadingDialog(this);
        // This dialog stays up until showUserInfo finishes reading a successful member list.
        loadingDialog.show();
        presenter = new GroupAllMessagePresenter(this);
        groupUsers = new ArrayList<>();
        adapter = new GroupAllMessageChangeAdapter(this);
        // The group info request is sent right away and the member request 500 ms later; both
        // answers come back through the view callbacks below.
        smList.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadGroupMembers(groupId);
            }
        }, 500);
        presenter.loadGroupInfo(LocalUserInfo.getUserInfo().getUsername(), groupId);

        // Checking the switch sends 0, 0, true and unchecking sends 1, 1, false. showGroupInfo
        // primes the switch with can_message != 1, so a group with can_message 1 starts unchecked
        // and turning it on sends 0.
        messageSwitch.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback() {
            @Override
            public void onCheckedChanged(boolean isChecked, SwitchButton view) {
                if (isChecked) {
                    presenter.setMessageStatus(LocalUserInfo.getUserInfo().getUsername(), groupId, 0, 0, true);
                } else {
                    presenter.setMessageStatus(LocalUserInfo.getUserInfo().getUsername(), groupId, 1, 1, false);
                }
            }
        });

        // The top switch is local only. It starts from whether a TopGreen row exists for this user
        // and group, and toggling inserts or deletes that row with the same value 5. It then posts
        // GroupTopStatus so subscribers can reread the state.
        TopGreen topGreen = GreenDaoUtil.getTopGreen(getUserInfo().getUsername(), groupId);
        groupTopSwitch.shouldIntercept(topGreen != null, false, false);
        groupTopSwitch.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback() {
            @Override
            public void onCheckedChanged(boolean isChecked, SwitchButton view) {
                if (isChecked) {
                    TopGreen top = new TopGreen(null, getUserInfo().getUsername(), groupId, 5);
                    GreenDaoUtil.topGreenDao.insert(top);
                } else {
                    GreenDaoUtil.deleteTopGreen(getUserInfo().getUsername(), groupId, 5);
                }
                EventBus.getDefault().post(new EventType.GroupTopStatus());
            }
        });

        // Must run after groupMember is read, since the delete menu is attached only when
        // groupMember is "1".
        initSwipeList();

        if (groupMember.equals("1")) {
            imgEdt.setVisibility(View.VISIBLE);
            text_edt.setVisibility(View.VISIBLE);
            GroupCanliveLayout.setVisibility(View.VISIBLE);
            imgEdt.setEnabled(true);
            text_edt.setEnabled(true);
            textLeave.setText(getResources().getString(R.string.destroy_group_chat));
            // Checking sends 1 and unchecking sends 0, matching showGroupInfo, which primes this
            // switch from can_live == 1.
            GroupLiveSwitch.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback() {
                @Override
                public void onCheckedChanged(boolean isChecked, SwitchButton view) {
                    if (isChecked) {
                        presenter.setLiveStatus(groupId, 1);
                    } else {
                        presenter.setLiveStatus(groupId, 0);
                    }
                }
            });
        } else {
            imgEdt.setVisibility(View.GONE);
            text_edt.setVisibility(View.GONE);
            GroupCanliveLayout.setVisibility(View.GONE);
            imgEdt.setEnabled(false);
            text_edt.setEnabled(false);
            textLeave.setText(getResources().getString(R.string.group_detete));
        }

        // Adding members stays disabled until showUserInfo receives a successful answer.
        add_people.setEnabled(false);
        // Paired with the unregister call in onDestroy; while registered, the @Subscribe methods
        // below receive events on the main thread.
        EventBus.getDefault().register(this);

        smList.setNestedScrollingEnabled(false);
        smList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        smList.setAdapter(adapter);
    }

    private void initSwipeList() {
        smList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) returns false only when the list is scrolled all the way
                // to the top.
                if (!recyclerView.canScrollVertically(-1)) {
                    atTop = true;
                } else {
                    atTop = false;
                }
            }
        });
        // Builds one right-side item, 70 dp wide and as tall as the row, with white 15 sp text.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(GroupAllMessageActivity.this) // 各种文字和图标属性设置。
                        .setBackground(R.drawable.group_info_delete)
                        .setWidth(CommonUtil.dp2px(70))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setText(getResources().getString(R.string.delete))
                        .setTextSize(15)
                        .setTextColor(Color.WHITE);
                rightMenu.addMenuItem(deleteItem);
            }
        };

        // Without a creator no menu appears, so for other groupMember values rows cannot be swiped
        // for removal.
        if (groupMember.equals("1")) {
            smList.setSwipeMenuCreator(mSwipeMenuCreator);
        }

        // 菜单点击监听。
        smList.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection();// 左侧还是右侧菜单。
                final int adapterPosition = menuBridge.getAdapterPosition();// RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition();// 菜单在RecyclerView的Item中的Position。
                Mlog.log("adapterPosition=" + adapterPosition + "-----menuPosition=" + menuPosition);
                // The menu has only one item, so position 0 is the only case handled.
                switch (menuPosition) {
                    case 0:
                        // adapterData and selectedPosition are saved now, because
                        // showResultMessage reads them when the removal answer arrives.
                        selectedPosition = adapterPosition;
                        adapterData = adapter.getData();
                        // The first row is never offered for removal; the menu just closes.
                        if (adapterPosition == 0) {
                            menuBridge.closeMenu();
                            break;
                        }
                        new AlertDialog.Builder(GroupAllMessageActivity.this).setMessage(getResources().getString(R.string.remove_member) + " " + adapter.getItem(adapterPosition).getNickname()).setNegativeButton(getResources().getString(R.string.cacel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The member is looked up again at confirm time from the captured
                                // adapterPosition. The request names that member, the current user
                                // and the group.
                                GroupUser user = adapter.getItem(adapterPosition);
                                presenter.removeMember(user.getUsername(), LocalUserInfo.getUserInfo().getUsername(), groupId);
                            }
                        }).show();
                        break;
                }
            }
        });
        smList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Tapping your own row opens nothing. Any other row opens UserDialog with that
                // member's username, the group, and groupMember parsed as an int.
                selectedPosition = position;
                if (!adapter.getData().get(position).getUsername().equals(LocalUserInfo.getUserInfo().getUsername())) {
                    new UserDialog(GroupAllMessageActivity.this, LocalUserInfo.getUserInfo().getUsername()).showWithSource(adapter.getData().get(position).getUsername(), groupId, Integer.parseInt(groupMember));
                }
            }
        });
        smList.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeLiveAdapter(EventType.LiveAdapterRemove model) {
        // Removal request raised elsewhere through EventBus. It refreshes adapterData but leaves
        // selectedPosition unchanged, and that is the row showResultMessage drops on success.
        adapterData = adapter.getData();
        presenter.removeMember(model.username, LocalUserInfo.getUserInfo().getUsername(), model.groupId);
    }

    @OnClick({R.id.add_people, R.id.img_group_picture, R.id.textLeave, R.id.share_edt,
            R.id.text_chat_img, R.id.imgEdt, R.id.textGroupName, R.id.text_edt,R.id.online_friend})
    public void setOnclickTos(View v) {
        switch (v.getId()) {
            case R.id.add_people:
                // 去添加成员
                Intent intent = new Intent(GroupAllMessageActivity.this, SelectFriendToGroupActivity.class);
                // Request code 100 pairs with onActivityResult, which reloads the members when
                // this screen answers with 112.
                intent.putExtra("Chat_GroupId", groupId);
                // The List is cast so it can travel as an extra; groupUsers is the ArrayList
                // created in initView.
                intent.putExtra("list_group", (Serializable) groupUsers);
                intent.putExtra("group_member", groupMember);
                startActivityForResult(intent, 100);
                break;
            case R.id.img_group_picture:
                // Picking an image starts only for groupMember "1". The chosen file comes back
                // through onActivityResult and goes to uploadGroupAvatar.
                if (groupMember.equals("1")) {
                    // 编辑图片
                    PictureHelper.pickImageFromGallery(this);
                }
                break;
            case R.id.imgEdt:
                // 编辑群名
                if (groupMember.equals("1") && editNameDialog != null) {
                    editNameDialog.show();
                }
                break;
            case R.id.text_edt:
                // 编辑群名
                if (groupMember.equals("1") && editNameDialog != null) {
                    editNameDialog.show();
                }
                break;
            case R.id.text_chat_img:
                if (groupMember.equals("1")) {
                    PictureHelper.pickImageFromGallery(this);
                }
                break;
            case R.id.share_edt: {
                Intent intent3 = new Intent(GroupAllMessageActivity.this, GroupVideoImgActivity.class);
                intent3.putExtra("Chat_GroupId", groupId);
                intent3.putExtra("group_member", groupMember);
                intent3.putExtra("chatGroup_name", textGroupName.getText().toString());
                // owner is set in showUserInfo, so this needs a member list that included a type 1
                // user.
                intent3.putExtra("group_group_nickname", owner.getNickname());
                intent3.putExtra("group_group_url", owner.getAvatar());
                startActivity(intent3);
            }
            break;
            case R.id.textLeave:
                // On confirm, groupMember "1" sends leaveGroup. Any other value sends removeMember
                // with the current user as both the member removed and the requester.
                if (groupMember.equals("1")) {
                    new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.destroy_group_chat)).setNegativeButton(getResources().getString(R.string.cacel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.leaveGroup(LocalUserInfo.getUserInfo().getUsername(), groupId);
                        }
                    }).show();
                } else {
                    new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.group_detete)).setNegativeButton(getResources().getString(R.string.cacel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.removeMember(LocalUserInfo.getUserInfo().getUsername(), LocalUserInfo.getUserInfo().getUsername(), groupId);
                        }
                    }).show();
                }
                break;
            case R.id.online_friend: {
                Intent intent2 = new Intent(GroupAllMessageActivity.this, GroupGiftersActivity.class);
                intent2.putExtra("Chat_GroupId", groupId);
                startActivity(intent2);
            }
            break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDeleteSelfMessage(EventType.deleteSelfGroupMessage eventBusmodel) {
        // Events for other groups are ignored.
        if (!groupId.equals(eventBusmodel.groupId)) {
            return;
        }
        // Both controls are disabled for any groupMember value once the event matches this group.
        add_people.setEnabled(false);
        share_edt.setEnabled(false);
        // The cleanup and the dialog run only when groupMember is not "1" and this activity is the
        // one in front. They delete the local messages, tell subscribers to drop the group and
        // close the chat room, then wait for the user's acknowledgement.
        if (!groupMember.equals("1")) {
            if (App.getCurrentActivity().equals(this)) {
                GreenDaoUtil.deleteGroupMessages(eventBusmodel.groupId, LocalUserInfo.getUserInfo().getUsername());
                EventBus.getDefault().post(new EventType.toDeleteGroupInfo(groupId));
                EventBus.getDefault().post(new EventType.CloseChatRoom());
                AlertDialogUtil.showCustomSingleButton(this, eventBusmodel.message, getResources().getString(R.string.got_it), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog customDialog) {
                        // finishAll closes every activity registered with FinishActivityManager,
                        // including this one.
                        FinishActivityManager.getInstance().finishAll();
                    }
                });
            }
        }
    }

    @Override
    public void showUserInfo(GroupUserInfo result) {
        // Any other success value leaves the previous list and the loading dialog untouched.
        if (result.getSuccess() == 1) {
            add_people.setEnabled(true);
            // Cleared first so that a reload after adding members does not append to the old list.
            groupUsers.clear();

            // onNext and onCompleted are observed on the main thread, so groupUsers and the views
            // are changed only there.
            Observable.from(result.getUserList())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GroupUser>() {
                        @Override
                        public void onCompleted() {
                            // The count covers only the rows kept: six users with one of type 3
                            // give 5.
                            memberCount = groupUsers.size();
                            String member = String.format(getResources().getString(R.string.group_manager_member),
                                    getResources().getString(R.string.uu_member), memberCount + "");
                            txt_member.setText(member);
                            adapter.replaceData(groupUsers);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(GroupUser user) {
                            addUser(user);

                        }

                        public void addUser(GroupUser user) {
                            // A type 1 user is remembered as owner and is still listed; type 3
                            // users are skipped. If several have type 1, the last one wins.
                            if (user.getType() == 1) {
                                owner = user;
                            }
                            if (user.getType() != 3) {
                                groupUsers.add(user);
                            }
                        }
                    });
        }
    }

    @Override
    public void showResultMessage(int resultCode, String message) {
        if (resultCode == 1) {
            if (groupMember.equals("1")) {
                // Counted before the row is removed, hence the minus one: six rows leave a count
                // of 5.
                memberCount = adapterData.size() - 1;
                String member = String.format(getResources().getString(R.string.group_manager_member),
                        getResources().getString(R.string.uu_member), memberCount + "");
                txt_member.setText(member);
                // The server's message is stored as-is through updateGroupMember, and
                // ReloadGroupMsg tells subscribers to reread this group.
                GreenDaoUtil.updateGroupMember(groupId, message);
                EventBus.getDefault().post(new EventType.ReloadGroupMsg(groupId));
                // Removes the row from the adapter's own list and animates only that position; any
                // row index is taken from selectedPosition.
                adapterData.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
            } else {
                // For other groupMember values, success here closes the screen: result 101 is
                // returned and subscribers are told to drop the group.
                setResult(101);
                EventBus.getDefault().post(new EventType.toDeleteGroupInfo(groupId));
                finish();
            }
        } else {
            // Redraws every row and then shows the short fail toast.
            adapter.notifyDataSetChanged();
            ToastUtil.showToast("fail", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onMemberRemoved(int code) {
        // On success this group's local messages for the current user are deleted, result 101 is
        // returned, subscribers are told to drop the group, and the screen closes.
        if (code == 1) {
            setResult(101);
            GreenDaoUtil.deleteGroupMessages(groupId, LocalUserInfo.getUserInfo().getUsername());
            EventBus.getDefault().post(new EventType.toDeleteGroupInfo(groupId));
            finish();
        } else {
            ToastUtil.showToast("fail", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onMemberAdded(int code) {
        if (code == 1) {
            // newGroupName was stored by the edit dialog's confirm listener before the request was
            // sent; the local record and the layout listeners are updated to match.
            textGroupName.setText(newGroupName);
            GreenDaoUtil.updateGroupName(groupId, newGroupName);
            EventBus.getDefault().post(new EventMessRefresh.LayoutRefresh());
        } else {
            ToastUtil.showToast("fail", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onMemberChanged(int code) {
        // The loading dialog is dismissed for any code, success or not.
        loadingDialog.dismiss();
        if (code == 1) {
            // pendingAvatarUrl was set in uploadGroupAvatar; it is shown, saved locally, and
            // announced with LayoutRefresh.
            ParamUtil.loadImage(pendingAvatarUrl, this, img_group_picture, -1);

            GreenDaoUtil.updateGroupAvatar(groupId, pendingAvatarUrl);
            EventBus.getDefault().post(new EventMessRefresh.LayoutRefresh());
        } else {
            ToastUtil.showToast("fail", Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void setStateFlag(int stateFlag, boolean state) {
        // On success nothing changes, since the switch already shows the new state. On failure
        // only the toast appears.
        if (stateFlag != 1) {
            ToastUtil.showToast("fail", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showGroupInfo(GroupOneInfor result) {
        // Both switches are primed from the server values: messages from can_message != 1 and live
        // from can_live == 1.
        messageSwitch.shouldIntercept(result.getGroupInfo().getCan_message() != 1, false, false);
        GroupLiveSwitch.shouldIntercept(result.getGroupInfo().getCan_live() == 1, false, false);
        textGroupName.setText(result.getGroupInfo().getGroupName());
        // The dialog is rebuilt on each info answer with the current name. Confirming stores
        // newGroupName and sends the update; onMemberAdded shows the name once the server accepts
        // it.
        editNameDialog = new EditNameDialog(this, result.getGroupInfo().getGroupName());
        editNameDialog.setConfirmListener(new EditNameDialog.onConfirmListener() {
            @Override
            public void onConfirm(String groupName) {
                newGroupName = groupName;
                presenter.updateGroupName(LocalUserInfo.getUserInfo().getUsername(), groupId, newGroupName);
            }
        });
        ParamUtil.loadImage(result.getGroupInfo().getIcon(), this, img_group_picture, -1);
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Code 100 with result 112 reloads the member list. Every other result goes to
        // PictureHelper, whose image path starts uploadGroupAvatar.
        if (requestCode == 100 && resultCode == 112) {
            presenter.loadGroupMembers(groupId);
        } else {
            PictureHelper.handleActivityResult(requestCode, resultCode, data, this, null, new PictureHelper.onGetImagePathListener() {
                @Override
                public void onImagePath(String imgPath) {
                    uploadGroupAvatar(imgPath);
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister matches the register call in initView, and the presenter is detached when the
        // screen goes away.
        EventBus.getDefault().unregister(this);
        presenter.detach();
    }

    private void uploadGroupAvatar(String filePath) {
        // Shown during compression and dismissed by the compression callbacks.
        loadingDialog.show();
        Luban.with(this)
                .load(filePath)
                .ignoreBy(100)
                .setFocusAlpha(false)
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        // Keeps the extension from the last dot and puts a fresh UUID before it,
                        // so "photo.jpg" becomes "<uuid>.jpg". A path with no dot makes
                        // lastIndexOf return -1, and substring then throws.
                        String extName = filePath.substring(filePath.lastIndexOf("."));
                        String rename = ParamUtil.generateUuid() + extName;
                        Mlog.log("filePath：" + filePath + "----rename：" + rename);
                        return rename;
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        Mlog.log("luban开始压缩啦");
                    }

                    @Override
                    public void onSuccess(final File file) {
                        loadingDialog.dismiss();
                        final String fineName = file.getName();
                        // The URL is fixed now from the generated file name, which is also the key
                        // the file is uploaded under below.
                        pendingAvatarUrl = UrlUtil.voiceCallBaseUrl + file.getName();
                        // Glide first decodes an 80 by 80 bitmap of the file; the upload starts
                        // only once that bitmap is ready.
                        GlideApp.with(GroupAllMessageActivity.this)
                                .asBitmap()
                                .load(file)
                                .override(80, 80)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        AmazonS3Util s3Util = new AmazonS3Util(GroupAllMessageActivity.this);
                                        // Uploads the compressed file under its own name and shows
                                        // upload progress.
                                        s3Util.setShowProgress(true).upload(file, fineName);
                                        s3Util.setOnCompleteListener(new AmazonS3Util.OnCompleteListener() {
                                            @Override
                                            public void onComplete(boolean isSuccess) {
                                                // On success the bitmap is kept, the server is told
                                                // the new URL, and the local compressed copy is
                                                // deleted. On failure nothing more happens and the
                                                // file stays.
                                                if (isSuccess) {
                                                    pendingBitmap = resource;
                                                    presenter.updateGroupAvatar(LocalUserInfo.getUserInfo().getUsername(), groupId, pendingAvatarUrl);
                                                    if (file.exists()) {
                                                        file.delete();
                                                    }
                                                }
                                            }
                                        });

                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Compression failure closes the loading dialog and shows a plain "error"
                        // message; no upload is attempted.
                        loadingDialog.dismiss();
                        AlertDialogUtil.showMessage(GroupAllMessageActivity.this, "error");
                    }
                }).launch();
    }
}
