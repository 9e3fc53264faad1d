/*
 * Shows a bottom dialog with show, hide and cancel choices for the user's online status. Show and
 * hide call OnlinePresenter with ParamUtil.onFlag or offFlag, and both pass the online gift amount
 * already stored in LocalUserInfo, so only the flag changes while the amount is sent again as it
 * is. Cancel just closes. The dialog is built once in the constructor and shown only when it is
 * not already visible.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.presenter.OnlinePresenter;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;

public class OnlineStatusDialog {

    Context context;
    OnlinePresenter presenter;
    View contentView;
    Dialog dialog;

    @BindView(R.id.tvShow)
    TextView tvShow;

    @BindView(R.id.tvHide)
    TextView tvHide;

    @BindView(R.id.tvCancel)
    TextView tvCancel;

    public OnlineStatusDialog(Context context, OnlinePresenter presenter){
       this.context = context;
       this.presenter = presenter;

        // contentView is null in a new instance, so this block inflates, binds and sets up the
        // dialog exactly once.
        if(contentView == null){
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_new_status,null);
            ButterKnife.bind(this,contentView);

            dialog = new Dialog(context, R.style.CenterTheme);
            dialog.setCancelable(true);
            dialog.setContentView(contentView);
            // The window sits at the bottom at full width, with height set by its content.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

    }


    @OnClick({R.id.tvShow, R.id.tvHide, R.id.tvCancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvShow:
                // Logs the stored amount before it is sent along with the on flag.
                Mlog.log("show----"+LocalUserInfo.getUserInfo().getOnline_gift_amount());
                presenter.updateOnlineStatus(ParamUtil.onFlag,LocalUserInfo.getUserInfo().getOnline_gift_amount());
                dialog.dismiss();
                break;
            case R.id.tvHide:
                Mlog.log("hide----"+LocalUserInfo.getUserInfo().getOnline_gift_amount());
                // The hide branch sends the same stored amount, changing only the flag.
                presenter.updateOnlineStatus(ParamUtil.offFlag,LocalUserInfo.getUserInfo().getOnline_gift_amount());
                dialog.dismiss();
                break;
            case R.id.tvCancel:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Skips the call when the dialog is already showing.
     */
    public void show(){
        if(!dialog.isShowing()&& dialog!=null)
        dialog.show();
    }
}
