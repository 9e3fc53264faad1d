package com.zenrafen.live.cake.module.settings.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.LoginApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.utils.AmazonS3Util;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.PictureHelper;
import com.zenrafen.live.cake.utils.UrlUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * My profile. Tapping the avatar picks a new photo: it is compressed, uploaded to the media
 * bucket and saved as the avatar (editProfile); the other fields are edited in
 * EditProfileActivity.
 */
public class ProfileActivity extends BaseActivity {
    ImageView ivAvatar;
    LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureHelper.pickImageFromGallery(ProfileActivity.this);
            }
        });
        findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, EditProfileActivity.class));
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserLoginBean user = getLoginUser();
        ParamUtil.loadImage(user.getImageUrl(), this, ivAvatar, ParamUtil.getItemLayout(user.getGender()));
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.getNickname());
        ((TextView) findViewById(R.id.tv_username)).setText(user.getUsername());
        ((TextView) findViewById(R.id.tv_gender)).setText(user.getGender() == 2 ? R.string.female : R.string.male);
        ((TextView) findViewById(R.id.tv_birthday)).setText(user.getBirthday());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PictureHelper.handleActivityResult(requestCode, resultCode, data, this, null, new PictureHelper.onGetImagePathListener() {
            @Override
            public void onImagePath(String imagePath) {
                compressAndUpload(imagePath);
            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void compressAndUpload(String imagePath) {
        loadingDialog.show();
        Luban.with(this).load(imagePath).ignoreBy(100).setFocusAlpha(false).setRenameListener(new OnRenameListener() {
            @Override
            public String rename(String filePath) {
                return ParamUtil.generateUuid() + filePath.substring(filePath.lastIndexOf("."));
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final File file) {
                AmazonS3Util amazonS3 = new AmazonS3Util(ProfileActivity.this);
                amazonS3.setDeleteAfterUpload(true).upload(file, file.getName());
                amazonS3.setOnCompleteListener(new AmazonS3Util.OnCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        if (isSuccess) {
                            saveAvatar(UrlUtil.voiceCallBaseUrl + file.getName());
                        } else {
                            loadingDialog.dismiss();
                            showMessage(getString(R.string.upload_failed));
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                showMessage(getString(R.string.upload_failed));
            }
        }).launch();
    }

    private void saveAvatar(final String imageUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("username", getLoginUser().getUsername());
        params.put("imgurl", imageUrl);
        params.put("hs2", App.hs2Token);
        ServiceGenerator.createService(LoginApiService.class).editProfile(params).enqueue(new Callback<UserLoginBean>() {
            @Override
            public void onResponse(Call<UserLoginBean> call, Response<UserLoginBean> response) {
                loadingDialog.dismiss();
                UserLoginBean reply = response.body();
                if (reply == null || reply.getSuccess() != 1) {
                    showMessage(reply == null || TextUtils.isEmpty(reply.getMessage()) ? getString(R.string.mt_network_failed) : reply.getMessage());
                    return;
                }
                UserLoginBean user = LocalUserInfo.getUserInfo();
                user.setImageUrl(imageUrl);
                LocalUserInfo.saveUserInfo(user);
                ParamUtil.loadImage(imageUrl, ProfileActivity.this, ivAvatar, ParamUtil.getItemLayout(user.getGender()));
            }

            @Override
            public void onFailure(Call<UserLoginBean> call, Throwable t) {
                loadingDialog.dismiss();
                showMessage(getString(R.string.mt_network_failed));
            }
        });
    }
}
