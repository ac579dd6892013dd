/*
 * Reads and writes single values in one private SharedPreferences file, which is opened by name on
 * every call. Each getter gives a default for a key that was never written. Each setter uses
 * apply(), which updates the in-memory values at once and writes the file in the background.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置（视频接收策略、首次提示、登录用户信息、崩溃时间）的读写
 */
public class XmlUtil {

    /**
     * Public because other code opens the same file by this name.
     */
    public static final String XML_NAME = "fastmeeting_setting";
    /** 崩溃时间，由 CrashHandler 写入同一文件 */
    public static final String KEY_CRASH_TIME = "crash_time";

    private static final String KEY_RECEIVE_VIDEO = "receive_video";
    private static final String KEY_FIRST_JOIN_POPUP = "first_show_join_popup";
    private static final String KEY_FIRST_TRYOUT_DIALOG = "first_show_tryout_dialog";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_LEVEL = "user_level";

    /**
     * MODE_PRIVATE keeps the file readable only by this app. The framework caches the instance per
     * name, so repeated calls reuse it.
     */
    private static SharedPreferences getXml(Context context) {
        return context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE);
    }

    public static int getReceiveVideo(Context context) {
        // Returns 1 when nothing has been stored.
        return getXml(context).getInt(KEY_RECEIVE_VIDEO, 1);
    }

    public static void setReceiveVideo(Context context, int receiveVideoType) {
        getXml(context).edit().putInt(KEY_RECEIVE_VIDEO, receiveVideoType).apply();
    }

    public static boolean isFirstShowJoinPopup(Context context) {
        // Returns true on a fresh install, so the popup counts as not yet shown. Storing false
        // records that it has been shown.
        return getXml(context).getBoolean(KEY_FIRST_JOIN_POPUP, true);
    }

    public static void setFirstShowJoinPopup(Context context, boolean first) {
        getXml(context).edit().putBoolean(KEY_FIRST_JOIN_POPUP, first).apply();
    }

    public static boolean isFirstShowTryoutDialog(Context context) {
        return getXml(context).getBoolean(KEY_FIRST_TRYOUT_DIALOG, true);
    }

    public static void saveUserName(Context context, String userName) {
        getXml(context).edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static String getUsername(Context context) {
        // Returns an empty string when no name was saved. The id and level getters behave the same
        // way.
        return getXml(context).getString(KEY_USER_NAME, "");
    }

    public static void saveUserId(Context context, String userId) {
        getXml(context).edit().putString(KEY_USER_ID, userId).apply();
    }

    public static String getUserId(Context context) {
        return getXml(context).getString(KEY_USER_ID, "");
    }

    public static void saveUserLevel(Context context, String userLevel) {
        getXml(context).edit().putString(KEY_USER_LEVEL, userLevel).apply();
    }

    public static String getUserLevel(Context context) {
        return getXml(context).getString(KEY_USER_LEVEL, "");
    }

    public static long getCrashTime(Context context) {
        // Returns -1 when the key is absent, which lets callers tell a missing record apart from a
        // stored time.
        return getXml(context).getLong(KEY_CRASH_TIME, -1);
    }
}
