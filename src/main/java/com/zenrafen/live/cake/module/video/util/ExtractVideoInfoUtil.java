/*
 * Opens a local video with MediaMetadataRetriever and reads its duration in milliseconds once, at
 * construction. The retriever stays open until release is called.
 */
package com.zenrafen.live.cake.module.video.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

/**
 * 功能：  主要是提取视频经常需要的信息 。如：视频时长
 */
public class ExtractVideoInfoUtil {

    private MediaMetadataRetriever retriever;

    private long duration = 0;

    public ExtractVideoInfoUtil(String videoPath) {
        // An empty path or a missing file fails fast with a RuntimeException, before any retriever
        // is created.
        if (TextUtils.isEmpty(videoPath)) {
            throw new RuntimeException("path must be not null !") ;
        }

        File file = new File(videoPath) ;
        if (!file.exists()) {
            throw new RuntimeException("path file   not exists !") ;
        }

        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());

        String durationStr = getDurationMetadata() ;
        // Missing duration metadata yields 0. A non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        duration = TextUtils.isEmpty(durationStr) ? 0 : Long.valueOf(durationStr) ;
    }

    /**
     * 时长
     */
    public String getDurationMetadata() {
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        return duration;
    }

    public void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }
}
