package com.zenrafen.live.cake.module.settings.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.model.bean.CodeBean;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ToastUtil;
import com.zenrafen.live.cake.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for entering or generating an invitation code of 4 to 10 letters or digits. A successful
 * submit opens FreeDiamondsActivity and closes this screen.
 */
public class InviteCodeActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.edit_invite_code)
    EditText edit_invite_code;
    @BindView(R.id.assign_invite_code)
    TextView assign_invite_code;
    UserInfoBiz userInfoBiz;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this).titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_promote_codes;
    }

    @Override
    protected void initViews() {
        titleBar.setLeftText(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }).setTitleText(R.string.enter_invite_code);
        userInfoBiz = new IUserInfoBiz();
        assign_invite_code.getPaint().setFlags(assign_invite_code.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        edit_invite_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the field at 10 characters. The character removed is the one at the end of
                // the text, not the one at the cursor. Editing the Editable here fires this
                // watcher again, so pasting 13 characters trims the text back to 10, one character
                // and one toast per pass.
                if (editable.length() > 10) {
                    //如果输入的字符串长度大于最大值，则删除最后一个输入的字符。
                    int tempSelection = edit_invite_code.getText().length();
                    editable.delete(tempSelection - 1, tempSelection);
                    ToastUtil.showToast("Beyond the maximum input range", Toast.LENGTH_SHORT);
                }

            }
        });

    }

    @OnClick({R.id.assign_invite_code, R.id.btn_submit})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.assign_invite_code:
                // Math.random() is in [0, 1), so times 7 plus 4 gives [4, 11). The cast truncates
                // that to a length from 4 to 10, which fits both the submit minimum and the input
                // cap.
                int randNumber = (int) (Math.random() * (10 - 4 + 1) + 4);
                String code = Utils.getRandomString(randNumber);

                Mlog.log("邀请码---"+randNumber+"----"+code);
                edit_invite_code.setText(code);
                // Puts the cursor after the generated code, so further typing appends to it.
                Selection.setSelection(edit_invite_code.getText(), edit_invite_code.getText().length());
                break;
            case R.id.btn_submit:
                submitInviteCode();
                break;
        }
    }

    /**
     * Checks run locally first. A code shorter than 4 characters or one that is not alphanumeric
     * only shows a dialog, and no request is sent.
     */
    private void submitInviteCode() {
        hideSoftKeyboard();
        String username = App.getLoginUser().getUsername();
        final String inviteCode = edit_invite_code.getText().toString();
        if (inviteCode.length() < 4) {
            AlertDialogUtil.showMessage(this, "Invitation codes are not less than 4 digits");
        } else if (!Utils.isAlphanumeric(inviteCode)){
            AlertDialogUtil.showMessage(this, "Invitation codes can only contain numbers or letters");
        } else {
            userInfoBiz.submitPromoteCode(username, inviteCode).enqueue(new Callback<CodeBean>() {
                @Override
                public void onResponse(Call<CodeBean> call, Response<CodeBean> response) {
                    // Retrofit gives a null body for a non-2xx or empty response. That case gets
                    // the same message as a network failure.
                    final CodeBean bean = response.body();
                    if (bean != null) {
                        if (bean.getSuccess() == 1) {
                            AlertDialogUtil.showMessageWithListener(InviteCodeActivity.this, "Invitation codes submission succeed!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The stored promote code comes from the server response. The
                                    // extra passed on below carries the code as typed.
                                    LocalUserInfo.setPromoteCode(bean.getCode());
                                    Intent intent = new Intent();
                                    intent.putExtra("inviteCode", inviteCode);
                                    intent.setClass(InviteCodeActivity.this, FreeDiamondsActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                    // Closing here means going back from FreeDiamondsActivity
                                    // skips this screen.
                                    finish();
                                }
                            });
                        } else {
                            // Any success value other than 1 shows the server's own message
                            // unchanged.
                            AlertDialogUtil.showMessage(InviteCodeActivity.this, bean.getMessage());
                        }
                    } else {
                        AlertDialogUtil.showMessage(InviteCodeActivity.this, "Invitation codes submission failed");
                    }
                }

                @Override
                public void onFailure(Call<CodeBean> call, Throwable t) {
                    Mlog.log("submitPromoteCode---" + t.getMessage());
                    AlertDialogUtil.showMessage(InviteCodeActivity.this, "Invitation codes submission failed");
                }
            });
        }
    }
}
