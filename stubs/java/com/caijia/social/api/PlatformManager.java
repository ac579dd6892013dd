// Stand-in for the caijia social library (com.caijia.social.api): WeChat and QQ sign-in and
// sharing. Neither client app is ever installed here, so every sign-in or share reports that
// through the caller's callback.
package com.caijia.social.api;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the platforms registered at start (type 1: WeChat, 2: QQ) with their app id and secret.
 */
public class PlatformManager {
    public static final int WECHAT = 1;
    public static final int QQ = 2;

    public interface Callback {
        void onSuccess(int platform, String result);

        void onFailure(int platform, String message);
    }

    private static final PlatformManager INSTANCE = new PlatformManager();

    private final Map<Integer, String[]> platforms = new HashMap<>();

    public static PlatformManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(int platform, Context context, String appId, String appSecret) {
        platforms.put(platform, new String[]{appId, appSecret});
    }

    public synchronized void destroy(Context context) {
        platforms.clear();
    }

    public synchronized boolean isRegistered(int platform) {
        return platforms.containsKey(platform);
    }

    public void login(Activity activity, int platform, Callback callback) {
        callback.onFailure(platform, unavailable(platform));
    }

    public void share(Activity activity, int platform, String title, String text, String url, String imageUrl, Callback callback) {
        callback.onFailure(platform, unavailable(platform));
    }

    private String unavailable(int platform) {
        String name = platform == WECHAT ? "WeChat" : platform == QQ ? "QQ" : "platform " + platform;
        return isRegistered(platform) ? name + " client is not installed" : name + " is not registered";
    }
}
