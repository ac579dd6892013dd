/*
 * Screen size helpers. dpToPx scales dp by the display density and truncates, so 10dp at density
 * 1.5 gives 15px. getScreenWidth returns the width in pixels.
 */
package cn.evsafen.app.common.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen measures.
 */
public class DeviceUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
