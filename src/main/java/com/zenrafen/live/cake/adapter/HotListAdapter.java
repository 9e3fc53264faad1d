/*
 * Lists popular users with rank, avatar, online dot, nickname, diamond count and a call button.
 * The call button runs an asynchronous follow check through FollowAndBlockApiService. From its
 * reply, it either offers to open a RoomActivity for that user, refuses with a message, or starts
 * a private call through a shared PrivateCallDialog. The current username is read once in the
 * constructor; it hides the call button on the user's own row and is sent as the caller in the
 * follow check.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.api.FollowAndBlockApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.PrivateCallDialog;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.common.socketio.socketbean.SocketPush;
import com.zenrafen.live.cake.model.bean.CheckFollowBean;
import com.zenrafen.live.cake.model.bean.GetRoomBean;
import com.zenrafen.live.cake.model.bean.HotListBean;
import com.zenrafen.live.cake.module.everyone.activity.RoomActivity;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotListAdapter extends CommonAdapter<HotListBean> {

    private final Object lock = new Object();
    /**
     * Holds ParamUtil.getPlaceholderResId() and is passed as the fourth argument of every avatar
     * load.
     */
    int imageSize = ParamUtil.getPlaceholderResId();
    /**
     * One Retrofit service instance is reused for every follow check.
     */
    private FollowAndBlockApiService followApi = ServiceGenerator.createService(FollowAndBlockApiService.class);
    private String username;
    private UserDialog userDialog;
    /**
     * Field initializers run after the super constructor returns, so mContext here is whatever the
     * CommonAdapter constructor left in it. One dialog serves every row.
     */
    PrivateCallDialog privateCallDialog =  new PrivateCallDialog(mContext);

    public HotListAdapter(Context context) {
        super(context, null, R.layout.item_popular_user_list2);
        // Captured once; if the logged-in user changes later, this adapter keeps the old name.
        username = LocalUserInfo.getUserInfo().getUsername();

        // One UserDialog is reused for all avatar taps.
        userDialog = new UserDialog(context, username);
    }


    @Override
    public void bindData(ViewHolder helper, HotListBean data) {
        TextView order =  helper.getView(R.id.order);
        CircleImageView avatar =  helper.getView(R.id.avatar);
        ImageView status =  helper.getView(R.id.status);
        TextView nickname =  helper.getView(R.id.nickname);
        TextView price =  helper.getView(R.id.price);
        ImageView privateCall =  helper.getView(R.id.video_call_icon);

        // Reset to visible on every bind, because a recycled holder may come from the own-user
        // row, which hides the button at the end of this method.
        privateCall.setVisibility(View.VISIBLE);

        final String remoteUsername = data.getUsername();
        final String nicknameStr = data.getNickname();
        // The rank is the position plus one, so item 0 shows "1".
        order.setText(helper.getItemPosition() + 1 + "");

        String icon = data.getImage();
        loadAvatar(imageSize, icon, avatar);
        if (data.isIsOnline()) {
            status.setImageResource(R.drawable.dot_on);
        } else {
            status.setImageResource(R.drawable.dot_off);
        }
        nickname.setText(data.getNickname());

        price.setText(data.getDiamonds()+"");
        privateCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Own-row taps are ignored here as well as having the button made invisible.
                if(!username.equals(remoteUsername))
                {
                    checkFollowAndCall(data);

                }
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userDialog.showUser(remoteUsername);


            }
        });
        if (username.equals(remoteUsername)) {
            privateCall.setVisibility(View.INVISIBLE);

        }
    }

    public void checkFollowAndCall(HotListBean data) {
        // Passes App.hs2Token as the third argument. The callback runs when the request completes,
        // after this method has already returned.
        followApi.checkIfFollow(username, data.getUsername(), App.hs2Token).enqueue(new Callback<CheckFollowBean>() {
            @Override
            public void onResponse(Call<CheckFollowBean> call, Response<CheckFollowBean> response) {
             CheckFollowBean   checkFollowBean = response.body();
                // A null body, such as from a non-2xx reply, ends here with no message shown.
                if (checkFollowBean != null) {
                    Mlog.log("checkFollowBean:" + checkFollowBean.toString());
                    // A message of 2 asks for confirmation and then opens a room; any other value
                    // goes on to the call checks below.
                    if (checkFollowBean.getMessage() == 2) {
                        AlertDialogUtil.showConfirm(mContext, String.format(mContext.getResources().getString(R.string.join_call_alert), data.getNickname()),
                                mContext.getResources().getString(R.string.join_call_content),
                                mContext.getResources().getString(R.string.go_on),
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openRoom(data);
                            }
                        });
                    } else {
                        // A zero online_gift_amount is refused first, then an offline user is
                        // refused, so only an online user with a non-zero amount starts a call.
                        if (data.getOnline_gift_amount()==0) {
                            AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.not_call_girl));
                        } else {
                            if (data.isIsOnline()) {
                                SocketPush socketPush1 =  SocketPush.getDiscoverCallInfo(data.getUsername(),data.getNickname(),data.getOnline_gift_amount());
                                privateCallDialog.startCall("discovery-call-self",socketPush1);

                            } else {
                                AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.not_online));
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckFollowBean> call, Throwable t) {
                // Only a transport failure reaches this path; server replies go through
                // onResponse.
                AlertDialogUtil.showMessage(mContext, mContext.getResources().getString(R.string.network_error));
            }
        });
    }


    private void loadAvatar(int imageSize, String localIcon, ImageView iconView) {
        ParamUtil.loadImage(localIcon, mContext, iconView, imageSize);
    }
    public void openRoom(HotListBean data)
    {
        // Builds the room bean from the row: name comes from the username, and nickname, image and
        // gender are copied across. The recording flag is 0, the timeout array is empty and
        // fromCall is true.
        GetRoomBean matched = new GetRoomBean();
        matched.setName(data.getUsername());
        matched.setNickname(data.getNickname());
        matched.setIcon(data.getImage());
        matched.setGender(data.getGender());

        matched.setRecording_flag(0);
        matched.setTimeout(new String[]{});
        matched.setFromCall(true);

        Intent mIntent = new Intent(mContext, RoomActivity.class);
        // RoomActivity must read these extras with exactly these key strings, case included.
        mIntent.putExtra("MAtCh_gEt_roOm_BEan", matched);
        mIntent.putExtra("maTch_sEX", 0);
        mContext.startActivity(mIntent);
    }

}
