/*
 * Application base that stores the app Context in a static field at startup and gives subclasses
 * protected helpers to set up crash capture and the meeting core's configuration. Crash setup
 * prepares a native crash folder and installs the Java crash handler, with separate hooks for
 * uploading crash info and logs. Native crash reports come back through the static
 * nativeCrashCallback, which forwards them to the overridable onNativeCrashed. initConfig loads
 * saved preferences, initializes the meeting core with the text of the asset config.xml, then
 * caches the login and network parameters.
 */
package com.drabefen.manager.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.crash.CrashInfoUpload;
import com.drabefen.manager.crash.CrashLogUpload;
import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class BaseApplication extends Application {

	/**
	 * Null until onCreate runs; getContext, nativeCrashCallback and anything that reaches
	 * preferences through getContext rely on it being set.
	 */
	public static Context mContext;

	/**
	 * 获取App全局Context对象
	 *
	 * @return 全局Context
	 */
	public static Context getContext() {
		return mContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		ScreenDeskUtil.registerLifecycleCallbacks(this);
	}

	protected final static void initCrashHandler(Context context,
											   boolean isCatchNativeCrash, boolean isUploadNativeCrash, String configFile,
											   CrashUploadParam crashUploadParam) {
		// init upload native crash
		if (isCatchNativeCrash) {
			initNativeCrash(context);
		}

		// init java crash handler
		initJavaCrashHandler(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}

	protected static void initJavaCrashHandler(Context context) {
		CrashHandler.getInstance().init(context);
	}

	protected void initCrashInfoUpload(String configFile,
									   CrashUploadParam crashUploadParam) {
		CrashInfoUpload crashInfoUpload = new CrashInfoUpload();
		crashInfoUpload.uploadCrashInfo(getApplicationContext(), configFile,
				crashUploadParam);
	}

	protected void initCrashLogUpload(boolean isUploadNativeCrash,
									  String configFile, CrashUploadParam crashUploadParam) {
		CrashLogUpload crashLogUpload = new CrashLogUpload();
		crashLogUpload.uploadCrashLog(getApplicationContext(),
				isUploadNativeCrash, configFile, crashUploadParam);
	}

	// 创建JNI层崩溃日志的保存目录
	private static void initNativeCrash(Context context) {
		// A null context throws NullPointerException here, before the try block, so that case is
		// not swallowed by the catch below.
		context.getClass();
		String nativeCrashDirPath;
		try {
			// The folder name joins the app version and the Android release, so each app or OS
			// version gets its own subfolder; e.g. version "2.1" on Android "10" gives
			// ".../2.1_10".
			nativeCrashDirPath = CrashHandler.FSMEETING_NATIVE_CRASH_PATH
					+ File.separator + CrashLogUtil.getAppVersion(context)
					+ "_" + android.os.Build.VERSION.RELEASE;
			File crashDir = new File(nativeCrashDirPath);
			if (!crashDir.exists()) {
				boolean result = crashDir.mkdirs();
				// A failed mkdirs is only logged, and so is any exception below; the caller gets
				// no signal either way.
				if (!result) {
					Log.e("NativeCrashHelper",
							"create native crash dir fail, so return");
					return;
				}
			}
		} catch (Exception e) {
			Log.e("NativeCrashHelper", "", e);
		}
	}

	public static void nativeCrashCallback(boolean succeeded,
										   String crashFilePath) {
		Log.i("NativeCrashHelper", "succeeded = " + succeeded
				+ ", crashFilePath = " + crashFilePath);
		// A callback that arrives before onCreate has set mContext is logged and then dropped.
		if (mContext == null) {
			return;
		}
		if (mContext instanceof BaseApplication) {
			((BaseApplication) mContext).onNativeCrashed(succeeded,
					crashFilePath);
		}
	}

	/**
	 * Empty hook; subclasses override it to react to a native crash report.
	 */
	protected void onNativeCrashed(boolean succeeded, String crashFilePath) {

	}


	protected void initConfig(String dataPath, MeetingCore.MeetingCorePlatform platform) {
		// Passing null selects ConfigService's default preferences file; the object returned is
		// the shared config instance.
		ConfigEntity configEntity = ConfigService.loadConfig(null, this);
		String filePath = this.getFilesDir().getAbsolutePath();
		MeetingCore.getInstance().init(dataPath, getAssertFile("config.xml"), filePath + "/", platform);
		// 读取本地登录配置
		LoginParam loginParam = ConfConfig.getInstance().readLoginParam();

		// When the saved setting asks for the default server, setServerAddr is cleared so the
		// locally read login address stays in effect; otherwise the saved serverIp is marked as
		// the address to use.
		if (configEntity.isSaveDefaultServer){
            // 默认使用本地配置
		    loginParam.setServerAddr = false;
        }else{
		    loginParam.setServerAddr = true;
		    loginParam.lastServerAddr = configEntity.serverIp;
        }
		ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParam = ConfConfig.getInstance().readNetworkParam();
        // The server port is always marked as not set before the network parameters are cached.
        networkParam.setServerPort = false;

		ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
	}

	/**
	 * Reads an asset into one string. readLine drops line terminators, so lines join without
	 * newlines; e.g. "<a>" and "</a>" become "<a></a>". On any error it logs and returns what was
	 * read so far, possibly an empty string.
	 */
	private String getAssertFile(String filePath) {
		StringBuilder result = new StringBuilder();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(getAssets().open(filePath)));
			String temp = null;
			while (true) {
				temp = br.readLine();
				if (temp == null) {
					break;
				}
				result.append(temp);
			}
			br.close();
		} catch (Exception e) {
			Log.d("BaseApplication", "error");
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e2) {
				Log.d("BaseApplication", "error");
			}
		}
		return result.toString();
	}

}
