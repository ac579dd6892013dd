package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

public class AppUtils {
	private static final String TAG = "AppUtils";

	/**
	 * Obtain the current version name of the application
	 * 
	 * @return the version name, or an empty string if it can't be read
	 */
	public static String getAppVersionName() {
		// Returned unchanged when the lookup throws, so a failed lookup gives an empty string
		// rather than null.
		String versionName = "";
		try {
			PackageManager pm = HstApplication.getContext().getPackageManager();
			PackageInfo pi = pm
					.getPackageInfo(HstApplication.getContext()
							.getPackageName(), 0);
			versionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Version code of this app's own package, or 0 when the package lookup throws.
	 */
	public static int getAppVersionCode() {
		int code = 0;
		try {
			PackageManager pm = HstApplication.getContext().getPackageManager();
			PackageInfo pi = pm
					.getPackageInfo(HstApplication.getContext()
							.getPackageName(), 0);
			code = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Get the name of the application
	 * 
	 * @return the application label, or null if it can't be read
	 */
	public static String getAppName() {
		String appName;
		try {
			// The label comes from the application info, so it follows the current locale's
			// resources.
			Context context = HstApplication.getContext();
			PackageManager packageManager = context.getPackageManager();
			appName = packageManager.getApplicationInfo(
					context.getPackageName(), 0).loadLabel(packageManager).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appName = null;
		}
		return appName;
	}

}
