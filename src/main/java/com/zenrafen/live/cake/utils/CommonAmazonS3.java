package com.zenrafen.live.cake.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;

public class CommonAmazonS3 extends AsyncTask<Void, Void, File> {
    private Context context;
    private File file;
    OnCompleteListener listener;
    String key;

    public CommonAmazonS3(Context context, File file, String key) {
        this.context = context;
        this.file = file;
        this.key = key;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected File doInBackground(Void... params) {
        return uploadFile(params);
    }

    protected File uploadFile(Void... voids) {

        AmazonS3Client client = new AmazonS3Client(new AnonymousAWSCredentials());
        client.setEndpoint(UrlUtil.serverUrl("https://s3.amazonaws.com"));
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());

        PutObjectRequest por = new PutObjectRequest("voicecall", file.getName(), file);
        try {
            client.putObject(por);
        } catch (AmazonClientException ace) {
            ace.printStackTrace();
            return null;
        }
        return file;
    }

    protected void onUploadComplete(File file) {
        if (listener != null) {
            listener.onComplete(file, key);
        }
        super.onPostExecute(file);
    }


    @Override
    protected void onPostExecute(File file) {
        onUploadComplete(file);
    }

    public interface OnCompleteListener {
        void onComplete(File file, String filePath);
    }
}
