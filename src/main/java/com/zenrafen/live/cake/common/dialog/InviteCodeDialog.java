/*
 * Shows a centered, full-width dialog for entering an invitation code as soon as it is
 * constructed. It caps input at ten characters and checks the code on confirm before passing it to
 * a listener. Text flows from the input field through a length watcher, then through the confirm
 * handler's length and character checks. Only a non-null listener set through setListener receives
 * the code. The dialog cannot be cancelled by back or outside taps, so it closes only through the
 * close button or dismiss(). A successful submit leaves it open, and the caller decides when to
 * dismiss it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.ToastUtil;
import com.zenrafen.live.cake.utils.Utils;

public class InviteCodeDialog {
    private Context context;
    private EditText codeInput;
    private Button confirmButton;
    private View contentView;
    private Dialog dialog;
    private ImageButton closeButton;
    /**
     * Null until setListener is called; a confirm tap before then passes validation and does
     * nothing.
     */
    private InviteCodeDialogImpl listener;

    public InviteCodeDialog(final Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_invite_code_dialog, null);

        dialog = new Dialog(context, R.style.Theme_libTheme_Dialog_Custom);
        dialog.setContentView(contentView);

        codeInput = contentView.findViewById(R.id.layout_invite_code_input);
        confirmButton = contentView.findViewById(R.id.layout_invite_code_confirm_bt);
        closeButton = contentView.findViewById(R.id.layout_invite_code_close_ib);

        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        // Keeps the window from resizing or panning when the soft keyboard opens, so the centered
        // layout stays put.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        dialog.show();

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing s inside afterTextChanged fires this watcher again. An 11-character
                // entry loses its final character and settles at 10, while a 13-character paste is
                // trimmed one character per call, showing the toast each time.
                if (s.length() > 10) {
                    int index = codeInput.getText().length() - 1;
                    s.delete(index, index + 1);
                    ToastUtil.showToast("Beyond the maximum input range", Toast.LENGTH_SHORT);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = codeInput.getText().toString();
                // Length is checked before content, so "a!" gets the length message rather than
                // the character one. A code of 4 to 10 letters or digits, such as "AB12", reaches
                // the listener.
                if (code.length() < 4) {
                    AlertDialogUtil.showMessage(context, "Invitation codes  are not less than 4 digits");
                } else if (!Utils.isLettersOrDigits(code)) {
                    AlertDialogUtil.showMessage(context, "Invitation codes can only contain Numbers or letters");
                } else {
                    if (listener != null) {
                        listener.onSubmit(code);
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface InviteCodeDialogImpl {
        void onSubmit(String code);
    }

    public void setListener(InviteCodeDialogImpl listener) {
        this.listener = listener;
    }
}
