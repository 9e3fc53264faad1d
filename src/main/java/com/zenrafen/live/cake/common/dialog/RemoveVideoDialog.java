package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zenrafen.live.cake.R;

/**
 * Bottom sheet that confirms deleting the checked stories. The delete button shows the count; its
 * click goes to the confirm listener, which closes the sheet.
 */
public class RemoveVideoDialog {
    Context context;
    Dialog dialog;
    View contentView;
    Button confirmButton;

    public RemoveVideoDialog(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_remove_video, null);
        confirmButton = contentView.findViewById(R.id.btn_remove_video_confirm);
        contentView.findViewById(R.id.btn_remove_video_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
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

    public void setCount(String count) {
        confirmButton.setText(context.getString(R.string.delete) + " (" + count + ")");
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
