package com.zenrafen.live.cake.module.login;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.utils.ActivityCollection;

/**
 * The update page the server names (weB_Url). With forceUpdate 1 the app can't be used until it
 * is updated: leaving this page closes the app.
 */
public class UpdateWebActivity extends BaseActivity {
    WebView webView;
    int forceUpdate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_web;
    }

    @Override
    protected void initView() {
        forceUpdate = getIntent().getIntExtra("forceUpdate", 0);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                // Store links (market:, intent:) open in the store app.
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("weB_Url"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (forceUpdate == 1) {
            ActivityCollection.getInstance().finishAll();
        } else {
            finish();
        }
    }
}
