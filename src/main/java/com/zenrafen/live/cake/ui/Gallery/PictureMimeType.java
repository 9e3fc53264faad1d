package com.zenrafen.live.cake.ui.Gallery;

/**
 * Kinds of media the picker can pick. Only pictures are used.
 */
public class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
