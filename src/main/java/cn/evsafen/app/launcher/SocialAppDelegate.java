/*
 * Application delegate that registers the WeChat and QQ credentials with the social platform
 * manager on application create and hands the manager the same application on terminate. The other
 * lifecycle hooks do nothing.
 */
package cn.evsafen.app.launcher;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.evsafen.app.common.delegate.ApplicationDelegate;

import com.caijia.social.api.PlatformManager;

/**
 * 功能说明：初始化微信,qq应用
 */
public class SocialAppDelegate implements ApplicationDelegate {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID"; //微信appid
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID"; //qq 申请key
    private static final String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";

    private Application application;

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onCreate(Application application) {
        // Kept so onTerminate can pass the same application to destroy, which relies on onCreate
        // having run first.
        this.application = application;
        // 1: 微信, 2: qq
        PlatformManager.getInstance().init(1, application, WX_APP_ID, WX_APP_SECRET);
        PlatformManager.getInstance().init(2, application, QQ_APP_ID, QQ_APP_SECRET);
    }

    @Override
    public void onTerminate() {
        // Uses the application stored in onCreate.
        PlatformManager.getInstance().destroy(application);
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }


}
