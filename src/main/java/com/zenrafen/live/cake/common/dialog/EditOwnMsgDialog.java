/*
 * Shows a dialog for typing a message that is sent either as a push notification to one user or as
 * a system message to a room. setRecipient must run before confirm: it chooses the route, stores
 * the room id or target user, and labels the header. On confirm, the trimmed text goes to
 * MasterApiService through CommonPresenter's transformer. The dialog closes right away without
 * waiting for a reply, and only failures show up, as a toast.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.MasterApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.SimpleUserBean;
import com.zenrafen.live.cake.presenter.CommonPresenter;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class EditOwnMsgDialog extends Dialog {

    @BindView(R.id.et_title)
    EditText ettitle;
    @BindView(R.id.cancel_button)
    Button cancelButton;
    @BindView(R.id.confirm_button)
    Button confirmButton;
    @BindView(R.id.tv_from)
    TextView tvFrom;

    private Context context;
    private View contentView;

    /**
     * Both are false by default, in which case confirm sends nothing and just closes.
     * toBroadcaster takes precedence when both are true.
     */
    boolean toBroadcaster, toRoom;
    com.zenrafen.live.cake.model.bean.SimpleUserBean targetUser;
    String roomId;
    MasterApiService apiService;

    /**
     * Uses the shared CustomDialogTheme.
     */
    public EditOwnMsgDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    public EditOwnMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_own_msg, null);
        ButterKnife.bind(this, contentView);
        // Each dialog instance gets its own API client.
        apiService = ServiceGenerator.createService(MasterApiService.class);

        setContentView(contentView);
    }

    public void setRecipient(boolean toBroadcaster, boolean toRoom, String roomId, com.zenrafen.live.cake.model.bean.SimpleUserBean targetUser) {
        this.toBroadcaster = toBroadcaster;
        this.toRoom = toRoom;
        this.targetUser = targetUser;
        this.roomId = roomId;
        // When neither flag is set, the header keeps its layout text.
        if (toBroadcaster) {
            tvFrom.setText("To Broadcaster");
        } else if (toRoom) {
            tvFrom.setText("To Room");
        }
    }

    @OnClick({R.id.cancel_button, R.id.confirm_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.confirm_button:
                // Read and trimmed at tap time; both routes send the text without checking whether
                // it is empty.
                String msgText = ettitle.getText().toString().trim();
                if (toBroadcaster) {
                    // Appends a signature line after three newlines. targetUser must be non-null.
                    // Results are ignored; a failed send shows a short toast.
                    apiService.sendPushNotification_ban(targetUser.username, msgText + "\n\n\n                                  - moderator", "3", LocalUserInfo.getUserInfo().getUsername(), App.hs2Token)
                            .compose(CommonPresenter.transformer())
                            .subscribe(new Subscriber<ResponseBody>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Uses the application context, which stays valid after this
                                    // dialog is dismissed below.
                                    Toast.makeText(context.getApplicationContext(), "Failed to send message", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {
                                }
                            });
                } else if (toRoom) {
                    // roomId is sent as given. Results are ignored here as well; a failed send shows a toast.
                    apiService.sendSysRoomMess(roomId, msgText, App.hs2Token)
                            .compose(CommonPresenter.transformer())
                            .subscribe(new Subscriber<ResponseBody>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(context.getApplicationContext(), "Failed to send message", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {

                                }
                            });
                }
                // Runs right after the request starts, on both routes, and also when neither flag
                // is set.
                dismiss();
                break;
        }
    }
}
