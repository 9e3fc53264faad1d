package com.zenrafen.live.cake.module.settings.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.LoginApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.EarnCreditBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Ways to earn tokens, each with the reward the server names in the user's settings: rating the
 * app (the reward is asked for with earnCredit, which pays it once) and inviting friends.
 */
public class EarnTokensActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_earn_tokens;
    }

    @Override
    protected void initView() {
        UserLoginBean user = getLoginUser();
        ((TextView) findViewById(R.id.tv_rate_tokens)).setText(getString(R.string.tip_tokens, String.valueOf(user.getToken_review())));
        ((TextView) findViewById(R.id.tv_invite_tokens)).setText(getString(R.string.tip_tokens, String.valueOf(user.getToken_invite())));
        findViewById(R.id.item_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });
        findViewById(R.id.item_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EarnTokensActivity.this, InviteFriendActivity.class));
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void rate() {
        UserLoginBean user = getLoginUser();
        String url = TextUtils.isEmpty(user.getRateUrl_android()) ? user.getRateUrl() : user.getRateUrl_android();
        if (!TextUtils.isEmpty(url)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", user.getUsername());
        params.put("task", "review");
        params.put("hs2", App.hs2Token);
        ServiceGenerator.createService(LoginApiService.class).postrate(params).enqueue(new Callback<EarnCreditBean>() {
            @Override
            public void onResponse(Call<EarnCreditBean> call, Response<EarnCreditBean> response) {
                EarnCreditBean reply = response.body();
                if (reply != null && !TextUtils.isEmpty(reply.getMessage())) {
                    showToast(reply.getMessage());
                }
            }

            @Override
            public void onFailure(Call<EarnCreditBean> call, Throwable t) {
            }
        });
    }
}
