/*
 * Shows a title bar with a back action and one button that opens InviteCodeActivity, closing this
 * screen as it goes.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.ui.TitleBar;

public class GetFreeDiamondsActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this)
                .titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_free_diamonds;
    }

    @Override
    protected void initView() {
        titleBar.setLeftText(getResources().getString(R.string.title_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitleText(R.string.free_diamonds_title);
    }

    @OnClick({R.id.btn_invite_code})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btn_invite_code:
                Intent intent = new Intent(GetFreeDiamondsActivity.this, InviteCodeActivity.class);
                startActivity(intent);
                // Finishing right after starting the next screen takes this one off the back
                // stack, so Back from InviteCodeActivity skips past it.
                finish();
                break;
        }
    }
}
