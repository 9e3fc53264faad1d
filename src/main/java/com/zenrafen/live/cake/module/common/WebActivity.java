package com.zenrafen.live.cake.module.common;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.ui.ProgressWebView;

public class WebActivity extends BaseActivity {

    @BindView(R.id.webView)
    ProgressWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Callers must use exactly these extra keys, including case. A missing weB_use counts as
        // 1.
        String url = getIntent().getStringExtra("weB_Url");
        use = getIntent().getIntExtra("weB_use",1);
        // A value of 1 hands the URL to an external viewer and closes this screen. Any other value
        // loads it in the embedded view.
        if(use ==1){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
            finish();
        }else {
            webView.loadUrl(url);
        }

    }
    public int use = 1;
    @OnClick(R.id.btn_back)
    public void onclick(){
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back only steps through the page history. The screen closes through onclick.
        webView.getWebView().goBack();
    }
}
