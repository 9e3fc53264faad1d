package com.zenrafen.live.cake.module.settings.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.ui.ProgressWebView;
import com.zenrafen.live.cake.utils.UrlUtil;

public class MyDashboardActivity extends BaseActivity {

    @BindView(R.id.webView)
    ProgressWebView webView;

    /**
     * Always overwritten in initViews. A missing extra gives 0, which loads the page in the
     * embedded view.
     */
    public int openMode = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.my_dashboard;
    }

    @Override
    protected void initViews() {

        // 全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        // "weB_use" equal to 1 opens the dashboard in an external browser. Any other value, or
        // none, loads it in the ProgressWebView.
        openMode = intent.getIntExtra("weB_use", 0);

        String myDashboardUrl = UrlUtil.serverUrl(getLoginUser().getShow_mydashboard_url());

        if (openMode == 1) {
            //调用系统浏览器打开网页
            Intent intent2 = new Intent();
            intent2.setAction("android.intent.action.VIEW");
            Uri url = Uri.parse(myDashboardUrl);
            intent2.setData(url);
            startActivity(intent2);

            // Closing right away means returning from the browser does not land on an empty
            // screen.
            finish();
        } else {
            //自己的webView加载网页

            webView.loadUrl(myDashboardUrl);
        }


    }

    @OnClick(R.id.my_dashboard)
    public void onclick() {
        finish();
    }

    @Override
    public void onBackPressed() {

        // Back always closes this screen, even when the page has history.
        webView.getWebView().goBack();//返回上一页面
        finish();

    }
}
