package com.zenrafen.live.cake.ui.Gallery;

/**
 * One picked picture: a local file path and its kind (PictureMimeType.ofImage() for pictures).
 */
public class LocalMedia {
    private String path;
    private int mimeType;

    public LocalMedia(String path, int mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public int getMimeType() {
        return mimeType;
    }
}
