/*
 * Runs a two-stage phone check: the user enters a number and requests an SMS code, then types the
 * code and submits it for verification. The number panel, the code panel and the checking
 * indicator are shown or hidden together with two flags, isSmsStageVisible and isVerifying. The
 * cancel button in the title bar reads these flags to step back one stage. sendCode and
 * verifySmsCode enqueue calls through LoginBiz and switch panels in their callbacks, while a
 * 121-second countdown keeps the resend link disabled. A successful check sets App.loginStatus to
 * 1, returns result 1000 and finishes.
 */
package com.zenrafen.live.cake.module.login;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.model.biz.LoginBiz;
import com.zenrafen.live.cake.model.biz.impl.ILoginBiz;
import com.zenrafen.live.cake.ui.CodeEditView;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ToastUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.quanqi.circularprogress.CircularProgressView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneVerifyActivity extends BaseActivity {


    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.rl_phone_number)
    RelativeLayout rl_phone_number;
    @BindView(R.id.rl_phone_sms)
    RelativeLayout rl_phone_sms;
    @BindView(R.id.phone_verify_number)
    EditText phone_verify_number;
    @BindView(R.id.bt_sms_send)
    Button bt_sms_send;
    @BindView(R.id.tv_sending_sms)
    TextView tv_sending_sms;
    @BindView(R.id.iv_done)
    ImageView iv_done;
    @BindView(R.id.phone_edit)
    ImageButton phone_edit;
    @BindView(R.id.phone_number)
    TextView phone_number;
    @BindView(R.id.sms_edit_view)
    CodeEditView sms_edit_view;
    @BindView(R.id.bt_phone_verify)
    Button bt_phone_verify;
    @BindView(R.id.tv_no_code)
    TextView tv_no_code;
    @BindView(R.id.CircularProgressView)
    CircularProgressView CircularProgressView;
    LoginBiz loginBiz;
    /**
     * Number read in sendCode. It is reused to show the number, to refill the input when going
     * back, and in the verify request.
     */
    String phoneNumber = "";
    /**
     * Set only when CodeEditView reports the input as finished; this is the value sent for
     * verification.
     */
    String verifyCode = "";
    /**
     * Follows every change of the code input. verifySmsCode checks its length, and it is cleared
     * when returning to the number stage.
     */
    String partialCode = "";

    /**
     * True when the send comes from the resend link. A successful response then leaves the panels
     * and countdown as they are, since the click handler already restarted the countdown.
     */
    boolean isResend = false;
    CountDownTimer countDownTimer;
    /**
     * isSmsStageVisible and isVerifying are set in pairs; with both false the number stage is
     * showing and cancel leaves the screen.
     */
    boolean isSmsStageVisible = false;
    boolean isVerifying = false;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Replaces the bar set up by the base class with one tied to the title bar, then applies
        // it.
        immersionBar = ImmersionBar.with(this).titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_verify;
    }

    @Override
    protected void initViews() {
        titleBar.setLeftText(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel steps back one stage: from code entry to number entry, from checking to
                // code entry, and from number entry out of the screen.
                if (isSmsStageVisible) {
                    // Stopping the countdown also restores the resend link text, enabled state and
                    // colour that onFinish would have set.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        tv_no_code.setText(getResources().getString(R.string.not_collet_sms_code));
                        tv_no_code.setEnabled(true);
                        tv_no_code.setTextColor(getResources().getColor(R.color.c_ff360F));
                    }
                    rl_phone_sms.setVisibility(View.GONE);
                    rl_phone_number.setVisibility(View.VISIBLE);
                    // Refills the input with the number last sent, so it can be edited and sent
                    // again.
                    phone_verify_number.setText(phoneNumber);
                    partialCode = "";
                    sms_edit_view.clearText();
                    isSmsStageVisible = false;
                    isVerifying = false;
                } else if (isVerifying) {
                    // Going back during a check only hides the indicator. The request keeps
                    // running, but its callbacks act only while isVerifying is true, so its result
                    // is then ignored.
                    rl_phone_sms.setVisibility(View.VISIBLE);
                    tv_sending_sms.setVisibility(View.GONE);
                    CircularProgressView.setVisibility(View.GONE);
                    isVerifying = false;
                    isSmsStageVisible = true;
                } else {
                    onBackPressed();
                }
            }
        });

        loginBiz = new ILoginBiz();
        // onInputEnd fills verifyCode, the value sent to the server, while onTextChanged fills
        // partialCode, the value whose length is checked.
        sms_edit_view.setOnInputEndCallBack(new CodeEditView.inputEndListener() {
            @Override
            public void onInputEnd(String code) {
                verifyCode = code;
            }

            @Override
            public void onTextChanged(String code) {
                partialCode = code;
            }
        });
    }

    @OnClick({R.id.bt_sms_send, R.id.phone_edit, R.id.bt_phone_verify, R.id.tv_no_code})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.bt_sms_send:
                isResend = false;
                sendCode();
                break;
            case R.id.tv_no_code:
                // Requests a new code, then disables the link and starts its countdown at once,
                // without waiting for the response.
                isResend = true;
                sendCode();
                tv_no_code.setEnabled(false);
                tv_no_code.setTextColor(getResources().getColor(R.color.c_ffd9c6));
                startCountdown();
                break;
            case R.id.bt_phone_verify:
                verifySmsCode();
                break;
            case R.id.phone_edit:
                // Same reset as cancel from the code stage: stop the countdown, show the number
                // panel with the last number, clear the typed code and both flags.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    tv_no_code.setText(getResources().getString(R.string.not_collet_sms_code));
                    tv_no_code.setEnabled(true);
                    tv_no_code.setTextColor(getResources().getColor(R.color.c_ff360F));
                }
                rl_phone_sms.setVisibility(View.GONE);
                rl_phone_number.setVisibility(View.VISIBLE);
                phone_verify_number.setText(phoneNumber);
                partialCode = "";
                sms_edit_view.clearText();
                isSmsStageVisible = false;
                isVerifying = false;

                break;
        }
    }

    /**
     * send verification code
     */
    private void sendCode() {
        // Stored before the checks, so even a rejected entry replaces the previous number.
        phoneNumber = phone_verify_number.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast("Phone number cannot be empty!", Toast.LENGTH_SHORT);
        } else if (phoneNumber.length() >= 10 && phoneNumber.length() <= 11) {
            if (!isResend) {
            }
            loginBiz.requestLoginCode(getLoginUser().getUsername(), phoneNumber).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        ResponseBody body = response.body();
                        if (body == null) {
                            AlertDialogUtil.showMessage(PhoneVerifyActivity.this, "Verification code acquisition failed!");
                            return;
                        }
                        // string() consumes the OkHttp body, so it can be read only once.
                        String json = body.string();
                        JSONObject jsonObject = new JSONObject(json);
                        Mlog.log("getCode--" + json);
                        // getInt throws JSONException if "success" is missing or not numeric; the
                        // catch below only prints it.
                        int success = jsonObject.getInt("success");
                        if (success == 1) {
                            // A successful resend changes nothing on screen, because its click
                            // handler already disabled the link and started the countdown.
                            if (!isResend) {
                                rl_phone_number.setVisibility(View.GONE);
                                isSmsStageVisible = true;
                                isVerifying = false;
                                rl_phone_sms.setVisibility(View.VISIBLE);
                                phone_number.setText(phoneNumber);
                                tv_no_code.setEnabled(false);
                                tv_no_code.setTextColor(getResources().getColor(R.color.c_ffd9c6));
                                // Starts the 121-second wait before another code can be requested.
                                startCountdown();
                            }
                         }
                         // Any other value shows the server's "message" field. getString throws
                         // JSONException if that field is absent, and the catch below handles it.
                         if (success!=1){
                             AlertDialogUtil.showMessage(PhoneVerifyActivity.this,jsonObject.getString("message"));
                         }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Mlog.log("getCode--" + t.getMessage());
                    AlertDialogUtil.showMessage(PhoneVerifyActivity.this, "Verification code acquisition failed!");
                }
            });
        } else {
            ToastUtil.showToast("Please enter the correct phone number!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 验证验证码
     */
    private void verifySmsCode() {
        // Length is checked on partialCode. For example, "123" is refused as shorter than 4, while
        // "1234" passes and the request then sends verifyCode.
        if (TextUtils.isEmpty(partialCode)) {
            ToastUtil.showToast("Code cannot be empty!", Toast.LENGTH_SHORT);
        } else if (partialCode.length() < 4) {
            ToastUtil.showToast("Code must be 4 digits!", Toast.LENGTH_SHORT);
        } else {
            //Show loading effect
            rl_phone_sms.setVisibility(View.GONE);
            tv_sending_sms.setVisibility(View.VISIBLE);
            tv_sending_sms.setText(getResources().getString(R.string.checking));
            CircularProgressView.setVisibility(View.VISIBLE);
            // Marks the checking stage. The callbacks below act only while isVerifying is still
            // true, that is, until cancel is pressed.
            isVerifying = true;
            isSmsStageVisible = false;
            loginBiz.verifyCode(getLoginUser().getUsername(), phoneNumber, verifyCode).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        ResponseBody body = response.body();
                        if (body == null) {
                            // A missing body is handled like a network failure, so the same
                            // failure message and reset apply; with status 500 the logged text is
                            // "HTTP 500".
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        String json = body.string();
                        JSONObject jsonObject = new JSONObject(json);
                        int success = jsonObject.getInt("success");

                        if (isVerifying) {
                            if (success == 1) {//Validation successful
                                CircularProgressView.setVisibility(View.GONE);
                                tv_sending_sms.setText(getResources().getString(R.string.verify_done));
                                iv_done.setVisibility(View.VISIBLE);
                                // Sets the app-wide login status before returning result 1000 to
                                // the caller.
                                App.loginStatus = 1;
                                setResult(1000);
                                finish();

                            } else {//Authentication failed
                                showVerificationFailed();
                            }

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Mlog.log("verifyCode--" + t.getMessage());
                    // Ignored if cancel has already stepped back from the checking stage.
                    if (isVerifying) {
                        showVerificationFailed();
                    }
                }
            });

        }
    }


    /** A refused or failed check: the message, and the code entry shown again. */
    private void showVerificationFailed() {
        AlertDialogUtil.showMessage(PhoneVerifyActivity.this, "Verification failed! ");
        rl_phone_sms.setVisibility(View.VISIBLE);
        tv_sending_sms.setVisibility(View.GONE);
        CircularProgressView.setVisibility(View.GONE);
        isVerifying = false;
        isSmsStageVisible = true;
    }

    /**
     * Creates, stores and starts a 121-second timer with 1-second ticks; storing it lets cancel,
     * phone_edit and onDestroy stop it. Each tick shows the remaining whole seconds, so 120500 ms
     * left shows "(120s)". onFinish restores the plain label and re-enables the link.
     */
    private void startCountdown() {
        countDownTimer = new CountDownTimer(121 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = millisUntilFinished / 1000 + "s";
                tv_no_code.setText(getResources().getString(R.string.not_collet_sms_code) + "(" + time + ")");

            }

            @Override
            public void onFinish() {
                tv_no_code.setText(getResources().getString(R.string.not_collet_sms_code));
                tv_no_code.setEnabled(true);
                tv_no_code.setTextColor(getResources().getColor(R.color.c_ff360F));

            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no further ticks touch the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
