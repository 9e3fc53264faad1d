/*
 * A non-cancelable modal dialog whose four text views ButterKnife injects from dialog_secret_rt.
 * Tapping tv_enter or tv_cancel dismisses it, then reports true or false to the optional confirm
 * listener.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class SecretRTDialog extends Dialog{

    @BindView(R.id.tv_big_msg)
    TextView tvBigMsg;
    @BindView(R.id.tv_small_msg)
    TextView tvSmallMsg;
    @BindView(R.id.tv_enter)
    TextView tvEnter;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * May stay null; both click branches check it before calling, so the dialog still closes when
     * no listener is set.
     */
    public onConfirmListener confirmListener;

    public SecretRTDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    public SecretRTDialog(Context context, int themeResId) {
        super(context, themeResId);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_secret_rt, null, false);
        // Fills the @BindView fields and the click handlers from contentView; setBigMsg relies on
        // this having run.
        ButterKnife.bind(this, contentView);
        // With cancelling off, back and outside taps do nothing, so the two buttons are the user's
        // only way out.
        setCancelable(false);
        setContentView(contentView);
    }

    public void setBigMsg(String bigMsg) {
        tvBigMsg.setText(bigMsg);
    }

    public void setConfirmListener(onConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @OnClick({R.id.tv_enter, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_enter:
                // Dismissing first means the listener runs after the dialog has already begun
                // closing.
                dismiss();
                if(confirmListener != null) {
                    confirmListener.onConfirm(true);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                if(confirmListener != null) {
                    confirmListener.onConfirm(false);
                }
                break;
        }
    }

    public interface onConfirmListener {
        void onConfirm(boolean isConfirm);
    }
}
