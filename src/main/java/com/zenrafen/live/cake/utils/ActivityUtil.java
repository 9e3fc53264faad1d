package com.zenrafen.live.cake.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {
    public static final String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    public static final String[] contactPermissions = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.SEND_SMS,
    };

    /**
     * Checks whether the required permissions are granted and requests the missing ones
     */
    public static boolean checkPermissions(Activity context) {
        List<String> deniedPermissions = getDeniedPermissions(context);
        if (deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(context,
                    deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    31110);
            return false;
        }
        return true;
    }

    /**
     * checks if any of the required permissions are denied
     */
    public static List<String> getDeniedPermissions(Activity context) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String perm : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(perm);
            }
        }
        return deniedPermissions;
    }

}
