package com.zenrafen.live.cake.ui.Gallery;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.zenrafen.live.cake.utils.Mlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Picks pictures through the system picker: create(fragment).openGallery(...)...forResult(code),
 * then the fragment's onActivityResult passes its result to handleActivityResult, which copies the
 * picks into the cache and hands them on as LocalMedia. selectionMode 1 picks one picture, any other
 * mode up to maxSelectNum.
 */
public class PictureSelector {
    public static final int SINGLE = 1;

    private static int pendingRequestCode = -1;
    private static int pendingMaxCount = 1;

    private final Fragment fragment;
    private int maxSelectNum = 1;
    private int selectionMode = SINGLE;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    /**
     * Only pictures (PictureMimeType.ofImage()) are offered.
     */
    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    /**
     * The system picker offers no camera: the callers' menus have their own camera entry, and a
     * camera result comes back without the result intent the callers read.
     */
    public PictureSelector isCamera(boolean camera) {
        return this;
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * The size of the picker's thumbnails; the system picker draws its own, so it is not used.
     */
    public PictureSelector override(int width, int height) {
        return this;
    }

    public PictureSelector selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public void forResult(int requestCode) {
        pendingRequestCode = requestCode;
        pendingMaxCount = selectionMode == SINGLE ? 1 : Math.max(1, maxSelectNum);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, pendingMaxCount > 1);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing for a request forResult did not start, or when the user backed out. The system
     * picker has no free/paid switch, so a result without "isFree" gets "0" (free) before the
     * listener reads it from the same intent. photoUri (the caller's own camera picture) is not
     * used here.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Context context, Uri photoUri,
                                            onGetDataListener listener) {
        if (requestCode != pendingRequestCode) {
            return;
        }
        pendingRequestCode = -1;
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<Uri> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && picked.size() < pendingMaxCount; i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        List<LocalMedia> images = new ArrayList<>();
        for (Uri uri : picked) {
            String path = copyToCache(context, uri);
            if (path != null) {
                images.add(new LocalMedia(path, PictureMimeType.ofImage()));
            }
        }
        if (images.isEmpty()) {
            return;
        }
        if (!data.hasExtra("isFree")) {
            data.putExtra("isFree", "0");
        }
        listener.onGetData(images);
    }

    private static String copyToCache(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), UUID.randomUUID() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | NullPointerException e) {
            Mlog.log("PictureSelector: " + e.getMessage());
            return null;
        }
    }

    public interface onGetDataListener {
        void onGetData(List<LocalMedia> images);
    }
}
