/*
 * Shows a centered, 298dp-wide gift popup that loads an image from a URL, shakes its content when
 * shown, and reports which of two actions the user picked. The constructor inflates the layout,
 * wires the three clickable views to this object's onClick, and sizes the window; show() attaches
 * the animation and opens the dialog. onClick always dismisses first. The OK and link taps then
 * pass "0" or "1" to the listener set through setListener, while the close icon dismisses without
 * any callback.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.CommonUtil;
import com.zenrafen.live.cake.utils.ParamUtil;

public class BoxGiftDialog implements View.OnClickListener {
    /**
     * Optional; when null, taps still dismiss the dialog but report nothing.
     */
    private openBoxDialogOnClick listener;

    public void setListener(openBoxDialogOnClick listener) {
        this.listener = listener;
    }

    public BoxGiftDialog(Context context, String gift_url) {
        this.context = context;
        // view starts null in every new instance, so this block runs on each constructor call and
        // builds the whole dialog.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_box_gift, null);
            dialog = new Dialog(context, R.style.CustomDialogTheme);
            tvOk = view.findViewById(R.id.tv_ok);
            tvLink = view.findViewById(R.id.tv_link);
            ivClose = view.findViewById(R.id.iv_close);
            ivGift = view.findViewById(R.id.iv_gift);
            // -1 is passed as given to ParamUtil.loadImage; the image request starts here, before
            // show() is ever called.
            ParamUtil.loadImage(gift_url, context,ivGift,-1);
            // Adds the underline while keeping the existing paint flags.
            tvLink.getPaint().setFlags(tvLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvOk.setOnClickListener(this);
            ivClose.setOnClickListener(this);
            tvLink.setOnClickListener(this);

            dialog.setContentView(view);
            dialog.setCancelable(true);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = window.getAttributes();

            // Fixed 298dp width converted to pixels; the height follows the content.
            lp.width = CommonUtil.dp2px(298);

            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(lp);
        }
    }

    Context context;
    Dialog dialog;
    View view;
    ImageView ivClose;
    RoundedImageView ivGift;
    TextView tvOk, tvLink;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                break;
            case R.id.tv_ok:
                dialog.dismiss();
                if (listener != null) {
                    listener.onOptionSelected("0");
                }
                break;
            case R.id.tv_link:
                dialog.dismiss();
                if (listener != null) {
                    listener.onOptionSelected("1");
                }
                break;
        }
    }

    public void show() {
        if (null != dialog) {
            // The animation is set on the content view just before showing, so it runs again on
            // each show call.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.box_gift_shake);
            view.setAnimation(animation);
            dialog.show();
        }
    }

    public interface openBoxDialogOnClick {
        // 0 : ok, 1 : link
        void onOptionSelected(String position);
    }
}
