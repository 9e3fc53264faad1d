package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet for tipping a chat partner: a grid of token amounts (the first one picked), the
 * balance and Send. Send posts EventType.SendMessGift(amount, "1") when the balance covers the
 * amount, and offers to buy tokens when it does not. The balance label and the buy link open
 * BuyTokenActivity.
 */
public class GiftDialog implements View.OnClickListener {
    Context context;
    Dialog dialog;
    View contentView;
    GridView amountGrid;
    TextView tokensText;
    String[] amounts;
    int tokens;

    public GiftDialog(Context context, String[] amounts, int columns) {
        this.context = context;
        this.amounts = amounts;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_gift, null);
        amountGrid = contentView.findViewById(R.id.gv_gift_amounts);
        tokensText = contentView.findViewById(R.id.tv_gift_tokens);
        String[] labels = new String[amounts.length];
        for (int i = 0; i < amounts.length; i++) {
            labels[i] = String.format(context.getString(R.string.tip_tokens), amounts[i]);
        }
        amountGrid.setNumColumns(columns);
        amountGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        amountGrid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, labels));
        amountGrid.setItemChecked(0, true);
        tokensText.setOnClickListener(this);
        contentView.findViewById(R.id.tv_gift_buy).setOnClickListener(this);
        contentView.findViewById(R.id.btn_gift_send).setOnClickListener(this);
        dialog = new Dialog(context, R.style.BottomTheme);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_gift_tokens:
            case R.id.tv_gift_buy:
                dialog.dismiss();
                context.startActivity(new Intent(context, BuyTokenActivity.class));
                break;
            case R.id.btn_gift_send:
                int position = amountGrid.getCheckedItemPosition();
                if (position < 0 || position >= amounts.length) {
                    return;
                }
                if (Integer.parseInt(amounts[position]) > tokens) {
                    AlertDialogUtil.showMessageWithListener(context, context.getString(R.string.tip_dialog_not_enough_rob),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    context.startActivity(new Intent(context, BuyTokenActivity.class));
                                }
                            });
                    return;
                }
                dialog.dismiss();
                EventBus.getDefault().post(new EventType.SendMessGift(amounts[position], "1"));
                break;
        }
    }

    public void setTokens(int tokens) {
        this.tokens = tokens;
        tokensText.setText(String.format(context.getString(R.string.mine_t_token), tokens));
    }

    public void updateTokens(int tokens) {
        setTokens(tokens);
    }

    public void showWithTokens(int tokens) {
        setTokens(tokens);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    public boolean isShowingDialog() {
        return isShowing();
    }

    public boolean isOpen() {
        return isShowing();
    }

    public boolean isVisible() {
        return isShowing();
    }
}
