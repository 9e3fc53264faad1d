package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.socketio.socketbean.SocketPush;
import com.zenrafen.live.cake.model.bean.GetRoomBean;
import com.zenrafen.live.cake.module.everyone.activity.RoomActivity;
import com.zenrafen.live.cake.utils.CommonUtil;

/**
 * Paid call to a user who is not a friend. show asks first, with the call's charge (the login reply's);
 * startCall opens the call room at once. The call type (e.g. "discovery-call-self") travels to the
 * room as the private call type.
 */
public class PrivateCallDialog {
    Context context;
    Dialog dialog;
    View contentView;
    TextView titleText;
    TextView priceText;
    String callType;
    SocketPush callee;

    public PrivateCallDialog(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_private_call, null);
        titleText = contentView.findViewById(R.id.tv_private_call_title);
        priceText = contentView.findViewById(R.id.tv_private_call_price);
        contentView.findViewById(R.id.btn_private_call_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_private_call_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startCall(callType, callee);
            }
        });
        dialog = new Dialog(context, R.style.compar_dialog);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.dp2px(318);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void show(String type, SocketPush push) {
        callType = type;
        callee = push;
        titleText.setText(String.format(context.getString(R.string.join_call_alert), push.getNickname()));
        priceText.setText(String.format(context.getString(R.string.tip_tokens), LocalUserInfo.getUserInfo().getDiscover_call_charge_amount_v2()));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void startCall(String type, SocketPush push) {
        GetRoomBean room = new GetRoomBean();
        room.setName(push.getUsername());
        room.setNickname(push.getNickname());
        room.setDiamonds(LocalUserInfo.getUserInfo().getDiamonds());
        room.setRecording_flag(0);
        room.setTimeout(new String[]{});
        room.setFromCall(true);
        room.setPrivateCallType(type);
        Intent intent = new Intent(context, RoomActivity.class);
        intent.putExtra("MAtCh_gEt_roOm_BEan", room);
        intent.putExtra("maTch_sEX", 0);
        context.startActivity(intent);
    }
}
