package com.zenrafen.live.cake.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class AmazonS3Util {
    private File file;
    private String key;
    private String url;
    private ProgressDialog progressDialog;
    private TransferUtility transferUtility;
    private WeakReference<Context> contextRef;
    private boolean showProgress = false, deleteAfterUpload = false, showFailDialog = false, showSuccessDialog = false;
    private String failMessage, successMessage;
    OnCompleteListener listener;

    public AmazonS3Util(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public AmazonS3Util setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public AmazonS3Util setDeleteAfterUpload(boolean deleteAfterUpload) {
        this.deleteAfterUpload = deleteAfterUpload;
        return this;
    }

    public AmazonS3Util setFailDialog(boolean showFailDialog, String msg) {
        this.showFailDialog = showFailDialog;
        this.failMessage = msg;
        return this;
    }

    public AmazonS3Util setSuccessDialog(boolean showSuccessDialog, String msg) {
        this.showSuccessDialog = showSuccessDialog;
        this.successMessage = msg;
        return this;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public boolean isContextAlive() {
        if (contextRef.get() != null)
            return true;
        else
            return false;
    }

    public void upload(File file, String key) {
        this.file = file;
        this.key = key;
        if (file != null && file.exists()) {
            if (showProgress && isContextAlive()) {
                progressDialog = new ProgressDialog(contextRef.get(), R.style.MyAlertDialogStyle);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("UpLoading...");
                progressDialog.show();
            }

            // The file store at the server setting takes path-style uploads and needs no AWS identity.
            final AmazonS3Client client = new AmazonS3Client(new AnonymousAWSCredentials());
            client.setEndpoint(UrlUtil.serverUrl("https://s3.amazonaws.com"));
            client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            transferUtility = TransferUtility.builder()
                    .context(App.getAppContext())
                    .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                    .s3Client(client)
                    .build();
            TransferObserver observer = transferUtility.upload("voicecall", this.key, this.file);

            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // 当前的上传状态，如等待，开始，完成、取消
                    if (TransferState.COMPLETED == state) {
                        url = client.getUrl("voicecall", AmazonS3Util.this.key).toString();
                        Mlog.log("--------------上传成功：" + url);
                        if (listener != null) {
                            listener.onComplete(true);
                        }
                        if (showProgress && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (deleteAfterUpload && AmazonS3Util.this.file.exists()) {
                            AmazonS3Util.this.file.delete();
                        }
                        if (showSuccessDialog && isContextAlive()) {
                            if (TextUtils.isEmpty(successMessage)) {
                                successMessage = contextRef.get().getResources().getString(R.string.upate_sccess);
                            }
                            AlertDialogUtil.showMessage(contextRef.get(), successMessage);
                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    int percentage = (int) ((bytesCurrent / (float) bytesTotal) * 100);
                    if (percentage >= 0 && percentage <= 100 && showProgress && progressDialog != null) {
                        progressDialog.setMessage(percentage + "%");
                    }
                    Mlog.log("ID:" + id + " bytesCurrent: " + bytesCurrent
                            + " bytesTotal: " + bytesTotal + " " + percentage + "%");
                }

                @Override
                public void onError(int id, Exception ex) {
                    // 发生错误时调用
                    url = "";
                    Mlog.log("xxxxxxxxxxxxxxxxxx上传失败：" + url);
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                    if (showProgress && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (showFailDialog && isContextAlive()) {
                        if (TextUtils.isEmpty(failMessage)) {
                            failMessage = "Upload failed,please try again!";
                        }
                        AlertDialogUtil.showMessage(contextRef.get(), failMessage);
                    }

                }

            });

            if (TransferState.COMPLETED == observer.getState()) {

            }
        }
    }

    public interface OnCompleteListener {
        void onComplete(boolean isSuccess);
    }
}
