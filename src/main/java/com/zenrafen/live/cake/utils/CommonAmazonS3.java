package com.zenrafen.live.cake.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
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

        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                this.context,
                "YOUR_IDENTITY_POOL_ID",
                Regions.US_EAST_1
        );
        AmazonS3Client client = new AmazonS3Client(credentialsProvider);

        PutObjectRequest por = new PutObjectRequest("voicecall", file.getName(), file);
        try {
            client.putObject(por);
        } catch (AmazonClientException ace) {
            ace.printStackTrace();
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
