/*
 * Answers whether the caller runs on the main thread and delegates the screen's short side length
 * to ScreenUtils.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.util.ScreenUtils;

/**
 * 线程与屏幕尺寸工具
 */
public class ScreenUtil {

    public static boolean isMainThread() {
        // A thread without a Looper gets null here and so does not count as the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 屏幕短边长度（像素）
     */
    public static int getScreenShortSideLength(Context context) {
        return ScreenUtils.getScreenShort(context);
    }
}
