package com.zenrafen.live.cake.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Takes a photo with the camera or picks one from the gallery, and hands the chosen picture on as
 * a local file path. The camera writes into a new MediaStore entry, so no file provider is needed.
 */
public class PictureHelper {
    public static final int REQUEST_CAMERA = 2001;
    public static final int REQUEST_GALLERY = 2002;

    public interface onGetImagePathListener {
        default void onImagePath(String path) {
            onGetImagePath(path);
        }

        default void onGetImagePath(String path) {
        }
    }

    private static Intent cameraIntent(Context context, Uri[] uri) {
        uri[0] = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri[0]);
    }

    /** Opens the camera; returns where the photo will be, for handleActivityResult. */
    public static Uri openCamera(Activity activity) {
        Uri[] uri = new Uri[1];
        activity.startActivityForResult(cameraIntent(activity, uri), REQUEST_CAMERA);
        return uri[0];
    }

    public static Uri captureImage(Fragment fragment) {
        Uri[] uri = new Uri[1];
        fragment.startActivityForResult(cameraIntent(fragment.getContext(), uri), REQUEST_CAMERA);
        return uri[0];
    }

    public static void openGallery(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                REQUEST_GALLERY);
    }

    public static void pickImageFromGallery(Activity activity) {
        openGallery(activity);
    }

    /** For a camera or gallery result, copies the picture into the cache and passes its path on. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Context context, Uri cameraUri,
                                            onGetImagePathListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA && cameraUri != null) {
                context.getContentResolver().delete(cameraUri, null, null);
            }
            return;
        }
        Uri uri = requestCode == REQUEST_CAMERA ? cameraUri
                : requestCode == REQUEST_GALLERY && data != null ? data.getData() : null;
        if (uri == null) {
            return;
        }
        File file = new File(context.getCacheDir(), UUID.randomUUID() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            Mlog.log("PictureHelper: " + e.getMessage());
            return;
        }
        listener.onImagePath(file.getAbsolutePath());
    }
}
