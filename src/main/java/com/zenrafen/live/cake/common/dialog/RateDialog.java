package com.zenrafen.live.cake.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.utils.CommonUtil;
import com.zenrafen.live.cake.utils.Mlog;

/**
 * "Rate us": Rate opens the rating page the login reply names (rateUrl_android), or the store page
 * of this package when it names none; Not now only closes the dialog.
 */
public class RateDialog {
    Activity activity;
    Dialog dialog;
    View contentView;

    public RateDialog(Activity activity) {
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_rate, null);
        contentView.findViewById(R.id.btn_rate_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_rate_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openRatePage();
            }
        });
        dialog = new Dialog(activity, R.style.compar_dialog);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.dp2px(300);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void openRatePage() {
        String url = LocalUserInfo.getUserInfo().getRateUrl_android();
        if (TextUtils.isEmpty(url)) {
            url = "market://details?id=" + activity.getPackageName();
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Mlog.log("no app for " + url);
        }
    }
}
