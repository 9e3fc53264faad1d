// Stand-in for AndroidVideoCache 2.7 (not served): told how much of a video is cached (never, here).
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
