/*
 * Shows the user's promote code and invite results, and offers three actions: open the contacts
 * screen once READ_CONTACTS is granted, copy a share link containing the promote code, or send
 * that link through the system chooser. Invite info is fetched asynchronously through UserInfoBiz
 * on every onResume and written into tx_get_diamonds. The permission request and its result are
 * linked by request code 1; a denial offers the app's system settings page.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.ToastUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeDiamondsActivity extends BaseActivity {
    @BindView(R.id.title_my_code)
    TextView title_my_code;
    @BindView(R.id.tx_get_diamonds)
    TextView tx_get_diamonds;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    UserInfoBiz userInfoBiz;
    ClipboardManager clipboardManager;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this)
                .titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_diamonds;
    }

    @Override
    protected void initView() {
        titleBar.setLeftText(getResources().getString(R.string.title_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitleText(R.string.free_diamonds_title);
        title_my_code.setText("My Code:" + getLoginUser().getPromoteCode());
        clipboardManager = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
        // Must exist before onResume runs loadInviteInfo, which uses it on every resume.
        userInfoBiz = new IUserInfoBiz();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInviteInfo();
    }

    @OnClick({R.id.btn_contacts, R.id.btn_copy, R.id.btn_share})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btn_contacts:
                checkContactsPermission();
                break;
            case R.id.btn_copy:
                // Copy and share build the same link from the promote code, so a change to its
                // format must be made in both places.
                clipboardManager.setText("http://www.app.example/promoteShare?code=" + getLoginUser().getPromoteCode() + "&network=app_share");
                ToastUtil.showToast("Copied", Toast.LENGTH_SHORT);
                break;
            case R.id.btn_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "http://www.app.example/promoteShare?code=" + getLoginUser().getPromoteCode() + "&network=app_share");
                startActivity(Intent.createChooser(intent, "Share"));
                break;
        }
    }

    private void loadInviteInfo() {
        String username = getLoginUser().getUsername();
        // enqueue runs the request off the main thread, and Retrofit on Android delivers this
        // callback on the main thread, which is why the TextView is updated directly.
        userInfoBiz.getInviteInfo(username).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for unsuccessful responses, so an error reply
                    // leaves the text unchanged.
                    if (response.body() == null) {
                        return;
                    }
                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);
                    int inviteAmount = jsonObject.getInt("inviteAmount");
                    JSONArray inviteJSONArray = jsonObject.getJSONArray("inviteList");
                    // The singular or plural string is chosen by inviteAmount, not by the list
                    // length. Amounts 0 and 1 use invite_result_one and 2 or more use
                    // invite_result_many. Both are formatted with the list length first, then the
                    // amount: a list of 3 with amount 5 gives invite_result_many with (3, 5).
                    if (inviteAmount <= 1) {
                        tx_get_diamonds.setText(String.format(getString(R.string.invite_result_one), inviteJSONArray.length(), inviteAmount));
                    } else {
                        tx_get_diamonds.setText(String.format(getString(R.string.invite_result_many), inviteJSONArray.length(), inviteAmount));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * With the permission already held the contacts screen opens at once; otherwise the answer
     * arrives in onRequestPermissionsResult under request code 1.
     */
    private void checkContactsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            startActivity(new Intent(this, MyContactsActivity.class));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grant array means the request was interrupted, so nothing is shown.
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, MyContactsActivity.class));
                } else {
                    // After a denial, the only way forward offered is the app's system details
                    // page, where the user can grant the permission by hand.
                    new AlertDialog.Builder(this).setMessage(R.string.contacts_permission_needed)
                            .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(appSettingsIntent, 100);
                                }
                            })
                            .setNegativeButton(R.string.action_cancel, null)
                            .show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
