/*
 * Asks the signed-in user for an email address in a full-screen dialog that cannot be cancelled,
 * and sends it for verification. The constructor inflates and binds the layout and pre-fills the
 * field. Next checks the format locally, calls verifyUserEmail, and parses the response body into
 * a ResultStatus. A status of 1 closes the dialog once the user acknowledges the alert; any other
 * status leaves it open so the user can try again. Callers drive visibility with showDialog and
 * dismissDialog.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.ApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.zenrafen.live.cake.utils.Utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class VerifyEmailDialog {
    Context context;
    View dialogView;
    Dialog dialog;

    LoadingDialog loadingDialog;
    ApiService apiService;

    /**
     * The constructor does all setup, so the dialog is ready for showDialog as soon as it returns.
     */
    public VerifyEmailDialog(Context context) {
        this.context = context;
        loadingDialog = new LoadingDialog(context);
        apiService = ServiceGenerator.createService(ApiService.class);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_verify_email, null, false);
        // The view fields declared below are null until this bind, which is why it runs before
        // etUsername is used.
        ButterKnife.bind(this, dialogView);
        dialog = new Dialog(context, R.style.Theme_VerifyDialog);
        dialog.setContentView(dialogView);
        // The back key cannot dismiss it; only the close views or a successful verification do.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Pre-fills with getU2() when that is non-empty, otherwise with the username.
        String username = TextUtils.isEmpty(LocalUserInfo.getUserInfo().getU2()) ? LocalUserInfo.getUserInfo().getUsername() : LocalUserInfo.getUserInfo().getU2();
        etUsername.setText(username);
    }

    public void showDialog() {
        // The isShowing guards make repeated show or dismiss calls do nothing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.linear_username)
    LinearLayout linearUsername;

    /**
     * Both the close icon and the these_is view just dismiss, without sending anything.
     */
    @OnClick({R.id.iv_close, R.id.these_is})
    public void close() {
        dismissDialog();
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        // The input is trimmed before validation, so surrounding spaces do not cause a rejection.
        String username = etUsername.getText().toString().trim();
        if (Utils.isValidEmail(username)) {
            loadingDialog.show();
            // The request sends the signed-in username together with the typed email and the
            // client type.
            apiService.verifyUserEmail(LocalUserInfo.getUserInfo().getUsername(), username, App.clientType)
                    .compose(CommonPresenter.getTransformer())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object object) {
                            handleResponse((ResponseBody) object);
                        }

                        @Override
                        public void onCompleted() {
                            // The loading dialog is dismissed in onCompleted or onError, so it
                            // stays up while handleResponse shows its alert.
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.dismiss();
                            AlertDialogUtil.showMessage(context, e.getMessage());
                        }

                        public void handleResponse(ResponseBody body) {
                            try {
                                // body.string() reads the whole body once; a parse or read failure
                                // lands in the IOException branch.
                                ResultStatus resultStatus = GsonUtil.fromJson(body.string(), ResultStatus.class);
                                // Only status 1 counts as success; its alert button closes both
                                // the alert and this dialog.
                                if (resultStatus.getStatus() == 1) {
                                    AlertDialogUtil.showMessageWithListener(context, resultStatus.getMessage(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            dismissDialog();
                                        }
                                    });
                                } else {
                                    // For any other status, the server's message is shown and the
                                    // form stays open.
                                    AlertDialogUtil.showMessageWithListener(context, resultStatus.getMessage(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                }
                            } catch (IOException e) {
                                // An unreadable body is logged and its error message is shown to
                                // the user.
                                e.printStackTrace();
                                AlertDialogUtil.showMessage(context, e.getMessage());
                            }
                        }
                    });

        } else {
            // A badly formatted address never reaches the network; a local message is shown
            // instead.
            AlertDialogUtil.showMessage(context, context.getString(R.string.user_name_local));
        }
    }
}
