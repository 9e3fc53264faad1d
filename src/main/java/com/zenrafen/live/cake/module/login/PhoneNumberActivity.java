/*
 * Collects a ten-digit phone number, saves it for the logged-in user through LoginApiService, and
 * on success fills four digit views one at a time with random digits before moving on. initViews
 * wires everything. A text watcher enables the submit button once the input reaches ten
 * characters. The click handler validates the number, shows a loading dialog and enqueues the save
 * call. The "activity" extra read at start decides where navigateNext goes: back to the caller
 * with result 1000, or on to SignAgreeActivity, whose 1000 result onActivityResult then passes
 * back.
 */
package com.zenrafen.live.cake.module.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.LoginApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.NumInsertBean;
import com.zenrafen.live.cake.utils.Mlog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneNumberActivity extends BaseActivity {
    EditText phoneInput;
    Button submitButton;
    TextView digitView1;
    TextView digitView2;
    TextView digitView3;
    TextView digitView4;
    LoginApiService loginApi;
    LoadingDialog loadingDialog;
    String fromActivity;
    /**
     * Holds the four digit views in display order. initViews fills the list, and the reveal thread
     * reads it by index.
     */
    List<TextView> digitViews = new ArrayList<>();
    /**
     * Shared generator for the digits shown after a successful save; nextInt(10) yields 0 to 9.
     */
    Random random = new Random();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_number;
    }

    @Override
    protected void initViews() {
        loginApi = ServiceGenerator.createService(LoginApiService.class);
        loadingDialog = new LoadingDialog(this);
        // Names the caller. navigateNext compares it with "MainActivity" and "SignAgreeActivity",
        // and any other value leads nowhere after the reveal.
        fromActivity = getIntent().getStringExtra("activity");
        phoneInput = findViewById(R.id.et_phone_input);
        submitButton = findViewById(R.id.bt_save_phone);
        digitView1 = findViewById(R.id.tv_digit_1);
        digitView2 = findViewById(R.id.tv_digit_2);
        digitView3 = findViewById(R.id.tv_digit_3);
        digitView4 = findViewById(R.id.tv_digit_4);
        digitViews.add(digitView1);
        digitViews.add(digitView2);
        digitViews.add(digitView3);
        digitViews.add(digitView4);


        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here, so eleven characters also enable the button;
                // the exact ten-digit rule is applied on click by isValidPhone.
                if (s.length()>=10){
                    submitButton.setEnabled(true);
                }else{
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before validation, so every branch below, including a bad format,
                // dismisses it.
                loadingDialog.show();
                String phoneNumber = phoneInput.getText().toString();
                if (isValidPhone(phoneNumber)){
                    loginApi.saveSelfMobile(getLoginUser().getUsername(),phoneNumber).enqueue(new Callback<NumInsertBean>() {
                        @Override
                        public void onResponse(Call<NumInsertBean> call, Response<NumInsertBean> response) {
                            NumInsertBean bean = response.body();
                            // Retrofit gives a null body for a non-2xx response, and
                            // Response.message() then carries the HTTP reason phrase shown in the
                            // toast.
                            if (bean == null){
                                loadingDialog.dismiss();
                                showToast(response.message());
                                return;
                            }
                            Mlog.log(bean.toString());
                            // Only success == 1 moves on; any other value just closes the dialog
                            // without a message.
                            if (bean.getSuccess()==1){
                                loadingDialog.dismiss();
                                // Disabled so another tap cannot start a second save and reveal
                                // while the digits run. The text watcher enables it again if the
                                // input changes.
                                submitButton.setEnabled(false);
                                // Runs off the UI thread so the 300 ms sleeps do not block it;
                                // each text update is posted back with runOnUiThread.
                                new Thread(){
                                    @Override
                                    public void run() {
                                        try {
                                            for (int i = 0; i < digitViews.size(); i++) {
                                                // Effectively final copy of i, needed for capture by
                                                // the Runnable.
                                                int position = i;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        digitViews.get(position).setText(""+random.nextInt(10));
                                                    }
                                                });
                                                // Four views at 300 ms each give about 1.2 s before
                                                // navigateNext is called.
                                                sleep(300);
                                                // True only for the last index, 3 with four views,
                                                // so navigation happens once, after every digit has
                                                // been posted and the last sleep has passed.
                                                if (i == digitViews.size()-1){
                                                    navigateNext(fromActivity);
                                                }
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }else{
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<NumInsertBean> call, Throwable t) {
                            loadingDialog.dismiss();
                            showToast(t.toString());
                        }
                    });
                }else{
                    loadingDialog.dismiss();
                    showToast(getString(R.string.invalid_format_phone));
                }
            }
        });
    }

    /**
     * Chooses the next step from the caller name. from must not be null, since equals is called on
     * it.
     */
    public void navigateNext(String from) {
        if (from.equals("MainActivity")){
            setResult(1000);
            finish();
        }else if (from.equals("SignAgreeActivity")){
            Intent intent = new Intent(PhoneNumberActivity.this,SignAgreeActivity.class);
            intent.putExtra("url",getLoginUser().getSignup_confirm_url());
            // Request code 999 is matched in onActivityResult, which forwards a 1000 result from
            // the agreement screen.
            startActivityForResult(intent,999);
        }
    }
    private boolean isValidPhone(String phone) {
        // In Java \d matches 0 to 9, and matches() needs the whole string, so "0123456789" passes
        // while "012345678" and "01234567890" fail.
        String pattern = "\\d{10}";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(phone);
        return m.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 999:
                // Any other result from the agreement screen leaves this screen open.
                if (resultCode ==1000){
                    setResult(1000);
                    finish();
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
