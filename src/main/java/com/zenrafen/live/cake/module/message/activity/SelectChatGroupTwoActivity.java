/*
 * Second step of group creation. It lists the members chosen in the first step, takes a group name
 * and an optional avatar, and asks GroupPresenter to create the group. groupUsers and groupMembers
 * come from the intent extras group_users and group_lists. groupAvatarUrl is set during the
 * compress and upload flow and read when Create is pressed. When creation succeeds with a group
 * id, a local group record is stored, a refresh event is posted, the chat opens and result 108
 * closes the first step too.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.SelectChatGroupTwoAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.BaseView;
import com.zenrafen.live.cake.model.bean.ErrorBody;
import com.zenrafen.live.cake.model.bean.EventMessRefresh;
import com.zenrafen.live.cake.model.bean.OnlineUser2Bean;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.presenter.GroupPresenter;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.AmazonS3Util;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.PictureHelper;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.UrlUtil;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Implements BaseView, so GroupPresenter reports createGroup outcomes through onSuccess and
 * onError.
 */
public class SelectChatGroupTwoActivity extends BaseActivity implements BaseView {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.roundedImageView)
    RoundedImageView roundedImageView;
    @BindView(R.id.txt_choice_img)
    TextView txt_choice_img;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.etGroupName)
    EditText etGroupName;
    LoadingDialog loadingDialog;
    GroupPresenter groupPresenter;
    SelectChatGroupTwoAdapter memberAdapter;
    /**
     * Passed unchanged to createGroup, in the form built by
     * SelectedGroupAdapter.getSelectedUsernames.
     */
    String groupUsers;
    List<OnlineUser2Bean> groupMembers;
    /**
     * Kept from the Create click so onSuccess can store the same name in the local record.
     */
    String groupName;
    String groupAvatarUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_chat_group_two;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this)
                .titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected void initViews() {

        //获取已选群组用户数据
        Intent intent = getIntent();
        groupUsers = intent.getStringExtra("group_users");
        // The first step put this list as a Serializable extra.
        groupMembers = (List<OnlineUser2Bean>) intent.getSerializableExtra("group_lists");

        groupPresenter = new GroupPresenter(this);

        //标题栏配置
        titleBar.setLeftText(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText("New Group");
        titleBar.setRightText("Create", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces is rejected. groupAvatarUrl stays
                // null if no image was picked or its upload failed.
                groupName = etGroupName.getText().toString().trim();
                if (TextUtils.isEmpty(groupName)) {
                    AlertDialogUtil.showCustomMessage(SelectChatGroupTwoActivity.this, "Please input your group name", getResources().getString(R.string.confirm));
                } else {
                    groupPresenter.createGroup(groupUsers, groupName, groupAvatarUrl);
                }
            }
        });

        //群组列表配置
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter shows the passed member list directly.
        memberAdapter = new SelectChatGroupTwoAdapter(R.layout.item_group_members, groupMembers);
        recyclerView.setAdapter(memberAdapter);

        loadingDialog = new LoadingDialog(this);

    }

    @OnClick({R.id.roundedImageView, R.id.txt_choice_img})
    public void setMyOnclicks(View view) {
        switch (view.getId()) {
            case R.id.rounded_image_view:
            case R.id.txt_choice_img:
                PictureHelper.pickImageFromGallery(SelectChatGroupTwoActivity.this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PictureHelper turns the picker result into a file path and hands it to
        // compressAndUpload.
        PictureHelper.handleActivityResult(requestCode, resultCode, data, this, null, new PictureHelper.onGetImagePathListener() {
            @Override
            public void onImagePath(String imagePath) {
                compressAndUpload(imagePath);
            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 压缩并上传图片
     *
     * @param imagePath
     */
    private void compressAndUpload(String imagePath) {
        loadingDialog.show();
        // Luban compresses the image. ignoreBy(100) leaves files under 100 KB uncompressed.
        Luban.with(this).load(imagePath).ignoreBy(100).setFocusAlpha(false).setRenameListener(new OnRenameListener() {
            @Override
            public String rename(String filePath) {
                // Keeps the extension from the last dot and uses a fresh UUID as the name, so
                // "pic.jpg" becomes "<uuid>.jpg".
                String fileSuffix = filePath.substring(filePath.lastIndexOf("."));
                String rename = ParamUtil.generateUuid() + fileSuffix;
                Mlog.log("filePath：" + filePath + "----rename：" + rename);
                return rename;
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                Mlog.log("luban开始压缩啦");
            }

            @Override
            public void onError(Throwable e) {
                // On failure an alert is shown and groupAvatarUrl keeps its previous value.
                loadingDialog.dismiss();
                AlertDialogUtil.showMessage(SelectChatGroupTwoActivity.this, "error");
            }

            @Override
            public void onSuccess(final File file) {
                loadingDialog.dismiss();
                final String fileName = file.getName();
                //群组头像链接
                groupAvatarUrl = UrlUtil.voiceCallBaseUrl + file.getName();
                // Decodes an 80x80 bitmap for the preview. The upload starts only after this
                // bitmap is ready.
                GlideApp.with(SelectChatGroupTwoActivity.this).asBitmap().load(file).override(80, 80).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        GlideApp.with(roundedImageView).load(resource).centerCrop().placeholder(ParamUtil.getPlaceholderResId()).error(ParamUtil.getPlaceholderResId()).into(roundedImageView);
                        AmazonS3Util amazonS3 = new AmazonS3Util(SelectChatGroupTwoActivity.this);
                        amazonS3.setShowProgress(true).upload(file, fileName);
                        amazonS3.setOnCompleteListener(new AmazonS3Util.OnCompleteListener() {
                            @Override
                            public void onComplete(boolean isSuccessful) {
                                // The local compressed file is deleted only after a successful
                                // upload. On failure it is kept and the avatar link is dropped.
                                if (isSuccessful) {
                                    loadingDialog.dismiss();
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                } else {
                                    groupAvatarUrl = null;
                                }
                            }
                        });
                    }


                });
            }
        }).launch();
    }

    @Override
    public void onSuccess(Object data) {
        // Only a String result, taken as the new group id, is handled. Other data is ignored.
        if (data instanceof String){

            String groupId = (String) data;

            // Builds a local group record from the current user's profile, the returned group id
            // and the entered name, stamped with the current time.
            GroupGreen groupGreen = new GroupGreen(null, System.currentTimeMillis(), getUserInfo().getUsername(), getUserInfo().getUsername(), getUserInfo().getNickname()
                    , getUserInfo().getImageUrl(), getUserInfo().getGender(), "welcome!", null, RongJsonUtil.textMessageType,
                    1, 0, 0, null, groupId, groupName, null, null);
            GreenDaoUtil.groupGreenDao.insert(groupGreen);
            // Lets other screens refresh their message lists with the new group.
            EventBus.getDefault().post(new EventMessRefresh(groupGreen));
            ChatGroupActivity.start(SelectChatGroupTwoActivity.this, groupId);
            // 108 is the result code SelectChatGroupActivity waits for before it finishes.
            setResult(108);
            finish();
        }

    }

    @Override
    public void onError(ErrorBody error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from calling back into the destroyed activity.
        groupPresenter.detachView();
    }
}
