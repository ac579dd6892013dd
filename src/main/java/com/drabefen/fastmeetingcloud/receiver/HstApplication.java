/*
 * Starts up the app process: onCreate hands off to a static initializer that another Application
 * can also call directly. That initializer runs its steps in a fixed order. It records the
 * context, marks the platform as phone and turns on debug logging. It then prepares MeetingCore
 * with storage paths and cached login and network settings, installs a crash handler with upload
 * settings, restores the last server choice and starts UmsAgent reporting. MeetingCore is
 * initialized before any login or network parameter is read from ConfConfig.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.AssetsUtil;
import com.drabefen.fastmeetingcloud.util.DeviceUtils;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ManifestUtil;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.wbtech.ums.UmsAgent;

public class HstApplication extends BaseApplication {

    private static final String TAG = "HstApplication";

    private static SharedPreferences sharedPreferences;

    private static final String HAS_SHOW_GUIDE = "has_show_guide";

    @Override
    public void onCreate() {
        super.onCreate();
        initHstApplication(this);
    }

    public static void initHstApplication(@NonNull Context context) {
        // Sets the inherited static context on every call, so the embedded path gets it as well as
        // the onCreate path.
        mContext = context;
        // 嵌入其他 Application 运行时 BaseApplication.onCreate 不会执行，在此注册前后台监听
        if (context instanceof Application) {
            ScreenDeskUtil.registerLifecycleCallbacks((Application) context);
        }

        // 设置当前平台为phone
        DevicePlatform.setPlatform(DevicePlatform.Platform.PHONE);
        LogUtil.setDebug(true);
        LogUtil.i(TAG, "HstApplication is created!!!");
        initJni(context);

        // The crash upload parameters are built fresh on each call and handed over together with
        // the flags and null argument.
        initCrashHandler(context, true, true, null, createCrashUploadParam(context));

        // 初始化当前服务器地址状态
        ServerManager.getInstance().resetServerByLastConfig();

        initUMS(context);
    }

    /**
     * Loads the bundled server config, then initializes MeetingCore with a lib directory derived
     * from the files directory. Only after that does it read, adjust and write back the cached
     * login and network parameters, and finally it sets the device ID.
     */
    public static void initJni(@NonNull Context context) {
        // 加载配置信息
        ConfigEntity configEntity = ConfigService.loadConfig("android_server_config", context);

        // 初始化jni的路径
        String fileRootPathExternalStorage = context.getFilesDir().getAbsolutePath() + "/";
        // Derives the native library directory from the files path, e.g. "/data/user/0/app/files/"
        // becomes "/data/user/0/app/lib/"; String.replace changes every occurrence of "files".
        String jniRootPath = fileRootPathExternalStorage.replace("files", "lib");
        MeetingCore.getInstance().init(jniRootPath,
                AssetsUtil.getAssertFile(context, "config.xml"), fileRootPathExternalStorage,
                MeetingCore.MeetingCorePlatform.App);

        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // When the config keeps the default server, only the flag is cleared and lastServerAddr
        // stays as read; otherwise the configured IP becomes the last server address.
        if (configEntity.isSaveDefaultServer) {
            // 使用默认服务器
            loginParam.setServerAddr = false;
        } else {
            // 使用自定义服务器
            loginParam.setServerAddr = true;
            loginParam.lastServerAddr = configEntity.serverIp;
        }
        // 将登录信息写入缓存
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        // 设置登录过程中使用的网络参数，使用SDK自带的网络参数
        {
            // The loaded parameters are modified in place and cached again, so every field other
            // than the port flag keeps its loaded value.
            NetworkParam networkParam = ConfConfig.getInstance().readNetworkParam();
            // 使用SDK默认的端口
            networkParam.setServerPort = false;
            ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
        }

        // 设置设备ID
        ConfConfig.getInstance().setDeviceID(DeviceUtils.getDeviceId(context));
    }

    /**
     * Any exception, such as NameNotFoundException from the package lookups or a failure inside
     * UmsAgent, is caught and only logged, so startup continues without reporting.
     */
    private static void initUMS(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            UmsUtils.initUMSData(appInfo.metaData, version);
            UmsAgent.setBaseURL(UmsUtils.getBaseUrl());
            UmsAgent.setDebugMode(false);
            UmsAgent.setDefaultReportPolicy(context, 1);
            UmsAgent.postClientData(context);
        } catch (Exception e) {
            LogUtil.e(TAG, "catch exception");
        }
    }

    /**
     * Combines two values read from the manifest with fixed FTP target settings; a new object is
     * returned on each call.
     */
    @NonNull
    private static CrashUploadParam createCrashUploadParam(Context context) {
        CrashUploadParam crashUploadParam = new CrashUploadParam();
        crashUploadParam.analysisBaseUrl = ManifestUtil.getKeyAnalysisBaseUrl(context);
        crashUploadParam.appkey = ManifestUtil.getUmsAppKey(context);
        crashUploadParam.ftpServer = "ftp.example";
        crashUploadParam.ftpCrashDir = "android/crash";
        crashUploadParam.ftpUserName = "ftp_user";
        crashUploadParam.ftpUserPwd = "YOUR_FTP_PASSWORD";
        crashUploadParam.ftpReportName = "Report.xml";
        return crashUploadParam;
    }

}
