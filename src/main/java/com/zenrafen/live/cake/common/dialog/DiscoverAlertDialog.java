/*
 * Shows a full-screen, non-cancelable alert holding a diamonds figure taken from a
 * DiscoverAlertBean. The constructor inflates and binds the layout and builds the dialog once.
 * showAlert fills in the text and shows the dialog, and it closes only through the close icon, via
 * onViewClicked, or an outside call to dismiss().
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.DiscoverAlertBean;

public class DiscoverAlertDialog {

    @BindView(R.id.tv_diamonds)
    TextView tvDiamonds;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    Context context;
    Dialog dialog;
    View view;

    public DiscoverAlertDialog(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_discover_alert, null);
        ButterKnife.bind(this, view);
        dialog = new Dialog(context, R.style.CustomDialogTheme);
        // With cancel disabled, back presses do not close it; the close icon is the way out.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public void showAlert(DiscoverAlertBean discoverAlertBean) {
        if (null != dialog) {

            // The bean and its payload must be non-null; the text is replaced on every call.
            tvDiamonds.setText(discoverAlertBean.getPayload().getDiamonds_get());
            dialog.show();
        }
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        dismiss();
    }

    public void dismiss() {
        // Guarded, so extra calls while the dialog is hidden do nothing.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
