package com.zenrafen.live.cake.module.settings.activity;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.LoginApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.EditNameDialog;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.UserLoginBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the signed-in user's nickname (in EditNameDialog), gender and birthday (editProfile); the
 * stored user is updated when the server accepts them.
 */
public class EditProfileActivity extends BaseActivity {
    TextView tvNickname;
    RadioGroup rgGender;
    TextView tvBirthday;
    String birthday;
    LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void initView() {
        UserLoginBean user = getLoginUser();
        loadingDialog = new LoadingDialog(this);
        tvNickname = findViewById(R.id.tv_nickname);
        rgGender = findViewById(R.id.rg_gender);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvNickname.setText(user.getNickname());
        tvNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EditNameDialog(EditProfileActivity.this, tvNickname.getText().toString()).setConfirmListener(new EditNameDialog.onConfirmListener() {
                    @Override
                    public void onConfirm(String newNickName) {
                        tvNickname.setText(newNickName);
                    }
                }).show();
            }
        });
        rgGender.check(user.getGender() == 2 ? R.id.rb_female : R.id.rb_male);
        birthday = user.getBirthday() != null && user.getBirthday().matches("\\d{4}-\\d{2}-\\d{2}.*")
                ? user.getBirthday().substring(0, 10) : (Calendar.getInstance().get(Calendar.YEAR) - 18) + "-01-01";
        tvBirthday.setText(birthday);
        tvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ymd = birthday.split("-");
                new DatePickerDialog(EditProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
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
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        final String nickname = tvNickname.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            showMessage(getString(R.string.text_enter));
            return;
        }
        final int gender = rgGender.getCheckedRadioButtonId() == R.id.rb_female ? 2 : 1;
        Map<String, String> params = new HashMap<>();
        params.put("username", getLoginUser().getUsername());
        params.put("nickname", nickname);
        params.put("gender", String.valueOf(gender));
        params.put("birthday", birthday);
        params.put("hs2", App.hs2Token);
        loadingDialog.show();
        ServiceGenerator.createService(LoginApiService.class).editProfile(params).enqueue(new Callback<UserLoginBean>() {
            @Override
            public void onResponse(Call<UserLoginBean> call, Response<UserLoginBean> response) {
                loadingDialog.dismiss();
                UserLoginBean reply = response.body();
                if (reply == null || reply.getSuccess() != 1) {
                    showMessage(reply == null || TextUtils.isEmpty(reply.getMessage()) ? getString(R.string.mt_network_failed) : reply.getMessage());
                    return;
                }
                UserLoginBean user = LocalUserInfo.getUserInfo();
                user.setNickname(nickname);
                user.setGender(gender);
                user.setBirthday(birthday);
                LocalUserInfo.saveUserInfo(user);
                finish();
            }

            @Override
            public void onFailure(Call<UserLoginBean> call, Throwable t) {
                loadingDialog.dismiss();
                showMessage(getString(R.string.mt_network_failed));
            }
        });
    }
}
