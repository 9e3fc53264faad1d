package com.zenrafen.live.cake.module.common;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.ContactsSelectAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.bean.ContactBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.ContactsUtil;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.zenrafen.live.cake.utils.MD5Help;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the device contacts with an all-or-none selection and uploads them in groups when
 * finished.
 */
public class ContactsActivity extends BaseActivity {

    @BindView(R.id.rl_select_all)
    RelativeLayout rl_select_all;
    @BindView(R.id.rl_select_none)
    RelativeLayout rl_select_none;
    @BindView(R.id.icon_select_all)
    ImageView icon_select_all;
    @BindView(R.id.icon_select_none)
    ImageView icon_select_none;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.but_finish)
    Button but_finish;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    List<ContactBean> contacts;
    ContactsSelectAdapter adapter;
    UserInfoBiz userInfoBiz;

    /**
     * These two flags always hold opposite values. Every branch below sets them together.
     */
    boolean selectAll = true;
    boolean selectNone = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initView() {
        titleBar.setLeftText(getResources().getString(R.string.w_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitleText(R.string.w_importaddressbook);

        userInfoBiz = new IUserInfoBiz();
        contacts = ContactsUtil.getContacts(this);
        adapter = new ContactsSelectAdapter(this, contacts);
        lv.setAdapter(adapter);
        // The screen starts with every contact selected, matching selectAll = true.
        adapter.selectAll();
    }

    @OnClick({R.id.rl_select_all, R.id.rl_select_none, R.id.but_finish})
    public void click(View v) {

        switch (v.getId()) {
            case R.id.but_finish:
                // The upload runs only in the select-all state. With none selected, the finish
                // button does nothing.
                if (selectAll && !selectNone) {
                    uploadContacts();
                }
                break;

            case R.id.rl_select_all:

                // This acts only when switching away from the none state, so repeated taps do not
                // call selectAll() on the adapter again.
                if (!selectAll && selectNone) {
                    icon_select_all.setImageResource(R.drawable.radio_select);
                    icon_select_none.setImageResource(R.drawable.radio_unselect);
                    adapter.selectAll();
                    but_finish.setBackgroundResource(R.drawable.btn_common_bg_red);

                    selectAll = true;
                    selectNone = false;
                }

                break;

            case R.id.rl_select_none:

                if (selectAll && !selectNone) {
                    icon_select_all.setImageResource(R.drawable.radio_unselect);
                    icon_select_none.setImageResource(R.drawable.radio_select);

                    adapter.deselectAll();

                    but_finish.setBackgroundResource(R.drawable.btn_common_bg_gray);
                    selectAll = false;
                    selectNone = true;
                }

                break;
        }
    }

    private void uploadContacts() {

        // Groups are read again from ContactsUtil here. The adapter's selection is not consulted
        // for what is sent.
        List<List<ContactBean>> groups = ContactsUtil.getContactGroups(this);

        // With no contacts, the dialog's button closes the activity and no request is made.
        if (groups.isEmpty()) {

            showMessageDialog(getResources().getString(R.string.zd_noaddressbook), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

        } else {

            // Each group is sent as JSON in its own request. Every response opens its own dialog,
            // and that dialog's button finishes the activity.
            for (List<ContactBean> group : groups) {

                String str = GsonUtil.toJson(group);
                Call<ResultStatus> call = userInfoBiz.saveContacts(getLoginUser().getUsername(), str, 1, 1, getDeviceHash());
                call.enqueue(new Callback<ResultStatus>() {
                    @Override
                    public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                        Mlog.log("通讯录上传完毕" + response);
                        final ResultStatus status = response.body();
                        showMessageDialog(status.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResultStatus> call, Throwable t) {
                        showToast(getResources().getString(R.string.zb_server_error));
                    }
                });
            }
        }
    }

    /**
     * Hashes the device identifier followed by ANDROID_ID into one MD5 string. Swapping the append
     * order changes the result, and a null part is appended as the text null.
     */
    public String getDeviceHash() {
        StringBuilder stringBuilder = new StringBuilder();
        //Android ID
        String aID = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String bID = Utils.getDeviceIdentifier((Context) this);
        stringBuilder.append(bID).append(aID);

        return MD5Help.md5(stringBuilder.toString());
    }
}
