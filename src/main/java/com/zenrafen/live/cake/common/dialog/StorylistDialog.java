/*
 * A centred dialog offers two story video options and shows each one's price from the logged-in
 * user's info, with the leading part of the text highlighted. It hands the choice to a continue
 * listener. The two check boxes stay mutually exclusive through listeners that set each other.
 * Tapping continue does not close the dialog; the listener receives it and decides.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;

import me.grantland.widget.AutofitTextView;

public class StorylistDialog {

    Dialog dialog;
    View contentView;
    CheckBox videoCheckBox;
    CheckBox primeVideoCheckBox;
    AutofitTextView videoPriceText;
    AutofitTextView primeVideoText;
    LinearLayout buttonContainer;
    Context context;
    /**
     * Null until setContinueClickListener is called; continue taps do nothing while it is unset.
     */
    private ContinueClickListener continueListener;

    public StorylistDialog(Context context) {
        this.context = context;
        // The field is still null in a new instance, so this block runs once per construction.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_story_list, null);
            dialog = new Dialog(context, R.style.StoryListDialogTheme);
            videoCheckBox = contentView.findViewById(R.id.video_checkbox);
            primeVideoCheckBox = contentView.findViewById(R.id.primevideo_checkbox);
            videoPriceText = contentView.findViewById(R.id.story_video_price);
            primeVideoText = contentView.findViewById(R.id.story_primevideo_price);
            buttonContainer = contentView.findViewById(R.id.button_container);

            // The two check boxes behave as a pair: exactly one of them stays checked
            videoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // Trace: checking video calls setChecked(false) on prime, whose listener
                        // then calls setChecked(true) on video; video is already checked, so no
                        // change fires and the chain stops there.
                        primeVideoCheckBox.setChecked(false);
                    } else {
                        primeVideoCheckBox.setChecked(true);
                    }

                }
            });

            primeVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        videoCheckBox.setChecked(false);
                    } else {
                        videoCheckBox.setChecked(true);
                    }
                }
            });

            Button button = contentView.findViewById(R.id.btn_continue);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (continueListener != null) {
                        // Both flags are read at tap time; once either box has changed, the
                        // pairing above leaves one true and the other false.
                        continueListener.onContinue(isVideoChecked(), isPrimeVideoChecked(), dialog);
                    }
                }
            });

            // The price getters fill the placeholders of the resource format strings.
            String price1 = String.format(context.getResources().getString(R.string.story_video_price), LocalUserInfo.getUserInfo().getVideoPrice_get());
            String price2 = String.format(context.getResources().getString(R.string.story_prime_price), LocalUserInfo.getUserInfo().getPrime_video_get());

            // The text is set first because buildHighlightedText reads it back from the view; the
            // styled copy then replaces it.
            videoPriceText.setText(price1);
            // The span covers characters 0 to 27, so the formatted price text must be at least 27
            // characters long or setSpan throws.
            videoPriceText.setText(buildHighlightedText(0, 27, videoPriceText));
            primeVideoText.setText(price2);
            primeVideoText.setText(buildHighlightedText(0, 31, primeVideoText));

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Ninety percent of the screen width, for example 972 pixels on a screen 1080 pixels
            // wide.
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90f);
            layoutParams.alpha = 1.f;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(layoutParams);
        }
    }

    public boolean isVideoChecked() {
        return videoCheckBox.isChecked();
    }

    public boolean isPrimeVideoChecked() {
        return primeVideoCheckBox.isChecked();
    }

    public void show() {
        // Skips show while already showing, and hide skips dismiss while hidden, so either may be
        // called repeatedly.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Copies the view's current text into a new builder, then colours it blue and enlarges it 1.08
     * times from start up to end, exclusive. The exclusive flags keep text inserted at either edge
     * unstyled. The caller still has to set the result on the view.
     */
    public SpannableStringBuilder buildHighlightedText(int start, int end, TextView textView) {
        String content = textView.getText().toString();
        SpannableStringBuilder style;
        style = new SpannableStringBuilder(content);
        ForegroundColorSpan blueColor = new ForegroundColorSpan(Color.BLUE);
        style.setSpan(blueColor, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.08f);
        style.setSpan(relativeSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    public void setContinueClickListener(ContinueClickListener continueListener) {
        this.continueListener = continueListener;
    }

    public interface ContinueClickListener {
        void onContinue(boolean video, boolean primeVideo, Dialog dialog);
    }
}
