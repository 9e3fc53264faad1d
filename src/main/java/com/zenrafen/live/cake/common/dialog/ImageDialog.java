package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.ParamUtil;

/**
 * Full-screen viewer for a chat picture. A tap anywhere closes it.
 */
public class ImageDialog {
    Context context;
    Dialog dialog;
    View contentView;
    ImageView imageView;
    String imageUrl;

    public ImageDialog(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_image, null);
        imageView = contentView.findViewById(R.id.iv_image_dialog);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialogFullscreen);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Loads the URL last given to setImageUrl, unblurred, and shows the dialog.
     */
    public void showImage() {
        GlideApp.with(context)
                .load(imageUrl)
                .placeholder(ParamUtil.getPlaceholder())
                .error(ParamUtil.getPlaceholder())
                .into(imageView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
