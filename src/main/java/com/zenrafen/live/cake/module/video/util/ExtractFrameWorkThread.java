/*
 * Runs frame extraction off the main thread. The constructor builds a VideoExtractFrameAsyncUtils
 * that posts each frame to the given Handler, and run performs the whole extraction in one call.
 * cancelExtract sets the extractor's stop flag, so the loop ends before its next frame.
 */
package com.zenrafen.live.cake.module.video.util;

import android.os.Handler;

public class ExtractFrameWorkThread extends Thread {
    private VideoExtractFrameAsyncUtils extractor;
    private String path;
    private String outputDir;
    private long startTime, endTime;
    private int frameCount;

    public ExtractFrameWorkThread(int width, int height, Handler mHandler, String path, String outputDir,
                                  long startTilte, long endTime, int frameCount) {
        this.path = path;
        this.outputDir = outputDir;
        this.startTime = startTilte;
        this.endTime = endTime;
        this.frameCount = frameCount;
        extractor = new VideoExtractFrameAsyncUtils(width, height, mHandler);
    }

    @Override
    public void run() {
        super.run();
        extractor.extractFrames(path, outputDir, startTime, endTime, frameCount);
    }

    /**
     * The stop takes effect only between frames, so a frame already being captured finishes first.
     */
    public void cancelExtract() {
        if (extractor != null)
            extractor.stop();
    }
}
