package cn.evsafen.app.ytx.common.utils;

import android.util.Log;

/**
 * IM 层日志
 */
public class LogUtil {

    private static final String TAG = "ytx";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "" : msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "" : msg);
    }
}
