/*
 * Builds a centred dialog with two mutually exclusive check boxes, a message and a continue
 * button, and reports the chosen option to a ContinueClickListener. The constructor inflates the
 * layout, links the boxes to each other and sizes the window. Callers then configure it through
 * the setters (visibility, enabled state, message, second box), register a listener and call show.
 * The dialog is not dismissed by this class; the listener receives it and must close it.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.CommonUtil;

public class VideoChargeDialog {
    Context context;
    Dialog dialog;
    View contentView;
    CheckBox firstCheckBox;
    CheckBox secondCheckBox;
    TextView messageText;
    LinearLayout firstOptionLayout,secondOptionLayout;
    private ContinueClickListener clickListener;
    public VideoChargeDialog(Context context) {
        this.context =context;
        // ContentView is always null in a new instance, so this block runs on every construction.
        if(contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_video_charge,null);
            dialog = new Dialog(context, R.style.compar_dialog);
            firstCheckBox = contentView.findViewById(R.id.one_option_cb);
            secondCheckBox = contentView.findViewById(R.id.two_option_cb);
            messageText = contentView.findViewById(R.id.message_text);
            firstOptionLayout = contentView.findViewById(R.id.one_option_layout);
            secondOptionLayout = contentView.findViewById(R.id.two_option_layout);
            // The two options are mutually exclusive.
            firstCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        secondCheckBox.setChecked(false);
                    }else{
                        secondCheckBox.setChecked(true);
                    }
                }
            });
            secondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        firstCheckBox.setChecked(false);
                    }else{
                        firstCheckBox.setChecked(true);
                    }
                }
            });
            Button button = contentView.findViewById(R.id.continue_button);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a registered listener, the button does nothing and the dialog stays
                    // open.
                    if(clickListener != null){
                        clickListener.onContinue(isFirstChecked(),isSecondChecked(),dialog);
                    }
                }
            });
            Window dialogWindow = dialog.getWindow();

            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is fixed at 318 dp converted to pixels, and the height follows the
            // content.
            lp.width = CommonUtil.dp2px(318);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }
    /**
     * GONE removes the option row from the layout, so the dialog shrinks instead of leaving a gap.
     */
    public void setFirstLayoutVisible(boolean isVisibel){
        if(isVisibel){
            firstOptionLayout.setVisibility(View.VISIBLE);
        }else{
            firstOptionLayout.setVisibility(View.GONE);
        }
    }

    public void setSecondLayoutVisible(boolean isVisibel){
        if(isVisibel){
            secondOptionLayout.setVisibility(View.VISIBLE);
        }else{
            secondOptionLayout.setVisibility(View.GONE);
        }
    }

    public void setSecondChecked(boolean checked){
        secondCheckBox.setChecked(checked);
    }

    public void setMessage(String message){
        messageText.setText(message);
    }

    public boolean isFirstChecked(){
        return firstCheckBox.isChecked();
    }
    public boolean isSecondChecked(){
        return secondCheckBox.isChecked();
    }
    public void setFirstEnabled(boolean enabled){
        firstCheckBox.setEnabled(enabled);
    }
    public void setSecondEnabled(boolean enabled){
        secondCheckBox.setEnabled(enabled);
    }



    /**
     * Repeated calls while already showing do nothing.
     */
    public void show(){
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }



    public void setContinueClickListener(ContinueClickListener clickListener){
        this.clickListener = clickListener;
    }




    /**
     * Both box states are passed, so the receiver can decide which option applies; the dialog is
     * passed so it can dismiss it.
     */
    public interface ContinueClickListener{
       void onContinue(boolean isFirstChecked,boolean isSecondChecked,Dialog dialog);
    }
}
