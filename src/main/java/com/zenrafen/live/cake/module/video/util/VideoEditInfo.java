/*
 * Carries one extracted frame to the UI: the saved JPEG path, which is null when capture failed,
 * and its time in milliseconds.
 */
package com.zenrafen.live.cake.module.video.util;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {

    public String path ;
    public long   time ;

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
