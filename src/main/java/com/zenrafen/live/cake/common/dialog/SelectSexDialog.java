/*
 * A bottom sheet with four choices: boy, girl or deny posts an EventType.Sex with its code on the
 * default EventBus, and every tap, cancel included, then closes the sheet. The class wraps a plain
 * Dialog and registers itself as the click listener for all four views.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.EventType;

import org.greenrobot.eventbus.EventBus;

public class SelectSexDialog implements View.OnClickListener {

    Dialog dialog;
    View contentView;


    public SelectSexDialog(Context context) {
        // contentView is a field of a brand-new instance, so it is null here and the block runs
        // once per instance.
        if(contentView==null){
            dialog = new Dialog(context, R.style.ActionSheetDialog);
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_sex, null);
            contentView.findViewById(R.id.iv_boy).setOnClickListener(this);
            contentView.findViewById(R.id.iv_girl).setOnClickListener(this);
            contentView.findViewById(R.id.iv_deny).setOnClickListener(this);
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            dialog.setContentView(contentView);
            // Cancelable, so back or an outside tap closes the sheet without posting any event.
            dialog.setCancelable(true);
            // Bottom gravity with full width and wrapped height lays the sheet across the bottom
            // edge of the screen.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;

            window.setAttributes(lp);
        }
    }

    public void show(){
        if(null!=dialog){
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Codes as EveryoneFragment.checkSex reads them: 1 for boy, 2 for girl and 0 for deny
        // (everyone). tv_cancel builds no event and goes straight to the dismiss below.
        switch (view.getId()){
            case R.id.iv_boy:
                EventBus.getDefault().post(new EventType.Sex(1));
                break;
            case R.id.iv_girl:
                EventBus.getDefault().post(new EventType.Sex(2));
                break;
            case R.id.iv_deny:
                EventBus.getDefault().post(new EventType.Sex(0));
                break;
        }
        dialog.dismiss();
    }
}
