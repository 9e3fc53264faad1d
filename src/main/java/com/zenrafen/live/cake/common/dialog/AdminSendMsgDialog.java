/*
 * Moderator dialog that lists canned messages and sends the tapped one, depending on which radio
 * button is checked. It goes either as a private notification to one user or as a system message
 * into a room. The canned list comes from the logged-in user's admin message string and is loaded
 * once in the constructor. setTarget must be called before an item is tapped, because the send
 * calls read the user and room id it stores. The custom-message button passes the same choice and
 * target to a lazily created EditOwnMsgDialog and closes this dialog.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.MasterApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.SimpleUserBean;
import com.zenrafen.live.cake.presenter.CommonPresenter;

import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class AdminSendMsgDialog extends Dialog {
    @BindView(R.id.rb_broadcaster)
    RadioButton rbBroadcaster;
    @BindView(R.id.rb_room)
    RadioButton rbRoom;
    @BindView(R.id.r_group)
    RadioGroup rGroup;
    @BindView(R.id.tv_custom_msg)
    TextView tvCustomMsg;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    private View contentView;
    /**
     * Backing list for the adapter, also read by click position; Arrays.asList makes it fixed-size
     * and backed by the split array.
     */
    private List<String> messages;
    private WarningMessageAdapter adapter;

    /**
     * Binds each message string into the tv_msg view of item_admin_msg; it is created without data
     * and filled by replaceData in the constructor.
     */
    public class WarningMessageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

        public WarningMessageAdapter() {
            super(R.layout.item_admin_msg, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindMessage(helper,item);
        }

        protected void bindMessage(BaseViewHolder helper,String item){
            helper.setText(R.id.tv_msg,item);
        }
    }

    /**
     * Recipient of the private send, read as user.username; it must be set through setTarget
     * before the broadcaster option is used.
     */
    SimpleUserBean user;
    /**
     * Room for the room send; it is also handed on to the custom-message dialog.
     */
    String roomId;
    public AdminSendMsgDialog(Context context) {
        this(context, R.style.DimBgDialogTheme);
    }

    MasterApiService apiService;
    public void setTarget(SimpleUserBean user,String roomId){
        this.user = user;
        this.roomId = roomId;
    }
    /**
     * Kept for the failure toasts and for building EditOwnMsgDialog.
     */
    Context context;
    public AdminSendMsgDialog(Context context, int themeResId) {
        super(context , themeResId);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_admin_send_msg , null);
        // Binding has to happen before rbBroadcaster and recyclerView are used below; until then
        // those fields are still null.
        ButterKnife.bind(this , contentView);
        setContentView(contentView);
        apiService = ServiceGenerator.createService(MasterApiService.class);
        // Broadcaster is the default choice when the dialog is constructed; later changes by the
        // user persist while this instance is reused.
        rbBroadcaster.setChecked(true);
        // Splits on a literal pipe, escaped because split takes a regex; "Stop|Warn" gives
        // ["Stop","Warn"], and split drops trailing empty strings.
        String[] listItem = LocalUserInfo.getUserInfo().getAdmin_msg().split("\\|");
        messages = Arrays.asList(listItem);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        adapter = new WarningMessageAdapter();
        adapter.replaceData(messages);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position indexes the same list passed to replaceData, so it maps straight to
                // the tapped text.
                String msg = messages.get(position);
                // The private send appends blank lines and a padded signature to the text and
                // passes type "3"; the room send passes the text unchanged.
                if(rbBroadcaster.isChecked()){
                    // 发送私聊通知广播
                    apiService.sendPushNotification_ban(user.username, msg+"\n\n\n                                  - moderator" , "3", LocalUserInfo.getUserInfo().getUsername(), App.hs2Token)
                            .compose(CommonPresenter.<ResponseBody>transformer())
                            .subscribe(new Subscriber<ResponseBody>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // Only failures are reported, as a short toast; the success
                                    // body is passed to handleBody, which does nothing with it.
                                    Toast.makeText(context, "Failed to send message", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {
                                    handleBody(responseBody);
                                }

                                public void handleBody(ResponseBody responseBody) {
                                }
                            });
                }else if(rbRoom.isChecked()){
                    // 发送广播信息到房间
                    apiService.sendSysRoomMess(roomId, msg, App.hs2Token)
                            .compose(CommonPresenter.<ResponseBody>transformer())
                            .subscribe(new Subscriber<ResponseBody>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    Toast.makeText(context, "Failed to send message", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {
                                    handleBody(responseBody);
                                }

                                public void handleBody(ResponseBody responseBody) {
                                }
                            });
                }
                // Dismisses right away without waiting for either request. Errors show a toast, and
                // with neither button checked nothing is sent.
                dismiss();
            }
        });
    }

    @OnClick({R.id.tv_custom_msg, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_custom_msg:
                // Created once and reused on later clicks; the recipient is refreshed before every
                // show so the current radio choice and target carry over.
                if(ownMsgDialog==null){
                    ownMsgDialog = new EditOwnMsgDialog(context);
                }
                ownMsgDialog.setRecipient(rbBroadcaster.isChecked(),rbRoom.isChecked(),roomId,user);
                ownMsgDialog.show();
                // This dialog closes after the hand-off, leaving only the editor visible.
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
    /**
     * Built lazily on the first custom-message click.
     */
    EditOwnMsgDialog ownMsgDialog;
}
