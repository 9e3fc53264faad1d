package com.zenrafen.live.cake.module.login;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.module.login.view.LoginView;
import com.zenrafen.live.cake.presenter.LoginPresenter;
import com.zenrafen.live.cake.utils.MD5Help;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Last sign-up step: nickname and birthday, then the account (username, password, gender from
 * SignActivity) is created and signed in. Result 1004 tells the login screen it is done; a user
 * who must give a phone number first goes through PhoneNumberActivity and the terms.
 */
public class SignFinishActivity extends BaseActivity implements LoginView {
    EditText etNickname;
    TextView tvBirthday;
    LoginPresenter presenter;
    String birthday;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_finish;
    }

    @Override
    protected void initView() {
        presenter = new LoginPresenter(this);
        etNickname = findViewById(R.id.et_nickname);
        tvBirthday = findViewById(R.id.tv_birthday);
        birthday = (Calendar.getInstance().get(Calendar.YEAR) - 18) + "-01-01";
        tvBirthday.setText(birthday);
        tvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ymd = birthday.split("-");
                new DatePickerDialog(SignFinishActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        birthday = String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day);
                        tvBirthday.setText(birthday);
                    }
                }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
    }

    /** Sends the sign-up with the same device and check values as a login. */
    private void signUp() {
        String nickname = etNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showMessage(getString(R.string.text_enter));
            return;
        }
        String username = getIntent().getStringExtra("username");
        String password = getIntent().getStringExtra("password");
        String uuid = ParamUtil.getInstallUuid();
        String channelId = ParamUtil.generateRandomCode();
        ParamUtil.setChannelId(channelId);
        String deviceId = ParamUtil.getDeviceId();
        Map<String, String> param = new HashMap<>();
        param.put("usertype", "1");
        param.put("username", username);
        param.put("password", password);
        param.put("email", username);
        param.put("gender", getIntent().getStringExtra("gender"));
        param.put("nickname", nickname);
        param.put("birthday", birthday);
        param.put("deviceIdfa", deviceId);
        param.put("deviceUuid", deviceId);
        param.put("version", ParamUtil.appVersion);
        param.put("versionName", "2.0.0".replace(".", ""));
        param.put("uuid", uuid);
        param.put("platform", ParamUtil.platform);
        param.put("var1", channelId);
        param.put("var2", MD5Help.md5(channelId + username));
        presenter.completeRegistration(param, birthday, username, password, MD5Help.md5(channelId + uuid));
    }

    @Override
    public void onLoginSuccess(UserLoginBean result) {
        if (result.getShow_mobilePage() == 1) {
            Intent intent = new Intent(this, PhoneNumberActivity.class);
            intent.putExtra("activity", "SignAgreeActivity");
            startActivityForResult(intent, 999);
        } else {
            setResult(1004);
            finish();
        }
    }

    @Override
    public void onLoginError(String message) {
        showMessage(message);
    }

    @Override
    public void handleLoginStatus(int code, String url) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The phone number and the terms are done: the account is ready.
        if (requestCode == 999 && resultCode == 1000) {
            setResult(1004);
            finish();
        }
    }
}
