/*
 * Shows a fixed-size, non-cancelable box for editing a nickname, with a live length counter and a
 * cap of maxLength characters. initDialog fills the field with the given name, moves the cursor to
 * its end, and installs a TextWatcher that trims over-long input and updates the counter. Confirm
 * passes the trimmed text to the listener set by setConfirmListener and then closes; cancel just
 * closes. dismiss hides the soft keyboard first.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.CommonUtil;

//更改昵称弹出框
public class EditNameDialog {

    @BindView(R.id.edt_names)
     EditText edt_names;

    @BindView(R.id.tx_length)TextView tx_length;

    @BindView(R.id.tx_cancel)TextView tx_cancel;

    @BindView(R.id.tx_confirm)TextView tx_confirm;

    @BindView(R.id.txNameDialog)TextView txNameDialog;

    private onConfirmListener confirmListener;

    Dialog dialog;
    Context context;

    /**
     * The limit used by both the counter text and the trimming in the watcher.
     */
    int maxLength = 20;

    public EditNameDialog(Context context, String str_name) {
        this.context = context;
        initDialog(context, str_name);
    }

    public void initDialog(Context context, String str_name){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_name, null);
        ButterKnife.bind(this,view);
        dialog = new Dialog(context,R.style.CustomDialogTheme);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        // str_name must be non-null; its length sets both the cursor position and the first
        // counter value.
        edt_names.setText(str_name);
        edt_names.setSelection(str_name.length());
        tx_length.setText(str_name.length() + "/" +maxLength);

        edt_names.addTextChangedListener(new TextWatcher() {
            // Holds the text from the last onTextChanged, which is read once the change completes.
            private CharSequence lastText;
            private int selectionStart, selectionEnd;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            public void afterTextChanged(Editable s) {
                // Empty text skips this block; the counter is reset to zero instead.
                if (s.length() > 0) {
                    int len = maxLength - s.length();
                    tx_length.setText(len+"");
                    selectionStart = edt_names.getSelectionStart();
                    selectionEnd = edt_names.getSelectionEnd();
                    if (lastText.length() > maxLength) {
                        // Deletes the character just before the cursor, plus any selected range.
                        // For example, typing a 21st character at the end, with the cursor at 21,
                        // removes index 20 and leaves 20 characters.
                        s.delete(selectionStart - 1, selectionEnd);
                        // setText fires this watcher again with the shortened text.
                        edt_names.setText(s);
                    }
                    // Moves the cursor to the end after every non-empty edit.
                    edt_names.setSelection(s.length());
                    // The final counter reads used/limit and overrides the remaining count set
                    // above; for example, a name of 7 characters shows "7/20".
                    tx_length.setText(s.length() + "/" + maxLength);
                } else {
                    tx_length.setText("0/" + maxLength);
                }
            }
        });

        Window window = dialog.getWindow();
        //设置弹出位置
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed window size of 326 by 196 dp, converted to pixels.
        lp.width = CommonUtil.dp2px(326);
        lp.height = CommonUtil.dp2px(196);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    @OnClick({R.id.tx_cancel, R.id.tx_confirm})
    public void setCancelOrConfirm(View view) {
        switch (view.getId()) {
            case R.id.tx_confirm:
                if (null != confirmListener) {
                    // The text is trimmed, so surrounding spaces never reach the listener and an
                    // all-space name arrives empty.
                    confirmListener.onConfirm(edt_names.getText().toString().trim());
                }
                dismiss();
                break;
            case R.id.tx_cancel:
                dismiss();
                break;
        }
    }

    public void show(){
        // A call made while the dialog is already showing is ignored.
        if (!dialog.isShowing() && null != dialog) {
            dialog.show();
        }
    }

    public void dismiss(){
        if (dialog.isShowing() && null != dialog) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the dialog closes.
            imm.hideSoftInputFromWindow(edt_names.getWindowToken(), 0);
            dialog.dismiss();
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public EditNameDialog setConfirmListener(onConfirmListener onConfirmListener) {
        this.confirmListener = onConfirmListener;
        return  this;
    }

    public interface onConfirmListener{
        public void onConfirm(String newNickName);
    }
}
