/*
 * Collects an email, password and gender for sign-up, checks them in next, and passes them to
 * SignFinishActivity. Gender comes from the tag of the checked radio button. Result codes link the
 * screens: toLogin returns 1003, and a 1004 result from SignFinishActivity is passed on before
 * this screen finishes.
 */
package com.zenrafen.live.cake.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignActivity extends BaseActivity {

    @BindView(R.id.et_username)
    EditText etUsername;

    @BindView(R.id.pwd)
    EditText pwd;

    @BindView(R.id.group)
    RadioGroup group;

    String username;

    String password;
    /**
     * Null until a radio button is checked; next refuses to continue while it is empty.
     */
    String gender = null;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initViews() {

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Uses the checked button's tag as the gender value, so each button in the group
                // needs a tag.
                gender = findViewById(checkedId).getTag().toString();
            }
        });
    }

    @OnClick({R.id.tv_to_login})
    public void toLogin(){
        // Sets the transition before finishing with result 1003.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setResult(1003);
        finish();
    }

    @OnClick({R.id.bt_to_next})
    public void next(){
        // Trimmed, so input made only of spaces counts as empty.
        username = etUsername.getText().toString().trim();
        password = pwd.getText().toString().trim();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
            AlertDialogUtil.showMessage(this,getString(R.string.cannot_empty));
        }else{
            if (!isValidEmail(username)){
                AlertDialogUtil.showMessage(this,getString(R.string.invalid_email));
            }else if (password.length()<6){
                AlertDialogUtil.showMessage(this,getString(R.string.password_length_error));
            }else if (TextUtils.isEmpty(gender)){
                AlertDialogUtil.showMessage(this,getString(R.string.choose_gender));
            }else{
                Intent intent = new Intent(SignActivity.this,SignFinishActivity.class);
                intent.putExtra("username",username);
                intent.putExtra("password",password);
                intent.putExtra("gender",gender);
                startActivityForResult(intent,999);
                overridePendingTransition(R.anim.enter_rightleft, R.anim.no_anim);
            }
        }
    }

    private boolean isValidEmail(String email) {
        // Word or hyphen segments joined by dots, starting with a word character, then @, a domain
        // of letters and digits joined by '-' or '.', and a final dot with letters. "a.b@c-d.com"
        // matches, while "a@b" fails for lack of the dot part.
        String pattern = "^\\s*\\w[\\w-]*(?:\\.[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(email);
        return m.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 999 returning 1004 closes this screen; other results leave the form for
        // editing.
        if (requestCode==999 && resultCode==1004){
                setResult(1004);
                finish();
        }
    }
}
