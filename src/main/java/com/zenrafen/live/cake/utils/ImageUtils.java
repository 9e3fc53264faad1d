package com.zenrafen.live.cake.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    /** The bitmap as JPEG bytes. */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        return toByteArray(bitmap);
    }

    /** The bitmap as a Base64 JPEG (see Utils.buildImageUrl). */
    public static String bitmapToString(Bitmap bitmap) {
        return bitmap == null ? null : Base64.encodeToString(toByteArray(bitmap), Base64.NO_WRAP);
    }
}
