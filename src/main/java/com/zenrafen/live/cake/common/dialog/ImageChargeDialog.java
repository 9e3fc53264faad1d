package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.CommonUtil;

/**
 * Asks whether the next photo is paid or free. The two boxes are exclusive and free starts checked;
 * Continue reports (paid, free, dialog) to the listener, which closes the dialog.
 */
public class ImageChargeDialog {
    Dialog dialog;
    View contentView;
    TextView contentText;
    CheckBox paidCheckBox;
    CheckBox freeCheckBox;
    private ContinueClickListener clickListener;

    public ImageChargeDialog(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_image_charge, null);
        contentText = contentView.findViewById(R.id.tv_image_charge_content);
        paidCheckBox = contentView.findViewById(R.id.cb_image_charge_paid);
        freeCheckBox = contentView.findViewById(R.id.cb_image_charge_free);
        freeCheckBox.setChecked(true);
        paidCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                freeCheckBox.setChecked(!checked);
            }
        });
        freeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                paidCheckBox.setChecked(!checked);
            }
        });
        contentView.findViewById(R.id.btn_image_charge_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onContinue(paidCheckBox.isChecked(), freeCheckBox.isChecked(), dialog);
                }
            }
        });
        dialog = new Dialog(context, R.style.compar_dialog);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.dp2px(318);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setContinueClickListener(ContinueClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface ContinueClickListener {
        void onContinue(boolean isPaidChecked, boolean isFreeChecked, Dialog dialog);
    }
}
