package com.zenrafen.live.cake.module.settings.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LocalUserInfo;

/**
 * Discover settings: which gender the online-user grid shows (0 everyone, 1 male, 2 female). A
 * change is stored and answered with RESULT_OK, so the Discover tab filters again.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initView() {
        RadioGroup rgGender = findViewById(R.id.rg_gender);
        String sex = LocalUserInfo.getStandardSex();
        rgGender.check("1".equals(sex) ? R.id.rb_male : "2".equals(sex) ? R.id.rb_female : R.id.rb_everyone);
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LocalUserInfo.setStandardSex(checkedId == R.id.rb_male ? "1" : checkedId == R.id.rb_female ? "2" : "0");
                setResult(RESULT_OK);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
