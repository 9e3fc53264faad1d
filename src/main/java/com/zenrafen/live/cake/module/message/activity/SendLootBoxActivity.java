/*
 * Collects a loot box amount, a gift count and a message for a group chat, checks them, and sends
 * them through GroupPresenter.sendLootBox. The group size from the "group_member" extra and the
 * user's token balance from LocalUserInfo are shown on start. Sending requires an amount of at
 * least 10, a count of at least 1 and no more than the amount, and an amount the balance covers.
 * The loading dialog stays up until the callback answers; success deducts the tokens locally and
 * closes the screen.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.BaseView;
import com.zenrafen.live.cake.model.bean.ErrorBody;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.presenter.GroupPresenter;
import com.zenrafen.live.cake.ui.TitleBar;

public class SendLootBoxActivity extends BaseActivity implements BaseView {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.edt_amount)
    EditText edt_amount;
    @BindView(R.id.edt_gift_number)
    EditText edt_gift_number;
    @BindView(R.id.edt_message)
    EditText edt_message;
    @BindView(R.id.text_send)
    TextView text_send;
    @BindView(R.id.txt_cocol_number)
    TextView txt_cocol_number;
    @BindView(R.id.tx_total_number)
    TextView tx_total_number;
    /**
     * Sends the loot box; its outcome comes through the SendBoxSuccess callback, not
     * onSuccess/onError.
     */
    GroupPresenter groupPresenter;
    String groupMember;
    String chatGroupId;
    LoadingDialog loadingDialog;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this).titleBar(titleBar).statusBarDarkFont(true).keyboardEnable(true);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_loot_box;
    }

    @Override
    protected void initViews() {
        titleBar.setLeftText("Back", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitleText("Send Loot Box");
        groupPresenter = new GroupPresenter(this);
        loadingDialog = new LoadingDialog(this);
        groupMember = getIntent().getStringExtra("group_member");
        chatGroupId = getIntent().getStringExtra("Chat_GroupId");
        // Concatenation with "" turns the numeric balance into text.
        txt_cocol_number.setText("" + LocalUserInfo.getUserInfo().getTokens());
        tx_total_number.setText(groupMember + getResources().getString(R.string.members_suffix));
    }

    @OnClick({R.id.text_send})
    public void setSendOnclick(View view) {
        String trim = edt_message.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            // A blank message is replaced by this default before sending.
            trim = "Have a nice day!";
        }
        String amount = edt_amount.getText().toString().trim();
        String number = edt_gift_number.getText().toString().trim();
        // Both fields must be filled; otherwise the count-invalid message shows.
        if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(number)) {
            // Example: amount 50, count 5 passes; amount 8 fails here and gets the minimum
            // message; amount 10, count 12 gets the count-invalid message.
            if (Integer.parseInt(amount) >= 10 && Integer.parseInt(number) >= 1 && Integer.parseInt(amount) >= Integer.parseInt(number)) {
                // Amount above the balance stops here; the dialog's button opens BuyTokenActivity.
                if (Integer.parseInt(amount) > LocalUserInfo.getUserInfo().getTokens()) {
                    AlertDialogUtil.showMessageWithListener(this, getResources().getString(R.string.loot_box_need_tokens), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(SendLootBoxActivity.this, BuyTokenActivity.class));
                        }
                    });
                    return;
                }
                loadingDialog.show();
                groupPresenter.sendLootBox(trim, Integer.parseInt(amount), Integer.parseInt(number), chatGroupId, new GroupPresenter.SendBoxSuccess() {
                    @Override
                    public void onSuccess() {
                        // Tokens are deducted locally only after the server reports success, using
                        // the same amount that was sent.
                        LocalUserInfo.deductTokens(LocalUserInfo.getUserInfo(), Integer.parseInt(amount));
                        loadingDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        loadingDialog.dismiss();
                        AlertDialogUtil.showMessage(SendLootBoxActivity.this, getResources().getString(R.string.request_failed));
                    }
                });
                return;
            } else if (Integer.parseInt(amount) < 10) {
                AlertDialogUtil.showMessage(this, getResources().getString(R.string.loot_box_amount_min));
                return;
            } else if (Integer.parseInt(number) > Integer.parseInt(amount)) {
                AlertDialogUtil.showMessage(this, getResources().getString(R.string.loot_box_count_invalid));
                return;
            } else {
                // Reached only when the amount is at least 10, the count is not above it and the
                // count is below 1; nothing is shown.
                return;
            }
        } else {
            AlertDialogUtil.showMessage(this, getResources().getString(R.string.loot_box_count_invalid));
        }
    }

    /**
     * No send result arrives here; both outcomes are handled in the callback in setSendOnclick.
     */
    @Override
    public void onSuccess(Object monitorBean) {

    }

    @Override
    public void onError(ErrorBody body) {

    }
}
