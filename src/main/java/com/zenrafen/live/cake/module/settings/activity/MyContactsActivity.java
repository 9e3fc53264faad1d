package com.zenrafen.live.cake.module.settings.activity;

import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.ContactsInviteAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.ContactBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.bean.TaskBean;
import com.zenrafen.live.cake.model.bean.TaskInfo;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.ContactsUtil;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.zenrafen.live.cake.utils.MD5Help;
import com.zenrafen.live.cake.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the phone's contacts and marks those already uploaded. Tapping the finish button uploads
 * the rest.
 */
public class MyContactsActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.contact_finish)
    Button contact_finish;

    ContactsInviteAdapter adapter;
    List<ContactBean> displayContacts;
    List<ContactBean> allContacts;
    List<ContactBean> savedContacts;
    UserInfoBiz userInfoBiz;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this).titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contacts_activity;
    }

    @Override
    protected void initViews() {
        titleBar.setLeftText(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }).setTitleText(R.string.manager_contacts);

        userInfoBiz = new IUserInfoBiz();
        allContacts = ContactsUtil.getContacts(MyContactsActivity.this);

        // Task status, which decides whether the finish button shows, is fetched only when the
        // phone holds at least getContact_min() contacts. Otherwise the button keeps its layout
        // visibility.
        if (allContacts.size() >= getLoginUser().getContact_min()) {
            loadTaskStatus();
        }

        // markInvitedContacts reads the contacts again and replaces allContacts.
        displayContacts = markInvitedContacts();
        adapter = new ContactsInviteAdapter(MyContactsActivity.this, displayContacts, userInfoBiz, getDeviceHash());
        lv.setAdapter(adapter);
    }

    @OnClick({R.id.contact_finish})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.contact_finish:
                uploadContacts();
                break;
        }
    }


    private void loadTaskStatus() {
        userInfoBiz.getTaskInfo(getLoginUser().getUsername(), getDeviceHash()).enqueue(new Callback<TaskBean>() {
            @Override
            public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {
                TaskBean bean = response.body();
                List<TaskInfo> taskInfoList = bean.getTask();
                // The finish button shows only for a non-null, non-empty task list.
                if (taskInfoList!=null&&!taskInfoList.isEmpty()) {
                    contact_finish.setVisibility(View.VISIBLE);
                } else {
                    contact_finish.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<TaskBean> call, Throwable t) {

            }
        });
    }

    /**
     * 上传尚未上传过的通讯录
     */
    private void uploadContacts() {
        // Sends only the contacts not yet saved locally, as JSON.
        userInfoBiz.saveContacts(getLoginUser().getUsername(), GsonUtil.toJson(getUninvitedContacts()), 1, 1, getDeviceHash()).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                ResultStatus status = response.body();
                if (status != null && status.getSuccess() == 1) {
                    adapter.inviteAll();
                    // 标注全部已通讯录
                    LocalUserInfo.saveContacts(getLoginUser().getUsername(), ContactsUtil.getContacts(MyContactsActivity.this));
                    contact_finish.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {

            }
        });
    }

    /**
     * Overwrites the allContacts and savedContacts fields and returns allContacts itself, minus
     * the saved ones.
     */
    private List<ContactBean> getUninvitedContacts() {
        // 获取通讯录
        allContacts = ContactsUtil.getContacts(MyContactsActivity.this);
        // 获取本地已上传的通讯录
        savedContacts = LocalUserInfo.getContacts(getLoginUser().getUsername());

        // The loop runs backwards so remove(i) does not shift indices still to be visited. With
        // ids A, B, C and B saved: C is kept, B is removed, A is kept, giving [A, C].
        for (int i = allContacts.size() - 1; i >= 0; i--) {
            for (int j = 0; j < savedContacts.size(); j++) {
                if (allContacts.get(i).getContactId().equals(savedContacts.get(j).getContactId())) {
                    allContacts.remove(i);
                    break;
                }
            }
        }
        return allContacts;
    }

    private List<ContactBean> markInvitedContacts() {
        // 获取通讯录
        allContacts = ContactsUtil.getContacts(MyContactsActivity.this);
        // 获取本地已上传的通讯录
        savedContacts = LocalUserInfo.getContacts(getLoginUser().getUsername());

        // Nothing is removed here, so order and size stay as read. Matching contacts only get
        // setInvited(true).
        for (int i = 0; i < allContacts.size(); i++) {
            for (int j = 0; j < savedContacts.size(); j++) {
                if (allContacts.get(i).getContactId().equals(savedContacts.get(j).getContactId())) {
                    allContacts.get(i).setInvited(true);
                }
            }
        }

        return allContacts;
    }

    /**
     * The result is the MD5 of Utils.getDeviceIdentifier followed by ANDROID_ID. It is computed
     * again on each call and stays the same while both inputs do.
     */
    private String getDeviceHash() {
        String androidId = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String uniqueId = Utils.getDeviceIdentifier(MyContactsActivity.this) + androidId;
        return MD5Help.md5(uniqueId);
    }
}
