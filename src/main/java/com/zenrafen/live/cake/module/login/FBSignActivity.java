package com.zenrafen.live.cake.module.login;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.ApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.zenrafen.live.cake.utils.KeyBoardShowListener;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.Screens;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FBSignActivity extends BaseActivity {

    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.linear_username)
    LinearLayout linearUsername;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_confirm_pwd)
    EditText etConfirmPwd;
    @BindView(R.id.root_rel)
    LinearLayout rootRel;
    String username;
    String password;
    String confirmPassword;
    ApiService apiService;
    LoadingDialog loadingDialog;
    public boolean keyboardShown = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fbsign;
    }

    @Override
    protected void configureWindow() {
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        apiService = ServiceGenerator.createService(ApiService.class);
        loadingDialog = new LoadingDialog(this);
        ViewGroup.LayoutParams params = rootRel.getLayoutParams();
        params.width = (int) (Screens.getScreenWidth(this) * 0.73);
        params.height = (int) (Screens.getScreenHeight(this) * 0.7);
        rootRel.setLayoutParams(params);

        new KeyBoardShowListener(this).setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isShown) {
                if (isShown) {
                    keyboardShown = true;
                } else {
                    keyboardShown = false;
                }
            }
        }, FBSignActivity.this);
        // Close the screen if the keyboard has not been shown within five seconds.
        rootRel.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!keyboardShown) {
                    finish();
                }

            }
        }, 5000);
    }

    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        username = etUsername.getText().toString().trim();
        password = etPwd.getText().toString().trim();
        confirmPassword = etConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            AlertDialogUtil.showMessage(this, getString(R.string.text_enter));
            return;
        }
        if (!isValidEmail(username)) {
            AlertDialogUtil.showMessage(this, getString(R.string.email_invalid));
            return;
        }
        if (password.length() < 6) {
            AlertDialogUtil.showMessage(this, getString(R.string.password_min));
            return;
        }
        if (!password.equals(confirmPassword)) {
            AlertDialogUtil.showMessage(this, "Password and confirm password do not match");
            return;
        }
        loadingDialog.show();

        apiService.updateUsername2(getLoginUser().getUsername(), username, password, App.hs2Token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        Mlog.log("onCompleted-----------------");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        AlertDialogUtil.showMessage(FBSignActivity.this, TextUtils.isEmpty(e.getMessage()) ? getResources().getString(R.string.server_error) : e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    public void handleResponse(ResponseBody response) {
                        try {
                            String result = response.string();
                            Mlog.log("onNext-------------:" + result);
                            ResultStatus status = GsonUtil.fromJson(result, ResultStatus.class);
                            if (status.getSuccess() == 1) {
                                finish();
                            } else {
                                AlertDialogUtil.showMessage(FBSignActivity.this, status.getMessage());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    private boolean isValidEmail(String email) {
        Pattern patternEmail = Pattern
                .compile("^\\s*\\w[\\w-]*(?:\\.[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
        return patternEmail.matcher(email).matches();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
