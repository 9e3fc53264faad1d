package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.EventType;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet for the Discover gender filter: 0 shows everyone, 1 male, 2 female. The choice is
 * kept in gender, stored as the standard sex and posted as EventType.filterSex.
 */
public class FliterDialog implements View.OnClickListener {

    Dialog dialog;
    View contentView;
    public int gender = 0;

    public FliterDialog(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_fliter, null);
        contentView.findViewById(R.id.tv_fliter_all).setOnClickListener(this);
        contentView.findViewById(R.id.tv_fliter_male).setOnClickListener(this);
        contentView.findViewById(R.id.tv_fliter_female).setOnClickListener(this);
        contentView.findViewById(R.id.tv_fliter_cancel).setOnClickListener(this);
        dialog = new Dialog(context, R.style.BottomTheme);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fliter_all:
                select(0);
                break;
            case R.id.tv_fliter_male:
                select(1);
                break;
            case R.id.tv_fliter_female:
                select(2);
                break;
        }
        dialog.dismiss();
    }

    private void select(int sex) {
        gender = sex;
        LocalUserInfo.setStandardSex(String.valueOf(sex));
        EventBus.getDefault().post(new EventType.filterSex(sex));
    }
}
