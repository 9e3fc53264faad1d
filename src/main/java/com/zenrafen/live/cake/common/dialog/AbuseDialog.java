/*
 * Builds a moderation sheet for a live room as a plain Dialog around the inflated dialog_abuse
 * layout, with ButterKnife filling the view fields. The caller's click listener receives taps on
 * tvBtn1, on tvBtn2 or tvBtn3 depending on the constructor, on tvCancel and, in the three-argument
 * form, on the two user buttons. onViewClicked handles the numbered buttons it lists itself: it
 * starts a server request, a chat-room message or a web page, and then closes the dialog. setUsers
 * and the two select methods keep selectedUser matching the checked user button, and setRoomNo
 * supplies the room, so both must be set before a moderation button is used. Failed requests are
 * reported as a short toast.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.MasterApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.SimpleUserBean;
import com.zenrafen.live.cake.module.common.WebActivity;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.ui.GiftRadioButton;
import com.zenrafen.live.cake.utils.UrlUtil;
import com.zenrafen.live.cake.utils.MD5Help;
import com.zenrafen.live.cake.utils.RongJsonUtil;

import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AbuseDialog {

    @BindView(R.id.user_container)
    LinearLayout userContainer;
    @BindView(R.id.tv_btn1)
    TextView tvBtn1;
    @BindView(R.id.tv_btn2)
    TextView tvBtn2;
    @BindView(R.id.tv_btn3)
    TextView tvBtn3;
    @BindView(R.id.tv_btn4)
    TextView tvBtn4;
    @BindView(R.id.tv_btn5)
    TextView tvBtn5;
    @BindView(R.id.tv_btn6)
    TextView tvBtn6;
    @BindView(R.id.tv_btn7)
    TextView tvBtn7;
    @BindView(R.id.tv_btn8)
    TextView tvBtn8;
    @BindView(R.id.tv_btn9)
    TextView tvBtn9;
    @BindView(R.id.tv_btn10)
    TextView tvBtn10;
    @BindView(R.id.tv_btn11)
    TextView tvBtn11;
    @BindView(R.id.tv_btn12)
    TextView tvBtn12;
    @BindView(R.id.tv_btn13)
    TextView tvBtn13;
    @BindView(R.id.tv_btn14)
    TextView tvBtn14;
    @BindView(R.id.tv_btn15)
    TextView tvBtn15;
    @BindView(R.id.tv_btn16)
    TextView tvBtn16;
    @BindView(R.id.LayoutAdmin)
    LinearLayout LayoutAdmin;
    @BindView(R.id.LayoutAudice)
    LinearLayout LayoutAudice;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.grb_user1)
    GiftRadioButton grbUser1;
    @BindView(R.id.grb_user2)
    GiftRadioButton grbUser2;

    /**
     * Set only by the three-argument constructor. Its value at the time setUsers runs is what the
     * two user buttons receive.
     */
    View.OnClickListener clickListener;

    Dialog dialog;
    View contentView;
    private Context context;
    AdminSendMsgDialog adminMsgDialog;
    /**
     * Holds the references passed to setUsers, not the caller's list itself. Only the first two
     * entries appear on screen.
     */
    List<SimpleUserBean> users = new ArrayList<>();
    /**
     * Set by setUsers and the two select methods. The moderation cases in onViewClicked read its
     * username, so one of those must have run first.
     */
    private SimpleUserBean selectedUser;
    private String roomNo;
    private String adminName;
    /**
     * Created only in the three-argument constructor; every server request in this class goes
     * through it.
     */
    private MasterApiService apiService;

    public AbuseDialog(Context context, View.OnClickListener clickListener) {
        this.context = context;
        // The logged-in user's name is read once here and sent as the acting admin in later
        // requests and in the user-info page address.
        adminName = LocalUserInfo.getUserInfo().getUsername();
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_abuse, null);
        ButterKnife.bind(this, contentView);
        tvBtn1.setOnClickListener(clickListener);
        tvBtn2.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);
        // This form hides the admin section regardless of the user's admin flag.
        LayoutAdmin.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
    }

    public AbuseDialog(Context context, View.OnClickListener clickListener, List<SimpleUserBean> users) {
        this.context = context;
        this.adminName = LocalUserInfo.getUserInfo().getUsername();
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_abuse, null);
            ButterKnife.bind(this, contentView);
            tvBtn1.setOnClickListener(clickListener);
            tvBtn2.setVisibility(View.GONE);
            tvBtn3.setVisibility(View.VISIBLE);
            tvBtn3.setOnClickListener(clickListener);
            tvCancel.setOnClickListener(clickListener);
            this.clickListener = clickListener;
            // An admin value of 1 shows the admin section and hides the audience one; any other
            // value does the reverse.
            LayoutAdmin.setVisibility(LocalUserInfo.getUserInfo().getAdmin() == 1 ? View.VISIBLE : View.GONE);
            LayoutAudice.setVisibility(LocalUserInfo.getUserInfo().getAdmin() != 1 ? View.VISIBLE : View.GONE);
            apiService = ServiceGenerator.createService(MasterApiService.class);
            // Users are applied only after the clickListener field is set, so the user buttons
            // receive the caller's listener.
            if (users != null && users.size() > 0) {
                setUsers(users);
            }
            dialog = new Dialog(context, R.style.CustomDialogTheme);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
        }
    }

    /**
     * A null or empty list is ignored, and the previous users, selection and button state stay as
     * they were.
     */
    public void setUsers(List<SimpleUserBean> users) {
        if (users != null && users.size() > 0) {
            this.users.clear();
            this.users.addAll(users);
            userContainer.setVisibility(View.VISIBLE);
            // The first user is shown checked and becomes the selection. With one user the second
            // button is hidden; with three or more, the extra users are kept in users but not
            // shown.
            SimpleUserBean user0 = this.users.get(0);
            grbUser1.setHeadImage(user0.icon);
            grbUser1.setNickname(user0.nickname);
            grbUser1.setChecked(true);
            grbUser1.setOnClickListener(clickListener);
            selectedUser = this.users.get(0);
            if (this.users.size() > 1) {
                grbUser2.setVisibility(View.VISIBLE);
                SimpleUserBean user1 = this.users.get(1);
                grbUser2.setHeadImage(user1.icon);
                grbUser2.setNickname(user1.nickname);
                grbUser2.setChecked(false);
                grbUser2.setOnClickListener(clickListener);
            } else {
                grbUser2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires at least one stored user, and selectSecondUser requires at least two; otherwise the
     * list lookup throws IndexOutOfBoundsException. Both return the new selection so the caller
     * can act on it.
     */
    public SimpleUserBean selectFirstUser() {
        grbUser1.setChecked(true);
        grbUser2.setChecked(false);
        selectedUser = users.get(0);
        return selectedUser;
    }

    public SimpleUserBean selectSecondUser() {
        grbUser1.setChecked(false);
        grbUser2.setChecked(true);
        selectedUser = users.get(1);
        return selectedUser;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showRequestError(Throwable e) {
        // Falls back to toString when the exception has no message, so such an exception still
        // shows its class name.
        String msg = e.getMessage() != null ? e.getMessage() : e.toString();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void sendBanNotice(String username) {
        // Unlike the other requests, this one sets its threads directly: the work runs on the io
        // scheduler and the results arrive on the main thread. The second argument is a fixed
        // string passed as is.
        apiService.sendPushNotification_ban(username, "3", App.hs2Token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showRequestError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to ResponseBody before being handed on.
                        handleResponse((ResponseBody) o);
                    }

                    public void handleResponse(ResponseBody body) {

                    }
                });
    }

    public void timeoutUser(String username, String hourNum) {
        // The request is signed with the MD5 of the username followed by a fixed suffix. banUser
        // signs the same way, and forceCloseRoom signs the room number instead.
        String sign = MD5Help.md5(username + "_SIGN_SALT_PLACEHOLDER");
        // hourNum arrives as a string chosen by the tapped button in onViewClicked.
        apiService.timeoutUser(username, hourNum, sign, adminName, App.hs2Token)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showRequestError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    public void handleResponse(ResponseBody body) {

                    }
                });
    }

    public void banUser(String username) {
        String sign = MD5Help.md5(username + "_SIGN_SALT_PLACEHOLDER");
        apiService.banUser(username, sign, adminName, App.hs2Token)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showRequestError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    public void handleResponse(ResponseBody body) {

                    }
                });
    }

    public void forceCloseRoom(String roomNo) {
        String sign = MD5Help.md5(roomNo + "_SIGN_SALT_PLACEHOLDER");
        apiService.forceClose(roomNo, sign, App.hs2Token)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showRequestError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    public void handleResponse(ResponseBody body) {

                    }
                });
    }

    public void sendRoomNotice(String roomNo) {
        // Builds a small JSON object holding the room-notice type and the room number, and
        // broadcasts it as a chat-room text message rather than a server request.
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("type", RongJsonUtil.TYPE_ROOM_NOTICE);
            json.put("room", roomNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextMessage textMsg = TextMessage.obtain(json.toString());
        LiveKit.sendChatRoomMessage(textMsg);
    }

    public void pinRoom(String username, String roomNo) {
        // Pinning sends the target username, the room and the admin name, and carries no
        // signature.
        apiService.pinLiveRoom(username, roomNo, adminName, App.hs2Token)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showRequestError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    public void handleResponse(ResponseBody body) {

                    }
                });
    }

    /**
     * Every listed case except tv_btn13 dismisses this dialog after starting its action. tv_btn13
     * leaves the dialog open while the web page opens.
     */
    @OnClick({R.id.tv_btn4, R.id.tv_btn5, R.id.tv_btn6, R.id.tv_btn7, R.id.tv_btn8, R.id.tv_btn9, R.id.tv_btn10, R.id.tv_btn11, R.id.tv_btn12, R.id.tv_btn13, R.id.tv_btn14, R.id.tv_btn15, R.id.tv_btn16, R.id.LayoutAdmin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_btn4:
                sendBanNotice(selectedUser.username);
                dismiss();
                break;
            case R.id.tv_btn5:
                // Timeout buttons map to hour values: tvBtn5 sends 5, and tvBtn6 to tvBtn9 send 1
                // to 4 in order.
                timeoutUser(selectedUser.username, "5");
                dismiss();
                break;
            case R.id.tv_btn6:
                timeoutUser(selectedUser.username, "1");
                dismiss();
                break;
            case R.id.tv_btn7:
                timeoutUser(selectedUser.username, "2");
                dismiss();
                break;
            case R.id.tv_btn8:
                timeoutUser(selectedUser.username, "3");
                dismiss();
                break;
            case R.id.tv_btn9:
                timeoutUser(selectedUser.username, "4");
                dismiss();
                break;
            case R.id.tv_btn10: //封号
                banUser(selectedUser.username);
                dismiss();
                break;
            case R.id.tv_btn12://结束直播间
                // Acts on the room set by setRoomNo rather than on the selected user.
                forceCloseRoom(roomNo);
                dismiss();
                break;
            case R.id.tv_btn14:
                // The message dialog is created once and reused. Its target is refreshed on every
                // tap, and it is shown before this dialog is dismissed.
                if (adminMsgDialog == null) {
                    adminMsgDialog = new AdminSendMsgDialog(context);
                }
                adminMsgDialog.setTarget(selectedUser, roomNo);
                adminMsgDialog.show();
                dismiss();
                break;
            case R.id.tv_btn16: //直播间置顶
                pinRoom(selectedUser.username, roomNo);
                dismiss();
                break;
            case R.id.tv_btn13: //查看用户信息
                // The page address carries the selected username, the room number and the admin
                // name as query parameters, and is passed through UrlUtil.serverUrl before
                // WebActivity opens.
                String url = UrlUtil.serverUrl("http://reports.example/siorpt/cakeUserInfo?username=" + selectedUser.username + "&roomno=" + roomNo+"&u2="+adminName);
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("weB_Url", url);
                intent.putExtra("weB_use", 2);
                context.startActivity(intent);
                break;
            case R.id.tv_btn11:
                sendRoomNotice(roomNo);
                dismiss();
                break;
        }
    }

    /**
     * No constructor sets roomNo, so this must be called before any room action.
     */
    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

}
