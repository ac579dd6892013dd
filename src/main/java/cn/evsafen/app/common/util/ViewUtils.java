/*
 * Small view helpers: a click debouncer keyed on view ids, a status bar height lookup, a baseline
 * for vertically centring text drawn with a Paint, and showing a dialog fragment through a
 * fragment transaction. The debouncer keeps its state in static fields, so every caller in the
 * process shares one window.
 */
package cn.evsafen.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;

public class ViewUtils {
    /**
     * sLastId and sLastClickTime are static, so all views share one debounce state.
     */
    private static Integer sLastId;
    private static long sLastClickTime;
    private static final int DEFAULT_INTERVAL = 500;

    public static boolean isDoubleClick(View view) {
        return isDoubleClick(view.getId());
    }

    public static boolean isDoubleClick(int id) {
        // Take the same id twice, 200 ms apart. The first call finds a gap of at least 500 ms
        // since the stored time, clears sLastId and returns false. The second call stores the id
        // again, sees 200 < 500 and returns true. Every call moves sLastClickTime to now, so a run
        // of clicks each under 500 ms apart keeps returning true.
        long curTime = System.currentTimeMillis();
        if (sLastId == null) sLastId = id;
        else if (id != sLastId) {
            sLastId = id;
            sLastClickTime = curTime;
            return false;
        }
        if (curTime - sLastClickTime < DEFAULT_INTERVAL) {
            sLastClickTime = curTime;
            return true;
        } else {
            sLastClickTime = curTime;
            sLastId = null;
            return false;
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Stays 0 if both lookups fail.
        int statusBarHeight = 0;
        // 获取状态栏高度
        try {
            if (context != null) {
                // The top of the visible frame is the height above the app window. getWindow needs
                // an Activity, so any other Context fails the cast, and the outer catch leaves the
                // result at 0.
                Rect visibleFrame = new Rect();//Rect 位置、尺寸 Android提供了Rect和RectF
                ((Activity) context).getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(visibleFrame);
                statusBarHeight = visibleFrame.top;
                // When that top is 0, the height is read by reflection from the platform's
                // internal status_bar_height dimension.
                if (statusBarHeight == 0) {
                    try {
                        Class<?> dimenClass = Class
                                .forName("com.android.internal.R$dimen");
                        Object dimenInstance = dimenClass.newInstance();
                        int statusBarHeightResId = Integer.parseInt(dimenClass
                                .getField("status_bar_height").get(dimenInstance)
                                .toString());
                        statusBarHeight = context.getResources()//Resources类，主要用于加载Android应用程序的资源文件
                                .getDimensionPixelSize(statusBarHeightResId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int getBaseLineY(Paint p, int parentSpaceH) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // Centres the text vertically in the space, where ascent is negative so descent - ascent
        // is the text height. With ascent -20, descent 5 and a space of 100: 50 - 5 + 12.5 = 57.5,
        // truncated to 57, which puts the text between 37 and 62. parentSpaceH/2 is integer
        // division.
        int baseLineY = (int) (parentSpaceH / 2 - fm.descent + (fm.descent - fm.ascent) / 2);
        return baseLineY;
    }

    public static void showDialog(FragmentActivity activity, AppCompatDialogFragment dialog) {
        showDialog(activity, null, dialog);
    }

    public static void showDialog(FragmentActivity activity, Bundle bundle, AppCompatDialogFragment dialog) {
        // A null activity or dialog does nothing.
        if(activity == null || dialog == null) {
            return;
        }

        if(bundle != null) {
            dialog.setArguments(bundle);
        }

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The dialog's class name is used as the fragment tag.
        transaction.add(dialog, dialog.getClass().getName());
        // commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws
        // after the activity has saved its state. The cost is that the dialog can be lost if that
        // saved state is later restored.
        transaction.commitAllowingStateLoss();
    }
}
