package com.zenrafen.live.cake.module.login;

import android.content.Intent;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;

/**
 * The launcher. It opens the login screen, which signs the stored account in; a notification's
 * extras (LiVE_TypEs, NOTIFICATION) go along so the room it points at opens after sign-in.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initView() {
        Intent intent = new Intent(this, LoginActivity.class);
        if (getIntent().getStringExtra("LiVE_TypEs") != null) {
            intent.putExtra("LiVE_TypEs", getIntent().getStringExtra("LiVE_TypEs"));
            intent.putExtra("NOTIFICATION", getIntent().getSerializableExtra("NOTIFICATION"));
        }
        startActivity(intent);
        finish();
    }
}
