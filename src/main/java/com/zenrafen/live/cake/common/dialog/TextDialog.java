/*
 * A bottom input sheet around one EditText that keeps a draft between openings and caps input at
 * 120 characters. The caller fetches the text with whitespace folded. The caller's editor-action
 * listener handles the send key, and its dismiss listener runs on close. saveText or getInputText
 * store the draft, and show puts it back. getInputText returns the text only when
 * TextMessageUtils.isClean accepts it or no tip is wanted. Otherwise it shows an alert and returns
 * an empty string.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.utils.TextMessageUtils;
import com.zenrafen.live.cake.utils.ToastUtil;

public class TextDialog {
    private Context context;

    Dialog dialog;
    View contentView;
    private EditText editText;

    private String text = "";
    /**
     * Holds the result of isClean, so true means the text passed the check.
     */
    private boolean hasSensitiveWords = false;

    public TextDialog(Context context, TextView.OnEditorActionListener onEditorActionListener, DialogInterface.OnDismissListener dismissListener) {
        this.context = context;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_text_input, null);
            editText = contentView.findViewById(R.id.dialog_text_edit);
            editText.setOnEditorActionListener(onEditorActionListener);
            dialog = new Dialog(context, R.style.CustomDialogTheme);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            dialog.setOnDismissListener(dismissListener);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // Asks for the soft keyboard to be shown when the sheet gets focus.
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            window.setAttributes(lp);
        }
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes the last character of the whole text, not necessarily the one just
                // typed. The delete makes this method run again, so a paste that reaches 125
                // characters is cut back one character at a time to 120.
                if (s.length() > 120) {
                    int index = editText.getText().length() - 1;
                    s.delete(index, index + 1);
                    ToastUtil.showToast("Beyond the maximum input range", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public String getInputText(boolean tip) {
        String inputText = "";

        if (editText != null) {
            // Also updates the stored draft. Example: trimmed "hi\n\nthere   you" becomes "hi
            // there you", because each newline turns into one space (that alternative matches
            // first) and the run of three spaces becomes one.
            text = editText.getText().toString().trim().replaceAll("\\r|\\n|\\s{3,}", " ");
            // The check runs on the trimmed text before whitespace is folded.
            hasSensitiveWords = TextMessageUtils.isClean(editText.getText().toString().trim());

            if (hasSensitiveWords || !tip) {
                inputText = text;

            } else {

                AlertDialogUtil.showCustomSingleButton(context,
                        LocalUserInfo.getUserInfo().getFilterwords_alert(),
                        context.getResources().getString(R.string.ok_button),
                        new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        }
        return inputText;
    }

    public EditText getEditText() {
        return editText;
    }

    public boolean isShowing() {
        return (dialog != null) ? dialog.isShowing() : false;
    }

    public void show() {

        if (null != contentView) {
            // Restores the draft with the cursor at its end; with no draft the field is cleared.
            if (null != text && !TextUtils.isEmpty(text)) {
                editText.setText(text);
                editText.setSelection(text.length());
            } else {
                editText.setText("");

            }
            dialog.show();
        }
    }

    //save the text when the dialog dismiss
    public void saveText(){
        // Stores the trimmed text without the folding that getInputText applies.
        text = editText.getText().toString().trim();
    }

    public void dismissAndSave(){
        if (dialog != null){
            saveText();
            dialog.dismiss();
        }
    }

}
