/*
 * File helpers for frame extraction. They save a bitmap as JPEG in a folder and delete a folder
 * tree. They also choose the EditVideo folder, on external storage when it is mounted and
 * otherwise in the app cache.
 */
package com.zenrafen.live.cake.module.video.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtils {


    public static String saveBitmap(Bitmap bm, String dir, String savePicName) {

        if (bm == null) {
            return "";
        }
        String result;
        File f = new File(dir);
        if (!f.exists()) {
            // mkdir creates only the last folder level, so the parent of dir must already exist.
            f.mkdir();
        }

        File file = new File(f, savePicName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);

            // The image is saved as JPEG at quality 80. The absolute path below is returned even
            // when writing throws, because the exception is only logged.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);

            fos.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        result = file.getAbsolutePath();

        return result;
    }

    public static void deleteRecursively(File fileOrDirectory) {
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    deleteRecursively(f);
                }
            }
        }
        fileOrDirectory.delete();
    }

    //视频编辑图片存放文件夹
    public static String getEditVideoDir(Context context) {
        String  memoryDir;
        File parent;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            parent = Environment.getExternalStorageDirectory();
        } else {
            parent = context.getCacheDir();
        }

        memoryDir = parent.getAbsolutePath() + "/EditVideo/";
        File file = new File(memoryDir);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
        }
        // The returned path has no trailing slash, since File drops the trailing separator of
        // memoryDir.
        return file.getAbsolutePath();
    }
}
