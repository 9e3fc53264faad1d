package com.zenrafen.live.cake.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.CommonUtil;
import com.zenrafen.live.cake.utils.GlideApp;

/**
 * Small pop-up row of choices shown just above a long-pressed chat bubble. A tap reports the
 * choice's index to the listener and closes the pop-up. copyText copies the text of the view given
 * to showCopy; saveImage saves the picture at the URL given to showSave into the gallery.
 */
public class ChooseModePop {
    Context context;
    PopupWindow popupWindow;
    View contentView;
    TextView textView;
    String imageUrl;
    private onModeSelectListener modeSelectListener;

    public ChooseModePop(Context context, String[] modes) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_mode, null);
        LinearLayout modeLayout = contentView.findViewById(R.id.ll_choose_mode);
        for (int i = 0; i < modes.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(modes[i]);
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(CommonUtil.dp2px(12), CommonUtil.dp2px(8), CommonUtil.dp2px(12), CommonUtil.dp2px(8));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (modeSelectListener != null) {
                        modeSelectListener.onModeSelect(position);
                    }
                }
            });
            modeLayout.addView(item);
        }
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnModeSelectListener(onModeSelectListener listener) {
        this.modeSelectListener = listener;
    }

    public void showCopy(TextView textView) {
        this.textView = textView;
        showAbove(textView);
    }

    public void showSave(ImageView imageView, String url) {
        this.imageUrl = url;
        showAbove(imageView);
    }

    private void showAbove(View anchor) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - contentView.getMeasuredWidth()) / 2;
        int y = location[1] - contentView.getMeasuredHeight();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void copyText() {
        if (textView != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", textView.getText()));
        }
    }

    public void saveImage() {
        if (imageUrl == null) {
            return;
        }
        GlideApp.with(context).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public interface onModeSelectListener {
        void onModeSelect(int position);
    }
}
