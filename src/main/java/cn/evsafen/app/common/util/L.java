/*
 * Writes debug, info and error lines under one fixed tag. String.valueOf turns a null message into
 * the text "null" instead of failing.
 */
package cn.evsafen.app.common.util;

import android.util.Log;

/**
 * Log shortcut with the app's tag.
 */
public class L {

    private static final String TAG = "nfb";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
