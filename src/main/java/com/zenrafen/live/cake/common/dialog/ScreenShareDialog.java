package com.zenrafen.live.cake.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.Mlog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Shows a live-room clip with its share text and three targets. Facebook posts a
 * ShareLinkContent (the live share link plus the host's username, quoting the text) for the room
 * fragment to show; Twitter and Instagram get the clip and text through ACTION_SEND, started
 * from the activity with request codes 1 and 2, whose results the room fragment reports.
 */
public class ScreenShareDialog implements View.OnClickListener {
    Context context;
    Dialog dialog;
    View contentView;
    ImageView screenshotView;
    TextView infoText;
    String shareInfo;
    String shareLink;
    File screenshot;

    public ScreenShareDialog(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_screen_share, null);
        screenshotView = contentView.findViewById(R.id.iv_screen_share_image);
        infoText = contentView.findViewById(R.id.tv_screen_share_info);
        contentView.findViewById(R.id.tv_screen_share_facebook).setOnClickListener(this);
        contentView.findViewById(R.id.tv_screen_share_twitter).setOnClickListener(this);
        contentView.findViewById(R.id.tv_screen_share_instagram).setOnClickListener(this);
        contentView.findViewById(R.id.iv_screen_share_close).setOnClickListener(this);
        dialog = new Dialog(context, R.style.compar_dialog);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void showShareDialog(String shareInfo, File screenshot, boolean isHost, UserLoginBean user, String hostUsername, String roomId) {
        this.shareInfo = shareInfo;
        this.screenshot = screenshot;
        this.shareLink = user.getLiveshareUrl() + hostUsername;
        infoText.setText(shareInfo);
        GlideApp.with(context).load(screenshot).into(screenshotView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_screen_share_facebook:
                EventBus.getDefault().post(new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareLink))
                        .setQuote(shareInfo)
                        .build());
                break;
            case R.id.tv_screen_share_twitter:
                sendTo("com.twitter.android", 1);
                break;
            case R.id.tv_screen_share_instagram:
                sendTo("com.instagram.android", 2);
                break;
            case R.id.iv_screen_share_close:
                dismissDialog();
                break;
        }
    }

    /**
     * The recorded clip goes as a video through the app's file provider, which lets the other app
     * read it. Without that app installed the system chooser picks the target.
     */
    private void sendTo(String packageName, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareInfo + " " + shareLink);
        intent.setType("text/plain");
        if (screenshot.exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", screenshot));
            intent.setType("video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setPackage(packageName);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
