/*
 * A non-cancelable progress dialog that uploads a video to the S3 bucket voicecall and then
 * registers it with the server. prepareUpload must come first: it shows the dialog, reads the
 * first frame and duration, and calls startUpload. startUpload uploads with Cognito credentials
 * and updates the progress view. Completion or error goes to onUploadComplete, which either
 * reports failure or sends the video record through RecordVideoPresenter and uploads the first
 * frame as a JPEG. The optional listener hears the outcome, and releaseResources frees the
 * retriever and closes the dialog.
 */
package com.zenrafen.live.cake.module.video.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.CustomDialog;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.module.settings.view.RefreshView;
import com.zenrafen.live.cake.presenter.RecordVideoPresenter;
import com.zenrafen.live.cake.ui.FanProgress;
import com.zenrafen.live.cake.utils.AmazonS3Util;
import com.zenrafen.live.cake.utils.ImageUtils;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.UrlUtil;
import com.zenrafen.live.cake.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class VideoUploadDialog extends Dialog {
    private Context context;
    String remoteFileName;
    long fileSize;
    public static String cognitoIdentityPoolId = "us-east-1:00000000-0000-0000-0000-000000000000";
    /**
     * A value of 1 appends the current millis to the remote name; any other value keeps the file
     * name.
     */
    private int renameMode=0;
    private TransferUtility transferUtility;
    /**
     * Stays empty until the S3 upload completes.
     */
    private String remoteUrl;

    @BindView(R.id.progress)
    FanProgress progress;
    private MediaMetadataRetriever retriever;
    private Bitmap firstFrame;
    private long videoDuration;
    private onUploadListener listener;
    private File videoFile;
    private String videoPath;
    private RecordVideoPresenter presenter;

    /**
     * Requires prepareUpload to have run, since retriever is created there. It is called on
     * cancel, on failure and after the server reply.
     */
    public void releaseResources() {
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        dismiss();
    }

    private int uploadType;

    /**
     * Set once the S3 upload succeeds; after that the back key no longer offers cancelling.
     */
    private boolean uploadFinished;

    public void setUploadListener(onUploadListener listener) {
        this.listener = listener;
    }

    public interface onUploadListener {
        void onUploadSuccess();
        void onUploadFailed();

    }

    public VideoUploadDialog(Context context) {
        super(context, R.style.AlertDialog);
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_video_upload, null);
        // Binding targets the inflated view before setContentView, so progress is ready once the
        // constructor returns.
        ButterKnife.bind(this, v);
        setCancelable(false);
        setContentView(v);
        presenter = new RecordVideoPresenter(LocalUserInfo.getUserInfo().getUsername());
    }
    CustomDialog cancelDialog;
    public void enableBackCancel(final boolean enable) {
        setOnKeyListener(new OnKeyListener() {
            //监听返回键
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves the key unhandled, but setCancelable(false) keeps the
                // back key from closing this dialog. Only the confirmation can therefore end the
                // upload.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        ) {
                    if (enable&&!uploadFinished) {
                        cancelDialog =new  CustomDialog.Builder(context)
                                .setCancelable(false)
                                .setMessage("Cancel the upload?").setCancelable(false)
                                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel), null)
                                .setPositiveButton(context.getResources().getString(R.string.dialog_ok), new CustomDialog.Builder.CustomDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog) {
                                        // Order: report failure, close the prompt, free the
                                        // retriever and dismiss, then cancel uploads.
                                        // transferUtility exists only after startUpload.
                                        if (listener != null) {
                                            listener.onUploadFailed();
                                        }
                                        dismissCancelDialog();
                                        releaseResources();
                                        transferUtility.cancelAllWithType(TransferType.UPLOAD);
                                    }
                                })
                                .create();
                        cancelDialog.show();
                    }
                }
                return false;
            }
        });
    }

    public void startUpload() {

        videoFile = new File(videoPath);
        fileSize = videoFile.length();
        if (renameMode==1){
            // Example: clip.mp4 becomes clip, then the current millis, then .mp4. A name without a
            // dot makes lastIndexOf return -1, and substring then throws.
            remoteFileName=videoFile.getName().substring(0,videoFile.getName().lastIndexOf("."))+System.currentTimeMillis()+".mp4";
        }else {
            remoteFileName =videoFile.getName();
        }
        remoteUrl = "";
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(App.getAppContext(),
                cognitoIdentityPoolId,
                Regions.US_EAST_1);

        AmazonS3Client amazonS3Client = new AmazonS3Client(credentialsProvider);

        // The builder reads the AWSMobileClient configuration, so prepareUpload initializes that
        // client first.
        transferUtility = TransferUtility.builder().context(context.getApplicationContext()).awsConfiguration(AWSMobileClient.getInstance().getConfiguration()).s3Client(amazonS3Client)
                .build();
        // The endpoint is set on the same client instance that the TransferUtility holds, so it
        // applies to the upload started next.
        amazonS3Client.setEndpoint(UrlUtil.serverUrl("https://s3.amazonaws.com"));
        TransferObserver observer = transferUtility.upload("voicecall", remoteFileName, videoFile);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (TransferState.COMPLETED == state) {
                    // The public object URL is built from bucket and key and passed on;
                    // onUploadComplete derives the uuid from it.
                    remoteUrl = amazonS3Client.getUrl("voicecall", remoteFileName).toString();
                    onUploadComplete(remoteUrl);
                    Mlog.log("--------------上传成功：" + remoteUrl);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Example: 512 of 2048 bytes gives 25. With bytesTotal 0 the float division gives
                // NaN or infinity, which casts to 0 or Integer.MAX_VALUE, and the range check
                // drops the latter.
                int percentage = (int) (bytesCurrent / (float) bytesTotal * 100);
                //Display percentage transfered to user
                if (percentage >= 0 && percentage <= 100)
                    progress.setProgress(percentage);
                Mlog.log("ID:" + id + " bytesCurrent: " + bytesCurrent
                        + " bytesTotal: " + bytesTotal + " " + percentage + "%");
            }

            @Override
            public void onError(int id, Exception ex) {
                Mlog.log("xxxxxxxxxxxxxxxxxx上传失败：" + remoteUrl);
                // Null routes to the failure branch of onUploadComplete.
                onUploadComplete(null);

            }

        });
        if (TransferState.COMPLETED == observer.getState()) {
        }

    }

    public void prepareUpload(String videoPath, int upLoadType,int renameMode) {
        AWSMobileClient.getInstance().initialize(context).execute();
        show();
        this.videoPath = videoPath;
        this.uploadType = upLoadType;
        this.renameMode=renameMode;
        uploadFinished = false;
        // The retriever stays open until releaseResources, and frame 0 is kept for
        // uploadFirstFrame.
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        firstFrame = retriever.getFrameAtTime(0);
        String videoTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Duration is in milliseconds. Missing metadata gives a null string, and Long.valueOf then
        // throws NumberFormatException.
        videoDuration = Long.valueOf(videoTime);
        progress.setProgress(0);
        startUpload();
    }



    private void dismissCancelDialog() {
        // Resetting here means both cancel and completion return the bar to 0.
        progress.setProgress(0);
        if (cancelDialog != null && cancelDialog.isShowing())
            cancelDialog.dismiss();
    }

    public void onUploadComplete(String remoteUrl) {
        dismissCancelDialog();
        // A null or empty URL means the S3 upload did not succeed. Resources are released, the
        // listener is told and a message is shown.
        if (TextUtils.isEmpty( remoteUrl)) {
            releaseResources();
            if (listener != null) {
                listener.onUploadFailed();
            }
            AlertDialogUtil.showMessage(context, context.getResources().getString(R.string.upload_failed));
            return;
        }
        // Marking the upload finished before the server call stops the back key from offering a
        // cancel while the record is sent.
        uploadFinished = true;
        String uuid=Utils.getUuid(remoteUrl);
        Mlog.log("uuid = " + uuid);
        String s3Url = UrlUtil.voiceCallBaseUrl+uuid+".mp4";
        Mlog.log("s3url=" + s3Url);
        // Duration goes in whole seconds, rounded: 12499 ms becomes 12 and 12500 ms becomes 13. A
        // null list in the reply counts as failure, and uploadType 1 picks the upload_repeal text
        // instead of upload_success.
        presenter.uploadVideo(uuid, s3Url, Math.round(videoDuration / 1000f), uploadType, new RefreshView<CommonBean>() {
            @Override
            public void onRefresh(List<CommonBean> listBean) {
                releaseResources();
                if (listBean != null) {
                    String message;
                    if (uploadType==1){
                        message = context.getResources().getString(R.string.upload_repeal) ;
                    }else {
                        message = context.getResources().getString(R.string.upload_success) ;
                    }
                    AlertDialogUtil.showMessageWithListener(context ,message , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onUploadSuccess();
                            }
                        }
                    }) ;
                } else {
                    if (listener != null) {
                        listener.onUploadFailed();
                    }
                    AlertDialogUtil.showMessage(context, context.getResources().getString(R.string.upload_failed));
                }
            }
        });

        Mlog.log("videoTime=" + videoDuration);
        // The first-frame upload starts at once, without waiting for the server reply.
        uploadFirstFrame(uuid);
    }

    private void uploadFirstFrame(String uuid) {
        // The frame is written as uuid.jpg in the cache path, replacing any earlier file. It is
        // copied in 1 KB chunks and then uploaded under its file name. IOExceptions are only
        // logged.
        File f=new File(Utils.getCachePath()+File.separator+uuid+".jpg");
        try {
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();

            ByteArrayInputStream bais=new ByteArrayInputStream(
                    ImageUtils.bitmapToBytes(firstFrame));

            byte[] buf=new byte[1024];
            int len=0;
            FileOutputStream fos=new FileOutputStream(f);
            while((len=bais.read(buf))!=-1){
                fos.write(buf,0,len);
            }
            bais.close();
            fos.close();

            AmazonS3Util amazonS3Util = new AmazonS3Util(context);
            amazonS3Util.upload(f,f.getName());
            amazonS3Util.setOnCompleteListener(new AmazonS3Util.OnCompleteListener() {
                @Override
                public void onComplete(boolean success) {
                    if (success){
                        Mlog.log("视频第一帧上传完毕");
                    }

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
