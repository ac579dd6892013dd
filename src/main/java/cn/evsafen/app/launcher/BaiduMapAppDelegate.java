/*
 * Application lifecycle hook. In onCreate it creates the shared LocationService and vibrator on
 * the NfbApplication and starts the Baidu map SDK. In onTerminate it stops the location service.
 * Every other callback does nothing.
 */
package cn.evsafen.app.launcher;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Vibrator;

import cn.evsafen.app.common.delegate.ApplicationDelegate;
import cn.evsafen.app.service.LocationService;

import com.baidu.mapapi.SDKInitializer;

/**
 * 功能说明：初始化百度地图应用: the map SDK, and the location service the screens share.
 */
public class BaiduMapAppDelegate implements ApplicationDelegate {

    private NfbApplication application;

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onCreate(Application application) {
        // The cast requires the app's Application to be an NfbApplication; any other class throws
        // ClassCastException.
        this.application = (NfbApplication) application;
        Context context = application.getApplicationContext();
        // Built with the application context, so the shared service holds no Activity.
        this.application.locationService = new LocationService(context);
        this.application.mVibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        // Runs after the location service exists, using the same application context.
        SDKInitializer.initialize(context);
    }

    @Override
    public void onTerminate() {
        // The location client is released with the application.
        if (application != null && application.locationService != null) {
            // Both null checks let onTerminate run safely even when onCreate never ran.
            application.locationService.stop();
        }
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
