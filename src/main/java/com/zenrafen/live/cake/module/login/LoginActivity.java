package com.zenrafen.live.cake.module.login;

import android.content.Intent;
import android.text.TextUtils;

import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.EventNotify;
import com.zenrafen.live.cake.model.bean.MyNotification;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.login.view.LoginView;
import com.zenrafen.live.cake.presenter.LoginPresenter;
import com.zenrafen.live.cake.utils.Mlog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements LoginView {

    String username;
    String password;
    LoadingDialog loadingDialog;
    LoginPresenter presenter;
    private CallbackManager callbackManager;
    boolean fromFacebook = false;

    @Override
    protected int getLayoutId() {
        return R.layout.bm_cover;
    }

    @Override
    protected void initView() {
        App.socketReconnectWanted = 0;
        EventBus.getDefault().register(this);
        presenter = new LoginPresenter(this);
        callbackManager = CallbackManager.Factory.create();
        presenter.checkUpdate();
    }

    @Override
    public void handleLoginStatus(int code, String responseString) {
        if (code == 1) {
            Intent i = new Intent(LoginActivity.this, UpdateWebActivity.class);
            i.putExtra("weB_Url", responseString);
            i.putExtra("forceUpdate", 1);
            startActivity(i);
        } else {
            int logintype = getLoginSettings().getLoginType();
            Mlog.log("logintype=" + logintype);
            if (logintype == 1) {
                username = getLoginSettings().getUsername();
                password = getLoginSettings().getPassword();
                Mlog.log("username:" + username);
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    presenter.loginByUsername(username, password);
                }
            } else if (logintype == 2) {
                JSONObject userJson = getLoginSettings().getFacebookUser();
                presenter.loginFacebookUser(userJson);
            }
        }
    }

    public void gotoPhoneNumber() {
        Intent i = new Intent(LoginActivity.this, PhoneNumberActivity.class);
        i.putExtra("activity", "MainActivity");
        startActivityForResult(i, 999);
        overridePendingTransition(R.anim.activity_rise, R.anim.login_exit);
    }


    @OnClick(R.id.to_login_input)
    public void toLoginInput() {
        startActivityForResult(new Intent(this, LoginInputActivity.class), 999);
        overridePendingTransition(R.anim.activity_rise, R.anim.login_exit);
    }

    @OnClick(R.id.sign)
    public void sign() {
        startActivityForResult(new Intent(this, SignActivity.class), 999);
        overridePendingTransition(R.anim.activity_rise, R.anim.login_exit);
    }


    @OnClick(R.id.facebook_login)
    public void facebookLogin() {
        presenter.loginWithFacebook(callbackManager);
    }

    private void gotoMain() {
        Intent intent = getIntent();
        if (intent.getStringExtra("LiVE_TypEs") != null) {
            MyNotification mNotification = (MyNotification) intent.getSerializableExtra("NOTIFICATION");
            if (mNotification != null) {
                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                i.putExtra("LiVE_TypEs", "1");
                i.putExtra("NOTIFICATION", mNotification);
                startActivity(i);
            }
        } else {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        Mlog.log("request = " + request + " , result = " + result);
        if (request == 999) {
            if (result == 1000) {
                gotoMain();
            } else if (result == 1003) {
                toLoginInput();
            } else if (result == 1004) {
                if (getLoginUser().getSmsVerify() == 1) {
                    startActivityForResult(new Intent(LoginActivity.this, PhoneVerifyActivity.class), 999);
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
        loadingDialog = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        getLoginSettings().handleBack();
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(EventNotify eventNotify) {
        finish();
    }

    @Override
    public void onLoginSuccess(UserLoginBean result) {
        if (result.getShow_mobilePage() == 1) {
            gotoPhoneNumber();
        } else if (getLoginUser().getSmsVerify() == 1) {
            startActivityForResult(new Intent(LoginActivity.this, PhoneVerifyActivity.class), 999);
            overridePendingTransition(R.anim.activity_rise, R.anim.login_exit);
        } else {
            gotoMain();
        }
    }

    @Override
    public void onLoginError(String message) {
        showMessage(message);
    }
}
