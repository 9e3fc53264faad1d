/*
 * Extracts evenly spaced frames between two times of a video, on the calling thread. Each frame is
 * fetched at the nearest sync frame, scaled to targetWidth and saved as JPEG in dirPath. It is
 * then posted to the handler as a message with what 0 carrying a VideoEditInfo. stop may be called
 * from another thread and ends the loop before the next frame.
 */
package com.zenrafen.live.cake.module.video.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class VideoExtractFrameAsyncUtils {

    private Handler handler;
    private int targetWidth, targetHeight;
    /**
     * volatile, so a stop called from another thread is seen by the extraction loop.
     */
    private volatile boolean stopped;

    public VideoExtractFrameAsyncUtils(int targetWidth, int targetHeight, Handler mHandler) {
        this.handler = mHandler;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public void extractFrames(String pathName, String dirPath, long start, long end, int frameCount) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(pathName);

        // frameCount must be at least 2, because 1 divides by zero. Example: start 0, end 10000
        // and frameCount 11 give interval 1000 and times 0, 1000, … 10000.
        long interval = (end - start) / (frameCount - 1);
        for (int i = 0; i < frameCount; i++) {
            if (stopped) {
                Log.d("ExtractFrame", "-------ok-stop-stop-->>>>>>>>>");
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            final long time = start + interval * i;

            if (i == (frameCount - 1)) {
                // The last frame uses end itself unless frames are more than a second apart; then
                // it uses end - 800. Example: end 10000 and frameCount 6 give interval 2000, so
                // the last frame is taken at 9200.
                if (interval > 1000) {
                    String path = captureFrame(retriever, end - 800, dirPath);
                    sendFrame(path, end - 800);
                } else {
                    String path = captureFrame(retriever, end, dirPath);
                    sendFrame(path, end);
                }
            } else {
                String path = captureFrame(retriever, time, dirPath);
                sendFrame(path, time);
            }
        }
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    private void sendFrame(String path, long time) {
        VideoEditInfo videoEditInfo = new VideoEditInfo();
        videoEditInfo.path = path;
        videoEditInfo.time = time;
        Message message = handler.obtainMessage(0);
        message.obj = videoEditInfo;
        handler.sendMessage(message);
    }

    private String captureFrame(MediaMetadataRetriever retriever, long time, String dirPath) {
        // Times are in milliseconds and are converted to microseconds for the retriever. A null
        // frame leaves path null, and that null path is still sent.
        Bitmap bitmap = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        String path = null;
        if (bitmap != null) {
            final Bitmap result = scaleBitmap(bitmap);
            // The current-millis prefix keeps names distinct across runs that use the same times.
            String pictureName = System.currentTimeMillis() + "_" + time + ".jpeg";
            path = PictureUtils.saveBitmap(result, dirPath, pictureName);
            if (result != null && !result.isRecycled()) {
                result.recycle();
            }
        }
        return path;
    }

    private Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final int w = bitmap.getWidth();

        // Width alone sets the scale, so the aspect ratio is kept. Example: a 1080x1920 frame with
        // targetWidth 60 scales by about 0.056, to about 60x107.
        final float scale = targetWidth * 1.0f / w;
        final int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap wantBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return wantBitmap;
    }

    public void stop() {
        stopped = true;
    }


}
