/*
 * Presents a bottom-anchored, full-width sheet of chat attachment actions that the user can cancel
 * with back or an outside tap. Each action posts its own payload-free EventMessageAdd event to the
 * default EventBus and closes the sheet, so subscribers tell the actions apart by event type.
 * Cancel only closes the sheet. The view, listeners and dialog are created once per instance in
 * the constructor and reused by show.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.EventMessageAdd;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于发送聊天弹出框
 */

public class MessageAddDialog implements View.OnClickListener {

    private Context context;

    private View contentView;

    private Dialog dialog;

    private TextView cameraButton;
    private TextView photoButton;
    private TextView videoButton;
    private TextView cancelButton;
    private TextView callButton;

    public MessageAddDialog(Context context) {
        this.context = context;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_chat_add, null, false);
            cameraButton = contentView.findViewById(R.id.chat_add_caera);
            photoButton = contentView.findViewById(R.id.chat_add_pohoto);
            videoButton = contentView.findViewById(R.id.chat_add_video);
            cancelButton = contentView.findViewById(R.id.chat_add_cancel);
            callButton = contentView.findViewById(R.id.chat_add_call);

            // This object is the single click listener for all five options, and onClick tells
            // them apart by view id.
            cameraButton.setOnClickListener(this);
            photoButton.setOnClickListener(this);
            videoButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            callButton.setOnClickListener(this);

            dialog = new Dialog(context, R.style.BottomDialog);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);

            Window dialogWindow = dialog.getWindow();
            // Bottom gravity with WRAP_CONTENT height and MATCH_PARENT width makes the sheet span
            // the screen width and fit its content at the bottom edge.
            dialogWindow.setGravity(Gravity.BOTTOM);

            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(layoutParams);

        }
    }

    @Override
    public void onClick(View v) {
        // Each event is posted before dismiss, so subscribers receive it even though the sheet is
        // closing. An id not listed here is ignored.
        switch (v.getId()) {
            case R.id.chat_add_caera:
                EventBus.getDefault().post(new EventMessageAdd.EventCamera());
                dialog.dismiss();
                break;
            case R.id.chat_add_pohoto:
                EventBus.getDefault().post(new EventMessageAdd.EventPhoto());
                dialog.dismiss();
                break;
            case R.id.chat_add_video:
                EventBus.getDefault().post(new EventMessageAdd.EventVideo());
                dialog.dismiss();
                break;
            case R.id.chat_add_call:
                EventBus.getDefault().post(new EventMessageAdd.EventCall());
                dialog.dismiss();
                break;
            case R.id.chat_add_cancel:
                dialog.dismiss();
                break;

        }
    }

    public void show() {
        // Checking isShowing first skips the show call when the sheet is already visible, so
        // repeated calls have no effect.
        if (!dialog.isShowing()) {
            if (dialog != null) {
                dialog.show();
            }
        }
    }
}
