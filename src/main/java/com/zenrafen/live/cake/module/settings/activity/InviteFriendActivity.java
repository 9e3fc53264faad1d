package com.zenrafen.live.cake.module.settings.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.LoginApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.EarnCreditMenu;
import com.zenrafen.live.cake.model.bean.ProfileInviteBean;
import com.zenrafen.live.cake.module.common.WebActivity;
import com.zenrafen.live.cake.ui.TitleBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the user's share link, invite count, earnings and reward tips. The link can be shared by
 * email or SMS, or copied.
 */
public class InviteFriendActivity extends BaseActivity {

    @BindView(R.id.tvShareUrl)
    TextView tvShareUrl;
    @BindView(R.id.tvInviteNum)
    TextView tvInviteNum;
    @BindView(R.id.tvEarnNum)
    TextView tvEarnNum;
    @BindView(R.id.tvTips1)
    TextView tvTips1;
    @BindView(R.id.tvTips2)
    TextView tvTips2;
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    LoginApiService loginApiService;
    ClipboardManager clipboardManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friends;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this)
                .titleBar(titleBar)
                .statusBarColor(R.color.white)
                .keyboardEnable(true);
        immersionBar.init();
    }

    @Override
    protected void initViews() {
        titleBar.setLeftText(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }).setTitleText(R.string.invite_your_friends);

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        loginApiService = ServiceGenerator.createService(LoginApiService.class);
        // The share link shows at once from the login user. The counts and tips are filled in when
        // the two requests below return. On failure those fields keep their layout text.
        tvShareUrl.setText(getLoginUser().getProfileshare_url());
        loginApiService.getInviteInfo(getLoginUser().getUsername(), App.hs2Token).enqueue(new Callback<ProfileInviteBean>() {
            @Override
            public void onResponse(Call<ProfileInviteBean> call, Response<ProfileInviteBean> response) {
                ProfileInviteBean profileInviteBean = response.body();
                if (profileInviteBean == null) return;
                // Earnings is the invite amount and the count is the size of the invite list, so
                // an empty list shows "0".
                tvEarnNum.setText(profileInviteBean.getInviteAmount() + "");
                tvInviteNum.setText(profileInviteBean.getInviteList().size() + "");
            }

            @Override
            public void onFailure(Call<ProfileInviteBean> call, Throwable t) {

            }
        });

        loginApiService.getEarnCreditMenu(getLoginUser().getUsername(), App.hs2Token).enqueue(new Callback<EarnCreditMenu>() {
            @Override
            public void onResponse(Call<EarnCreditMenu> call, Response<EarnCreditMenu> response) {
                EarnCreditMenu menu = response.body();
                if (menu == null) return;
                // Both tip templates are formatted with the same invite token value.
                String tips1 = String.format(getResources().getString(R.string.invite_tips1), menu.getInvite_token());
                String tips2 = String.format(getResources().getString(R.string.invite_tips2), menu.getInvite_token());
                tvTips1.setText(tips1);
                tvTips2.setText(tips2);
            }

            @Override
            public void onFailure(Call<EarnCreditMenu> call, Throwable t) {

            }
        });
    }

    @OnClick({R.id.tvShareUrl})
    public void shareUrl() {
        // Opens the share link inside WebActivity, using the same extra key as copyLink.
        Intent intent = new Intent(InviteFriendActivity.this, WebActivity.class);
        intent.putExtra("weB_Url", getLoginUser().getProfileshare_url());
        startActivity(intent);
    }

    @OnClick({R.id.btnInviteByEmail})
    public void inviteByEmail() {
        String subject = getResources().getString(R.string.invite_email_title);
        String content = String.format(getResources().getString(R.string.invite_email), getLoginUser().getProfileshare_url());
        // ACTION_SENDTO with a mailto: URI offers only email apps. The recipient is prefilled with
        // the login username.
        Uri uri = Uri.parse("mailto:" + getLoginUser().getUsername());
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(intent);
    }

    @OnClick({R.id.btnInviteBySMS})
    public void inviteBySMS() {
        // The SMS body reuses the email invite template and the share link.
        String content = String.format(getResources().getString(R.string.invite_email), getLoginUser().getProfileshare_url());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("sms_body", content);
        startActivity(intent);
    }

    @OnClick({R.id.btnCopyLink})
    public void copyLink() {
        // Copies the link, then also opens it in WebActivity the same way as shareUrl.
        clipboardManager.setText(getLoginUser().getProfileshare_url());
        Intent intent = new Intent(InviteFriendActivity.this, WebActivity.class);
        intent.putExtra("weB_Url", getLoginUser().getProfileshare_url());
        startActivity(intent);
    }
}
