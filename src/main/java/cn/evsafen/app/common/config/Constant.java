/*
 * Holds app-wide constants, including a list page size chosen once, at class load, from the
 * screen's physical diagonal.
 */
package cn.evsafen.app.common.config;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.evsafen.app.common.util.L;
import cn.evsafen.app.launcher.NfbApplication;

public class Constant {

    /**
     * 接口请求时是否显示等待框
     */
    public static final boolean API_SHOW_LOADING = true;
    public static final boolean API_NOT_SHOW_LOADING = false;

    /**
     * True when the configuration's screen-size bits are large or larger.
     */
    public static boolean isTablet() {
        return (NfbApplication.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    private static boolean isPad() {
        try {

            WindowManager wm = (WindowManager) NfbApplication.getInstance().getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            float screenWidth = display.getWidth();
            float screenHeight = display.getHeight();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Pixels divided by dots per inch give inches per side. Example: 1080×1920 at 420 dpi
            // gives 2.57 and 4.57 inches, so the diagonal is √(6.61+20.90) ≈ 5.24.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            double screenInches = Math.sqrt(x + y);// 屏幕尺寸
            L.i("screenInches:"+screenInches);
            // With that example, 5.24 is below 6.0, so the device is not a pad and PAGE_SIZE
            // becomes 10.
            if (screenInches >= 6.0) {
                return true;
            }
        } catch (Exception e) {
            // Any failure while reading the display counts as not a pad.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Evaluated once when the class initializes, so later display changes do not alter it.
     */
    public static final int PAGE_SIZE = isPad()? 30 : 10;
}
