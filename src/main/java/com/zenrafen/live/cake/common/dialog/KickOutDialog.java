/*
 * Confirms removing a user from a live session, optionally blocking them, and announces the result
 * over EventBus. showKickOut stores the target user and the caller's role and fills in the prompt,
 * so it must run before confirm is tapped, because the confirm handler reads both. The checkbox
 * state lives in checked, which showKickOut does not reset, so a reused instance keeps the
 * previous choice. Views are bound by ButterKnife in the constructor, and clicks on the three
 * bound views all go to onViewClicked.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.EventSilenceBean;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.UserInfoBean;
import com.zenrafen.live.cake.presenter.CommonPresenter;

import org.greenrobot.eventbus.EventBus;

public class KickOutDialog extends Dialog {
    @BindView(R.id.iv_check_block)
    ImageView ivCheckBlock;
    @BindView(R.id.but_cancel)
    Button butCancel;
    @BindView(R.id.but_confirm)
    Button butConfirm;
    @BindView(R.id.tv_kick)
    TextView tvKick;
    boolean checked = false;
    Context context;
    View rootView;
    UserInfoBean user;
    int role;
    CommonPresenter presenter;

    public KickOutDialog(Context context) {
        this(context, R.style.Theme_libTheme_Dialog_Custom);
    }

    public KickOutDialog(Context context, int style) {
        super(context, style);

        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_kick_out, null, false);
        // Binding must come before the checkbox image is set, since ivCheckBlock is null until
        // bound.
        ButterKnife.bind(this, rootView);
        setContentView(rootView);
        setCancelable(false);

        ivCheckBlock.setImageResource(R.mipmap.checkbox2_n);

        presenter = new CommonPresenter(context);
    }

    @OnClick({R.id.iv_check_block, R.id.but_cancel, R.id.but_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_check_block:
                checked = !checked;
                if (checked) {
                    ivCheckBlock.setImageResource(R.mipmap.checkbox2_x);
                } else {
                    ivCheckBlock.setImageResource(R.mipmap.checkbox2_n);
                }
                break;
            case R.id.but_cancel:
                dismiss();
                break;
            case R.id.but_confirm:
                String message = null;
                if (checked) {
                    // The block request is sent only when the checkbox was ticked, and before the
                    // kick event is posted.
                    presenter.blockUser(LocalUserInfo.getUserInfo().getUsername(), user.getUsername());
                }
                // Role 2 names the sender as the broadcaster. Role 4 names the bouncer by the
                // local user's nickname and also posts a silence event for the user. Any other
                // role leaves message null, and the kick event is still posted with that null
                // message.
                if (role == 2)
                    message = String.format(context.getResources().getString(R.string.Message_kick_silence), "Broadcaster", user.getNickname());
                else if (role == 4) {
                    message = String.format(context.getResources().getString(R.string.Message_kick_silence),
                            "Bouncer " + LocalUserInfo.getUserInfo().getNickname(),
                            user.getNickname());
                    EventBus.getDefault().post(new EventSilenceBean(user.getUsername(), user.getNickname()));
                }
                EventBus.getDefault().post(new EventType.LiveKickOutMessage(user.getUsername(), message));
                dismiss();
                break;
        }
    }

    public void showKickOut(UserInfoBean userInfoBean, int role) {
        this.user = userInfoBean;
        this.role = role;
        tvKick.setText(String.format(context.getResources().getString(R.string.Live_remove_user), user.getNickname()));
        show();
    }
}
