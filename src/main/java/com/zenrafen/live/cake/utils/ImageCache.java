package com.zenrafen.live.cake.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The in-memory cache of decoded chat pictures, by URL, up to an eighth of the heap.
 */
public class ImageCache extends LruCache<String, Bitmap> {
    private static ImageCache instance;

    private ImageCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    public void clear() {
        evictAll();
    }
}
