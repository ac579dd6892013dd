/*
 * Checks and requests the runtime permissions a meeting uses.
 */
package com.drabefen.fastmeetingcloud.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionUtils {

    private static final int REQUEST_CODE_ALL = 100;

    private static final String[] ALL_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns true only when every listed permission is granted; called with no permissions, it
     * returns true.
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请会议需要而尚未授予的权限
     */
    public static void requestAllPermissions(Activity activity) {
        List<String> denied = new ArrayList<>();
        // Example: with only CAMERA granted, the other three permissions are requested together in
        // one system dialog.
        for (String permission : ALL_PERMISSIONS) {
            if (!checkPermissions(activity, permission)) {
                denied.add(permission);
            }
        }
        // Nothing is requested when all permissions are granted, so the activity gets no
        // onRequestPermissionsResult call. Otherwise the result arrives there with request code
        // 100.
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE_ALL);
        }
    }
}
