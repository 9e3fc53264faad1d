package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.CommonUtil;

/**
 * Confirms sending a video to the picked friends. Continue hands the dialog to the listener, which
 * closes it; Cancel only closes it.
 */
public class GroupSendVideoDailog {
    Dialog dialog;
    View contentView;
    TextView contentText;
    private ContinueClickListener clickListener;

    public GroupSendVideoDailog(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_group_send_video, null);
        contentText = contentView.findViewById(R.id.tv_send_video_content);
        contentView.findViewById(R.id.btn_send_video_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        contentView.findViewById(R.id.btn_send_video_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onContinueClick(dialog);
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

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface ContinueClickListener {
        void onContinueClick(Dialog dialog);
    }
}
