/*
 * Application entry point that keeps one process-wide instance and a set of shared static fields
 * such as location, user and address data. On creation it first records itself as the instance and
 * registers the map and social delegates. It then initialises HstApplication, the CCP app manager
 * context and file access, in that order. Other code reads the static fields and getInstance
 * directly.
 */
package cn.evsafen.app.launcher;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.evsafen.app.common.component.app.BaseApplication;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.common.model.MapLocationInfo;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.service.LocationService;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.common.utils.FileAccessor;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.squareup.leakcanary.RefWatcher;

public class NfbApplication extends BaseApplication {
    private static NfbApplication instance;

    public static boolean NEW_VERSION = false;
    public static int version = 0;
    public static String appVersion = "1.0.0";

    private RefWatcher refWatcher;
    public LocationService locationService;
    public Vibrator mVibrator;
    public static double latitude;
    public static double longitude;
    public static String nick;
    public static String sign;
    public static String token;

    public static String URL = "";
    public static String photoUrl = "";
    public static int isSelect = 0;

    public static Ids ids = new Ids();
    public static int adapterPosition = -1;

    public static String address = "";

    public static MapLocationInfo mapLocationInfo = new MapLocationInfo();

    public static RefWatcher getRefWatcher(Context context) {
        // Casting the application context only works while this class is the running application;
        // the result is null until setRefWatcher has been called.
        NfbApplication application = (NfbApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    public void setRefWatcher(RefWatcher refWatcher) {
        this.refWatcher = refWatcher;
    }


    public static NfbApplication getInstance() {
        // Before onCreated has run, this logs and returns null.
        if (instance == null) {
            L.d("[ECApplication] instance is null.");
        }
        return instance;
    }

    @Override
    protected void onCreated() {
        instance = this;

        //初始化百度地图应用
        addAppDelegate(new BaiduMapAppDelegate());
        //初始化微信,qq应用
        addAppDelegate(new SocialAppDelegate());
        //初始化云会议应用
        HstApplication.initHstApplication(this);

        // Relies on instance having been set at the top of onCreated.
        CCPAppManager.setContext(instance);
        FileAccessor.initFileAccess();

    }

    /**
     * 设置地址并去除中国这两字
     */
    public static void setAddress(String addr) {
        // Null or empty input is stored unchanged; otherwise every occurrence is removed, so
        // "中国浙江省" becomes "浙江省".
        if (!TextUtils.isEmpty(addr)) {
            address = addr.replace("中国", "");
        } else {
            address = addr;
        }
    }

}
