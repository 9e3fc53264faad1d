package com.zenrafen.live.cake.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CakeLogoAsyncTaks extends AsyncTask<String, Void, byte[]> {
    private Context context;

    public CakeLogoAsyncTaks(Context context) {
        this.context = context;
    }

    @Override
    protected byte[] doInBackground(String... params) {
        return downloadImage(params);
    }

    protected byte[] downloadImage(String... params) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        HttpURLConnection connection = null;
        BufferedInputStream bInputStream = null;
        try {
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() == 200) {
                bInputStream = new BufferedInputStream(connection.getInputStream());
                byte[] b = new byte[8192];
                int len;
                while ((len = bInputStream.read(b)) != -1) {
                    arrayOutputStream.write(b, 0, len);
                    arrayOutputStream.flush();
                }

                return arrayOutputStream.toByteArray();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bInputStream != null) {
                try {
                    bInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    protected void saveImage(byte[] result) {
        super.onPostExecute(result);
        if (result != null) {
            try {
                Utils.saveBytesToFile(result, ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(byte[] result) {
        saveImage(result);
    }

}
