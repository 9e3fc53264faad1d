/*
 * Builds and drives a bottom-anchored, full-width action sheet of per-user actions (block or
 * unblock, remove, kick out, make bouncer) for a live session. One instance is built once and
 * reused. showWithRole or showForLive stores the target user plus either a role or the live
 * context in fields, adjusts which rows are visible, then shows the sheet. The shared click
 * listener acts on whatever those fields hold at click time. Actions call the presenter or the
 * API, update the user bean's block flag and post EventBus events for other screens to react to.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.greendao.gen.GreenDaoManager;
import com.greendao.gen.SilenceGreenDao;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.ApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.EventSilenceBean;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.UserInfoBean;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.Mlog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserDialogMore {
    Context context;
    Dialog dialog;
    View contentView;
    TextView removeView;
    TextView blockView, kickOutView, bouncerView;
    CommonPresenter presenter;

    /**
     * Target of the sheet. It is replaced on every show call and read by every action, so a click
     * always acts on the user passed most recently.
     */
    UserInfoBean userInfo;
    KickOutDialog kickOutDialog;
    SilenceGreenDao silenceDao;
    ApiService apiService;
    String liveId;
    String liveOwner;
    Dialog parentDialog;
    /**
     * Read only in the role 4 branch of showWithRole, so it must be set before that call to take
     * effect.
     */
    boolean hideKickOut = false;
    /**
     * Role codes read here: 2 and 4 change which rows appear and what a confirmed block posts.
     * Values 0 and 3, and any other value, leave the rows as they were.
     */
    int userRole = 0;
    /**
     * Usernames matched exactly against the target's username. Entries are copied in by
     * setBroadcasters, so later changes to the caller's list do not affect the checks.
     */
    List<String> broadcasters = new ArrayList<>();
    public UserDialogMore(Context context) {
        // Everything is created once here: the dialog, the inflated rows with their shared
        // listener, the DAO, the API client and the kick-out dialog. Later show calls only toggle
        // rows and text.
        if (contentView == null) {
            this.context = context;
            dialog = new Dialog(context, R.style.dialogFullscreen);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_more, null);

            presenter = new CommonPresenter(context);
            silenceDao = GreenDaoManager.getInstance().getDaoSession().getSilenceGreenDao();
            apiService = ServiceGenerator.createService(ApiService.class);
            view.findViewById(R.id.left_btn).setOnClickListener(clickListener);
            removeView = view.findViewById(R.id.remove);
            blockView = view.findViewById(R.id.block);
            kickOutView = view.findViewById(R.id.kick_out);
            bouncerView = view.findViewById(R.id.bouncer);

            removeView.setOnClickListener(clickListener);
            blockView.setOnClickListener(clickListener);
            kickOutView.setOnClickListener(clickListener);
            bouncerView.setOnClickListener(clickListener);

            dialog.setContentView(view);
            dialog.setCancelable(true);

            // The window is pinned to the bottom at full width, with its height following the
            // content.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();//获取对话框当前的参数值
            params.height = LayoutParams.WRAP_CONTENT;
            params.width = LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            // Reused for every kick-out click. It receives the target and userRole from this
            // instance.
            kickOutDialog = new KickOutDialog(context);
        }
    }

    public void showWithRole(UserInfoBean userInfoBean, int role) {
        userRole = role;
        userInfo = userInfoBean;
        // The label follows the bean's current flag, so it matches what a click on the block row
        // will do.
        if (userInfoBean.getIfblock() == 0) {
            blockView.setText(R.string.local_block_user);
        } else {
            blockView.setText(R.string.local_unblock_user);
        }
        // Rows are only made visible here, and only kick-out can be hidden (role 4 with
        // hideKickOut). Visibility from an earlier show on the same instance therefore carries
        // over: for example, role 2 followed by role 0 still shows kick-out and bouncer.
        if (role == 0 || role == 3) {

        } else if (role == 2) {
            kickOutView.setVisibility(View.VISIBLE);
            bouncerView.setVisibility(View.VISIBLE);
        } else if (role == 4) {
            kickOutView.setVisibility(View.VISIBLE);
            if (hideKickOut) {
                kickOutView.setVisibility(View.GONE);
            }
        }
        dialog.show();
    }

    public void setHideKickOut(boolean hideKickOut) {
        this.hideKickOut = hideKickOut;


    }

    public void setBroadcasters(List<String> list){
        // Clears before copying, so repeated calls replace the entries rather than add to them.
        broadcasters.clear();
        broadcasters.addAll(list);
    }


    /**
     * Sets only parentDialog, liveId and liveOwner; the remove action needs these, so it must
     * follow this call and not showWithRole.
     */
    public void showForLive(UserInfoBean userInfoBean, boolean isBouncer, String liveId, String liveOwner, int isLogin, Dialog parentDialog) {
        userInfo = userInfoBean;
        this.liveId = liveId;
        this.liveOwner = liveOwner;
        this.parentDialog = parentDialog;
        if (userInfoBean.getIfblock() == 0) {
            blockView.setText(R.string.local_block_user);
        } else {
            blockView.setText(R.string.local_unblock_user);
        }
        // Only the value 1 switches from the block row to the remove row. Other values leave both
        // rows as a previous call set them.
        if (isLogin == 1) {
            blockView.setVisibility(View.GONE);
            removeView.setVisibility(View.VISIBLE);
        }
        // The block row's background changes with kick-out visibility: the top-and-bottom line
        // drawable when kick-out is shown, the bottom-line drawable otherwise.
        if (isBouncer) {
            kickOutView.setVisibility(View.VISIBLE);
            blockView.setBackgroundResource(R.drawable.item_top_bottom_line_bg);
        } else {
            kickOutView.setVisibility(View.GONE);
            blockView.setBackgroundResource(R.drawable.item_bottom_line_bg);
        }
        dialog.show();
    }

    /**
     * Used by most actions to close the sheet after starting their work.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    dismissDialog();
                    break;
                case R.id.block:
                    Mlog.log("user-----" + userInfo.getNickname());
                    // A user cannot block themself: a match with the logged-in username shows a
                    // message instead. The sheet closes either way.
                    if (userInfo.getUsername().equals(App.getLoginUser().getUsername())) {
                        AlertDialogUtil.showMessage(context, context.getResources().getString(R.string.host_unblock));
                    } else {
                        if (userInfo.getIfblock() == 0) {//未屏蔽状态
                            // Blocking asks for confirmation first, while unblocking takes effect
                            // at once. The confirmation is its own dialog, so closing the sheet
                            // below does not close it.
                            showBlockConfirm();
                        } else {
                            unblockUser();
                        }
                    }
                    dismissDialog();
                    break;
                case R.id.remove:
                    // Both this sheet and the caller's dialog close before the confirmation
                    // appears, so answering No returns to neither of them.
                    dialog.dismiss();
                    parentDialog.dismiss();
                    new AlertDialog.Builder(context)
                            .setMessage(context.getResources().getString(R.string.local_chat_user_leave) + " " + userInfo.getNickname())
                            .setNegativeButton(context.getResources().getString(R.string.local_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton(context.getResources().getString(R.string.local_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removal itself happens in whichever code subscribes to this
                                    // event. This class only reports the owner, the live id and
                                    // the nickname.
                                    EventBus.getDefault().post(new EventType.LiveAdapterRemove(liveOwner, liveId, userInfo.getNickname()));
                                }
                            })
                            .show();

                    break;
                case R.id.kick_out:
                    // When the target is a broadcaster, the kick-out dialog is not shown and the
                    // sheet stays open.
                    if (broadcasters.contains(userInfo.getUsername())){
                        AlertDialogUtil.showMessage(context, "You can't kick out the broadcaster!");
                    }else {
                        // userRole is set only by showWithRole and stays 0 if only showForLive was used.
                        kickOutDialog.showKickOut(userInfo, userRole);
                        dismissDialog();
                    }

                    break;
                case R.id.bouncer:
                    presenter.showLoading();
                    // Arguments are the current user's username, the target's username and the
                    // flag "1". The request runs on the IO scheduler, and results arrive on the
                    // main thread for the UI calls below.
                    apiService.editBouncer(LocalUserInfo.getUserInfo().getUsername(), userInfo.getUsername(), "1")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ResultStatus>() {
                                @Override
                                public void onCompleted() {
                                    // Loading is cleared on completion or on error; onNext alone
                                    // does not clear it.
                                    presenter.dismissLoading();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    presenter.dismissLoading();
                                    AlertDialogUtil.showCustomMessage(context, e.getMessage(), context.getResources().getString(R.string.local_ok));
                                }

                                @Override
                                public void onNext(ResultStatus resultStatus) {
                                    handleStatus(resultStatus);
                                }

                                public void handleStatus(ResultStatus status) {
                                    // Only a success value of 1 counts. Then a chat notice naming
                                    // the current user and the new bouncer is posted; otherwise
                                    // the server's message is shown.
                                    if (status.getSuccess() == 1) {
                                        EventBus.getDefault().post(new EventType.LiveSetBouncerMessage(LocalUserInfo.getUserInfo().getUsername(), LocalUserInfo.getUserInfo().getNickname(),
                                                String.format(context.getResources().getString(R.string.local_live_set_bouncer),
                                                userInfo.getNickname())));
                                    } else {
                                        AlertDialogUtil.showCustomMessage(context, status.getMessage(), context.getResources().getString(R.string.local_ok));
                                    }

                                }
                            });
                    // Runs right after subscribing, so the sheet closes while the request is still
                    // in flight.
                    dismissDialog();
                    break;
            }
        }
    };

    private void showBlockConfirm() {
        String content = context.getResources().getString(R.string.local_block_title);
        // The format string takes the target's nickname.
        new android.support.v7.app.AlertDialog.Builder(context).setMessage(String.format(content, userInfo.getNickname()))
                .setNegativeButton(R.string.dialog_no, null)
                .setPositiveButton(R.string.local_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The broadcaster check runs only after the user confirms, so a
                        // broadcaster target still sees the confirmation first.
                        if (broadcasters.contains(userInfo.getUsername())){
                            AlertDialogUtil.showMessage(context, "You can't block the broadcaster!");
                        }else {
                            presenter.blockUser(App.getLoginUser().getUsername(), userInfo.getUsername());
                            // The flag is set right after the presenter call, so the next show
                            // labels the row as unblock. GreenDaoUtil is then told of the block by
                            // username.
                            userInfo.setIfblock(1);
                            String showtxt = context.getResources().getString(R.string.local_blocked);
                            AlertDialogUtil.showMessage(context, String.format(showtxt, userInfo.getNickname()));
                            GreenDaoUtil.onUserBlocked(userInfo.getUsername());
                            // Role 2 posts a kick-out chat message credited to the broadcaster.
                            // Role 4 also posts an EventSilenceBean and credits the bouncer by
                            // nickname. Any other role blocks without posting anything.
                            if (userRole == 2) {
                                String silence = String.format(context.getResources().getString(R.string.local_host_kick_user), "Broadcaster", userInfo.getNickname());
                                EventBus.getDefault().post(new EventType.LiveKickOutMessage(userInfo.getUsername(), silence));
                            }else if (userRole == 4){
                                String silence = String.format(context.getResources().getString(R.string.local_host_kick_user), "Bouncer " + LocalUserInfo.getUserInfo().getNickname(), userInfo.getNickname());
                                EventBus.getDefault().post(new EventSilenceBean(userInfo.getUsername(), userInfo.getNickname()));
                                EventBus.getDefault().post(new EventType.LiveKickOutMessage(userInfo.getUsername(), silence));
                            }
                        }
                    }
                }).show();
    }

    private void unblockUser(){
        // Mirrors the block path but has no confirmation, no broadcaster check and posts no
        // events. The local flag is cleared before the presenter call.
        userInfo.setIfblock(0);
        presenter.unblockUser(App.getLoginUser().getUsername(), userInfo.getUsername());
        String showtxt = context.getResources().getString(R.string.local_unblocked);
        AlertDialogUtil.showMessage(context, String.format(showtxt, userInfo.getNickname()));
    }
}
