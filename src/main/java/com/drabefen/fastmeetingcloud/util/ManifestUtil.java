/*
 * Reads string values from the application's manifest meta-data through PackageManager. Each
 * public getter passes one fixed key to getMetaData, which returns null when the key is absent or
 * the lookup throws.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Description :  获取 Manifest 相关配置信息
 */
public class ManifestUtil {

    /**
     * Each key must match the android:name of a meta-data entry in the manifest.
     */
    public static String KEY_CHANNEL = "CHANNEL";
    public static String KEY_APPID = "APP_ID";
    public static String KEY_ANALYSIS_BASE_URL = "BASE_URL";
    public static String KEY_UMS_APPID = "UMS_APPKEY";

    private static String getMetaData(Context context, String key) {
        String channel = null;
        try {
            //这里一定要把 PackageManager.GET_META_DATA 写上
            //否则读取不到
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting exception is
            // caught and null is returned. Non-string values such as integers are returned through
            // toString.
            Object data = ai.metaData.get(key);

            if (data != null) {
                channel = data.toString();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return channel;
    }

    public static String getChannle(Context context) {

        return getMetaData(context, KEY_CHANNEL);
    }

    public static String getAppId(Context context) {

        return getMetaData(context, KEY_APPID);
    }

    public static String getUmsAppKey(Context context) {

        return getMetaData(context, KEY_UMS_APPID);
    }

    public static String getKeyAnalysisBaseUrl(Context context) {
        return getMetaData(context, KEY_ANALYSIS_BASE_URL);
    }

}
