/*
 * Wraps a plain Dialog with three choices that update the user's online settings through
 * OnlinePresenter. Accept and decline both pass the current online status from LocalUserInfo, with
 * the string "1000" or "0" as the second argument, and then close. Cancel only closes. The dialog
 * is built once in the constructor, and show displays it when it is not already showing.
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

public class OnlineAmountDialog {

    Context context;
    OnlinePresenter presenter;
    View contentView;
    Dialog dialog;

    @BindView(R.id.tvAccept)
    TextView tvAccept;

    @BindView(R.id.tvNotAccept)
    TextView tvNotAccept;

    @BindView(R.id.tvCancel)
    TextView tvCancel;

    public OnlineAmountDialog(Context context, OnlinePresenter presenter){
       this.context = context;
       this.presenter = presenter;

        // contentView is null in a new instance, so this runs once per instance and builds the
        // dialog a single time.
        if(contentView == null){
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_new_accept,null);
            ButterKnife.bind(this,contentView);

            dialog = new Dialog(context, R.style.CenterTheme);
            dialog.setCancelable(true);
            dialog.setContentView(contentView);
            // Places the window at the bottom of the screen at full width, with height set by its
            // content.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

    }


    /**
     * Showing only when not already visible keeps repeated calls from showing it again.
     */
    public void show(){
        if(!dialog.isShowing()&& dialog!=null)
        dialog.show();
    }


    @OnClick({R.id.tvAccept, R.id.tvNotAccept, R.id.tvCancel})
    public void onViewClicked(View view) {
        // Every choice ends by dismissing the dialog, whether or not the presenter was called.
        switch (view.getId()) {
            case R.id.tvAccept:
                presenter.updateOnlineStatus(LocalUserInfo.getUserInfo().getOnline_sataus(),"1000");
                dialog.dismiss();
                break;
            case R.id.tvNotAccept:
                presenter.updateOnlineStatus(LocalUserInfo.getUserInfo().getOnline_sataus(),"0");
                dialog.dismiss();
                break;
            case R.id.tvCancel:
                dialog.dismiss();
                break;
        }
    }
}
