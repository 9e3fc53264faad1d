/*
 * Cuts a time range out of an MP4 with mp4parser. It parses the movie and moves the start and end
 * times onto key frames of the single track that has sync samples. It then turns those times into
 * sample indices for each track and writes the cropped tracks to a new file. Times are in seconds.
 * IOExceptions are only logged, while a second track with sync samples raises a RuntimeException.
 */
package com.zenrafen.live.cake.module.video.util;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.zenrafen.live.cake.utils.Mlog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Mp4ParserUtils {
    /**
     * 视频裁剪
     *
     * @param videoPath          源视频路径
     * @param desVideoPath       裁剪后的视频路径
     * @param timeStart          开始时间
     * @param timeEnd            结束时间
     */
    public static void cropVideo(String videoPath, String desVideoPath, double timeStart, double timeEnd) {
        try {
            Movie movie = MovieCreator.build(videoPath);
            // 所有媒体部分最终的列表 视频 音频
            List<Track> tracks = movie.getTracks();
            // Tracks are cleared here and re-added below, one by one, as cropped copies.
            movie.setTracks(new ArrayList<Track>());
            boolean timeCorrected = false;
            // 纠正时间.必须从I帧(关键帧)开始

            for (Track track : tracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    if (timeCorrected) { // 只支持一轨道有同步样本

                        throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                    }
                    // 正确开始时间
                    timeStart = findSyncSampleTime(track, timeStart, false);
                    // The start moves back to the key frame at or before it. The end moves forward
                    // to the first key frame after it, or to the last key frame if none follows.
                    timeEnd = findSyncSampleTime(track, timeEnd, true);

                    timeCorrected = true;
                }
            }

            for (Track track : tracks) {
                long currentSample = 0;
                double currentTime = 0;
                double lastTime = -1;
                long startSample = -1;
                long endSample = -1;
                // 遍历所有样本，根据开始和结束找到对应时间段内的所有帧，保存在startSample和endSample间，最后输入二进制文件
                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    long delta = track.getSampleDurations()[i];
                    // Each index keeps the last sample whose start time is at or before its bound,
                    // and the currentTime > lastTime test skips zero-duration samples. Example:
                    // with timescale 1000, every sample 500 long and timeStart 1.2, the starts are
                    // 0, 0.5, 1.0 and 1.5, so startSample ends as 2.
                    if (currentTime > lastTime && currentTime <= timeStart) {
                        //通过时间找到 开始的第一个帧Id
                        startSample = currentSample;
                    }
                    if (currentTime > lastTime && currentTime <= timeEnd) {
                        //通过时间找到 结束的最后一个帧Id
                        endSample = currentSample;
                    }
                    lastTime = currentTime;
                    currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                    currentSample++;
                }
                Mlog.log("startSample="+startSample+"---endSample="+endSample);
                // An index stays -1 if no sample starts at or before its bound.
                movie.addTrack(new CroppedTrack(track, startSample, endSample));
                // 已加入的轨道放入.mp4的容器
                Container out = new DefaultMp4Builder().build(movie);
                FileOutputStream fos = new FileOutputStream(String.format(desVideoPath));
                try {
                    FileChannel fc = fos.getChannel();
                    out.writeContainer(fc);
                    fc.close();
                } finally {
                    fos.close();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 寻找视频同步样本
     * @param track     轨道
     * @param cutHere   裁剪时间
     * @param next      是否取之后的同步样本，否则取之前的
     */
    private static double findSyncSampleTime(Track track, double cutHere, boolean next) {
        // Records the start time of each sync sample and then scans those times in order; sync
        // sample numbers are 1-based, hence currentSample + 1. Example with sync times 0, 2 and 4:
        // for cutHere 3, next false returns 2 and next true returns 4. For cutHere 5 both return
        // 4.
        double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
        long currentSample = 0;
        double currentTime = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];
            if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
                timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
            }
            currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
            currentSample++;

        }
        double previous = 0;
        for (double timeOfSyncSample : timeOfSyncSamples) {
            if (timeOfSyncSample > cutHere) {
                if (next) {
                    return timeOfSyncSample;
                } else {
                    return previous;
                }
            }
            previous = timeOfSyncSample;
        }
        return timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }
}
