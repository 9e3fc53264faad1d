package com.zenrafen.live.cake.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.socketio.SocketIM;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Base screen: configureWindow, the layout, ButterKnife, then the hooks initView(s) and initData,
 * then the status bar (initImmersionBar). A hook known under two names calls the other one, so a
 * subclass overrides either. (No getUser() here: Context.getUser() of the platform takes the name.)
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
        initData();
        initImmersionBar();
    }

    protected abstract int getLayoutId();

    /** Window settings that must precede the layout. */
    protected void configureWindow() {
    }

    protected void initView() {
        initViews();
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initImmersionBar() {
        setupImmersionBar();
    }

    /** A translucent status bar; the common title bar (id top), when the screen has it, goes below it. */
    protected void setupImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        if (hasTitleBar() && findViewById(R.id.top) != null) {
            immersionBar.titleBar(R.id.top);
        }
        immersionBar.init();
    }

    protected boolean hasTitleBar() {
        return hasToolbar();
    }

    protected boolean hasToolbar() {
        return usesDefaultTitleBar();
    }

    protected boolean usesDefaultTitleBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    // ---- the signed-in user ----
    public UserLoginBean getLoginUser() {
        return App.getLoginUser();
    }

    public UserLoginBean getUserInfo() {
        return getLoginUser();
    }

    public UserLoginBean getCurrentUser() {
        return getLoginUser();
    }

    public UserLoginBean getLocalUser() {
        return getLoginUser();
    }

    public UserLoginBean getUserConfig() {
        return getLoginUser();
    }

    public void saveLoginUser(UserLoginBean user) {
        App.saveLoginUser(user);
    }

    public LoginSettings getLoginSettings() {
        return new LoginSettings();
    }

    public App getApp() {
        return (App) getApplication();
    }

    public App getActivity() {
        return getApp();
    }

    // ---- messages ----
    public void showToast(String message) {
        ToastUtil.showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(int messageRes) {
        showToast(getString(messageRes));
    }

    public void showMessage(String message) {
        AlertDialogUtil.showMessage(this, message);
    }

    public void showTip(String message) {
        showToast(message);
    }

    public void showError(String message) {
        showMessage(message);
    }

    public void showMessageDialog(String message, DialogInterface.OnClickListener onOk) {
        AlertDialogUtil.showMessageWithListener(this, message, onOk);
    }

    /** Asks to confirm; onYes runs on yes. */
    public void showAlertDialog(String message, DialogInterface.OnClickListener onYes) {
        AlertDialogUtil.showConfirm(this, message, getString(R.string.no), getString(R.string.yes), onYes);
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The stored sign-in of the login screens. */
    public static class LoginSettings {
        /** 1 username/password, 2 Facebook, 0 none. */
        public int getLoginType() {
            return LocalUserInfo.getLoginType();
        }

        public String getUsername() {
            return LocalUserInfo.getAccount();
        }

        public String getPassword() {
            return LocalUserInfo.getPassword();
        }

        public JSONObject getFacebookUser() {
            return LocalUserInfo.getFacebookData();
        }

        /** Leaving the login screen: no socket reconnects for a session that is not there. */
        public void handleBack() {
            App.socketReconnectWanted = 0;
            SocketIM.getInstance().disconnect();
        }
    }
}
