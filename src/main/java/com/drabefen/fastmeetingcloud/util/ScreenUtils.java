/*
 * Answers screen questions from the current Configuration and the default display metrics, and
 * sets an activity's orientation and layout. getScreenSize reorders the raw metric width and
 * height to match the configuration orientation, and the width and height getters each read one
 * slot of that result. getStatusBarHeight uses the application context rather than a caller's.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/**
 * @function: 屏幕相关的工具类
 */
public class ScreenUtils {

	/**
	 * Requests the orientation before setting the content view: portrait when isPhone is true,
	 * landscape otherwise.
	 */
	public static void setScreenOrientation(Activity activity, int layout) {
		// 手机设为竖屏，否则横屏
		activity.setRequestedOrientation(isPhone ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		activity.setContentView(layout);
	}

    // 是否是竖屏
	public static boolean isPortrait(Context activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Shared flag read by setScreenOrientation and isPhone(); in this class only its initializer
	 * assigns it.
	 */
	private static boolean isPhone = true;
    // 是否为手机
	public static boolean isPhone() {
		return isPhone;
	}

    /**
     * 判断设备是否为平板
     */
    private static boolean isTabletDevice(Context activity) {
        // Masks the size bits of screenLayout, so both large and xlarge screens count.
        return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static DisplayMetrics getMetrics(Context activity) {
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);

        return metric;
    }

	/** Window's width */
	public static int getScreenWidth(Context activity) {

		return getScreenSize(activity)[0];
	}

	public static int getScreenShort(Context activity) {

        DisplayMetrics metric = getMetrics(activity);
        // Returns the smaller of the two pixel dimensions, whatever the orientation.
        return metric.widthPixels > metric.heightPixels ? metric.heightPixels : metric.widthPixels;
	}

	/**
	 * Returns {width, height} ordered to agree with the configuration: the smaller value comes
	 * first in portrait and the larger in landscape; for example, metrics of 1080 by 1920 in a
	 * landscape configuration give {1920, 1080}.
	 */
	public static int[] getScreenSize(Context activity) {

		DisplayMetrics metric = getMetrics(activity);

		int[] size = new int[2];
        if(isPortrait(activity)) {
            if (metric.widthPixels <= metric.heightPixels) {
                size[0] = metric.widthPixels;
                size[1] = metric.heightPixels;
            } else {
                size[0] = metric.heightPixels;
                size[1] = metric.widthPixels;
            }
        }else{
            if (metric.widthPixels <= metric.heightPixels) {
                size[0] = metric.heightPixels;
                size[1] = metric.widthPixels;
            } else {
                size[0] = metric.widthPixels;
                size[1] = metric.heightPixels;
            }
        }
        return size;
	}

	/** Window's height */
	public static int getScreenHeight(Context activity) {

		return getScreenSize(activity)[1];
	}

	/** status bar's height */
	public static int getStatusBarHeight() {

		int statusHeight = 0;
		try {
			Context context = HstApplication.getContext();
			Resources resources = context.getResources();
			// An unknown name yields id 0, which makes getDimensionPixelSize throw; the empty
			// catch then leaves statusHeight at 0.
			int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
			statusHeight = resources.getDimensionPixelSize(resourceId);
		} catch (Exception e) {
		}

		// Falls back to 24dp converted to pixels when the system value is missing or not positive.
		if (statusHeight <= 0) {
			statusHeight = DensityUtil.dip2px(HstApplication.getContext(), 24);
		}

		return statusHeight;
	}

}
