/*
 * Builds a centered, content-sized dialog with an optional title, message and up to two buttons
 * through a fluent Builder. The Builder creates the dialog and inflates its layout at once in its
 * constructor, so the setters only record text and attach click handlers to views that already
 * exist. create() then hides each part whose text is empty and applies the cancelable flag, and
 * show() runs create() before showing. Each button tap runs its listener first and then dismisses.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

/**
 * 自定义主题及布局的对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    // 对话框资源布局类
    public static class Builder {
        private Context context;
        private View view;
        private String title, message, positiveText, negativeText;
        private CustomDialog dialog;
        private CustomDialogInterface.OnClickListener positiveListener, negativeListener;
        private TextView titleView, messageView;
        private Button positiveButton, negativeButton;
        /**
         * Boxed with a default of true; create() unboxes it when passing it to setCancelable.
         */
        private Boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
            // One dialog per Builder: create() and show() keep returning and showing this same
            // instance.
            dialog = new CustomDialog(context, R.style.CustomDialogTheme);
            view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);   //dialog对话框的布局xml文件

            titleView = view.findViewById(R.id.txTitle);
            messageView = view.findViewById(R.id.txMSG);
            positiveButton = view.findViewById(R.id.btn_yes);
            negativeButton = view.findViewById(R.id.btn_no);

            dialog.setContentView(view);
            Window mWindow = dialog.getWindow();
            android.view.WindowManager.LayoutParams lP = mWindow.getAttributes();
            lP.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lP.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setGravity(Gravity.CENTER);
            mWindow.setAttributes(lP);
        }

        public Builder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        public Builder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        public Builder setPositiveButton(String text, CustomDialogInterface.OnClickListener listener) {
            this.positiveText = text;
            // A null listener is swapped for a no-op, so the null check in the click handler
            // always passes and a tap still dismisses the dialog.
            this.positiveListener = listener != null ? listener : new CustomDialogInterface.OnClickListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                }
            };
            // The handler is attached here, but an empty text still hides the button in create()
            // even though it stays wired.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog);
                        // Dismiss follows the callback, so the listener runs while the dialog is
                        // still open.
                        dialog.dismiss();
                    }
                }
            });
            return this;
        }

        public Builder setNegativeButton(String text, CustomDialogInterface.OnClickListener listener) {
            this.negativeText = text;
            // Same null handling as the positive button: a no-op stands in so the tap still
            // dismisses.
            this.negativeListener = listener != null ? listener : new CustomDialogInterface.OnClickListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                }
            };
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog);
                        dialog.dismiss();
                    }
                }
            });
            return this;
        }

        public CustomDialog create() {

            // Nothing in this builder assigns title, so this check finds it empty and the title
            // view is hidden.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            // TextUtils.isEmpty treats null and "" alike; for example, setMessage("") hides the
            // message view just as never calling setMessage does.
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
            }
            // A button never configured through its setter keeps null text and is hidden.
            if (TextUtils.isEmpty(positiveText)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * create() runs again on each call, so values changed since the last show are applied
         * before the dialog appears.
         */
        public void show(){
            create();
            dialog.show();
        }


        /**
         * Listeners receive the dialog itself rather than the clicked view.
         */
        public interface CustomDialogInterface {
            interface OnClickListener {
                void onClick(CustomDialog dialog);
            }
        }
    }
}
