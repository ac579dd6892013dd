/*
 * Chooses the screen orientation from the screen size class and then sets the activity's layout.
 * Phones are held in portrait and tablets in landscape.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * 设备相关工具
 */
public class DeviceUtil {
    /**
     * 设置屏幕方向  竖向或者横向，并设置布局
     * @param activity
     * @param layout
     */
    public static void setSceernOrient(Activity activity,int layout){
        // A null activity leaves everything unchanged.
        if(activity != null){
            boolean isPhoneDevice;
            if (!isTabletDevice(activity)) {
                //手机端
                isPhoneDevice = true;
            } else {
                //平板
                isPhoneDevice = false;
            }
            activity.setRequestedOrientation(isPhoneDevice ?
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The orientation is requested before the layout is inflated.
            activity.setContentView(layout);
        }
    }
    /**
     * 屏幕尺寸为 large 及以上时视为平板
     * @param context
     * @return
     */
    private static boolean isTabletDevice(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // The mask keeps only the size bits. LARGE (3) and XLARGE (4) count as tablets, while
        // SMALL (1), NORMAL (2) and UNDEFINED (0) count as phones.
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
