/*
 * Routes log calls to android.util.Log. Verbose, debug, info and warning are written only after
 * setDebug turned debug on, and error is always written. String.valueOf turns a null message into
 * the text "null" before passing it on.
 */
package com.drabefen.manager.util;

import android.util.Log;

/**
 * 日志输出工具，debug关闭时只输出错误日志
 */
public class LogUtil {

    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void v(String tag, String msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i("LogUtil", msg);
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        // An empty message is passed, so the throwable and its stack trace carry all the content.
        Log.e(tag, "", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
