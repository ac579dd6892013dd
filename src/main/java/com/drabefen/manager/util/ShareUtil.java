/*
 * Reads and writes string and boolean values in one private SharedPreferences file named
 * meeting_share, opened through the given context on every call.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具，所有数据存放在同一个文件中
 */
public class ShareUtil {

    private static final String SHARE_NAME = "meeting_share";

    private static SharedPreferences getShare(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    public static void setShare(Context context, String key, String value) {
        // apply writes to disk in the background, so the value can be read back at once in this
        // process but may not be stored yet if the process dies.
        getShare(context).edit().putString(key, value).apply();
    }

    public static void setShare(Context context, String key, boolean value) {
        getShare(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // defValue is returned when the key is missing, and a key stored with another type throws
        // ClassCastException.
        return getShare(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getShare(context).getBoolean(key, defValue);
    }
}
