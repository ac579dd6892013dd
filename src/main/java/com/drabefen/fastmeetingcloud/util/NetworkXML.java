/*
 * Lazily caches server settings read through ServerConfig.getAddress, one static field per key.
 * Each getter fetches its key on the first call and returns the stored string after that, so the
 * Context matters only for that fetch. The cache check uses TextUtils.isEmpty, so a null or empty
 * lookup result is not kept and is looked up again on the next call.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.drabefen.manager.config.ServerConfig;

public class NetworkXML {
    /**
     * Process-wide cache shared by every caller; it stays null until the first non-empty lookup.
     */
    private static String serverOuth = null;
    private static String serverInterface = null;
    private static String outhID = null;
    private static String outhValue = null;
    private static String tryoutRoomId = null;
    private static String findAccountUrl = null;
    private static String configCenterUrl = null;

    public static String getServerOuth(Context activity) {
        if(TextUtils.isEmpty(serverOuth)) {
            serverOuth = ServerConfig.getAddress(activity, "serverouth");
        }
        return serverOuth;
    }
    public static String getServerInterface(Context activity) {
        if(TextUtils.isEmpty(serverInterface)) {
            serverInterface = ServerConfig.getAddress(activity, "serverinterface");
        }
        return serverInterface;
    }
    public static String getOuthID(Context activity) {
        if(TextUtils.isEmpty(outhID)) {
            outhID = ServerConfig.getAddress(activity,"outhid");
        }
        return outhID;
    }
    public static String getOuthValue(Context activity) {
        if(TextUtils.isEmpty(outhValue)) {
            outhValue = ServerConfig.getAddress(activity,"outhvalue");
        }
        return outhValue;
    }
    public static String getTryoutRoomId(Context activity) {
        if (TextUtils.isEmpty(tryoutRoomId)) {
            tryoutRoomId = ServerConfig.getAddress(activity,"tryoutRoomId");
        }
        return tryoutRoomId;
    }
    public static String getFindAccountUrl(Context activity) {
        if(TextUtils.isEmpty(findAccountUrl)) {
            // The lookup key is findAccoutUrl, which is spelled differently from the field.
            findAccountUrl = ServerConfig.getAddress(activity,"findAccoutUrl");
        }
        return findAccountUrl;
    }
    public static String getConfigCenterUrl(Context context) {
        if (TextUtils.isEmpty(configCenterUrl)) {
            configCenterUrl = ServerConfig.getAddress(context,"configCenterUrl");
        }
        return configCenterUrl;
    }
}
