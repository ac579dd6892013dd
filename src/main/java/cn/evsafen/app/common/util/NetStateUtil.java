/*
 * Answers connectivity questions from the ConnectivityManager's active network: whether it is
 * connected, whether it is mobile and available, and whether it is Wi-Fi. Each call queries the
 * system service afresh and keeps no state.
 */
package cn.evsafen.app.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateUtil {
    /**
     * 判断是否有网络
     *
     * @param context
     * @return
     */
    public static boolean isConnected(Context context) {
        // context must be non-null here, unlike in isMobileConnected, which checks it.
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = null;
        if (connMgr != null) {
            mNetworkInfo = connMgr.getActiveNetworkInfo();
        }
        // getActiveNetworkInfo gives null when there is no default network, which counts as not
        // connected.
        return (mNetworkInfo != null && mNetworkInfo.isConnected());
    }

    /**
     * 判断是否是移动网络
     *
     * @param context
     * @return
     */
    public static boolean isMobileConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = null;
            if (connectivityManager != null) {
                mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            }
            // For a mobile active network the result is isAvailable, not isConnected. Any other
            // type, or no network, gives false.
            if (mNetworkInfo != null
                    && mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断是不是wifi网络
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = null;
        if (connectivityManager != null) {
            wifiNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // Only the type of the active network is compared; its connected state is not consulted.
        if (wifiNetworkInfo != null
                && wifiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
}
