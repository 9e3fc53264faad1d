package com.zenrafen.live.cake.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

/**
 * Entry for the 4-digit SMS code: one box per digit over a hidden field that takes the typing.
 * Every change reports the code so far; the fourth digit also reports the whole code.
 */
public class CodeEditView extends FrameLayout {

    private EditText codeEdit;
    private TextView[] boxes;
    private inputEndListener listener;

    public CodeEditView(Context context) {
        this(context, null);
    }

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_code_edit, this);
        codeEdit = findViewById(R.id.et_code);
        boxes = new TextView[]{findViewById(R.id.tv_code_1), findViewById(R.id.tv_code_2),
                findViewById(R.id.tv_code_3), findViewById(R.id.tv_code_4)};
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                for (int i = 0; i < boxes.length; i++) {
                    boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                if (listener != null) {
                    listener.onTextChanged(code);
                    if (code.length() == boxes.length) {
                        listener.onInputEnd(code);
                    }
                }
            }
        });
    }

    public void setOnInputEndCallBack(inputEndListener listener) {
        this.listener = listener;
    }

    public void clearText() {
        codeEdit.setText("");
    }

    public interface inputEndListener {
        void onInputEnd(String code);

        void onTextChanged(String code);
    }
}
