package com.zenrafen.live.cake.module.login;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;

/**
 * The sign-up terms (extra url). Agreeing returns 1000, which closes the sign-up chain; back
 * returns nothing.
 */
public class SignAgreeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_agree;
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1000);
                finish();
            }
        });
    }
}
