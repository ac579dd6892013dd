package com.drabefen.fastmeetingcloud.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备相关
 *
 */
public final class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    private static final String OS_PREFIX = "Android ";

    /**
     * Get the device id, falling back to the serial number and then the android id.
     *
     * @param context
     * @return String
     */

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
         // Starting value, kept when the telephony lookup is skipped or throws, so the fallbacks below run.
         String deviceId = null;
         try {
             if (PermissionUtils.checkPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                 TelephonyManager telephonyManager = (TelephonyManager)
                         context.getSystemService(Context.TELEPHONY_SERVICE);
                 // May yield null or empty, which moves on to the serial number.
                 deviceId = telephonyManager.getDeviceId();
             }
         } catch (Exception e) {
             LogUtil.e(TAG, e);
         }
        // Build.UNKNOWN is the same on every device that hides its serial, so it is skipped.
        if (TextUtils.isEmpty(deviceId) && !Build.UNKNOWN.equals(Build.SERIAL)) {
            deviceId = Build.SERIAL;
        }
        // ANDROID_ID is the last fallback. If reading it throws, the previous value is kept.
        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "0123456789";
        }
        LogUtil.d(TAG, "deviceId = " + deviceId);
        return deviceId;
    }

    /**
     * Yields e.g. "Android 26" for API level 26, not the release name.
     */
    public static String getOs() {
        StringBuilder sb = new StringBuilder();
        sb.append(OS_PREFIX).append(Build.VERSION.SDK_INT);
        return sb.toString();
    }

}
