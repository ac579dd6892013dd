/*
 * Classifies the active network through the system ConnectivityManager, reached via the
 * application context so callers pass no Context. getNetType maps the active network to one of the
 * NetType codes, and the Wi-Fi and mobile checks compare against that code.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/**
 * @function: 网络工具类
 */
public class NetUtils {
    /**
     * Integer codes returned by getNetType; NONE means there is no usable active network.
     */
    public interface NetType {
        int NONE = -1;
        int MOBILE = 0;
        int WIFI = 1;
        int OTHER = 2;
    }

    public static boolean isWifiNetwork() {
        return getNetType() == NetType.WIFI;
    }

    public static boolean isMobileNetwork() {
        return getNetType() == NetType.MOBILE;
    }
    public static int getNetType() {
        int netType = NetType.NONE;
        ConnectivityManager connectivityManager = getConnectivityManager();
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing or unavailable network leaves NONE, and any type other than Wi-Fi or mobile,
        // such as Ethernet, becomes OTHER.
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NetType.WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = NetType.MOBILE;
            } else {
                netType = NetType.OTHER;
            }
        }

        return netType;
    }
    /**
     * Tests isConnected rather than isAvailable, so it can return false while getNetType still
     * reports a type.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connManager = getConnectivityManager();
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    private static ConnectivityManager getConnectivityManager() {
        Context context = HstApplication.getContext();
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
