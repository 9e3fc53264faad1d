package com.zenrafen.live.cake.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one picture (a video cover) off the main thread; the listener gets the bitmap, or null
 * when it could not be loaded.
 */
public class MessageImageAsync extends AsyncTask<String, Void, Bitmap> {
    private OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(Bitmap bitmap);
    }

    public MessageImageAsync(Context context) {
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try (InputStream in = new URL(Utils.toFullUrl(urls[0])).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Mlog.log("MessageImageAsync: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener != null) {
            listener.onComplete(bitmap);
        }
    }
}
