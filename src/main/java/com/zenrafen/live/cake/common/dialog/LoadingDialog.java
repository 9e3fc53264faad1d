/*
 * Wraps a non-cancellable dialog that shows a loading layout. The layout and dialog are built once
 * in the constructor and reused by every show call. Back-key handling stays off until
 * setBackDismissible installs a key listener.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

public class LoadingDialog {
    private Context context;
    private Dialog dialog;
    private View contentView;
    private TextView messageView;

    public LoadingDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        // The null check makes repeated calls reuse the existing view and dialog instead of
        // inflating again.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
            messageView = contentView.findViewById(R.id.loading_dialog_message);
            dialog = new Dialog(context, R.style.Theme_libTheme_Dialog_Custom);
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
        }
    }

    public void show() {
        if (dialog == null) {
            initDialog();
        }
        // Cancelable is forced off on every show, so the back key can close the dialog only
        // through the listener from setBackDismissible.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * @param backDismissible 按返回 是否 能使此dialog 消失
     */
    public void setBackDismissible(final boolean backDismissible) {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (backDismissible) {
                        dismiss();
                    }
                }
                // Returning false leaves the key event unconsumed, so default handling still runs;
                // because the dialog is non-cancellable, that handling does not close it.
                return false;
            }
        });
    }


    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
