package com.zenrafen.live.cake.module.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.EventNotify;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.common.WebActivity;
import com.zenrafen.live.cake.module.login.view.LoginView;
import com.zenrafen.live.cake.presenter.LoginPresenter;
import com.zenrafen.live.cake.utils.UrlUtil;
import com.zenrafen.live.cake.utils.Mlog;

import org.greenrobot.eventbus.EventBus;

public class LoginInputActivity extends BaseActivity implements LoginView {
    String username;
    String password;
    @BindView(R.id.et_username)
    EditText etUserName;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    LoginPresenter presenter;
    private CallbackManager callbackManager;
    boolean fromFacebook = false;

    @Override
    protected int getLayoutId() {
        return R.layout.login_input;
    }

    @Override
    protected void initView() {
        presenter = new LoginPresenter(this);
        callbackManager = CallbackManager.Factory.create();
        addTextWatchers();
        int logintType = getLoginSettings().getLoginType();
        if (logintType == 1) {
            username = getLoginSettings().getUsername();
            password = getLoginSettings().getPassword();
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                etUserName.setText(username);
                etPwd.setText(password);
            }
        }
    }

    // Enables the login button once a username and a password of at least six characters are entered.
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (etUserName.getText().length() > 0 && etPwd.getText().length() >= 6) {
                tvLogin.setSelected(true);
            } else {
                tvLogin.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void addTextWatchers() {
        etUserName.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);
    }

    @OnClick(R.id.sign)
    public void sign() {
        startActivityForResult(new Intent(this, SignActivity.class), 999);
        overridePendingTransition(R.anim.activity_rise, R.anim.login_exit);
    }

    @OnClick(R.id.tv_login)
    public void btnLogin() {
        if (tvLogin.isSelected()) {
            username = etUserName.getText().toString().trim();
            password = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                showMessage(getString(R.string.text_enter));
                return;
            }
            presenter.loginByUsername(username, password);
        }
    }

    @OnClick(R.id.forget_pwd)
    public void toWebForgetPwd() {
        Intent i = new Intent(this, WebActivity.class);
        i.putExtra("weB_Url", UrlUtil.serverUrl("https://www.app.example/forgetpwd"));
        startActivity(i);
    }


    @OnClick(R.id.facebook_login)
    public void facebookLogin() {
        presenter.loginWithFacebook(callbackManager);
    }

    private void gotoMain() {
        EventBus.getDefault().post(new EventNotify());
        startActivity(new Intent(LoginInputActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        Mlog.log("request = " + request + " , result = " + result);
        if (request == 999) {
            if (result == 1000) {
                gotoMain();
            } else if (result == 1004){
                if (getLoginUser().getSmsVerify() == 1) {
                    startActivityForResult(new Intent(LoginInputActivity.this, PhoneVerifyActivity.class), 999);
                    overridePendingTransition(R.anim.activity_rise, R.anim.login_exit);
                } else {
                    gotoMain();
                }
            }
        } else {
            Mlog.log("facebook回调--");
            fromFacebook = true;
            callbackManager.onActivityResult(request, result, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onLoginSuccess(UserLoginBean result) {
        if (getLoginUser().getSmsVerify() == 1) {
            startActivityForResult(new Intent(LoginInputActivity.this, PhoneVerifyActivity.class), 999);
            overridePendingTransition(R.anim.activity_rise, R.anim.login_exit);
        } else {
            gotoMain();
        }
    }

    @Override
    public void onLoginError(String message) {
        showMessage(message);
    }

    @Override
    public void handleLoginStatus(int code, String responseString) {

    }
}
