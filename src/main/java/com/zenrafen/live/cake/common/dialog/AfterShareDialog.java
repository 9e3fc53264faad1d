/*
 * Wraps a non-cancelable dialog that reports a task reward, showing either a coin amount or a
 * point amount. The constructor inflates the layout and builds the dialog. showReward fills in the
 * title and one of the two amount rows, then shows the dialog. Either the OK button or the close
 * icon dismisses it.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrafen.live.cake.R;

public class AfterShareDialog implements View.OnClickListener {
    View view;
    TextView titleText;
    TextView scoreText;
    TextView coinText;
    Button closeButton;
    ImageView closeIcon;
    LinearLayout scoreLayout;
    LinearLayout coinLayout;
    Dialog dialog;

    public AfterShareDialog(Context context) {
        // view is null in every new instance, so this block runs on each construction.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.dialog_after_share, null);
            titleText = view.findViewById(R.id.txt_title);
            scoreText = view.findViewById(R.id.txt_score);
            coinText = view.findViewById(R.id.txt_coin);
            closeButton = view.findViewById(R.id.btn_ok);
            closeIcon = view.findViewById(R.id.iv_close);
            scoreLayout = view.findViewById(R.id.ll_score);
            coinLayout = view.findViewById(R.id.ll_coin);
            closeButton.setOnClickListener(this);
            closeIcon.setOnClickListener(this);
            dialog = new Dialog(context, R.style.DimBgDialogTheme);
            dialog.setContentView(view);
            // The back key and outside touches don't close it; the button and icon do.
            dialog.setCancelable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                dialog.dismiss();
                break;
            case R.id.iv_close:
                dialog.dismiss();
                break;
        }
    }

    public void showReward(String taskName, int point, int coin) {
        if (dialog != null) {
            // A zero point value selects the coin row, and any other value, negatives included,
            // shows points. For example, ("Share",0,5) shows "+5" coins, while ("Share",3,5) shows
            // "+3" points and ignores the coins.
            if (point == 0) {
                titleText.setText(taskName);
                scoreLayout.setVisibility(View.GONE);
                coinLayout.setVisibility(View.VISIBLE);
                coinText.setText("+" + coin);
                dialog.show();
            } else {
                titleText.setText(taskName);
                coinLayout.setVisibility(View.GONE);
                scoreLayout.setVisibility(View.VISIBLE);
                scoreText.setText("+" + point);
                dialog.show();
            }
        }
    }
}
